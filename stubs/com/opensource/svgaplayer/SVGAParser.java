// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves. It does not decode: every file gives an animation with no frames,
// except an asset that can't be opened, which fails as in the library.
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

    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            mContext.getAssets().open(name).close();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(callback::onError);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(new SVGAVideoEntity()));
    }
}
