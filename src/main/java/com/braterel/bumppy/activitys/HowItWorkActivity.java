package com.braterel.bumppy.activitys;

/**
 * Same extras ("cat", "url") and screen as AboutActivity.
 */
public class HowItWorkActivity extends AboutActivity {
}
