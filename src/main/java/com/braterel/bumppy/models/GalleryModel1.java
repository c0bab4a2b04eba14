/*
 * Holds one meme post and the GalleryImgSliderModel images of its slider. No constructor is
 * declared, so imgList stays null until setImgList runs, and callers must set it before iterating.
 */
package com.braterel.bumppy.models;

import java.util.ArrayList;

/**
 * Meme gallery post: its images, description, date and share count.
 */
public class GalleryModel1 {
    /**
     * post_share is a count held as text, so increasing it means parsing the string.
     */
    private String id, desc, post_date, post_share;
    private ArrayList<GalleryImgSliderModel> imgList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getPost_date() { return post_date; }
    public void setPost_date(String post_date) { this.post_date = post_date; }
    public String getPost_share() { return post_share; }
    public void setPost_share(String post_share) { this.post_share = post_share; }
    public ArrayList<GalleryImgSliderModel> getImgList() { return imgList; }
    public void setImgList(ArrayList<GalleryImgSliderModel> imgList) { this.imgList = imgList; }
}
