// Stand-in for NewbieGuide (com.app.hubert.guide), the first-use guide overlay, which no registry
// serves: what goes with a highlight: its guide layout and listeners.
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

public class HighlightOptions {
    public View.OnClickListener onClickListener;
    public View.OnTouchListener onTouchListener;
    public RelativeGuide relativeGuide;
    public OnHighlightDrewListener onHighlightDrewListener;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener listener) {
            options.onTouchListener = listener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            options.onHighlightDrewListener = listener;
            return this;
        }

        /**
         * The flag is dropped here; in NewbieGuide it makes the highlight's position be fetched
         * anew each time instead of once.
         */
        public Builder isFetchLocationEveryTime(boolean fetchEveryTime) {
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
