/*
 * Shows pay-related dialogs for a live room: a recharge prompt when the balance falls short, and
 * three offer dialogs driven by incoming live messages. filterMessage routes message types 74, 136
 * and 220 to the discount, bind-phone gift and special gift dialogs, and skips showing them while
 * GuideManager reports a guide in progress. Balance queries and the jump to the pay screen go
 * through the user info provider from AppUtils. Each offer dialog is kept in a field so
 * dismissDialog can close whichever is showing, and detachActivity drops the download listener so
 * a late special-gift download does nothing after detach.
 */
package qsbk.app.live.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.CompressUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DownloadHelper;
import qsbk.app.core.utils.DownloadTask;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.Md5Utils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveNewerBindPhoneGiftMessage;
import qsbk.app.live.model.LiveNewerDiscountMessage;
import qsbk.app.live.model.LiveNewerSpecialGiftMessage;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.pay.NewerSpecialGiftPayActivity;
import qsbk.app.live.utils.GuideManager;
import qsbk.app.live.widget.DiscountDialog;
import qsbk.app.live.widget.NewerBindPhoneGiftDialog;
import qsbk.app.live.widget.NewerSpecialGiftDialog;

public class PayPresenter extends BasePresenter {
    private static final String TAG = "PayPresenter";

    /**
     * Request codes passed to start the pay screens; the host's activity result handling can tell
     * the general pay screen (30001) from the special gift pay screen (30002) by them.
     */
    public static final int REQUEST_CODE_PAY_ACTIVITY = 30001;
    public static final int REQUEST_CODE_NEWER_SPECIAL_GIFT_PAY_ACTIVITY = 30002;

    public PayPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Returns true for the three offer message types whether or not a dialog was shown, so a
     * message that arrives during a guide is consumed and dropped; any other type returns false
     * and is left to other handlers. Type 220 also needs the host to be a LiveBaseActivity, whose
     * room id is passed on as the gift recipient.
     */
    public boolean filterMessage(LiveMessage message, String from) {
        switch (message.getMessageType()) {
            case 74:
                if (!GuideManager.getDefault(getActivity()).isGuiding()) {
                    showNewerDiscountDialog((LiveNewerDiscountMessage) message, from);
                }
                return true;
            case 136:
                if (!GuideManager.getDefault(getActivity()).isGuiding()) {
                    showNewerBindPhoneGiftDialog((LiveNewerBindPhoneGiftMessage) message);
                }
                return true;
            case 220:
                if (!GuideManager.getDefault(getActivity()).isGuiding() && mBaseActivity instanceof LiveBaseActivity) {
                    showNewerSpecialGiftDialog((LiveNewerSpecialGiftMessage) message, ((LiveBaseActivity) mBaseActivity).getRoomId());
                }
                return true;
        }
        return false;
    }

    public long getBalance() {
        return AppUtils.getInstance().getUserInfoProvider().getBalance();
    }

    public long getPackageCoin() {
        return AppUtils.getInstance().getUserInfoProvider().getPackageCoin();
    }

    /**
     * True only when the stored balance is below the price; an equal balance counts as enough,
     * e.g. balance 100 and price 100 gives false.
     */
    public boolean isInsufficientBalance(long price) {
        return getBalance() < price;
    }

    /**
     * Uses a fixed non-empty entrance label, so button clicks on this dialog are always reported
     * to stats.
     */
    public void showToPayDialog() {
        showToPayDialog("其他");
    }

    public void showToPayDialog(String from) {
        showToPayDialog(R.string.live_balance_not_sufficient_hint, R.string.live_charge, null, null, from);
    }

    public void showToPayDialog(String from, View.OnClickListener payClickListener) {
        showToPayDialog(R.string.live_balance_not_sufficient_hint, R.string.live_charge, payClickListener, null, from);
    }

    public void showToPayDialog(View.OnClickListener yesClickListener, View.OnClickListener noClickListener) {
        showToPayDialog(R.string.live_balance_not_sufficient_hint, yesClickListener, noClickListener);
    }

    public void showToPayDialog(int messageId) {
        showToPayDialog(messageId, null, null);
    }

    public void showToPayDialog(int messageId, View.OnClickListener yesClickListener, View.OnClickListener noClickListener) {
        showToPayDialog(messageId, R.string.live_charge, yesClickListener, noClickListener);
    }

    /**
     * Passes an empty entrance, so statPayDialogBtnClick returns early and clicks from this
     * overload, and from the overloads that reach it, are not reported.
     */
    public void showToPayDialog(int messageId, int yesTextId, View.OnClickListener yesClickListener, View.OnClickListener noClickListener) {
        showToPayDialog(messageId, yesTextId, yesClickListener, noClickListener, "");
    }

    /**
     * The positive button opens the pay screen first, then runs the caller's listener with a null
     * view, then logs the click; the cancel button only runs its listener and logs. Listeners
     * passed in therefore get null as their view argument.
     */
    public void showToPayDialog(int messageId, int yesTextId, View.OnClickListener yesClickListener, View.OnClickListener noClickListener, final String from) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                toPayActivity(from);
                if (yesClickListener != null) {
                    yesClickListener.onClick(null);
                }
                statPayDialogBtnClick(true, from);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                if (noClickListener != null) {
                    noClickListener.onClick(null);
                }
                statPayDialogBtnClick(false, from);
            }
        };
        String firstPayDesc = ConfigInfoUtil.instance().getFirstChargeGuide();
        // When config supplies a non-empty first-charge guide and the user still counts as a first
        // charger, that guide text replaces the button label; otherwise the label comes from
        // yesTextId.
        boolean showFirstPayText = !TextUtils.isEmpty(firstPayDesc) && ConfigInfoUtil.instance().isFirstCharge();
        String payBtnText = showFirstPayText ? firstPayDesc : getString(yesTextId);
        builder.message(getString(messageId)).positiveAction(payBtnText).negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(getActivity(), builder, "pay_dialog");
    }

    /**
     * Static, so it can be called without a presenter instance; a null or empty entrance only
     * writes a debug line and sends no event.
     */
    public static void statPayDialogBtnClick(boolean isConfirm, String from) {
        if (TextUtils.isEmpty(from)) {
            StatServiceHelper.d(TAG, "statPayDialogBtnClick: from is null or empty, return");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("button_type", isConfirm ? "确认" : "取消");
        params.put("recharge_entrance", from);
        StatServiceHelper.onEvent("mobile_recharge_remind_click", params);
    }

    /**
     * The request code lets the host's activity result handling recognize the return from the pay
     * screen.
     */
    public void toPayActivity(String from) {
        AppUtils.getInstance().getUserInfoProvider().toPay(getActivity(), from, REQUEST_CODE_PAY_ACTIVITY);
    }

    /**
     * Replaced on each discount message; the special gift dialog and dismissDialog read it to
     * close a dialog still showing.
     */
    private DiscountDialog mDiscountDialog;

    /**
     * Returns at once when AppUtils reports isSpecialApp. The background image is first prefetched
     * into Fresco's disk cache, and the dialog is built only after that fetch finishes, so it
     * opens with its image already cached; a failed prefetch shows nothing.
     */
    private void showNewerDiscountDialog(final LiveNewerDiscountMessage message, final String from) {
        if (AppUtils.getInstance().isSpecialApp()) {
            return;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(message.getBackgroundImage());
        if (imageRequest == null) {
            // 请求参数不合法则不请求图片，直接反回
            return;
        }

        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequest, null);
        BaseDataSubscriber<Void> dataSubscriber = new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                // The callback may fire before the fetch is complete; only the finished result
                // creates the dialog, and a finishing activity is skipped so no dialog attaches to
                // a closing window.
                if (dataSource.isFinished()) {
                    if (isFinishing()) {
                        return;
                    }
                    mDiscountDialog = new DiscountDialog(getActivity(), message);
                    mDiscountDialog.setClickListener(new DiscountDialog.ClickListener() {
                        @Override
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Opens the pay screen with the entrance passed in with the message,
                            // then closes the dialog.
                            toPayActivity(from);
                            mDiscountDialog.dismiss();
                        }
                    });
                    mDiscountDialog.show();
                    VdsAgent.showDialog(mDiscountDialog);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {

            }
        };
        // Delivering callbacks on the UI thread lets the subscriber create and show the dialog
        // directly.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    private NewerSpecialGiftDialog mNewerSpecialGiftDialog;
    /**
     * Holds the latest download so detachActivity can detach its listener.
     */
    private DownloadHelper mDownloadHelper;

    private void showNewerSpecialGiftDialog(LiveNewerSpecialGiftMessage message, long toId) {
        showNewerSpecialGiftDialog(message.getImageResource(), message.getImageMd5(), toId, message.getGiftId(), message.getMoney());
    }

    /**
     * Gift artwork is cached as an unpacked folder named by its md5 under the resource cache path.
     * If that folder exists the dialog opens at once; otherwise the zip is downloaded to the temp
     * path, checked against the md5, unpacked into the folder, and the dialog opens after
     * unpacking. An empty resource url shows nothing, and so does a missing file or a digest
     * mismatch after download.
     */
    public void showNewerSpecialGiftDialog(String imageResource, final String md5, final long toId, final long giftId, final float money) {
        if (!TextUtils.isEmpty(imageResource)) {
            final String path = CachePath.getResPath() + md5;
            // The path is built from md5 text carried in the message, so any md5 that resolves
            // outside the cache directory, such as one containing "../", ends the call here.
            if (!isDirectChild(CachePath.getResPath(), path)) {
                return;
            }
            if (FileUtils.isFileExist(path)) {
                showNewerSpecialGiftDialog(path, toId, giftId, money);
            } else {
                final String zipPath = CachePath.getDownloadTempPath() + md5 + ".zip";
                if (!isDirectChild(CachePath.getDownloadTempPath(), zipPath)) {
                    return;
                }
                mDownloadHelper = new DownloadHelper();
                mDownloadHelper.setDownLoadListener(new DownloadHelper.DownLoadListener() {
                    @Override
                    public void onDownloadSuccess(Object result) {
                        File zipFile = new File(zipPath);
                        // The downloaded zip must exist and its digest must equal the expected md5
                        // before it is unpacked.
                        if (zipFile.exists() && TextUtils.equals(md5, Md5Utils.getMd5ByFile(zipFile, true))) {
                            try {
                                CompressUtils.unZipFile(zipPath, path, new CompressUtils.CompressListener() {
                                    @Override
                                    public void onFinished() {
                                        // The zip is removed only after the unpack finishes; the
                                        // unpacked folder is what the existence check finds on
                                        // later calls.
                                        FileUtils.deleteFileIfExist(zipPath);
                                        showNewerSpecialGiftDialog(path, toId, giftId, money);
                                    }
                                });
                            } catch (Throwable t) {
                                // Removes a partly unpacked folder so the existence check above
                                // does not later treat it as a complete cache.
                                FileUtils.deleteDir(path, true);
                            }
                        }
                    }
                });
                mDownloadHelper.download(new DownloadTask(imageResource, imageResource, zipPath));
            }
        }
    }

    /**
     * Compares canonical parent directories. Appending "_" turns the prefix into a file inside it,
     * so its parent is the prefix directory itself when the prefix ends in a separator. Example:
     * prefix "/c/res/" and path "/c/res/ab" both give parent "/c/res", so true; path
     * "/c/res/../ab" becomes "/c/ab" with parent "/c", so false; a path inside a subfolder is also
     * false. Any IOException counts as false.
     */
    private static boolean isDirectChild(String prefix, String path) {
        try {
            File dir = new File(prefix + "_").getCanonicalFile().getParentFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            return dir != null && dir.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Skips a finishing activity, since this can run from the unzip callback. A showing discount
     * dialog is closed first so the two offers do not stack. The button opens the special gift pay
     * screen with recipient, gift id and price as extras and a slide-up transition; its result
     * returns under REQUEST_CODE_NEWER_SPECIAL_GIFT_PAY_ACTIVITY.
     */
    private void showNewerSpecialGiftDialog(String resPath, final long toId, final long giftId, final float money) {
        if (isFinishing()) {
            return;
        }
        if (mDiscountDialog != null && mDiscountDialog.isShowing()) {
            mDiscountDialog.dismiss();
        }
        mNewerSpecialGiftDialog = new NewerSpecialGiftDialog(getActivity(), resPath, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getActivity(), NewerSpecialGiftPayActivity.class);
                intent.putExtra("toId", toId);
                intent.putExtra("giftId", giftId);
                intent.putExtra("money", money);
                getActivity().startActivityForResult(intent, REQUEST_CODE_NEWER_SPECIAL_GIFT_PAY_ACTIVITY);
                getActivity().overridePendingTransition(R.anim.roll_up, R.anim.still_when_up);
            }
        });
        mNewerSpecialGiftDialog.show();
        VdsAgent.showDialog(mNewerSpecialGiftDialog);
    }

    private NewerBindPhoneGiftDialog mNewerBindPhoneGiftDialog;

    /**
     * Shows nothing when the gift id is unknown to the local gift config. The dialog's button
     * posts a claim request; when the reply's data has gift id "g" and count "n" both above zero,
     * the local count for that gift is updated, a toast confirms it and a LiveBaseActivity host
     * opens its gift wall.
     */
    private void showNewerBindPhoneGiftDialog(LiveNewerBindPhoneGiftMessage message) {
        final GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(message.getGiftId());
        if (giftData != null) {
            mNewerBindPhoneGiftDialog = new NewerBindPhoneGiftDialog(getActivity(), giftData, message.getGiftCount(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    VdsAgent.onClick(this, view);
                    NetRequest.getInstance().post("https://live.app.example/user/getfreegift", new Callback() {
                        @Override
                        public void onSuccess(JSONObject responseData) {
                            JSONObject data = responseData.optJSONObject("data");
                            if (data != null) {
                                long giftId = data.optLong("g");
                                int count = data.optInt("n");
                                if (giftId > 0 && count > 0) {
                                    ConfigInfoUtil.instance().setGiftCountById(giftId, count);
                                    ToastUtil.Short(R.string.live_discount_get_success);
                                    if (mBaseActivity instanceof LiveBaseActivity) {
                                        ((LiveBaseActivity) mBaseActivity).showGiftWall();
                                    }
                                }
                            }
                            // Closes the dialog after any successful response, including one
                            // without a valid gift and count.
                            mNewerBindPhoneGiftDialog.dismiss();
                        }
                    });
                }
            });
            mNewerBindPhoneGiftDialog.show();
            VdsAgent.showDialog(mNewerBindPhoneGiftDialog);
        }
    }

    /**
     * Closes only dialogs that exist and are showing; the fields keep their references.
     */
    public void dismissDialog() {
        if (mDiscountDialog != null && mDiscountDialog.isShowing()) {
            mDiscountDialog.dismiss();
        }
        if (mNewerSpecialGiftDialog != null && mNewerSpecialGiftDialog.isShowing()) {
            mNewerSpecialGiftDialog.dismiss();
        }
        if (mNewerBindPhoneGiftDialog != null && mNewerBindPhoneGiftDialog.isShowing()) {
            mNewerBindPhoneGiftDialog.dismiss();
        }
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        if (mDownloadHelper != null) {
            mDownloadHelper.setDownLoadListener(null);
        }
    }
}
