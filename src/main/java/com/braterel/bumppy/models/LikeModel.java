package com.braterel.bumppy.models;

/**
 * Like entry in Firebase: id is the liking user's UID and like is always "like" (the queries
 * filter on both).
 */
public class LikeModel {
    private String id, fullName, potoUrl, like;

    public LikeModel() {
    }

    public LikeModel(String id, String fullName, String potoUrl, String like) {
        this.id = id;
        this.fullName = fullName;
        this.potoUrl = potoUrl;
        this.like = like;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getPotoUrl() { return potoUrl; }
    public void setPotoUrl(String potoUrl) { this.potoUrl = potoUrl; }
    public String getLike() { return like; }
    public void setLike(String like) { this.like = like; }
}
