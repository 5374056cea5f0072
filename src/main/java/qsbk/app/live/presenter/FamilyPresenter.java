/*
 * Shows the badge of the family supporting the room's anchor and links it to that family's detail
 * screen. loadFamilySupport requests the anchor's user info, passing the anchor's origin and
 * origin id as parameters. On success, the b field of the support_family object becomes the label,
 * and a click opens FamilyDetailActivity with the family's id, name, avatar and badge. A missing
 * object or an empty label hides the view. The presenter consumes no room messages.
 */
package qsbk.app.live.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.ui.family.FamilyDetailActivity;

public class FamilyPresenter extends LivePresenter {
    private TextView tvSupportFamily;

    public FamilyPresenter(FragmentActivity activity) {
        super(activity);
        tvSupportFamily = findViewById(R.id.fl_family_support);
    }

    public void loadFamilySupport() {
        // Audio rooms and special app builds never show the badge here, and the view keeps
        // whatever state it had.
        if (mActivity instanceof AudioRoomActivity || AppUtils.getInstance().isSpecialApp()) {
            return;
        }
        final User mAnchor = mActivity.getAnchor();
        // Without an anchor, no request is sent and the view is left unchanged.
        if (mAnchor != null) {
            NetRequest.getInstance().get("https://live.example/user/info", new Callback() {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("query_source", mAnchor.getOriginStr());
                    requestParams.put("query_source_id", mAnchor.getOriginIdStr());
                    return requestParams;
                }

                @Override
                public void onSuccess(JSONObject result) {
                    //解析家族数据
                    final JSONObject family = result.optJSONObject("support_family");
                    // optString returns an empty string for a missing key, so an absent b falls
                    // into the hide branch just like an absent object.
                    if (family != null && !TextUtils.isEmpty(family.optString("b"))) {
                        tvSupportFamily.setVisibility(View.VISIBLE);
                        // Each visibility change is also reported to the VdsAgent analytics hook,
                        // matching the setVisibility call before it.
                        VdsAgent.onSetViewVisibility(tvSupportFamily, View.VISIBLE);
                        tvSupportFamily.setText(family.optString("b"));
                        tvSupportFamily.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracker.onClick(v);
                                VdsAgent.onClick(this, v);
                                // The extras are read from the captured JSON at click time. A
                                // missing fid comes through as 0, and a missing n or r as an empty
                                // string.
                                Intent intent = new Intent();
                                intent.putExtra("familyId", family.optLong("fid"));
                                intent.putExtra("familyName", family.optString("n"));
                                intent.putExtra("familyAvatar", family.optString("r"));
                                intent.putExtra("familyBadge", family.optString("b"));
                                intent.setClass(mActivity, FamilyDetailActivity.class);
                                mActivity.startActivity(intent);
                            }
                        });
                    } else {
                        tvSupportFamily.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvSupportFamily, View.GONE);
                    }
                }
            }, "live_family_support", true);
        }
    }

    @Override
    public boolean filterMessage(LiveMessage msg) {
        // Returns false for every message, so no message is consumed here.
        return false;
    }
}
