package com.braterel.bumppy.models;

/**
 * Plain holder for a suggested user on the timeline. Values are stored exactly as given, with no
 * checks. The empty constructor leaves every text field null.
 */
public class TimeLineSuggestionModel{

    private String userId;
    private String userName;
    private String userFirstLastName;
    private String userAvatar;
    private String userCover;
    private boolean followed;

    /**
     * Create new time line post suggestion model
     * @param userId - user id
     * @param userName - user name
     * @param userFirstLastName - user first and last name
     * @param userAvatar - user avatar image
     * @param userCover - user cover image
     */
    public TimeLineSuggestionModel(String userId, String userName, String userFirstLastName,
                                   String userAvatar, String userCover) {
        this.userId = userId;
        this.userName = userName;
        this.userFirstLastName = userFirstLastName;
        this.userAvatar = userAvatar;
        this.userCover = userCover;
    }

    /**
     * Create new time line suggestion model without data
     */
    public TimeLineSuggestionModel(){

    }

    /**
     * @return - user id
     */
    public String getUserID() {
        return this.userId;
    }

    /**
     * @param userId - user id
     */
    public void setUserID(String userId) {
        this.userId = userId;
    }

    /**
     * @return - user name
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * @param userName - user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return - user first and last name
     */
    public String getUserFistLastName() {
        // Returns the combined first-and-last-name string as stored. No splitting or joining
        // happens in this class.
        return this.userFirstLastName;
    }

    /**
     * @param userFirstLastName - user first and last name
     */
    public void setUserFistLastName(String userFirstLastName) {
        this.userFirstLastName = userFirstLastName;
    }

    /**
     * @return - user avatar image
     */
    public String getUserAvatar() {
        return this.userAvatar;
    }

    /**
     * @param userAvatar - user avatar image
     */
    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * @return - user cover image
     */
    public String getUserCover() {
        return this.userCover;
    }

    /**
     * @param userCover - user cover image
     */
    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    /**
     * @return - whether the user has been followed from the suggestion
     */
    public boolean isFollowed() {
        return this.followed;
    }

    /**
     * @param followed - whether the user has been followed from the suggestion
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }


}
