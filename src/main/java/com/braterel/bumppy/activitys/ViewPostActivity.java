package com.braterel.bumppy.activitys;

/**
 * Opens extra "url" in the AboutActivity web page; callers' "post_id" only tags where they came from.
 */
public class ViewPostActivity extends AboutActivity {
}
