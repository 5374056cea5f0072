/*
 * Gates a router navigation that starts a one-on-one video call, and reports the outcome through
 * the InterceptorCallback: onContinue(mPostcard) lets navigation proceed, and onInterrupt stops
 * it. verify() takes one of three paths: it continues at once when there is no Ovo, it hands
 * anchors and author-less Ovos to the invite service, or it asks the server whether the call is
 * valid. On a valid response it either continues directly or shows OvoTypeDialog, whose video
 * choice continues through the shared click listener. The manager registers with LifecycleWrapper
 * on construction, and in onDestroy it interrupts any undecided dialog, dismisses it and removes
 * itself from the activity lifecycle.
 */
package qsbk.app.live.ui.ovo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONObject;

import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LifecycleWrapper;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.pay.arouter.PayDialogProvider;

public class OvoStartDialogManager implements DefaultLifecycleObserver {
    private static final String TAG = "OvoStartDialogManager";
    private final BaseActivity mAttachedActivity;
    private final Ovo mOvo;
    private final Postcard mPostcard;

    /**
     * May be null; every use is null-checked, so with no callback the flow still runs its dialogs
     * and stats but never continues or interrupts navigation.
     */
    private final InterceptorCallback mCallback;
    /**
     * Non-null from the first user dialog until that dialog is dismissed or the activity is
     * destroyed, so a repeated verify reuses and refreshes the same dialog.
     */
    @Nullable
    private OvoTypeDialog mTypeDialog;
    /**
     * Built once and then reused, so it keeps the from value of the first call to
     * getTypeClickListener even when a later verify passes a different one.
     */
    @Nullable
    private View.OnClickListener mTypeClickListener;

    public static OvoStartDialogManager of(BaseActivity activity, Ovo ovo, Postcard postcard, InterceptorCallback callback) {
        return new OvoStartDialogManager(activity, ovo, postcard, callback);
    }

    private OvoStartDialogManager(BaseActivity activity, Ovo ovo, Postcard postcard, InterceptorCallback callback) {
        mAttachedActivity = activity;
        mOvo = ovo;
        mCallback = callback;
        mPostcard = postcard;

        // This registration lets onDestroy run when the activity dies, which interrupts a call
        // choice the user never made.
        LifecycleWrapper.INSTANCE.addObserver(activity, this);
    }

    public void verify() {
        // With no Ovo there is nothing to validate or price, so navigation proceeds unchanged.
        if (mOvo == null) {
            onContinue();
            return;
        }
        final User toUser = mOvo.author;

        // The from extra travels into every stat call and into the pay dialog; getExtras() must be
        // non-null here.
        final String from = mPostcard.getExtras().getString("from");
        // Anchors, and Ovos without an author, skip server validation and take the invite path.
        boolean isValidCallable = OvoHelper.isAnchor() || toUser == null;
        if (isValidCallable) {
            //主播邀请
            OvoStat.statOvoInviteBtnClick(mOvo, from);
            callValidSuccessOfAnchor(from);
        } else {
            //普通用户
            OvoStat.statOvoBtnClick(mOvo, from);
            OvoHelper.ovoCallValidReqBuilder(mAttachedActivity, toUser)
                    .tag("call_valid")
                    .onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccess) response -> {
                        OvoStat.statOvoAuth(mOvo, from, true, 0, "");
                        JSONObject data = response.optJSONObject("data");
                        boolean ignorePopup = false;
                        if (data != null) {
                            // A missing room_id keeps the current roomId. A missing can_free reads
                            // as 0, so canFree becomes false, and any non-zero value makes it
                            // true.
                            mOvo.roomId = data.optLong("room_id", mOvo.roomId);
                            mOvo.canFree = data.optInt("can_free") != 0;
                            mOvo.freeDesc = data.optString("free_desc");
                            // A missing price gives 0, which makes OvoTypeDialog show the plain
                            // title without a per-minute price.
                            mOvo.price = data.optInt("price");
                            ignorePopup = data.optInt("ignore_popup") == 1;
                        }
                        // The server's ignore_popup=1 or the Ovo's own flag skips the dialog and
                        // fires the same listener the video row would. The flag is cleared
                        // afterwards, so the next verify shows the dialog again.
                        if (mOvo.isIgnorePriceDialog || ignorePopup) {
                            View.OnClickListener onVideoClickListener = getTypeClickListener(from);
                            onVideoClickListener.onClick(null);
                            mOvo.isIgnorePriceDialog = false;
                        } else {
                            callValidSuccessOfUser(from);
                        }
                    })
                    .onFailed((code, message) -> {
                        handleError(from, code, message);
                    })
                    .request();
        }
    }

    private void handleError(String from, int code, String message) {
        String errInfo;
        // -534 opens the gender picker, passing this postcard's path as next and the Ovo as data.
        if (code == -534) {
            ARouter.getInstance()
                    .build("/live/gender/picker")
                    .withString("next", mPostcard.getPath())
                    .withSerializable("data", mOvo)
                    .withTransition(R.anim.anim_scale_in, R.anim.still_when_down)
                    .navigation(AppUtils.getInstance().getAttachedActivity());
            errInfo = "无性别";
        } else if (code == -509) {
            ARouter.getInstance()
                    .build("/ovo/privilege")
                    .withTransition(R.anim.anim_scale_in, R.anim.still_when_down)
                    .navigation(AppUtils.getInstance().getAttachedActivity());
            errInfo = "无权限";
        } else {
            errInfo = message;
            // Only -8 opens the recharge dialog; every other code apart from -534 and -509 just
            // shows the server message as a toast.
            if (code == -8) {
                String title = AppUtils.getString(R.string.live_balance_not_sufficient_hint);
                String btnText = AppUtils.getString(R.string.live_charge);
                ARouter.getInstance().navigation(PayDialogProvider.class)
                        .show(mAttachedActivity, from, -1, title, btnText);
            } else {
                ToastUtil.Short(message);
            }
        }
        // Every failure is recorded with errInfo, a fixed label for -534 and -509 and the server
        // message otherwise. The interrupt below always carries the server message.
        OvoStat.statOvoAuth(mOvo, from, false, code, errInfo);
        if (null != mCallback) {
            mCallback.onInterrupt(new Exception(message));
        }
    }

    private View.OnClickListener getTypeClickListener(String from) {
        if (null == mTypeClickListener) {
            mTypeClickListener = v -> {
                VdsAgent.lambdaOnClick(v);
                OvoStat.statOvoStartCall(mOvo, from);
                onContinue();
            };
        }
        return mTypeClickListener;
    }

    /**
     * The dialog is built and shown inside runOnUiThread, because this is reached from the
     * request's success callback.
     */
    private void callValidSuccessOfUser(String from) {
        AppUtils.getInstance().runOnUiThread(() -> {
            View.OnClickListener clickListener = getTypeClickListener(from);
            if (mTypeDialog == null) {
                mTypeDialog = new OvoTypeDialog(mAttachedActivity, mOvo, clickListener);
                // OvoTypeDialog nulls its listener once the video row is tapped. A listener still
                // present at dismissal therefore means the user closed the dialog without
                // choosing, and navigation is interrupted.
                mTypeDialog.setOnDismissListener((dialog) -> {
                    if (mTypeDialog != null) {
                        if (mTypeDialog.hasVideoClickListener() && null != mCallback) {
                            mCallback.onInterrupt(null);
                        }
                        mTypeDialog = null;
                    }
                });
            } else {
                // A reused dialog takes the freshly validated Ovo, so an updated price and free
                // description show up.
                mTypeDialog.update(mOvo, clickListener);
            }
            mTypeDialog.show();
            VdsAgent.showDialog(mTypeDialog);
        });
    }

    private void callValidSuccessOfAnchor(String from) {
        // The anchor path always stops the original navigation first; the invite service, if one
        // is registered, then drives the call itself.
        if (null != mCallback) {
            mCallback.onInterrupt(null);
        }
        OvoInviteService inviteService = ARouter.getInstance().navigation(OvoInviteService.class);
        if (inviteService != null) {
            inviteService.invite(mAttachedActivity, mOvo, from);
        }
    }

    private void onContinue() {
        if (null != mCallback) {
            mCallback.onContinue(mPostcard);
        }
    }

    /**
     * Mirrors the dismiss listener: an undecided dialog interrupts navigation, and the dialog is
     * dismissed and released before the observer detaches.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (mTypeDialog != null) {
            if (mTypeDialog.hasVideoClickListener() && null != mCallback) {
                mCallback.onInterrupt(null);
            }
            if (mTypeDialog.isShowing()) {
                mTypeDialog.dismiss();
            }
            mTypeDialog = null;
        }
        mAttachedActivity.getLifecycle().removeObserver(this);
    }
}
