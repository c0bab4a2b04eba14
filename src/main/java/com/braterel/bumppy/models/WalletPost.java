package com.braterel.bumppy.models;

/**
 * Post that earned wallet money: title, date, amount in rupees and image.
 */
public class WalletPost {
    private String title, date, rupee, image;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getRupee() { return rupee; }
    public void setRupee(String rupee) { this.rupee = rupee; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
