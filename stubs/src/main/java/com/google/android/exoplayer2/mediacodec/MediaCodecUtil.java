// Stand-in for com.google.android.exoplayer2.mediacodec.MediaCodecUtil (ExoPlayer 2), which no
// registry serves with the API this app uses. Only the nested exception type the app checks for;
// the stand-in player queries no decoders and so never raises it.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        private DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
