/*
 * Plain bean for one notification row, filled through setters since no constructor is declared.
 * time has only a setter, so it is stored but never read back through this class.
 */
package com.braterel.bumppy.models;

/**
 * Notification row. noti_type decides what a tap opens; id is the post id, user_id the sender.
 */
public class NotifiMode {
    /**
     * seen is a string flag rather than a boolean, so readers compare its text. Every field is
     * null until set.
     */
    private String id, user_id, user_name, user_avatar, noti_type, post_url, message, seen, time;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_avatar() { return user_avatar; }
    public void setUser_avatar(String user_avatar) { this.user_avatar = user_avatar; }
    public String getNoti_type() { return noti_type; }
    public void setNoti_type(String noti_type) { this.noti_type = noti_type; }
    public String getPost_url() { return post_url; }
    public void setPost_url(String post_url) { this.post_url = post_url; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSeen() { return seen; }
    public void setSeen(String seen) { this.seen = seen; }
    public void setTime(String time) { this.time = time; }
}
