/*
 * Shows one family's detail screen: crest, blurred background, name, badge level, notice, head,
 * rank, member and check-in counts, a weekly member ranking, supported anchors and gather records,
 * plus actions to apply, publish, check in, edit and quit. Intent extras seed the scalar fields
 * and updateUI draws them at once. forceRefresh then fires four independent requests whose
 * callbacks refill either those fields or the final lists that the three adapters wrap. updateUI
 * reads only fields, so each path that changes them (detail reply, check-in, bugle update) calls
 * it again. The identity value picks which popup menu the setting icon opens, and results from the
 * edit and member screens trigger partial refetches.
 */
package qsbk.app.live.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.BrowseLargeImageActivity;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.live.R;
import qsbk.app.live.adapter.FamilyAnchorAdapter;
import qsbk.app.live.adapter.FamilyEliteAdapter;
import qsbk.app.live.adapter.FamilyGatherRecordAdapter;
import qsbk.app.live.model.FamilyAnchorData;
import qsbk.app.live.model.FamilyGatherRecordData;
import qsbk.app.live.model.FamilyMemberData;
import qsbk.app.live.widget.family.FamilyCardDialog;
import qsbk.app.live.widget.family.FamilyGatherDialog;
import qsbk.app.live.widget.family.FamilyLevelView;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Family.DETAIL)
public class FamilyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public so the ARouter injector can write it; 0 stands for no family and makes
     * requestBasicFamilyInfo skip the network and only stop the spinner.
     */
    public long mFamilyId;
    private ImageView mBackIv;
    private ImageView mSettingIv;
    private SimpleDraweeView mAvatarSdv;
    private SimpleDraweeView mAvatarBgSdv;
    private TextView mNameTv;
    private FamilyLevelView mLevelFl;
    private TextView mCardTv;
    private TextView mNoticeTv;
    private SimpleDraweeView mHeadAvatarSdv;
    private TextView mHeadNameTv;
    private TextView mRankNumTv;
    private TextView mMemberNumTv;
    private RecyclerView mGatherRecordRv;
    private RecyclerView mMembersRv;
    private RecyclerView mAnchorsRv;
    private TextView mAllMembersTv;
    private TextView mAllAnchorsTv;
    private ImageView mArrowDownIv;
    private RelativeLayout mAvatarRl;
    private TextView mApplyTv;
    private LinearLayout mApplyLl;
    /**
     * Holds only 3 (collapsed) or 10 (expanded); onClick toggles it, and initNoticeText puts it
     * back to 3 on every redraw.
     */
    int mNoticeMaxLines = 3;
    private SwipeRefreshLayoutBoth mRefreshView;
    private ImageView mArrowIv;
    private ImageView mArrow2Iv;
    private TextView mCardNumTv;

    private String mFamilyAvatar;
    private String mFamilyName;
    private String mFamilyBadge;
    private String mFamilyNotice;
    private int mFamilyLevel;

    /**
     * Drives the "n/20" label, the denominator of the check-in ratio and the choice of creator
     * quit message; the detail reply and getExpr both overwrite it.
     */
    private int mFamilyMembers;
    /**
     * 家族排名
     */
    private int mFamilyRank;
    private User mFamilyHead;
    private int mCardNum;
    private int mDays;

    private int mIdentity = 0;//联盟身份 0非联盟 1盟主 2盟员
    private int mButtonType = 0;//申请按钮类型 0 不显示 1已申请 2申请 3联盟已满
    /**
     * -1 means no quota known: while it stays negative, updateUI leaves the apply row to
     * mButtonType, and any value of 0 or more turns that row into the publish button.
     */
    private int mBugleCount = -1;
    private int mBugleTotal = 0;
    /**
     * 0 makes the check-in label a clickable button that calls getExpr; getExpr sets it to 1 after
     * a successful check-in.
     */
    private int mHasCard;//今日是否打卡

    private FamilyEliteAdapter mEliteAdapter;
    /**
     * The three lists are final because each adapter is built around the same instance; requests
     * change them in place with clear and addAll and then notify, and never reassign them.
     */
    private final List<FamilyMemberData> mFamilyElites = new ArrayList<>();
    private FamilyAnchorAdapter mAnchorAdapter;
    private final List<FamilyAnchorData> mFamilyAnchors = new ArrayList<>();
    private FamilyGatherRecordAdapter mGatherAdapter;
    private final List<FamilyGatherRecordData> mFamilyRecords = new ArrayList<>();
    private RelativeLayout mCardRl;

    /**
     * Matched in onActivityResult: an OK result from the edit screen refetches details, and any
     * return from the member screen may refetch the ranking.
     */
    private static final int REQUEST_MODIFY = 1001;
    private static final int REQUEST_MEMBER = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_detail;
    }

    @Override
    protected void initView() {
        mBackIv = findViewById(R.id.iv_back);
        mSettingIv = findViewById(R.id.iv_setting);

        mAvatarSdv = findViewById(R.id.iv_family_avatar);
        mAvatarBgSdv = findViewById(R.id.iv_family_avatar_bg);
        mNameTv = findViewById(R.id.tv_family_name);
        mLevelFl = findViewById(R.id.fl_level);
        mNoticeTv = findViewById(R.id.tv_notice);
        mHeadAvatarSdv = findViewById(R.id.iv_head_avatar);
        mHeadNameTv = findViewById(R.id.tv_head_name);
        mRankNumTv = findViewById(R.id.tv_rank);
        mMemberNumTv = findViewById(R.id.tv_member_num);
        mGatherRecordRv = findViewById(R.id.rv_gather_record);
        mMembersRv = findViewById(R.id.rv_members);
        mAnchorsRv = findViewById(R.id.rv_anchors);
        mAllMembersTv = findViewById(R.id.tv_all_members);
        mAllAnchorsTv = findViewById(R.id.tv_all_anchors);
        mArrowDownIv = findViewById(R.id.iv_arrow_down);
        mAvatarRl = findViewById(R.id.rl_avatar);
        mApplyTv = findViewById(R.id.tv_apply);
        mApplyLl = findViewById(R.id.ll_apply);
        mRefreshView = findViewById(R.id.refresher);
        mArrowIv = findViewById(R.id.iv_arrow);
        mArrow2Iv = findViewById(R.id.iv_arrow2);
        mCardNumTv = findViewById(R.id.tv_card_num);

        mCardTv = findViewById(R.id.tv_card_hist);
        mCardRl = findViewById(R.id.rl_card);
        // Uses mIdentity as it stands at this moment; updateUI applies the same rule again, so the
        // card row always follows the latest identity.
        mCardRl.setVisibility(mIdentity == 0 ? View.GONE : View.VISIBLE) ;

        // Pushes the back and setting icons below the status bar, which this screen draws through
        // because isStatusBarTransparent returns true.
        AppUtils.addSupportForTransparentStatusBarMargin(mBackIv);
        AppUtils.addSupportForTransparentStatusBarMargin(mSettingIv);
    }

    @Override
    protected void initData() {
        // Injection writes mFamilyId from "familyId", but the block below reads the same extra
        // again with a default of 0, so a missing extra ends up as 0 rather than any earlier
        // value.
        ARouter.getInstance().inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            mFamilyId = intent.getLongExtra("familyId", 0L);
            mFamilyAvatar = intent.getStringExtra("familyAvatar");
            mFamilyName = intent.getStringExtra("familyName");
            mFamilyBadge = intent.getStringExtra("familyBadge");
            mFamilyNotice = intent.getStringExtra("familyNotice");
            if (TextUtils.isEmpty(mFamilyNotice)) {
                mFamilyNotice = getString(R.string.family_notice_empty);
            }
            mFamilyHead = (User) intent.getSerializableExtra("familyHead");
            // Until the server replies, identity and member count are derived from the passed
            // head: if the head is the viewer, the viewer is treated as creator (1) of a
            // one-member family, otherwise both are 0. The detail reply overwrites both.
            mIdentity = mFamilyHead != null && mFamilyHead.isMe() ? 1 : 0;
            mFamilyMembers = mFamilyHead != null && mFamilyHead.isMe() ? 1 : 0;
        }
        // Members and anchors scroll horizontally and gather records vertically; each adapter
        // wraps the matching final list.
        LinearLayoutManager memberLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mEliteAdapter = new FamilyEliteAdapter(this, mFamilyElites);
        mMembersRv.setLayoutManager(memberLayoutManager);
        mMembersRv.setAdapter(mEliteAdapter);

        LinearLayoutManager anchorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mAnchorAdapter = new FamilyAnchorAdapter(this, mFamilyAnchors);
        mAnchorsRv.setLayoutManager(anchorLayoutManager);
        mAnchorsRv.setAdapter(mAnchorAdapter);

        LinearLayoutManager recordLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mGatherAdapter = new FamilyGatherRecordAdapter(this, mFamilyRecords);
        mGatherRecordRv.setLayoutManager(recordLayoutManager);
        mGatherRecordRv.setAdapter(mGatherAdapter);

        // The head avatar also gets this listener here, but onClick has no branch for its id;
        // updateUI replaces it with a lambda once a head is known.
        mAvatarSdv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mSettingIv.setOnClickListener(this);
        mHeadAvatarSdv.setOnClickListener(this);
        mAllMembersTv.setOnClickListener(this);
        mAllAnchorsTv.setOnClickListener(this);
        mArrowDownIv.setOnClickListener(this);
        mArrowIv.setOnClickListener(this);
        mArrow2Iv.setOnClickListener(this);
        mCardTv.setOnClickListener(this);

        // Has to run after the adapters exist because it notifies them; it gives each horizontal
        // row four blank slots until the replies arrive.
        initMemberAndAnchor();

        // Only a pull from the top reloads; a pull from the bottom is ended at once without
        // loading anything.
        mRefreshView.setOnRefreshListener(direction -> {
            if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.TOP) {
                forceRefresh();
            } else {
                mRefreshView.setRefreshing(false);
            }
        });
        forceRefresh();
    }

    private void forceRefresh() {
        // Draws the intent-provided values first. The four requests then run independently and
        // each updates only its own part. Only the detail request, or skipping it, stops the
        // refresh spinner.
        updateUI();
        requestBasicFamilyInfo();
        requestFamilyMembers();
        requestFamilyAnchors();
        requestGatherRecord();
    }

    private void requestBasicFamilyInfo() {
        // Without a family id or a logged-in user, no request is made, so the spinner has to be
        // stopped here because onFinished never runs.
        if (mFamilyId == 0 || !AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            mRefreshView.setRefreshing(false);
            return;
        }
        NetRequest.getInstance().get("https://live.example/v1/family/detail", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("source", UserInfoProviderHelper.getUserOriginStr());
                params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                params.put("family_id", mFamilyId + "");
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Every field is replaced from the reply, including the identity and member count
                // guessed in initData; an empty notice gets the same fallback text as the intent
                // value.
                mFamilyName = response.getSimpleDataStr("family_name");
                mFamilyBadge = response.getSimpleDataStr("family_badge");
                mFamilyNotice = response.getSimpleDataStr("family_notice");
                if (TextUtils.isEmpty(mFamilyNotice)) {
                    mFamilyNotice = getString(R.string.family_notice_empty);
                }
                mFamilyAvatar = response.getSimpleDataStr("family_crest_url");
                mFamilyHead = BaseResponseExKt.getResponse(response, "creator", new TypeToken<User>(){});
                mIdentity = response.getSimpleDataInt("identity");
                mButtonType = response.getSimpleDataInt("button_type");
                mFamilyMembers = response.getSimpleDataInt("member_count");
                mFamilyRank = response.getSimpleDataInt("rank");
                mBugleCount = response.getSimpleDataInt("bugle_count");
                mBugleTotal = response.getSimpleDataInt("bugle_total");
                mHasCard = response.getSimpleDataInt("checked_in");
                mCardNum = response.getSimpleDataInt("checkedin_count");
                mDays = response.getSimpleDataInt("stay_checkedin_count");
                mFamilyLevel = response.getSimpleDataInt("fl");

                // A single redraw after all fields are set, so updateUI never sees a half-updated
                // state.
                updateUI();
            }

            // Only that one error code closes the screen; any other failure keeps the values
            // already drawn.
            @Override
            public void onFailed(int code, String msg) {
                // the family no longer exists
                if (code == -1913) {
                    finish();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Ends the pull-to-refresh spinner that forceRefresh's pull started; the three
                // list requests do not touch it.
                mRefreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Redraws the header from the scalar fields alone, so it is called with intent values, after
     * the detail reply, after check-in and after a bugle update; click listeners are set again on
     * each call.
     */
    private void updateUI() {
        // With no head known, the previous avatar, name and click targets stay as they are.
        if (mFamilyHead != null) {
            mHeadAvatarSdv.setImageURI(mFamilyHead.headUrl);
            mHeadNameTv.setText(mFamilyHead.name);
            // The lambdas read mFamilyHead at click time, so they open whichever head the latest
            // reply set.
            mHeadAvatarSdv.setOnClickListener(v -> {
                AppUtils.getInstance().getUserInfoProvider().toUserPage(FamilyDetailActivity.this, mFamilyHead);
            });
            mHeadNameTv.setOnClickListener(v -> {
                AppUtils.getInstance().getUserInfoProvider().toUserPage(FamilyDetailActivity.this, mFamilyHead);
            });
        }
        // Creator and member get the same icon; onClick tells them apart by mIdentity to choose
        // the creator or the member menu.
        if (mIdentity == 1){
            mSettingIv.setVisibility(View.VISIBLE);
            mSettingIv.setImageResource(R.drawable.family_more);
        } else if (mIdentity == 2){
            mSettingIv.setVisibility(View.VISIBLE);
            mSettingIv.setImageResource(R.drawable.family_more);
        } else {
            mSettingIv.setVisibility(View.GONE);
        }
        mCardRl.setVisibility(mIdentity == 0 ? View.GONE : View.VISIBLE) ;

        // A null or empty crest URL keeps the previous image, and loadBlurAvatarBackground skips
        // the same case for the background.
        if (!TextUtils.isEmpty(mFamilyAvatar)) {
            mAvatarSdv.setImageURI(Uri.parse(mFamilyAvatar));
        }
        loadBlurAvatarBackground(mFamilyAvatar);

        mNameTv.setText(mFamilyName);
        mNoticeTv.setText(mFamilyNotice);
        // Each redraw measures the notice again and collapses it to three lines, even if the user
        // had expanded it.
        initNoticeText();
        // The member count is always shown over a fixed 20, e.g. 7 becomes "7/20".
        mMemberNumTv.setText(mFamilyMembers + "/20");
        // A rank of 0 or below shows the no-rank text; rank 12, for example, is passed as "12"
        // into the family_rank format.
        if (mFamilyRank > 0) {
            mRankNumTv.setText(getString(R.string.family_rank, mFamilyRank + ""));
        } else {
            mRankNumTv.setText(R.string.family_no_rank);
        }
        // Hidden first, so a button type outside 0 to 3 leaves the row hidden.
        mApplyLl.setVisibility(View.GONE);
        // Only case 2 attaches a listener; cases 1 and 3 just disable the view, so a listener left
        // from an earlier redraw stays attached but a disabled view does not fire it.
        switch (mButtonType) {
            case 0:
                mApplyLl.setVisibility(View.GONE);
                break;
            case 1:
                mApplyLl.setVisibility(View.VISIBLE);
                mApplyTv.setText(R.string.family_applying);
                mApplyTv.setClickable(false);
                mApplyTv.setEnabled(false);
                break;
            case 2:
                mApplyLl.setVisibility(View.VISIBLE);
                mApplyTv.setText(R.string.family_apply);
                mApplyTv.setEnabled(true);
                mApplyTv.setOnClickListener(v -> {
                    applyFamily();
                });
                break;
            case 3:
                mApplyLl.setVisibility(View.VISIBLE);
                mApplyTv.setText(R.string.family_apply_full);
                mApplyTv.setClickable(false);
                mApplyTv.setEnabled(false);
                break;
        }
        // A known quota overrides whatever the switch set: the same button then carries the
        // publish text formatted with the remaining and total counts, e.g. 2 and 5, and opens the
        // gather dialog; with 0 left it is disabled.
        if (mBugleCount >= 0) {
            mApplyLl.setVisibility(View.VISIBLE);
            mApplyTv.setText(getString(R.string.family_detail_publish, mBugleCount + "", mBugleTotal + ""));
            if (mBugleCount == 0) {
                mApplyTv.setEnabled(false);
                mApplyTv.setClickable(false);
            } else {
                mApplyTv.setEnabled(true);
                mApplyTv.setOnClickListener(v -> {
                    publishFamily();
                });
            }
        }

        // Check-in ratio, e.g. 3 checked in out of 12 members reads "3/12".
        mCardNumTv.setText(mCardNum + "/" + mFamilyMembers);
        // When not yet checked in, the label is a filled, clickable button calling getExpr;
        // otherwise it shows the streak days, loses its background and stops taking clicks.
        if (mHasCard == 0) {
            mCardTv.setText(R.string.family_card_exp);
            mCardTv.setTextColor(ContextCompat.getColor(this, R.color.white));
            mCardTv.setBackgroundResource(R.drawable.bg_accent_circle);
            mCardTv.setOnClickListener(v -> {
                getExpr();
            });
        } else {
            mCardTv.setText(getString(R.string.family_card_exp_days, mDays + ""));
            mCardTv.setTextColor(ContextCompat.getColor(this, R.color.text_color_content));
            mCardTv.setBackground(null);
            mCardTv.setClickable(false);
        }
        // The level view needs a badge name, so with no badge the level is not shown at all.
        if (!TextUtils.isEmpty(mFamilyBadge)) {
            mLevelFl.setVisibility(View.VISIBLE);
            mLevelFl.setLevelAndName(mFamilyLevel, mFamilyBadge);
        } else {
            mLevelFl.setVisibility(View.GONE);
        }
    }

    private void publishFamily() {
        FamilyGatherDialog dialog = new FamilyGatherDialog(this, this);
        dialog.show();
    }

    private void applyFamily() {
        // Sends the join request; on err 0 the button switches to the applied state locally,
        // without refetching the details, and any other err only shows the failure toast.
        NetRequest.getInstance().post("https://live.example/v1/family/enter/request", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("family_id", "" + mFamilyId);
                params.put("source", UserInfoProviderHelper.getUserOriginStr());
                params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                return params;
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (object.optInt("err") == 0) {
                    ToastUtil.Long(R.string.family_apply_success);
                    mApplyTv.setText(R.string.family_applying);
                    mApplyTv.setClickable(false);
                    mApplyTv.setEnabled(false);
                } else {
                    ToastUtil.Long(R.string.family_apply_fail);
                }
            }
        });
    }

    // fill both lists with empty placeholders until the real data arrives
    private void initMemberAndAnchor() {
        // One placeholder object is added four times; the adapter only needs four entries to draw
        // empty slots, and the replies clear the list instead of editing these entries.
        FamilyAnchorData placeHolder = new FamilyAnchorData();
        mFamilyAnchors.add(placeHolder);
        mFamilyAnchors.add(placeHolder);
        mFamilyAnchors.add(placeHolder);
        mFamilyAnchors.add(placeHolder);
        mAnchorAdapter.notifyDataSetChanged();

        FamilyMemberData member = new FamilyMemberData();
        mFamilyElites.add(member);
        mFamilyElites.add(member);
        mFamilyElites.add(member);
        mFamilyElites.add(member);
        mEliteAdapter.notifyDataSetChanged();
    }

    private void loadBlurAvatarBackground(String backgroundUrl) {
        // Nothing is loaded for an empty URL, so any blurred background already shown stays.
        if(!TextUtils.isEmpty(backgroundUrl)) {
            AppUtils.getInstance().getImageProvider().loadBlurImage(mAvatarBgSdv, backgroundUrl, 5, 20);
        }
    }

    private void requestFamilyMembers() {
        // Asks for the first page of at most five members.
        NetRequest.getInstance().get("https://live.example/family/member/week/rank", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("familyid", "" + mFamilyId);
                params.put("page", "1");
                params.put("count", "5");
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Cleared before parsing, so a reply without an "m" list leaves only the padded
                // blank slots.
                mFamilyElites.clear();
                List<FamilyMemberData> members = BaseResponseExKt.getListResponse(response, "m", new TypeToken<List<FamilyMemberData>>(){});
                if (members != null) {
                    // The loop below edits the same objects after they are added, so the list and
                    // adapter see the expanded URLs.
                    mFamilyElites.addAll(members);
                    // expand the avatar template with the member's avatar id
                    for (FamilyMemberData member : members) {
                        // Looks up the member's template key in the reply's "t" object and
                        // replaces every "$" in that pattern with the member's avatar value, e.g.
                        // pattern "p/$.jpg" and avatar "42" give "p/42.jpg".
                        member.avatar = response.parent.optJSONObject("t").optString(member.template).replace("$", member.avatar);
                    }
                }
                // Pads to at least four entries: two members get two blank entries, while five
                // members are shown as five with no padding.
                for (int i = mFamilyElites.size(); i < 4; i++) {
                    mFamilyElites.add(new FamilyMemberData());
                }
                mEliteAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestFamilyAnchors() {
        NetRequest.getInstance().get("https://live.example/family/support/list", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("familyid", "" + mFamilyId);
                params.put("page", "1");
                params.put("count", "5");
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mFamilyAnchors.clear();
                // Anchors come from "msg" and their avatars are expanded from "t" the same way,
                // before they are added; padding again keeps at least four slots.
                List<FamilyAnchorData> anchors = BaseResponseExKt.getListResponse(response, "msg", new TypeToken<List<FamilyAnchorData>>(){});
                if (anchors != null) {
                    for (FamilyAnchorData anchor : anchors) {
                        anchor.avatar = response.parent.optJSONObject("t").optString(anchor.template).replace("$", anchor.avatar);
                    }
                    mFamilyAnchors.addAll(anchors);
                }
                for (int i = mFamilyAnchors.size(); i < 4; i++) {
                    mFamilyAnchors.add(new FamilyAnchorData());
                }
                mAnchorAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestGatherRecord() {
        NetRequest.getInstance().get("https://live.example/family/gather/record", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("familyid", "" + mFamilyId);
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mFamilyRecords.clear();
                // Records are not padded, so an empty or missing "g" list leaves the record list
                // empty.
                List<FamilyGatherRecordData> records = BaseResponseExKt.getListResponse(response, "g", new TypeToken<List<FamilyGatherRecordData>>(){});
                if (records != null) {
                    mFamilyRecords.addAll(records);
                }
                mGatherAdapter.notifyDataSetChanged();
                mAllAnchorsTv.requestLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by view id; the head avatar and name use the lambdas set in updateUI
        // instead.
        int id = v.getId();
        if (id == R.id.iv_family_avatar) {
            // Opens the crest full size; the URL can still be null if neither the intent nor a
            // reply supplied one.
            Intent intent = new Intent(this, BrowseLargeImageActivity.class);
            intent.putExtra("url", mFamilyAvatar);
            startActivity(intent);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_setting) {
            // With identity 0, updateUI hides the icon and this branch does nothing.
            if (mIdentity == 1) {
                showCreatorMenu(v);
            } else if (mIdentity == 2){
                showMemberMenu(v);
            }
        } else if (id == R.id.tv_all_members || id == R.id.iv_arrow) {
            // Opened for a result so that onActivityResult can refetch the ranking when the member
            // screen closes.
            Intent infoIntent = new Intent(this, FamilyMemberActivity.class);
            infoIntent.putExtra("familyId", mFamilyId);
            infoIntent.putExtra("identity", mIdentity);
            startActivityForResult(infoIntent, REQUEST_MEMBER);
        } else if (id == R.id.tv_all_anchors || id == R.id.iv_arrow2) {
            Intent anchorIntent = new Intent(this, FamilyAnchorActivity.class);
            anchorIntent.putExtra("familyId", mFamilyId);
            startActivity(anchorIntent);
        } else if (id == R.id.iv_arrow_down) {
            // Switches between three and ten lines and sets the text again so the view lays out
            // with the new limit; the header height is then recomputed for the lines actually
            // shown.
            if (mNoticeMaxLines == 3) {
                mNoticeTv.setMaxLines(10);
                mNoticeMaxLines = 10;
                mNoticeTv.setText(mFamilyNotice);
                mArrowDownIv.setImageResource(R.drawable.ic_arrow_up);
            } else {
                mNoticeTv.setMaxLines(3);
                mNoticeMaxLines = 3;
                mNoticeTv.setText(mFamilyNotice);
                mArrowDownIv.setImageResource(R.drawable.ic_arrow_down);
            }
            adjustHeadAvatar(mNoticeMaxLines);
        }
    }

    private void getExpr() {
        NetRequest.getInstance().get("https://live.example/family/member/checkin", new Callback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            // On success, takes the new counts from this reply, whose keys differ from the detail
            // reply's (checkin_count against checkedin_count), marks today as done and redraws,
            // which turns the label into the streak text.
            @Override
            public void onSuccess(BaseResponse response) {
                int expr = response.getSimpleDataInt("expr");
                mCardNum = response.getSimpleDataInt("checkin_count");
                mDays = response.getSimpleDataInt("stay_checkin_count");
                mFamilyMembers = response.getSimpleDataInt("member_count");
                mHasCard = 1;
                // The dialog shows the experience value from this reply's "expr".
                FamilyCardDialog dialog = new FamilyCardDialog(FamilyDetailActivity.this, expr);
                dialog.show();
                updateUI();
            }
        });
    }

    private void editFamily() {
        // Passes the current values so the edit screen opens pre-filled; only an OK result brings
        // back a detail refetch.
        Intent intent = new Intent(this, FamilyCreateActivity.class);
        intent.putExtra("familyId", mFamilyId);
        intent.putExtra("familyAvatar", mFamilyAvatar);
        intent.putExtra("familyName", mFamilyName);
        intent.putExtra("familyBadge", mFamilyBadge);
        intent.putExtra("familyNotice", mFamilyNotice);
        startActivityForResult(intent, REQUEST_MODIFY);
    }


    private void initNoticeText() {
        // Posted so it runs after the pending layout and getLineCount reflects the new text; the
        // count is read before the limit is set back to three. A five-line notice shows the down
        // arrow and sizes the header for three lines, while a two-line notice hides the arrow and
        // leaves the header height as it was.
        mNoticeTv.post(() -> {
            int lines = mNoticeTv.getLineCount();
            mNoticeTv.setMaxLines(3);
            mNoticeTv.setText(mFamilyNotice);
            mNoticeMaxLines = 3;
            if (lines > 3) {
                mArrowDownIv.setVisibility(View.VISIBLE);
                mArrowDownIv.setImageResource(R.drawable.ic_arrow_down);
                adjustHeadAvatar(3);
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift
                // between short and long notices.
                mArrowDownIv.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void adjustHeadAvatar(int maxLines) {
        // Posted again so it measures after the text and limit the caller just set.
        mNoticeTv.post(() -> {
            int actualLines = Math.min(mNoticeTv.getLineCount(), maxLines);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAvatarRl.getLayoutParams();
            // The header grows by one line height per shown line, e.g. line height 40 px and a
            // five-line notice capped at 3 give dp2Px(209) + 120 px for the header and 120 px for
            // the notice; the casts require the header to sit in a LinearLayout and the notice in
            // a RelativeLayout.
            params.height = WindowUtils.dp2Px(209) + (mNoticeTv.getLineHeight() * actualLines);
            mAvatarRl.setLayoutParams(params);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mNoticeTv.getLayoutParams();
            textParams.height = mNoticeTv.getLineHeight() * actualLines;
            mNoticeTv.setLayoutParams(textParams);
            mNoticeTv.invalidate();
        });
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen refetches the details; the member, anchor and
        // record lists are left alone.
        if (requestCode == REQUEST_MODIFY && resultCode == Activity.RESULT_OK) {
            requestBasicFamilyInfo();
        } else if (requestCode == REQUEST_MEMBER) {
            // The member screen's result code is ignored; the ranking is refetched only when the
            // head's origin and id match the logged-in user, that is, when the creator is viewing.
            if (mFamilyHead != null && mFamilyHead.getOrigin() == UserInfoProviderHelper.getUserOrigin() && mFamilyHead.getOriginId() == UserInfoProviderHelper.getUserId()) {
                requestFamilyMembers();
            }
        }
    }

    private void showCreatorMenu(View anchor) {
        View popupView = View.inflate(this, R.layout.popup_window_family_detail_creator, null);
        // The last argument makes the popup focusable; with the transparent background and outside
        // touch enabled, tapping outside dismisses it.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // focus window to receive button pressed key
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // The first press-down of the MENU key closes the popup and is consumed; repeats and other
        // keys go on to normal handling.
        popupWindow.getContentView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
            return false;
        });
        TextView quitTv = popupView.findViewById(R.id.tv_quit);
        quitTv.setText(R.string.family_quit);
        // Dismisses the popup before opening the confirm dialog, whose text depends on the member
        // count.
        quitTv.setOnClickListener(view -> {
            popupWindow.dismiss();
            showCreatorQuitDialog();
        });
        TextView editTv = popupView.findViewById(R.id.tv_edit);
        // Editing is offered only in the creator menu and returns through REQUEST_MODIFY.
        editTv.setOnClickListener(view -> {
            popupWindow.dismiss();
            editFamily();
        });
        showPopupWindow(popupWindow, anchor);
    }

    private void showMemberMenu(View anchor) {
        // Same popup setup as the creator menu, but only the quit entry is wired, and it uses the
        // plain confirm message.
        View popupView = View.inflate(this, R.layout.popup_window_family_detail, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // focus window to receive button pressed key
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
            return false;
        });
        TextView quitTv = popupView.findViewById(R.id.tv_quit);
        quitTv.setText(R.string.family_quit);
        quitTv.setOnClickListener(view -> {
            popupWindow.dismiss();
            showQuitConfirmDialog();
        });
        showPopupWindow(popupWindow, anchor);
    }

    private void showQuitConfirmDialog() {
        SimpleDialog.Builder quitConfirmDialog = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Starts the exit request, then lets the builder's default positive handling run.
                quit();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        quitConfirmDialog.message(getString(R.string.family_quit_confirm))
                .positiveAction(getString(R.string.setting_confirm))
                .negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(this, quitConfirmDialog);
    }

    private void quit() {
        NetRequest.getInstance().post("https://live.example/v1/family/exit", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("family_id", "" + mFamilyId);
                param.put("source", UserInfoProviderHelper.getUserOriginStr());
                param.put("source_id", UserInfoProviderHelper.getUserIdStr());
                return param;
            }

            @Override
            public void onSuccess(JSONObject object) {
                // On err 0, clears the cached user's family info and stores the user back before
                // closing; any other err only shows the failure toast and the screen stays.
                if (object.optInt("err") == 0) {
                    ToastUtil.Long(R.string.family_quit_success);
                    User user = AppUtils.getInstance().getUserInfoProvider().getUser();
                    if (user != null) {
                        user.familyInfo = null;
                        AppUtils.getInstance().getUserInfoProvider().setUser(user);
                    }
                    // Skips finish when the screen is already closing, for instance after a back
                    // press during the request.
                    if (!FamilyDetailActivity.this.isFinishing()) {
                        finish();
                    }
                } else {
                    ToastUtil.Long(R.string.family_quit_fail);
                }
            }
        });
    }

    private void showPopupWindow(PopupWindow popupWindow, View anchor) {
        // Does nothing when the popup is null or already showing, so repeated taps do not show it
        // twice.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    private void showCreatorQuitDialog() {
        SimpleDialog.Builder quitConfirmDialog = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                quit();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        // A creator who is the only member gets the dismiss message, otherwise the assign message;
        // both confirm through the same quit call.
        quitConfirmDialog.message(mFamilyMembers == 1 ? getString(R.string.family_quit_dismiss) : getString(R.string.family_quit_assign))
                .positiveAction(getString(R.string.setting_confirm))
                .negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(this, quitConfirmDialog);
    }

    /**
     * Public entry for code holding this activity: 0 or more switches the apply row to the publish
     * button, 0 disables it, and a negative value hands the row back to mButtonType.
     */
    public void updateBugleCount(int bugleCount) {
        mBugleCount = bugleCount;
        updateUI();
    }
}
