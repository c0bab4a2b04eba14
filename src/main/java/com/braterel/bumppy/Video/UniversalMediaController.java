/*
 * Overlay holding one centred play/pause ImageButton. A tap is forwarded to the attached
 * UniversalVideoView's toggle. The video view calls showPlaying whenever its playing state
 * changes, so the icon follows playback. UniversalVideoView.setMediaController links the two by
 * calling setVideoView.
 */
package com.braterel.bumppy.Video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Play/pause button laid over a UniversalVideoView.
 */
public class UniversalMediaController extends FrameLayout {
    private final ImageButton playPause;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPause = new ImageButton(context);
        // ARGB colour with partial alpha, so the video stays visible behind the button.
        playPause.setBackgroundColor(0x66000000);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a video view is attached do nothing.
                if (videoView != null) videoView.toggle();
            }
        });
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * True shows the pause icon, which is what the next tap will do; false shows play.
     */
    void showPlaying(boolean playing) {
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
