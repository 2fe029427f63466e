// Stand-in for com.google.android.exoplayer2.util.ErrorMessageProvider (ExoPlayer 2), which no
// registry serves with the API this app uses. Turns a playback error into an (error code,
// message) pair for the player view.
package com.google.android.exoplayer2.util;

import android.util.Pair;

public interface ErrorMessageProvider<T extends Throwable> {
    Pair<Integer, String> getErrorMessage(T throwable);
}
