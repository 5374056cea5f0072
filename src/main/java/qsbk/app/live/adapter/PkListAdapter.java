/*
 * Lists anchors who can be invited to a PK. Each row shows an avatar, an optional newbie badge, a
 * name and an action button. The button shows one of three states: a cooldown label, a
 * non-clickable in-PK label, or a clickable invite that passes the anchor to OnClickListener.
 * Cooldown text is kept current by observing each anchor's countDownData LiveData. A holder
 * observes the anchor it is bound to, stops when its view detaches from the window and starts
 * again on attach, so off-screen rows get no ticks.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.PKAnchorWrapper;
import qsbk.app.live.model.PkAnchor;

public class PkListAdapter extends RecyclerView.Adapter<PkListAdapter.AnchorWrapperViewHolder> {

	public interface OnClickListener {
		void onClick(PkAnchor anchor);
	}

	public class AnchorWrapperViewHolder extends RecyclerView.ViewHolder {

		public SimpleDraweeView mAvatar;
		public SimpleDraweeView mTag;
		public TextView mName;
		public TextView mAction;
		/**
		 * This is the wrapper this holder currently listens to. It is replaced only through
		 * observe, and detach keeps it so attach can register again.
		 */
		PKAnchorWrapper mAnchor;
		/**
		 * While countDownState is 0, each tick rewrites the label with the new value and removes
		 * the click listener. When the value reaches 0 with countDownState 1, the button becomes
		 * the invite. Other combinations, such as state 1 with a value of 3, leave the button
		 * unchanged.
		 */
		Observer<Integer> countDownObserver = new Observer<Integer>() {
			@Override
			public void onChanged(Integer countDown) {
				if (mAction != null && mAnchor != null) {
					if (mAnchor.countDownState == 0) {
						mAction.setText(AppUtils.getString(R.string.live_pk_cool_down, countDown));
						mAction.setTextSize(12);
						mAction.setTextColor(Color.parseColor("#9A94A1"));
						mAction.setBackgroundResource(0);
						mAction.setOnClickListener(null);
					}
					if (countDown == 0 && mAnchor.countDownState == 1) {
						mAction.setText(R.string.live_pk_initial);
						mAction.setTextSize(14);
						mAction.setTextColor(Color.parseColor("#FFFFFF"));
						mAction.setBackgroundResource(R.drawable.bg_dialog_pk_invite_accept_btn);
						// This reads mAnchor at click time, so it reports whichever wrapper the
						// holder holds at that moment.
						mAction.setOnClickListener(v -> {
							VdsAgent.lambdaOnClick(v);
							if (mListener != null) {
								mListener.onClick(mAnchor);
							}
						});
					}
				}
			}
		};

		public AnchorWrapperViewHolder(View itemView) {
			super(itemView);

			mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
			mTag = (SimpleDraweeView) itemView.findViewById(R.id.iv_tag);
			mName = (TextView) itemView.findViewById(R.id.tv_name);
			mAction = (TextView) itemView.findViewById(R.id.tv_action);
		}

		/**
		 * The identity check skips binding the same wrapper again. A new wrapper is only observed
		 * after the old one is unregistered, so a holder listens to at most one anchor through
		 * this method.
		 */
		public void observe(PKAnchorWrapper anchor) {
			if (anchor != mAnchor) {
				if (mAnchor != null) {
					mAnchor.countDownData.removeObserver(countDownObserver);
				}
				mAnchor = anchor;
				if (mAnchor != null) {
					// observeForever has no lifecycle owner, so only removeObserver stops the
					// updates. LiveData also sends the current value right away if one has been
					// set.
					mAnchor.countDownData.observeForever(countDownObserver);
				}
			}
		}

		public void detach() {
			if (mAnchor != null) {
				mAnchor.countDownData.removeObserver(countDownObserver);
			}
		}

		public void attach() {
			if (mAnchor != null) {
				mAnchor.countDownData.observeForever(countDownObserver);
			}
		}
	}

	private final ArrayList<PKAnchorWrapper> mDatas;
	private final Context mContext;

	public PkListAdapter(Context context, ArrayList<PKAnchorWrapper> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull AnchorWrapperViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		holder.detach();
	}

	@Override
	public void onViewAttachedToWindow(@NonNull AnchorWrapperViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		holder.attach();
	}

	@Override
	public AnchorWrapperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_pk_list, parent, false);
		return new AnchorWrapperViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AnchorWrapperViewHolder holder, int position) {
		// A null entry skips all binding, so the row keeps whatever it showed before.
		final PKAnchorWrapper anchor = mDatas.get(position);
		if (anchor != null) {
			holder.observe(anchor);
            holder.mAvatar.setImageURI(anchor.avatar);
            if (!TextUtils.isEmpty(anchor.newbieIcon)) {
                holder.mTag.setImageURI(anchor.newbieIcon);
                holder.mTag.setVisibility(View.VISIBLE);
            } else {
                holder.mTag.setVisibility(View.GONE);
            }
            holder.mName.setText(anchor.name);

            if (anchor.coolDown > 0) {
				anchor.countDown();
                // The label starts from the current countDownData value. Later ticks reach it
                // through the holder's observer.
                holder.mAction.setText(AppUtils.getString(R.string.live_pk_cool_down, anchor.countDownData.getValue()));
                holder.mAction.setTextSize(12);
				holder.mAction.setTextColor(Color.parseColor("#9A94A1"));
				holder.mAction.setBackgroundResource(0);
				holder.mAction.setOnClickListener(null);
			} else {
                if (anchor.pkStatus == 4 || anchor.pkStatus == 6
                        || anchor.pkStatus == 7 || anchor.pkStatus == 8
                        || anchor.pkStatus == 9 || anchor.pkStatus == 19) {

                    // 这些状态下显示PK中样式，不允许点击
                    holder.mAction.setText(R.string.live_pk_ing);
                    holder.mAction.setTextSize(14);
                    holder.mAction.setTextColor(Color.parseColor("#9A94A1"));
                    holder.mAction.setBackgroundResource(R.drawable.bg_dialog_pk_close_cancel_btn);
                    holder.mAction.setOnClickListener(null);
				} else {
                    holder.mAction.setText(R.string.live_pk_initial);
                    holder.mAction.setTextSize(14);
					holder.mAction.setTextColor(Color.parseColor("#FFFFFF"));
					holder.mAction.setBackgroundResource(R.drawable.bg_dialog_pk_invite_accept_btn);
                    // This captures the final local anchor from this bind, unlike the observer's
                    // listener, which reads mAnchor.
                    holder.mAction.setOnClickListener(v -> {
						VdsAgent.lambdaOnClick(v);
						if (mListener != null) {
							mListener.onClick(anchor);
						}
					});
				}
			}

		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDatas != null ? mDatas.size() : 0;
	}

	/**
	 * A null listener makes invite taps do nothing.
	 */
	private OnClickListener mListener;

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}
}
