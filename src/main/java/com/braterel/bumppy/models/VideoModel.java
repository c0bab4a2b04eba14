/*
 * Holds eight text values describing one video entry, stored as Strings exactly as given.
 * Implementing Serializable lets an instance be written with standard Java serialization, which
 * covers all eight fields because none is transient. The only way to create one is the full
 * constructor, since no empty constructor is declared.
 */
package com.braterel.bumppy.models;

import java.io.Serializable;

public class VideoModel implements Serializable{

    /**
     * Fields have package access, so classes in this package can read or change them directly
     * without going through the setters.
     */
    String id;
    String title;
    String image;
    String postDate;
    String displayName;
    String authorImage;
    String postPermalink;
    String featureVideo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Accessors with underscore names map to camelCase fields, so getPost_date reads postDate.
     */
    public String getPost_date() {
        return postDate;
    }

    public void setPost_date(String postDate) {
        this.postDate = postDate;
    }

    public String getDisplay_name() {
        return displayName;
    }

    public void setDisplay_name(String displayName) {
        this.displayName = displayName;
    }

    public String getAuthor_image() {
        return authorImage;
    }

    public void setAuthor_image(String authorImage) {
        this.authorImage = authorImage;
    }

    public String getPost_permalink() {
        return postPermalink;
    }

    public void setPost_permalink(String postPermalink) {
        this.postPermalink = postPermalink;
    }

    public String getFeature_video() {
        return featureVideo;
    }

    public void setFeature_video(String featureVideo) {
        this.featureVideo = featureVideo;
    }

    /**
     * Arguments are assigned in field order; all are Strings, so misordered arguments compile
     * silently.
     */
    public VideoModel(String id, String title, String image, String postDate, String displayName, String authorImage,
                       String postPermalink, String featureVideo) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.postDate = postDate;
        this.displayName = displayName;
        this.authorImage = authorImage;
        this.postPermalink = postPermalink;
        this.featureVideo = featureVideo;
    }


}
