// Stand-in for NewbieGuide (com.app.hubert.guide), the first-use guide overlay, which no registry
// serves: a guide layout placed beside a highlight (gravity), padding away;
// offsetMargin may move it.
package com.app.hubert.guide.model;

import android.view.View;
import android.view.ViewGroup;

public class RelativeGuide {

    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    public int layout;
    public int gravity;
    public int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }
}
