// Stand-in for the YouTube Android Player API (plain stand-in): intents for the YouTube app, if one is installed.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {
    private YouTubeIntents() {
    }

    public static Intent createPlayVideoIntent(Context context, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId)).setPackage("com.google.android.youtube");
    }

    public static boolean canResolvePlayVideoIntent(Context context) {
        return !context.getPackageManager().queryIntentActivities(createPlayVideoIntent(context, ""), 0).isEmpty();
    }
}
