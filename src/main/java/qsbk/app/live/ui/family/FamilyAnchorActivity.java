/*
 * Shows the anchors a family supports by reusing FamilyMemberActivity's list screen. It overrides
 * the title, adapter, empty text, request URL and response parsing.
 */
package qsbk.app.live.ui.family;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.live.R;
import qsbk.app.live.adapter.FamilyAllAnchorAdapter;
import qsbk.app.live.model.FamilyAnchorData;

public class FamilyAnchorActivity extends FamilyMemberActivity {

    @Override
    protected String obtainTitle() {
        return getResources().getString(R.string.family_support_anchor);
    }

    @Override
    protected RecyclerView.Adapter initAdapter(List data) {
        return new FamilyAllAnchorAdapter(this, data, mFamilyId);
    }

    @Override
    protected String getEmptyContent() {
        return getString(R.string.family_no_anchor);
    }

    @Override
    protected List loadDataSuccess(BaseResponse response) {
        // Items come from the "msg" array, and each avatar is then rebuilt from a template.
        List<FamilyAnchorData> familyAnchorDataList = BaseResponseExKt.getListResponse(response, "msg", new TypeToken<List<FamilyAnchorData>>() {
        });
        if (familyAnchorDataList != null&&familyAnchorDataList.size()>0) {
            for (int i = 0; i < familyAnchorDataList.size(); i++) {
                // Looks up the item's template key in the top-level "t" object and replaces every
                // "$" in that template with the stored avatar. For example, template "img/$/s"
                // with avatar "ab12" becomes "img/ab12/s".
                familyAnchorDataList.get(i).avatar = response.parent.optJSONObject("t").optString(familyAnchorDataList.get(i).template).replace("$", familyAnchorDataList.get(i).avatar);
            }
        }
        return familyAnchorDataList;
    }

    @Override
    protected String getRequestUrl() {
        return "https://live.app.example/family/support/list";
    }
}
