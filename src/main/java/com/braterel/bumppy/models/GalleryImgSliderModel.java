/*
 * Makes a slider image passable between Android components through Parcelable. writeToParcel
 * writes id and then image_url, and the private Parcel constructor, called by CREATOR, reads them
 * back in that same order.
 */
package com.braterel.bumppy.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a post's image slider.
 */
public class GalleryImgSliderModel implements Parcelable {
    private String id, image_url;

    public GalleryImgSliderModel() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping them would put the URL
     * into id.
     */
    private GalleryImgSliderModel(Parcel in) {
        id = in.readString();
        image_url = in.readString();
    }

    public String getId() { return id; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image_url);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<GalleryImgSliderModel> CREATOR = new Creator<GalleryImgSliderModel>() {
        @Override
        public GalleryImgSliderModel createFromParcel(Parcel in) { return new GalleryImgSliderModel(in); }

        @Override
        public GalleryImgSliderModel[] newArray(int size) { return new GalleryImgSliderModel[size]; }
    };
}
