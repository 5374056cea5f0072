/*
 * Shows a paged list of one family's members in a tab-list screen with a transparent window
 * background. initData reads the family id and viewer identity from the launching intent, then
 * gives the refresh view a listener that forwards the empty text, parsing, adapter creation and
 * URL to protected methods that subclasses can override. Each request asks for 10 entries for that
 * family id. On the first page the "l" record is moved to the top of the "m" list, and each avatar
 * is built from its template.
 */
package qsbk.app.live.ui.family;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseTabListActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.live.R;
import qsbk.app.live.adapter.FamilyAllMemberAdapter;
import qsbk.app.live.model.FamilyMemberData;

public class FamilyMemberActivity extends BaseTabListActivity<FamilyMemberData> {
    /**
     * Stays 0 when the intent or the extra is absent, and is then sent as familyid "0".
     */
    protected long mFamilyId;
    protected int mIdentity;
    /**
     * Set only while parsing the first page, so later pages keep the earlier value.
     */
    protected FamilyMemberData mFamilyHeadData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_member;
    }

    @Override
    protected void initView() {
        super.initView();

        setUp();
        setTitle(obtainTitle());
    }

    /**
     * Subclasses override this to retitle the screen.
     */
    protected String obtainTitle(){
        return getString(R.string.family_member);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            mFamilyId = intent.getLongExtra("familyId", 0);
            mIdentity = intent.getIntExtra("identity", 0);
        }
        // The listener reads mFamilyId when a request is built, so the intent values above must be
        // read first.
        mRefreshRecyclerView.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<FamilyMemberData>() {
            @Override
            public void setEmptyContent(EmptyPlaceholderView emptyView) {
                emptyView.setTextOnly(FamilyMemberActivity.this.getEmptyContent());
            }

            @Override
            public List<FamilyMemberData> onSuccess(BaseResponse response) {
                return FamilyMemberActivity.this.loadDataSuccess(response);
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<FamilyMemberData> datas) {
                return FamilyMemberActivity.this.initAdapter(datas);
            }

            @Override
            public String getRequestUrl() {
                return FamilyMemberActivity.this.getRequestUrl();
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = new HashMap<>();
                // Page size is fixed, and the id is sent in decimal, e.g. 42 becomes "42".
                params.put("count", "10");
                params.put("familyid", mFamilyId + "");
                return params;
            }
        });
    }

    protected String getEmptyContent(){
        return getString(R.string.family_no_member);
    }

    protected RecyclerView.Adapter<?> initAdapter(List<FamilyMemberData> datas){
        FamilyAllMemberAdapter adapter = new FamilyAllMemberAdapter(this, datas, mFamilyId);
        adapter.setIdentity(mIdentity);
        return adapter;
    }

    /**
     * A null or empty "m" list is returned as it is, with no head record added and no avatar
     * change.
     */
    protected List<FamilyMemberData> loadDataSuccess(BaseResponse response){
        List<FamilyMemberData> datas = BaseResponseExKt.getListResponse(response, "m", new TypeToken<List<FamilyMemberData>>() {
        });
        if (datas != null && datas.size() > 0) {
            if (mRefreshRecyclerView.isFirstPage()) {
                mFamilyHeadData = BaseResponseExKt.getResponse(response, "l", new TypeToken<FamilyMemberData>() {
                });
                if (mFamilyHeadData != null) {
                    // Removing by FamilyMemberData.equals keeps the head from appearing twice once
                    // it is reinserted at index 0.
                    datas.remove(mFamilyHeadData);
                    datas.add(0, mFamilyHeadData);
                }
            }
            // Expand each avatar through its URL template from the "t" map, "$" being the placeholder
            for (int i = 0; i < datas.size(); i++) {
                // For example, a template that maps to "img/$.png" and an avatar "u1" give
                // "img/u1.png".
                datas.get(i).avatar = response.parent.optJSONObject("t").optString(datas.get(i).template).replace("$" , datas.get(i).avatar);
            }
        }

        return datas;
    }

    /**
     * Subclasses override this to page a different endpoint through the same listener.
     */
    protected String getRequestUrl(){
        return "https://live.service.example/family/member/week/rank";
    }
}
