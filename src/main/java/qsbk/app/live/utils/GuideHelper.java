/*
 * Sends onboarding-guide analytics events and draws the dashed white outline that frames a guide's
 * highlighted target. The stat methods pass an event name and parameters to StatServiceHelper. The
 * three gift variants share statGuideGift, which reads the current round from GuideManager at call
 * time. The drawing methods copy and pad the target rect, then stroke it as a rounded rect, a
 * circle or a plain rect, using a fresh paint from generatePaint.
 */
package qsbk.app.live.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.WindowUtils;

public final class GuideHelper {
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";

    public static final String MODE_STRONG = "Strong";
    public static final String MODE_WEAK = "Weak";

    /**
     * Sends GuideToCall with CallMode "f" when call is true and "p" otherwise, and passes the user
     * action through unchanged.
     */
    public static void stateDateGuide(boolean call, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("CallMode", call ? "f" : "p");
        map.put("userAction", action);
        StatServiceHelper.onEvent("GuideToCall", map);
    }

    public static void stateOvoGuide(String action) {
        StatServiceHelper.onEvent("GuideTo1V1", "userAction", action);
        // The extra cover events are sent only while PrefKeys' getRcmdFollow flag is false. Any
        // action other than ACTION_SHOW, including ACTION_ENTER, is reported as a click.
        if (!PrefKeys.INSTANCE.getRcmdFollow()) {
            if (TextUtils.equals(action, ACTION_SHOW)) {
                StatServiceHelper.onEvent("mobile_guide_1v1cover_expose");
            } else {
                StatServiceHelper.onEvent("mobile_guide_1v1cover_click");
            }
        }
    }

    public static void stateLiveRoomGuide(String action) {
        StatServiceHelper.onEvent("GuideToLiveRoom", "userAction", action);
        if (!PrefKeys.INSTANCE.getRcmdFollow()) {
            if (TextUtils.equals(action, ACTION_SHOW)) {
                StatServiceHelper.onEvent("mobile_guide_cover_expose");
            } else {
                StatServiceHelper.onEvent("mobile_guide_cover_click");
            }
        }
    }

    public static void stateQuickChatGuide(String action) {
        StatServiceHelper.onEvent("GuideQuickRoomSms", "userAction", action);
    }

    public static void statGiftGuideOfGet(Context context, boolean isStrongGuide, String action) {
        // The round is 1 for the strong guide. For the weak guide it is 2 to 4, depending on how
        // many weak send-gift steps GuideManager has recorded.
        statGuideGift("GuideToGetGift", GuideManager.getGiftGuideRound(context, isStrongGuide),
                isStrongGuide ? MODE_STRONG : MODE_WEAK, action);
    }

    public static void statGiftGuideOfChoose(Context context, boolean isStrongGuide, String action) {
        statGuideGift("GuideToSelectGift", GuideManager.getGiftGuideRound(context, isStrongGuide),
                isStrongGuide ? MODE_STRONG : MODE_WEAK, action);
    }

    public static void statGiftGuideOfSend(Context context, boolean isStrongGuide, String action) {
        statGuideGift("GuideToSendGift", GuideManager.getGiftGuideRound(context, isStrongGuide),
                isStrongGuide ? MODE_STRONG : MODE_WEAK, action);
    }

    private static void statGuideGift(String eventName, int round, String guideMode, String action) {
        Map map = new HashMap();
        // The round is sent as text, so round 3 becomes "3". The map is wrapped in a JSONObject
        // rather than passed as a Map.
        map.put("guideToStep", "" + round);
        map.put("GuideMode", guideMode);
        map.put("userAction", action);
        StatServiceHelper.onEvent(eventName, new JSONObject(map));
    }

    public static void drawHighlight(Canvas canvas, RectF rect) {
        drawHighlight(canvas, rect, 0);
    }

    public static void drawHighlight(Canvas canvas, RectF rect, int padding) {
        drawHighlight(canvas, rect, WindowUtils.dp2Px(10), padding);
    }

    public static void drawHighlight(Canvas canvas, RectF rect, int radius, int padding) {
        // Works on a copy, so the caller's rect is not moved. Padding grows every side outward:
        // padding 6 turns a 100x40 rect into 112x52, and a negative value shrinks it.
        RectF highlightArea = new RectF(rect);
        highlightArea.left -= padding;
        highlightArea.right += padding;
        highlightArea.top -= padding;
        highlightArea.bottom += padding;

        canvas.drawRoundRect(highlightArea, radius, radius, generatePaint());
    }

    public static void drawCircleHighlight(Canvas canvas, RectF rect, int padding) {
        RectF highlightArea = new RectF(rect);
        highlightArea.left -= padding;
        highlightArea.right += padding;
        highlightArea.top -= padding;
        highlightArea.bottom += padding;

        // The circle is centred in the padded box, with half its shorter side as the radius. A
        // 100x60 rect with padding 10 becomes 120x80, which gives radius 40 at the box centre, so
        // the longer sides of a non-square target extend past the circle.
        float radiusX = highlightArea.width() * 1F / 2;
        float radiusY = highlightArea.height() * 1F / 2;

        canvas.drawCircle(highlightArea.left + radiusX, highlightArea.top + radiusY, Math.min(radiusX, radiusY), generatePaint());
    }

    private static Paint generatePaint() {
        // Builds a new Paint for each draw: white and anti-aliased. It is stroke-only, so the
        // highlighted area stays visible. The line is 2dp wide and dashed as 8dp on and 2dp off,
        // from phase 0.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WindowUtils.dp2Px(2));
        paint.setPathEffect(new DashPathEffect(new float[]{WindowUtils.dp2Px(8), WindowUtils.dp2Px(2)}, 0));
        return paint;
    }

    public static void drawRectHighlight(Canvas canvas, RectF rect) {
        drawRectHighlight(canvas, rect, 0);
    }

    public static void drawRectHighlight(Canvas canvas, RectF rect, int padding) {
        RectF highlightArea = new RectF(rect);
        highlightArea.left -= padding;
        highlightArea.right += padding;
        highlightArea.top -= padding;
        highlightArea.bottom += padding;

        canvas.drawRect(highlightArea, generatePaint());
    }

}
