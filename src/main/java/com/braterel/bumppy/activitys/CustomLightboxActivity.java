/*
 * YouTube player screen. It reads the video id from the intent, initialises the player view with
 * the API key from string resources, and receives the result through its own OnInitializedListener
 * methods. On success the video loads unless the player was restored. On failure the library's
 * error dialog is shown when one is offered.
 */
package com.braterel.bumppy.activitys;

import android.os.Bundle;
import android.view.View;

import com.braterel.bumppy.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the gallery video of extra "KEY_VIDEO_ID" in a player over a dimmed screen; a tap on the
 * dimmed part closes it.
 */
public class CustomLightboxActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Extra name that callers must use when starting this activity.
     */
    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_lightbox);
        videoId = getIntent().getStringExtra(KEY_VIDEO_ID);
        // Taps that reach the root view close the screen.
        findViewById(R.id.lightbox_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        playerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setShowFullscreenButton(false);
        // A restored player keeps its earlier video, so loading is skipped in that case; a missing
        // id also loads nothing.
        if (!wasRestored && videoId != null) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // 1 is the request code the dialog reports back with; a null result means no dialog exists
        // for this error.
        android.app.Dialog errorDialog = result.getErrorDialog(this, 1);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }
}
