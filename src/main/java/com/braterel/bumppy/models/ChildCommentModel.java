/*
 * Extends the comment bean with the reply's own id and the user being answered. A reply therefore
 * carries every parent field plus two more, and it fits in the parent's commentList.
 */
package com.braterel.bumppy.models;

/**
 * Reply to a gallery comment, stored in Firebase under the parent comment's node
 * (comments/postId/commentId/childCommentId); comment_id is the parent's id.
 */
public class ChildCommentModel extends CommentModel {
    private String child_comment_id, reply_to;

    /**
     * Needed by Firebase's class mapping; the superclass field initializer also runs, so
     * commentList starts as an empty list.
     */
    public ChildCommentModel() {
    }

    /**
     * Eight of the ten arguments go to the CommentModel constructor. child_comment_id sits between
     * comment_id and user_id here, so the argument order differs from the parent's.
     */
    public ChildCommentModel(String image_id, String comment_id, String child_comment_id, String user_id, String potoUrl,
                             String fullName, String like_count, String comment, String reply_to, String timestamp) {
        super(image_id, comment_id, user_id, potoUrl, fullName, like_count, comment, timestamp);
        this.child_comment_id = child_comment_id;
        this.reply_to = reply_to;
    }

    public String getChild_comment_id() { return child_comment_id; }
    public void setChild_comment_id(String child_comment_id) { this.child_comment_id = child_comment_id; }
    public String getReply_to() { return reply_to; }
    public void setReply_to(String reply_to) { this.reply_to = reply_to; }
}
