// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves. It does not decode: every file gives an animation with no frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final Companion Companion = new Companion();

    public static class Companion {
        private static final SVGAParser sShareParser = new SVGAParser();

        public SVGAParser shareParser() {
            return sShareParser;
        }
    }

    public void init(Context context) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(new SVGAVideoEntity()));
    }
}
