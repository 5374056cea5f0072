/*
 * Shows a centered dialog for choosing a PK opponent. It fetches a candidate list from the network
 * into mDatas, which backs the adapter, lets the host start or cancel a random match, and switches
 * to a settings panel. Choices go back through PkMatchListener, and every dismiss also calls
 * showPkMatching. The random-match area has two states, idle (cancelMatch) and matching
 * (showInRandomMatchView), and the match button's text records which one is current. The host
 * drives the matching state from outside through startMatch, update and setCountDownTitle.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.text.Truss;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.PkListAdapter;
import qsbk.app.live.model.PKAnchorWrapper;
import qsbk.app.live.model.PkAnchor;

public class PkListDialog extends BaseDialog implements EmptyPlaceholderView.OnEmptyClickListener {

	private final Context mContext;
	private final PkMatchListener mListener;

	private RecyclerView mRecyclerView;
	private EmptyPlaceholderView mEmpty;
	private LinearLayoutManager mLayoutManager;
	private PkListAdapter mAdapter;

	private TextView mPkMatchTitle;
	private FrameLayout mPkMatchLayout;
	private final ArrayList<SimpleDraweeView> mPkMatchAvatars = new ArrayList<>();

	private final ArrayList<PKAnchorWrapper> mDatas = new ArrayList<>();
	//setting page pkrelation switch
	private boolean followPeerTrigger = false;

	private View mPkChooseView;
	private PkDialogSettingsView mPkSettingsView;
	private ImageView mBackView;

	private TextView mPkMatchBtn;
	private FrameLayout mPkMatchingLayout;
	private TextView mPKRandomTitleView;
	private TextView mPKRandomDescView;
	private int mUserSeq;
	/**
	 * False until the first successful load. It is then set from the server's mask flag and passed
	 * to the listener and to updateRandomMatchState.
	 */
	private boolean showRandomMatch;

	public PkListDialog(Context context, long pkEndSeconds, PkMatchListener listener) {
		super(context);

		mContext = context;
		// A positive remaining time makes initView open straight into the matching state.
		mSecondUntilFinished = pkEndSeconds;
		mListener = listener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_pk_list;
	}

	@Override protected void initView() {
		mRecyclerView = findViewById(R.id.recyclerview);

		mEmpty = findViewById(R.id.empty);
		mPkMatchTitle = findViewById(R.id.tv_pk_match);
		mPkMatchLayout = findViewById(R.id.fl_pk_match);
		mPkMatchAvatars.add(findViewById(R.id.avatar_match_1));
		mPkMatchAvatars.add(findViewById(R.id.avatar_match_2));
		mPkMatchAvatars.add(findViewById(R.id.avatar_match_3));
		mPkMatchAvatars.add(findViewById(R.id.avatar_match_4));
		mPkMatchAvatars.add(findViewById(R.id.avatar_match_5));

		mPkMatchingLayout = findViewById(R.id.fl_pk_matching);
		mPkMatchBtn = findViewById(R.id.btn_pk_match);
		mPkMatchBtn.setOnClickListener(v -> {
			VdsAgent.lambdaOnClick(v);
			if (mListener != null) {
				// The button label is the only record of whether a random match is running. The
				// start label means idle, so a tap requests a match and closes the dialog. Any
				// other label means matching, so a tap cancels and the dialog stays open. The
				// labels set in cancelMatch and showInRandomMatchView must stay in step with this
				// check.
				if (TextUtils.equals(mPkMatchBtn.getText(), AppUtils.getString(R.string.live_pk_start_match))) {
					ToastUtil.Short(R.string.live_pk_match_tips);
					mListener.onPKRandomMatchRequest(false);
					dismiss();
				} else {
					ToastUtil.Short(R.string.live_pk_match_cancel_tips);
					mListener.onPkRandomMatchCancel(false);
				}
			}
		});
		findViewById(R.id.iv_up).setOnClickListener(v -> {
			VdsAgent.lambdaOnClick(v);
			dismiss();
		});

		mPkSettingsView = findViewById(R.id.pk_dialog_settings);
		mBackView = findViewById(R.id.iv_settings);
		mBackView.setImageResource(R.drawable.ic_pk_settings);
		// Switches between the settings panel and the choose panel and swaps the icon between
		// settings and back. INVISIBLE rather than GONE keeps the hidden panel's space in the
		// layout.
		mBackView.setOnClickListener(view -> {
			VdsAgent.lambdaOnClick(view);
			if (mPkSettingsView.getVisibility()==View.VISIBLE) {
				mPkSettingsView.setVisibility(View.INVISIBLE);
				VdsAgent.onSetViewVisibility(mPkSettingsView, View.INVISIBLE);
				mPkChooseView.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(mPkChooseView, View.VISIBLE);
				mBackView.setImageResource(R.drawable.ic_pk_settings);
			} else {
				mPkSettingsView.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(mPkSettingsView, View.VISIBLE);
				mPkChooseView.setVisibility(View.INVISIBLE);
				VdsAgent.onSetViewVisibility(mPkChooseView, View.INVISIBLE);
				mBackView.setImageResource(R.drawable.ic_pk_back);
			}
		});

		mPkChooseView = findViewById(R.id.cl_pk_choose);
		mPKRandomTitleView = findViewById(R.id.pk_random_title);
		mPKRandomDescView = findViewById(R.id.pk_random_desc);
		// This runs after the random-match views have been looked up, because
		// showInRandomMatchView touches them.
		if (mSecondUntilFinished > 0) {
			startMatch();
		}
	}

	public void startMatch() {
		showInRandomMatchView();
	}

	/**
	 * Returns the random-match area to idle. It hides the matching panel, shows the five avatar
	 * slots again and restores the start label that the button's click handler checks.
	 */
	public void cancelMatch() {
		mPkMatchingLayout.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(mPkMatchingLayout, View.GONE);
		for (View avatar : mPkMatchAvatars) {
			avatar.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(avatar, View.VISIBLE);
		}
		mPkMatchBtn.setBackgroundResource(R.drawable.bg_dialog_pk_invite_accept_btn);
		mPkMatchBtn.setText(R.string.live_pk_start_match);
	}


	@Override protected void initData() {
		mLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new PkListAdapter(mContext, mDatas);
		// Picking an anchor sends a match request for that anchor and closes the dialog, and the
		// close also calls showPkMatching through dismiss.
		mAdapter.setOnClickListener(anchor -> {
			if (mListener != null) {
				mListener.onPkMatchRequestPost(anchor);
			}
			dismiss();
		});
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);

		loadPkList();
	}

	/**
	 * Fetches the candidates and the random-match settings. It runs from initData and again each
	 * time the empty placeholder is tapped, and shows a progress bar until a callback replaces it.
	 */
	private void loadPkList() {
		mEmpty.showProgressBar();
		NetRequest.getInstance().get("https://live.example/pk/getMatcher", new NetworkCallback() {
			@Override public void onSuccess(JSONObject object) {
				// The list is cleared and refilled on every success, so a retry never appends
				// duplicates. A null parse result leaves the list empty.
				mDatas.clear();
				List<PKAnchorWrapper> data = AppUtils.fromJson(object.optString("msg"),
						new TypeToken<List<PKAnchorWrapper>>() {
				});
				if (data != null) {
					mDatas.addAll(data);
				}
				mAdapter.notifyDataSetChanged();


				boolean listIsEmpty = mDatas.isEmpty();
				// With no candidates, the list, the match title and the avatar row are hidden. The
				// placeholder shows a message, and tapping it comes back to onEmptyClick.
				if (listIsEmpty) {
					mRecyclerView.setVisibility(View.INVISIBLE);
					VdsAgent.onSetViewVisibility(mRecyclerView, View.INVISIBLE);
					mPkMatchTitle.setVisibility(View.INVISIBLE);
					VdsAgent.onSetViewVisibility(mPkMatchTitle, View.INVISIBLE);
					mPkMatchLayout.setVisibility(View.INVISIBLE);
					VdsAgent.onSetViewVisibility(mPkMatchLayout, View.INVISIBLE);
					mEmpty.setEmptyTextAndAction(mContext.getString(R.string.live_pk_choose_empty), -1, PkListDialog.this);
				} else {
					mRecyclerView.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
					mPkMatchTitle.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(mPkMatchTitle, View.VISIBLE);
					mPkMatchLayout.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(mPkMatchLayout, View.VISIBLE);
					mEmpty.hide();

					List<PkAnchor> matchers = AppUtils.fromJson(object.optString("matchers"), new TypeToken<List<PkAnchor>>(){});
					if (!(matchers == null || matchers.isEmpty())) {
						// Fills the avatar slots in order and drops the extras. With seven
						// matchers only the first five appear; with two, slots three to five keep
						// their earlier images.
						for (int i = 0; i < matchers.size(); i++) {
							if (i < mPkMatchAvatars.size()) {
								SimpleDraweeView avatar = mPkMatchAvatars.get(i);
								avatar.setImageURI(matchers.get(i).avatar);
							}
						}
					}
				}
				followPeerTrigger = object.optInt("followPeerTrigger", 0) == 1;
				// Missing fields fall back to 120 and 300. A missing mask flag counts as 0, so
				// random matching is shown unless the server sends a nonzero value.
				int randMatchWait = object.optInt("randMatchWait",120);
				int randMatchTimeout = object.optInt("randMatchTimeout",300);
				//maskRandMatch: 是否屏蔽掉随机匹配功能 0=>false 1=>true
				showRandomMatch = object.optInt("maskRandMatch", 0) == 0;
				mListener.onPKTimeInit(randMatchWait,randMatchTimeout,showRandomMatch);
				// These view updates only happen once the dialog has reached at least CREATED.
				// updateRandomMatchState runs after the empty or non-empty branch above, so it has
				// the final say on the match title and the avatar row, and it also sets the
				// settings button.
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
					mPkSettingsView.setRelationSwitch(followPeerTrigger);
					updateRandomMatchState();
				}
			}

			@Override public void onFailed(int errorCode, String errorMessage) {
				// On failure, a list that is already loaded is kept and the placeholder simply
				// hides. Only when nothing is loaded do the list and the match area give way to
				// the server's error text.
				if (mDatas.isEmpty()) {
					mPkMatchTitle.setVisibility(View.INVISIBLE);
					VdsAgent.onSetViewVisibility(mPkMatchTitle, View.INVISIBLE);
					mPkMatchLayout.setVisibility(View.INVISIBLE);
					VdsAgent.onSetViewVisibility(mPkMatchLayout, View.INVISIBLE);
					mRecyclerView.setVisibility(View.INVISIBLE);
					VdsAgent.onSetViewVisibility(mRecyclerView, View.INVISIBLE);
					mEmpty.setEmptyTextAndAction(errorMessage, -1, PkListDialog.this);
				} else {
					mEmpty.hide();
				}
			}
		}, "pk_list", true);
	}


	/**
	 * Shows or hides the random-match title, the avatar row and the settings button together,
	 * according to showRandomMatch.
	 */
	private void updateRandomMatchState() {
		if (showRandomMatch) {
			mPkMatchTitle.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mPkMatchTitle, View.VISIBLE);
			mBackView.setVisibility(View.VISIBLE);
			mPkMatchLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mPkMatchLayout, View.VISIBLE);
		} else {
			mPkMatchTitle.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mPkMatchTitle, View.GONE);
			mBackView.setVisibility(View.GONE);
			mPkMatchLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mPkMatchLayout, View.GONE);
		}
	}


	@Override
	protected boolean cancelOutside() {
		return false;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected float getHeightFactor() {
		return 1f;
	}

	private long mSecondUntilFinished;

	@Override
	public void dismiss() {
		// Every dismissal notifies the listener before closing, whether it comes from a list pick,
		// starting a random match or the up arrow.
		mListener.showPkMatching();
		super.dismiss();
	}

	@Override public void onEmptyClick(View v) {
		loadPkList();
	}

	/**
	 * The host calls this with the current queue position and the estimated seconds. It first
	 * forces the matching state, then rewrites both texts. For seq 3, the description shows 3,
	 * padded with spaces, in the highlight color.
	 */
	public void update(int seq, int second) {
		showInRandomMatchView();
		setCountDownTitle(second);
		CharSequence desc = new Truss()
				.append("正在匹配第")
				.pushSpan(new ForegroundColorSpan(Color.parseColor("#FF9F00")))
				.append(" " + seq + " ")
				.popSpan()
				.append("位主播，请稍后").build();
		this.mUserSeq = seq;
		mPKRandomDescView.setText(desc);
	}

	/**
	 * Puts the random-match area into the matching state: it shows the matching panel, hides every
	 * avatar slot, and switches the button to the cancel label and the reject background.
	 */
	private void showInRandomMatchView() {
		mPkMatchingLayout.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(mPkMatchingLayout, View.VISIBLE);
		for (View avatar : mPkMatchAvatars) {
			avatar.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(avatar, View.GONE);
		}
		mPkMatchBtn.setBackgroundResource(R.drawable.bg_dialog_pk_invite_reject_btn);
		mPkMatchBtn.setText(R.string.live_pk_cancel_match);
	}

	/**
	 * A negative value shows a plain matching title with no estimate. Zero or more, for example
	 * 45, shows 45 with a seconds suffix in the highlight color, between the fixed prefix and
	 * suffix text.
	 */
	public void setCountDownTitle(int second) {
		if (second < 0) {
			mPKRandomTitleView.setText("匹配中");
		}
		else {
			CharSequence desc = new Truss()
					.append("预计")
					.pushSpan(new ForegroundColorSpan(Color.parseColor("#FF9F00")))
					.append(" " + second + "秒 ")
					.popSpan()
					.append("匹配到对手").build();
			mPKRandomTitleView.setText(desc);
		}

	}

}
