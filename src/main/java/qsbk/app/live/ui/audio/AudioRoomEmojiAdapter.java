/*
 * Binds a list of GiftData emoji entries into grid cells that show an image, a name and a progress
 * bar. Each cell is tagged with its gift id as a Long and shares one click listener supplied by
 * the caller, so that listener reads the tag to learn which emoji was tapped.
 */
package qsbk.app.live.ui.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.utils.GiftResHelper;
import qsbk.app.live.R;

public class AudioRoomEmojiAdapter extends RecyclerView.Adapter<AudioRoomEmojiAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, not copied, so when the owner fills this list and calls
     * notifyDataSetChanged the adapter sees the new entries.
     */
    private final List<GiftData> mItems;
    private final View.OnClickListener mListener;

    public AudioRoomEmojiAdapter(Context context, List<GiftData> items, View.OnClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.live_audio_room_emoji_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GiftData item = mItems.get(position);
        holder.image.setImageURI(item.imageUrl);
        holder.name.setText(item.giftName);
        // The progress bar stays visible until the emoji's resource is downloaded. It is checked
        // again on every bind, so a later notifyDataSetChanged hides it once the download is
        // present.
        int visibility = isExpressDownloaded(item.giftId) ? View.GONE : View.VISIBLE;
        holder.progressBar.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(holder.progressBar, visibility);
        // Autoboxed to Long; the click listener only acts when the tag is a Long.
        holder.itemView.setTag(item.giftId);
        holder.itemView.setOnClickListener(mListener);
    }

    private boolean isExpressDownloaded(long giftId) {
        // Asks the shared resource helper whether the resource for this id under the "express_"
        // prefix is present.
        return GiftResHelper.instance().isGiftResDownloaded("express_", giftId);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so no bind is attempted.
        return mItems != null ? mItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public ProgressBar progressBar;
        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
