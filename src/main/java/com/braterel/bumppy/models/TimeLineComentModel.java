/*
 * Plain bean for one timeline comment, filled through setters. id, user_id and post_id have only
 * setters, so a list built from it reads just text, time, avatar and name. time stays a string
 * that the caller shows or parses.
 */
package com.braterel.bumppy.models;

/**
 * Comment on a timeline post with its author's name and avatar.
 */
public class TimeLineComentModel {
    private String id, user_id, post_id, text, time, avatar, name;

    public void setId(String id) { this.id = id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setPost_id(String post_id) { this.post_id = post_id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
