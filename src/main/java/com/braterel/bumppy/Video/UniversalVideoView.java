/*
 * VideoView that keeps its own playing flag and mirrors it onto the attached controller's icon.
 * start and pause set the flag, and completion clears it through the wrapping listener installed
 * in the constructor. toggle, reached from the controller's button, flips playback and then tells
 * the callback, passing the player captured in the prepared listener. Buffering start and end
 * reach the callback through the info listener.
 */
package com.braterel.bumppy.Video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView driven by a UniversalMediaController. The callback hears of pauses and starts made
 * from the controller and of buffering; pause() and start() called in code do not report back.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    /**
     * Optional: each call site checks it for null.
     */
    private VideoViewCallback callback;
    private UniversalMediaController controller;
    /**
     * Captured in onPrepared. It stays null unless setOnPreparedListener was called, so onPause
     * and onStart can receive null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The view's own record of playback, changed only by start, pause and completion.
     */
    private boolean playing;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing null still installs the wrapper, so completion resets the flag even if no
        // outside listener is ever set. A later call swaps in a new wrapper that also resets it.
        setOnCompletionListener(null);
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) callback.onBufferingStart(mp);
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) callback.onBufferingEnd(mp);
                // Returning false reports the info event as not handled.
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setVideoView(this);
        // Brings the new controller's icon in line with the current state at once.
        controller.showPlaying(playing);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the player handed to the listener so the callback can be given it.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        // The wrapper is what gets registered, so the player is recorded even when the listener is
        // null.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (listener != null) listener.onPrepared(mp);
            }
        });
    }

    /**
     * Marks playback as stopped when the video ends, then passes completion on to the listener.
     */
    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
                if (listener != null) listener.onCompletion(mp);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        setPlaying(true);
    }

    @Override
    public void pause() {
        super.pause();
        setPlaying(false);
    }

    /**
     * The one place where the flag and the icon change together.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (controller != null) controller.showPlaying(playing);
    }

    /**
     * Play/pause from the controller's button.
     */
    void toggle() {
        // Example: while playing, a tap runs pause(), which sets the flag false and shows the play
        // icon, then calls onPause. The next tap runs start() and then onStart.
        if (playing) {
            pause();
            if (callback != null) callback.onPause(mediaPlayer);
        } else {
            start();
            if (callback != null) callback.onStart(mediaPlayer);
        }
    }
}
