// Stand-in for NewbieGuide (com.app.hubert.guide), the first-use guide overlay, which no registry
// serves: draws over a highlighted area.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
