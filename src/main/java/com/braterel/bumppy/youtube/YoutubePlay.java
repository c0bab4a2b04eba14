/*
 * Reads the "id" extra and reduces it to a video id. It then initializes the YouTubePlayerView
 * with the app's API key. The video loads only after initialization succeeds. On failure, the
 * library's error dialog is shown when one is available.
 */
package com.braterel.bumppy.youtube;

import android.os.Bundle;

import com.braterel.bumppy.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full-screen player for an article's video. Extra "id" is the post's feature_video_url: a
 * YouTube link or a bare video id.
 */
public class YoutubePlay extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Captures the 11 letters, digits, underscores or hyphens that follow v=, youtu.be/ or embed/.
     * For a watch link, that is the id without any parameters that come after it.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_play);
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            Matcher matcher = VIDEO_ID.matcher(id);
            // find searches anywhere in the text. When nothing matches, the whole trimmed text is
            // used, so a bare id passes through unchanged. Without the extra, videoId stays null.
            videoId = matcher.find() ? matcher.group(1) : id.trim();
        }
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier video and position, so it is not loaded again. A
        // null id loads nothing.
        if (!wasRestored && videoId != null) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // getErrorDialog returns null when the library has no dialog for this error, hence the
        // check.
        android.app.Dialog errorDialog = result.getErrorDialog(this, 1);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }
}
