package com.braterel.bumppy.models;

/**
 * Friend entry on the timeline. It has only the implicit no-argument constructor, so every field
 * is null until its setter runs. Fields are package-private, so classes in this package can read
 * and write them directly, bypassing the setters.
 */
public class TlFriendModel {
    String userId;
    String username;
    String name;
    String profilePic;
    /**
     * The last-seen time is a String, not a number, so comparisons or date conversion need parsing
     * by the caller. The last-seen text is stored separately and is never derived from it here.
     */
    String lastseenUnixTime;
    String lastseenUnixText;
    /**
     * isFollowing and isFollowed are independent Strings. Setting one never updates the other.
     */
    String isFollowing;
    String isFollowed;

    /**
     * @return - time line friend = USER ID
     */
    public String getUser_id(){
        return this.userId;
    }

    /**
     * @param user_id - time line friend = USER ID
     */
    public void setUser_id(String user_id){
        this.userId = user_id;
    }

    /**
     * @return - time line friend = USER NAME
     */
    public String getUsername(){
        return this.username;
    }

    /**
     * @param username - time line friend = USER NAME
     */
    public void setUsername(String username){
        this.username = username;
    }

    /**
     * @return - time line friend name
     */
    public String getName(){
        return this.name;
    }

    /**
     * @param name - time line friend name
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * @return - time line friend profile pic
     */
    public String getProfile_pic(){
        return this.profilePic;
    }

    /**
     * @param profile_pic - time line friend profile pic
     */
    public void setProfile_pic(String profile_pic){
        this.profilePic = profile_pic;
    }

    /**
     * @return - time line friend last seen unix time
     */
    public String getLastseen_unix_time(){
        return this.lastseenUnixTime;
    }

    /**
     * @param unixTime - time line friend last seen unix time
     */
    public void setLastseen_unix_time(String unixTime){
        this.lastseenUnixTime = unixTime;
    }

    /**
     * @return - time line friend last seen text
     */
    public String getLastseen_unix_text(){
        return this.lastseenUnixText;
    }

    /**
     * @param unixText - time line friend last seen text
     */
    public void setLastseen_unix_text(String unixText){
        this.lastseenUnixText = unixText;
    }

    /**
     * @return - time line friend is_following
     */
    public String getIs_following(){
        return this.isFollowing;
    }

    /**
     * @param is_following - time line friend is_following
     */
    public void setIs_following(String is_following){
        this.isFollowing = is_following;
    }

    /**
     * @return - time line friend is_followed
     */
    public String getIs_followed(){
        return this.isFollowed;
    }

    /**
     * @param is_followed - time line friend is_followed
     */
    public void setIs_followed(String is_followed){
        this.isFollowed = is_followed;
    }
}
