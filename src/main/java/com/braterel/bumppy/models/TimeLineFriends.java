package com.braterel.bumppy.models;

/**
 * Friend tile on a profile: avatar, first name, follow counts and user id.
 */
public class TimeLineFriends {
    private String image, name, following, followers, user_id;

    public TimeLineFriends(String image, String name, String following, String followers, String user_id) {
        this.image = image;
        this.name = name;
        this.following = following;
        this.followers = followers;
        this.user_id = user_id;
    }

    public String getImage() { return image; }
    public String getName() { return name; }
    public String getUser_id() { return user_id; }
}
