/*
 * Groups gallery posts under one category: cat_id and category_name name the row, and postDataList
 * holds its PostDataModel entries, each with its own images.
 */
package com.braterel.bumppy.models;

import java.util.ArrayList;

/**
 * Photo gallery category row with its posts.
 */
public class PhotoGalleryModel {
    private String cat_id, category_name;
    /**
     * Null until setPostDataList runs; no constructor creates the list.
     */
    private ArrayList<PostDataModel> postDataList;

    public String getCat_id() { return cat_id; }
    public void setCat_id(String cat_id) { this.cat_id = cat_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public ArrayList<PostDataModel> getPostDataList() { return postDataList; }
    public void setPostDataList(ArrayList<PostDataModel> postDataList) { this.postDataList = postDataList; }
}
