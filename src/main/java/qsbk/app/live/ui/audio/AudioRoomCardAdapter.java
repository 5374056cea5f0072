/*
 * Binds the host list shown in the room card dialog as a horizontal row of avatars. Each
 * `LiveAdmin` with a positive `sourceId` gets its avatar and a click that closes the dialog and
 * opens that user through the room activity. Any other entry shows a default image and no click,
 * which covers the placeholder the dialog inserts when the host list is empty.
 */
package qsbk.app.live.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAdmin;

public class AudioRoomCardAdapter extends RecyclerView.Adapter<AudioRoomCardAdapter.ViewHolder> {

    private Context mContext;
    private List<LiveAdmin> mItems;
    private AudioRoomCardDialog mAudioRoomCardDialog;

    /**
     * The dialog is held so a click can dismiss it before the user page opens. The list is the
     * dialog's own list, so its changes show up after `notifyDataSetChanged`.
     */
    public AudioRoomCardAdapter(AudioRoomCardDialog audioRoomCardDialog, Activity context, List<LiveAdmin> items) {
        mAudioRoomCardDialog = audioRoomCardDialog;
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.audio_room_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LiveAdmin admin = mItems.get(position);
        // Only the first item gets a 15 dp left inset. Other items are explicitly set back to 0
        // because recycled holders may keep the first item's margin.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.ivAvatar.getLayoutParams();
        layoutParams.leftMargin = position == 0 ? WindowUtils.dp2Px(15) : 0;
        if (admin.sourceId > 0) {
            holder.ivAvatar.setImageURI(admin.avatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // Clicks only do something when the adapter was built with an
                    // `AudioRoomActivity`. The user passed on carries just the origin fields and
                    // is marked as not an emcee.
                    if (mContext instanceof AudioRoomActivity) {
                        mAudioRoomCardDialog.dismiss();
                        User user = new User();
                        user.origin = admin.source;
                        user.originId = admin.sourceId;
                        user.isEmcee = 0;
                        ((AudioRoomActivity) mContext).onUserNameClicked(user);
                    }
                }
            });
        } else {
            // The click listener is also cleared, so a recycled holder cannot keep a previous
            // host's click.
            holder.ivAvatar.setImageURI("res:///" + R.drawable.audio_emcee_list_default);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mItems != null ? mItems.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.avatar);
        }
    }
}
