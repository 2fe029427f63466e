// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2), which no registry
// serves with the API this app uses. The type a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
