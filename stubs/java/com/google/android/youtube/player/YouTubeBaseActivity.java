// Stand-in for the YouTube Android Player API (plain stand-in): the base activity for player views.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
