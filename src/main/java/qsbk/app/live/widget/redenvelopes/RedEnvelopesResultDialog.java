/*
 * Dialog that shows the result of one red envelope grab, taken from the
 * LiveRobRedEnvelopesResultMessage passed in. A positive coin value shows the amount and a button
 * to a list of other users' grabs; zero or less shows the failure panel. initView looks up the
 * views that initData then wires, so initView has to run first. The list is a RefreshRecyclerView
 * whose refresh logic sends the envelope id and fixes avatars from each record's template. It
 * fills the count line from the response and loads only the first time it is opened. ivUp switches
 * from the list back to the amount panel.
 */
package qsbk.app.live.widget.redenvelopes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.RedEnvelopesRecordAdapter;
import qsbk.app.live.model.LiveRedEnvelopesRecord;
import qsbk.app.live.model.LiveRedEnvelopesRecordResponse;
import qsbk.app.live.model.LiveRobRedEnvelopesResultMessage;

/**
 * 红包抢结果
 */
public class RedEnvelopesResultDialog extends BaseDialog {

    private View ivClose;

    private ImageView ivTitle;

    private View llContent;

    private View ivUp;

    private View btnViewOthers;

    private TextView tvDiamond;

    private View llFailed;

    private View llRecord;

    private TextView tvSize;

    private RefreshRecyclerView<LiveRedEnvelopesRecord> mRecyclerView;

    /**
     * Source of the coin amount shown and of the envelope id sent with the record request.
     */
    private LiveRobRedEnvelopesResultMessage message;

    public RedEnvelopesResultDialog(Context context, LiveRobRedEnvelopesResultMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_red_envelopes_result_dialog;
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getWidthFactor() {
        return 0;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivTitle = findViewById(R.id.iv_title);

        ivUp = findViewById(R.id.iv_up);
        llContent = findViewById(R.id.ll_content);
        btnViewOthers = findViewById(R.id.btn_view_others);
        tvDiamond = findViewById(R.id.tv_diamond);

        llFailed = findViewById(R.id.ll_failed);
        llRecord = findViewById(R.id.ll_record);
        tvSize = findViewById(R.id.tv_size);
        mRecyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initData() {

        getWindow().setWindowAnimations(R.style.SimpleDialog_RedEnvelopes);

        ivClose.setOnClickListener(v -> dismiss());

        long coin = message.getCoin();
        // Only a positive coin value counts as a win; for zero or less the view-others button gets
        // no click handler, so the list cannot be opened.
        if (coin > 0) {
            llContent.setVisibility(View.VISIBLE);
            llFailed.setVisibility(View.GONE);

            tvDiamond.setText(String.valueOf(coin));
            // The list replaces the amount panel and ivUp appears so the user can go back; the
            // data is fetched only if nothing has been loaded yet.
            btnViewOthers.setOnClickListener(v -> {
                ivUp.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                llRecord.setVisibility(View.VISIBLE);

                doGetRedEnvelopesRecord();
            });
        } else {
            llContent.setVisibility(View.GONE);
            llFailed.setVisibility(View.VISIBLE);
        }

        // Hides the list and restores the amount panel while keeping loaded data, so opening the
        // list again shows it without a new request.
        ivUp.setOnClickListener(v -> {
            ivUp.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            llRecord.setVisibility(View.GONE);
        });

        // The tag and refresh logic must be set before doGetRedEnvelopesRecord can call
        // forceRefresh.
        mRecyclerView.setRefreshTag(RedEnvelopesResultDialog.class.getSimpleName());
        mRecyclerView.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<LiveRedEnvelopesRecord>() {
            @Override
            public List<LiveRedEnvelopesRecord> onSuccess(BaseResponse response) {
                LiveRedEnvelopesRecordResponse res = BaseResponseExKt.getResponse(response, new TypeToken<LiveRedEnvelopesRecordResponse>() {
                });
                List<LiveRedEnvelopesRecord> data = null;
                // A missing response or missing items returns null, and the count line then shows
                // 0 and 0.
                if (res != null) data = res.items;
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        LiveRedEnvelopesRecord record = data.get(i);
                        if (record.user != null) {
                            // Each avatar is rebuilt from the user's template by
                            // ConfigInfoUtil.templateReplace; records without a user keep their
                            // data unchanged.
                            record.user.avatar = ConfigInfoUtil.templateReplace(record.user.template, record.user.avatar);
                        }
                    }
                }
                // 数量统计
                int foldTotal = 0;
                int total = 0;
                if (res != null && res.info != null) {
                    foldTotal = res.info.foldCount;
                    total = res.info.count;
                }
                // size
                tvSize.setText(AppUtils.getString(R.string.live_red_envelopes_size, String.valueOf(foldTotal), String.valueOf(total)));
                return data;
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<LiveRedEnvelopesRecord> data) {
                return new RedEnvelopesRecordAdapter(getContext(), data);
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = new HashMap<>();
                // The request sends the envelope id from the message and a fixed count of 20.
                params.put("id", String.valueOf(message.getRedEnvelopesId()));
                params.put("count", String.valueOf(20));
                return params;
            }

            @Override
            public String getRequestUrl() {
                return "https://api.example/redpackage/recv/list";
            }
        });
    }

    private void doGetRedEnvelopesRecord() {
        // Loading only when the list is empty makes repeated presses of the view-others button
        // reuse the first result instead of sending a new request.
        if (mRecyclerView.isDataEmpty()) {
            mRecyclerView.forceRefresh();
        }
    }

}
