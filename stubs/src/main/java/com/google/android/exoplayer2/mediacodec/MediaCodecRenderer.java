// Stand-in for com.google.android.exoplayer2.mediacodec.MediaCodecRenderer (ExoPlayer 2), which
// no registry serves with the API this app uses. Only the nested exception whose fields the app
// reads; the stand-in player decodes nothing and so never raises it.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        private DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
