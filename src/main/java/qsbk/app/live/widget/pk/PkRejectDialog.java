/*
 * Tells the host that the chosen anchor turned down the PK and shows that anchor's avatar and
 * name. The user can close, invite someone else by reopening the list through showPkListDialog
 * with 0, or start a random match flagged as a miss. The random-match button appears only when the
 * constructor flag asks for it. Every button closes the dialog, and listener calls are skipped
 * when the listener is null.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.PkAnchor;

public class PkRejectDialog extends BaseDialog implements View.OnClickListener {

	private PkAnchor mAnchor;
	private final PkMatchListener mListener;

	private SimpleDraweeView mAvatar;
	private TextView mNameView;

	private View mRandomPkView;

	private boolean showPkRandomMatch;

	public PkRejectDialog(Context context, PkAnchor anchor, PkMatchListener listener, boolean showPkRandomMatch) {
		super(context);

		mAnchor = anchor;
		mListener = listener;
		this.showPkRandomMatch = showPkRandomMatch;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_pk_reject;
	}

	@Override protected void initView() {
		mAvatar = findViewById(R.id.avatar);
		mNameView = findViewById(R.id.name);
		mRandomPkView = findViewById(R.id.pk_match);
		// Set to GONE, the random-match button takes no space and cannot be tapped, although it
		// still gets the click listener below.
		int visibility = showPkRandomMatch ? View.VISIBLE : View.GONE;
		mRandomPkView.setVisibility(visibility);
		VdsAgent.onSetViewVisibility(mRandomPkView, visibility);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.invite_other).setOnClickListener(this);
		findViewById(R.id.pk_match).setOnClickListener(this);
	}

	/**
	 * Reads the anchor passed to the constructor, so that anchor must not be null.
	 */
	@Override protected void initData() {
		mAvatar.setImageURI(mAnchor.avatar);
		mNameView.setText(mAnchor.name);
	}

	@Override
	protected boolean cancelOutside() {
		return false;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}


	@Override public void onClick(View v) {
		Tracker.onClick(v);
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.close) {
			dismiss();
		} else if (v.getId() == R.id.invite_other) {
			if (mListener != null) {
				mListener.showPkListDialog(0);
			}
			dismiss();
		} else if (v.getId() == R.id.pk_match) {
			if (mListener != null) {
				mListener.onPKRandomMatchRequest(true);
			}
			dismiss();
		}
	}
}
