package com.braterel.bumppy.activitys;

/**
 * Same extras ("mylist" of ImageDataModel, "currentItem") and screen as PhotoViewPagerActivity.
 */
public class TimeLineUserPhotoViewPagerActivity extends PhotoViewPagerActivity {
}
