// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2), which no registry
// serves with the API this app uses. A plain player that decodes nothing: it keeps the media
// source it was prepared with and the play-when-ready state; its position stays 0 in window 0;
// release() marks it released and drops the source.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        if (!released) {
            this.mediaSource = mediaSource;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void release() {
        released = true;
        mediaSource = null;
    }
}
