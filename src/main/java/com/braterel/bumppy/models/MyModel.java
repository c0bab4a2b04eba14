/*
 * Carries one news article between screens through Android's Parcelable. All eleven values are
 * strings set only by the constructor, since there are no setters. writeToParcel writes them in
 * constructor order, and the private Parcel constructor, reached through CREATOR, passes eleven
 * reads straight to the public constructor.
 */
package com.braterel.bumppy.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Article of the news feeds. Callers fill the slots from differently named JSON keys, so a slot
 * is named for what DetailViewpager puts there; "video" holds the view count in the feeds.
 */
public class MyModel implements Parcelable {
    private String id, title, image, post_date, display_name, video, author_image, post_permalink, category, description, video_url;

    public MyModel(String id, String title, String image, String post_date, String display_name, String video,
                   String author_image, String post_permalink, String category, String description, String video_url) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.post_date = post_date;
        this.display_name = display_name;
        this.video = video;
        this.author_image = author_image;
        this.post_permalink = post_permalink;
        this.category = category;
        this.description = description;
        this.video_url = video_url;
    }

    /**
     * Java evaluates these arguments left to right, so the first read becomes id and the eleventh
     * video_url, matching the write order in writeToParcel.
     */
    private MyModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getPost_date() { return post_date; }
    public String getDisplay_name() { return display_name; }
    public String getVideo() { return video; }
    public String getAuthor_image() { return author_image; }
    public String getPost_permalink() { return post_permalink; }
    public String getCategory() { return category; }
    public String getDescription() { return description; }
    public String getVideo_url() { return video_url; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array lists the fields in constructor-parameter order. Reordering either side
        // without the other shifts every value into the wrong slot; for example, title would land
        // in id.
        for (String s : new String[]{id, title, image, post_date, display_name, video, author_image, post_permalink, category, description, video_url})
            dest.writeString(s);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android looks up this public static CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<MyModel> CREATOR = new Creator<MyModel>() {
        @Override
        public MyModel createFromParcel(Parcel in) { return new MyModel(in); }

        @Override
        public MyModel[] newArray(int size) { return new MyModel[size]; }
    };
}
