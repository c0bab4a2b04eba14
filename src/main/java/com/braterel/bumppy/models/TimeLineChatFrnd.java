package com.braterel.bumppy.models;

/**
 * Conversation row of the chat list: the other user, the last message, its time in epoch
 * milliseconds as text, and status "unseen" while unread.
 */
public class TimeLineChatFrnd {
    private String user_id, user_name, user_avatar, user_tokenId, user_msg, user_time, user_status;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_avatar() { return user_avatar; }
    public void setUser_avatar(String user_avatar) { this.user_avatar = user_avatar; }
    public String getUser_tokenId() { return user_tokenId; }
    public void setUser_tokenId(String user_tokenId) { this.user_tokenId = user_tokenId; }
    public String getUser_msg() { return user_msg; }
    public void setUser_msg(String user_msg) { this.user_msg = user_msg; }
    public String getUser_time() { return user_time; }
    public void setUser_time(String user_time) { this.user_time = user_time; }
    public String getUser_status() { return user_status; }
    public void setUser_status(String user_status) { this.user_status = user_status; }
}
