/*
 * A small menu dialog for an audio room's owner with three entries: the emcee list, the admin list
 * and closing the room. The admin entry is visible only when the dialog was built with isEmcee
 * true, which initData applies once the views exist. Each tap is first reported to the two
 * tracking hooks, then routed to the hosting AudioRoomActivity, and the dialog dismisses itself
 * whatever was tapped.
 */
package qsbk.app.live.ui.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class AudioRoomOwnerMoreDialog extends BaseDialog implements View.OnClickListener {

    private boolean isEmcee;
    private long mRoomId;

    public AudioRoomOwnerMoreDialog(Context context, boolean isEmcee, long roomId) {
        super(context);
        this.isEmcee = isEmcee;
        this.mRoomId = roomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_audio_room_owner_more;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_more_emcee).setOnClickListener(this);
        findViewById(R.id.tv_more_admin).setOnClickListener(this);
        findViewById(R.id.tv_more_close).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        View adminView = findViewById(R.id.tv_more_admin);
        int visibility = isEmcee ? View.VISIBLE : View.GONE;
        adminView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(adminView, visibility);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Actions run only when the base context is an AudioRoomActivity; with any other context a
        // tap just dismisses the dialog.
        if (getBaseContext() instanceof AudioRoomActivity) {
            AudioRoomActivity activity = (AudioRoomActivity) getBaseContext();
            if (v.getId() == R.id.tv_more_emcee) {
                // The emcee list is its own dialog, built from the same context and room id and
                // shown before this one is dismissed.
                AudioEmceeListDialog emceeListDialog = new AudioEmceeListDialog(getBaseContext(), mRoomId);
                emceeListDialog.show();
                VdsAgent.showDialog(emceeListDialog);
            } else if (v.getId() == R.id.tv_more_admin) {
                activity.showAdminList();
            } else if (v.getId() == R.id.tv_more_close) {
                activity.onRequestCloseRoom();
            }
        }
        // Runs after every branch, including taps whose id matched no entry.
        dismiss();
    }
}
