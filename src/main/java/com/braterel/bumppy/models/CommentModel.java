/*
 * Holds one gallery comment as text fields plus a replies list. The list is created at
 * declaration, so it exists whichever constructor runs. It stays non-null unless setCommentList is
 * given null, and callers can add to it without a check.
 */
package com.braterel.bumppy.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery comment stored in Firebase at comments/postId/commentId. The like entries and replies
 * are child nodes of that same node; commentList holds the replies once they are read.
 */
public class CommentModel {
    private String image_id, comment_id, user_id, potoUrl, fullName, like_count, comment, timestamp;
    /**
     * Initialized here so the empty constructor used by Firebase and the full constructor both
     * start with an empty list.
     */
    private List<ChildCommentModel> commentList = new ArrayList<>();

    /**
     * Needed by Firebase's class mapping, which fills fields through the setters.
     */
    public CommentModel() {
    }

    /**
     * Sets every text field; commentList keeps its empty initial value.
     */
    public CommentModel(String image_id, String comment_id, String user_id, String potoUrl, String fullName,
                        String like_count, String comment, String timestamp) {
        this.image_id = image_id;
        this.comment_id = comment_id;
        this.user_id = user_id;
        this.potoUrl = potoUrl;
        this.fullName = fullName;
        this.like_count = like_count;
        this.comment = comment;
        this.timestamp = timestamp;
    }

    public String getImage_id() { return image_id; }
    public void setImage_id(String image_id) { this.image_id = image_id; }
    public String getComment_id() { return comment_id; }
    public void setComment_id(String comment_id) { this.comment_id = comment_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getPotoUrl() { return potoUrl; }
    public void setPotoUrl(String potoUrl) { this.potoUrl = potoUrl; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    /**
     * like_count is text. For example, raising "3" means parsing it, adding one and storing "4".
     */
    public String getLike_count() { return like_count; }
    public void setLike_count(String like_count) { this.like_count = like_count; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    /**
     * Returns the live list, not a copy, so adding a reply through it changes this comment.
     * setCommentList likewise stores the caller's list object itself.
     */
    public List<ChildCommentModel> getCommentList() { return commentList; }
    public void setCommentList(List<ChildCommentModel> commentList) { this.commentList = commentList; }
}
