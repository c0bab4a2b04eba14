/*
 * Holds one post of a user's timeline as eight strings that are exposed only through getters. The
 * class declares no setters and no constructor, so its own methods never assign these values.
 */
package com.braterel.bumppy.models;

/**
 * A user's timeline post as shown by TimeLineUserAdapter.
 */
public class TimeLineUserPD {
    private String post_text, post_time, post_likes, post_wonders, post_youtube, publisher_first_name,
            publisher_last_name, publisher_profile_picture;

    public String getPost_text() { return post_text; }
    public String getPost_time() { return post_time; }
    /**
     * The like and wonder counts are text. A caller that needs numbers must parse them and must
     * handle null or non-numeric values itself.
     */
    public String getPost_likes() { return post_likes; }
    public String getPost_wonders() { return post_wonders; }
    public String getPost_youtube() { return post_youtube; }
    public String getPublisher_first_name() { return publisher_first_name; }
    public String getPublisher_last_name() { return publisher_last_name; }
    public String getPublisher_profile_picture() { return publisher_profile_picture; }
}
