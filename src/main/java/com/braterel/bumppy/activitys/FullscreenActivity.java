/*
 * Plays the video from the "url" extra in a VideoView, with the stock MediaController anchored to
 * it for play, pause and seek. With no "url" extra, nothing is loaded or started.
 */
package com.braterel.bumppy.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.braterel.bumppy.R;

/**
 * Plays a video post full screen: extra "url" is the post's full file URL.
 */
public class FullscreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        String url = getIntent().getStringExtra("url");
        // Calling start() right after setVideoURI queues playback, so the video begins once the
        // stream is prepared.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
