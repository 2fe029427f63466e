// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2), which no
// registry serves with the API this app uses. Only the members the app reads; the stand-in
// player decodes nothing and so never raises it.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_RENDERER = 1;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /** The renderer's exception; only valid when type is TYPE_RENDERER. */
    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        return (Exception) getCause();
    }
}
