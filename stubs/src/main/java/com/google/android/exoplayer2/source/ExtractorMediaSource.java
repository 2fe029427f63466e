// Stand-in for com.google.android.exoplayer2.source.ExtractorMediaSource (ExoPlayer 2), which no
// registry serves with the API this app uses. Keeps the media Uri; loads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /** Listener for load errors; the stand-in loads nothing and never calls it. */
    public interface EventListener {
    }
}
