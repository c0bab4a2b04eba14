package com.braterel.bumppy.models;

/**
 * Bookmarked article as stored by DatabaseHandler: the VideoModel summary of the post plus its
 * view count.
 */
public class WishListModel extends VideoModel {
    private String post_view;

    public WishListModel() {
        super(null, null, null, null, null, null, null, null);
    }

    public String getPost_view() { return post_view; }
    public void setPost_view(String post_view) { this.post_view = post_view; }
}
