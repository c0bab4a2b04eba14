/*
 * Mutable holder for one post offered for earning, as seven strings with a getter and a setter
 * each and no validation.
 */
package com.braterel.bumppy.models;

/**
 * Post offered for earning by viewing or sharing it.
 */
public class ViewPostModel {
    /**
     * Dates, the cost limit and the remaining days are stored as strings and never parsed here. A
     * value such as "3" for remaining_days stays text until the caller converts it, and any field
     * may be null.
     */
    private String post_id, post_title, post_image, post_url, posted_date, post_cost_limit, remaining_days;

    public String getPost_id() { return post_id; }
    public void setPost_id(String post_id) { this.post_id = post_id; }
    public String getPost_title() { return post_title; }
    public void setPost_title(String post_title) { this.post_title = post_title; }
    public String getPost_image() { return post_image; }
    public void setPost_image(String post_image) { this.post_image = post_image; }
    /**
     * post_url is stored exactly as given. Nothing here checks its form before a caller opens it.
     */
    public String getPost_url() { return post_url; }
    public void setPost_url(String post_url) { this.post_url = post_url; }
    public String getPosted_date() { return posted_date; }
    public void setPosted_date(String posted_date) { this.posted_date = posted_date; }
    public String getPost_cost_limit() { return post_cost_limit; }
    public void setPost_cost_limit(String post_cost_limit) { this.post_cost_limit = post_cost_limit; }
    public String getRemaining_days() { return remaining_days; }
    public void setRemaining_days(String remaining_days) { this.remaining_days = remaining_days; }
}
