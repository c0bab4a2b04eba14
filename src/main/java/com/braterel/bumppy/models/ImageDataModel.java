/*
 * Carries one gallery image across Android components via Parcelable. writeToParcel writes
 * image_url, image_desc, post_id and user_id in that order, and the private constructor reached
 * through CREATOR reads them back in the same order. Only image_url has a getter, so the other
 * three are set by callers but not read back through this class.
 */
package com.braterel.bumppy.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a gallery post, with the post and user it belongs to.
 */
public class ImageDataModel implements Parcelable {
    private String image_url, image_desc, post_id, user_id;

    public ImageDataModel() {
    }

    /**
     * The order must match writeToParcel; a new field has to be added at the same position in
     * both.
     */
    private ImageDataModel(Parcel in) {
        image_url = in.readString();
        image_desc = in.readString();
        post_id = in.readString();
        user_id = in.readString();
    }

    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public void setImage_desc(String image_desc) { this.image_desc = image_desc; }
    public void setPost_id(String post_id) { this.post_id = post_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_url);
        dest.writeString(image_desc);
        dest.writeString(post_id);
        dest.writeString(user_id);
    }

    /**
     * Returns 0 because no file descriptors are held.
     */
    @Override
    public int describeContents() { return 0; }

    public static final Creator<ImageDataModel> CREATOR = new Creator<ImageDataModel>() {
        @Override
        public ImageDataModel createFromParcel(Parcel in) { return new ImageDataModel(in); }

        @Override
        public ImageDataModel[] newArray(int size) { return new ImageDataModel[size]; }
    };
}
