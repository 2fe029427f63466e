// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelector (ExoPlayer 2), which no
// registry serves with the API this app uses. The type handed to ExoPlayerFactory.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
