package com.braterel.bumppy.models;

/**
 * Interest category; status is "1" when the user picked it.
 */
public class CatInterestModel {
    private String cat_name, cat_img, status;

    public String getCat_name() { return cat_name; }
    public String getCat_img() { return cat_img; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
