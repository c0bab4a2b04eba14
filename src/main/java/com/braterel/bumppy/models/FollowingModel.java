package com.braterel.bumppy.models;

/**
 * A user in the following list: a TlFriendModel that also carries the platform the user was last
 * seen on.
 */
public class FollowingModel extends TlFriendModel {
    private String user_platform;

    public void setUser_platform(String user_platform) { this.user_platform = user_platform; }
}
