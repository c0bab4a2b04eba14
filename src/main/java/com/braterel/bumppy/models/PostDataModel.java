/*
 * One tagged gallery post holding its ImageDataModel images. image_id can be set but has no
 * getter, so only tag_name and the image list are read back.
 */
package com.braterel.bumppy.models;

import java.util.ArrayList;

/**
 * Gallery post (a tag) with its images.
 */
public class PostDataModel {
    private String image_id, tag_name;
    /**
     * Null until setImageDataList is called.
     */
    private ArrayList<ImageDataModel> imageDataList;

    public void setImage_id(String image_id) { this.image_id = image_id; }
    public String getTag_name() { return tag_name; }
    public void setTag_name(String tag_name) { this.tag_name = tag_name; }
    public ArrayList<ImageDataModel> getImageDataList() { return imageDataList; }
    public void setImageDataList(ArrayList<ImageDataModel> imageDataList) { this.imageDataList = imageDataList; }
}
