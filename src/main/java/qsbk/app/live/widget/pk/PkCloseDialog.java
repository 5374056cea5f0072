/*
 * Confirmation dialog for ending a PK session. Its title and message are chosen at show time from
 * the type given at construction. Every type gets a confirm button with the same label. The back
 * key cannot dismiss it, so the user has to press a button. The receiver type also clears the
 * negative text and the positive listener before showing.
 */
package qsbk.app.live.widget.pk;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;

public class PkCloseDialog extends SimpleDialog {
    /**
     * show() matches on these values, not on their order, so a type outside this set gets no title
     * or message.
     */
    public static final int PK_CLOSE_RECEIVER = 0; //pk接收段
    public static final int PK_CLOSE_INITIATOR_PK = 1; //pk 发起端
    public static final int PK_CLOSE_INITIATOR_PUNISH = 3; //惩罚时发起端
    public static final int PK_CLOSE_INITIATOR_LIVE = 2; //直播中发起端
    private int mType;
    /**
     * Optional custom message. It is used only by the initiator-PK type, and only when it is
     * non-empty.
     */
    private String mPkCloseTips;

    public PkCloseDialog(Context context, int type) {
        super(context, R.style.SimpleDialog_Fullscreen_Translucent);
        mType = type;
    }

    public PkCloseDialog(Context context, int type, String tip) {
        this(context, type);
        mPkCloseTips = tip;
    }

    @Override
    public void show() {
        // Text is applied on every show() call, so the type decides the text even if the dialog
        // instance is shown again.
        switch (mType) {
            case PK_CLOSE_RECEIVER:
                setTitle(AppUtils.getString(R.string.live_pk_close_other));
                setMessage(AppUtils.getString(R.string.live_pk_close_desc_2));
                setNegativeText(null);
                setPositiveListener(null);
                break;
            case PK_CLOSE_INITIATOR_LIVE:
                setTitle(AppUtils.getString(R.string.live_pk_close));
                setMessage(AppUtils.getString(R.string.live_pk_close_desc_4));
                break;
            case PK_CLOSE_INITIATOR_PK:
                setTitle(AppUtils.getString(R.string.live_pk_close));
                // A null or empty tip falls back to the default string resource.
                setMessage(TextUtils.isEmpty(mPkCloseTips) ? AppUtils.getString(R.string.live_pk_close_desc_3) : mPkCloseTips);
                break;
            case PK_CLOSE_INITIATOR_PUNISH:
                setTitle(AppUtils.getString(R.string.live_pk_close));
                setMessage(AppUtils.getString(R.string.live_pk_close_desc_1));
                break;
        }
        // This runs after the switch, so every type gets the confirm button, including one the
        // switch does not match.
        positiveAction(AppUtils.getString(R.string.setting_confirm));
        super.show();
        VdsAgent.showDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back press keeps the dialog open until a button is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
