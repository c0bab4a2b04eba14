package com.braterel.bumppy.models;

/**
 * One photo of a multi-photo timeline post.
 */
public class TimeLineMultiPhoto {
    private String image;

    public String getImage() { return image; }
}
