package com.braterel.bumppy.models;

/**
 * Gallery video: video_url is a YouTube video id, youtube_views a number as text.
 */
public class GalleyVideoModel {
    private String video_title, video_url, youtube_views;

    public String getVideo_title() { return video_title; }
    public void setVideo_title(String video_title) { this.video_title = video_title; }
    public String getVideo_url() { return video_url; }
    public void setVideo_url(String video_url) { this.video_url = video_url; }
    public String getYoutube_views() { return youtube_views; }
    public void setYoutube_views(String youtube_views) { this.youtube_views = youtube_views; }
}
