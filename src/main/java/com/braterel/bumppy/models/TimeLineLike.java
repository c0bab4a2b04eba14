/*
 * Plain data holder for one user in a post's likes list, kept as five strings set and read through
 * accessors.
 */
package com.braterel.bumppy.models;

/**
 * A user who liked a post.
 */
public class TimeLineLike {
    /**
     * Each field starts null and is stored exactly as passed to its setter. Nothing here checks,
     * trims or converts the values.
     */
    private String user_id, user_name, avatar, cover, name;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setCover(String cover) { this.cover = cover; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
