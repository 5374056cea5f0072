/*
 * Fetches one page of penalty records from Constants.MY_BLACK_HOUSE and lists them under a header,
 * or shows a tips view when there is nothing to show. init wires the RecyclerView to an adapter
 * wrapped in HeadAndFootAdapterWapper and then calls loadData once. The response's "punishs" array
 * becomes BlackHouseBean rows, and every failure path hides the list and reveals the tips
 * container. onDestroy disposes the request so its callbacks stop reaching this screen's views.
 */
package qsbk.app.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.adapter.base.BaseRecycleViewAdapter;
import qsbk.app.adapter.base.BaseViewHolder;
import qsbk.app.adapter.base.HeadAndFootAdapterWapper;
import qsbk.app.common.rx.DisposeSubscriber;
import qsbk.app.model.me.BlackHouseBean;
import qsbk.app.utils.HttpRequester;
import qsbk.app.utils.ToastUtil;
import qsbk.app.utils.json.JsonParserUtils;

/**
 * Reachable through the router path as well as through launchActivity.
 */
@Route(path = "/app/punish")
public class MyPunilshActivity extends BaseActionBarActivity {
    private RecyclerView recyclerview;
    private PunlishAdapter punlishAdapter;
    private View containerTips;
    private Disposable disposable;
    private HeadAndFootAdapterWapper<BlackHouseBean> headAndFootAdapterWapper;

    /**
     * A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK, because
     * starting an activity from it without the flag throws.
     */
    public static void  launchActivity(Context context){
        Intent intent = new Intent(context,MyPunilshActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        recyclerview = findViewById(R.id.recyclerview_id);
        containerTips = findViewById(R.id.container_tips_id);
        // The tips container stays hidden until a response decides which of the two views is
        // shown.
        containerTips.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(containerTips, View.GONE);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        punlishAdapter=new PunlishAdapter(this,new ArrayList<>());
        // The wrapper, not punlishAdapter, is set on the RecyclerView so a header can sit above
        // the rows, and refreshes must go through the wrapper.
        headAndFootAdapterWapper = new HeadAndFootAdapterWapper<>(punlishAdapter);
        recyclerview.setAdapter(headAndFootAdapterWapper);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing a pending request keeps onNext and onError from touching the views of a
        // destroyed activity.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
    }

    public void loadData(){
        Map<String,String> params=new HashMap<>();
        // A GET with an empty parameter map, so there is no page number and there is no paging on
        // this screen.
        disposable= HttpRequester.getInstance().get(Constants.MY_BLACK_HOUSE, params).subscribeWith(new DisposeSubscriber<String>() {
            @Override
            public void onNext(String s) {
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    JSONArray jsonArray=jsonObject.optJSONArray("punishs");
                    boolean hasMore=jsonObject.optBoolean("has_more",false);

                    // Three outcomes: an array with items fills the list; an empty array, or one
                    // that parses to null, shows the tips with no toast; a missing array shows the
                    // tips and toasts the server's err_msg, or the generic data-error text if
                    // err_msg is absent.
                    if(jsonArray!=null){
                        List<BlackHouseBean> list= JsonParserUtils.getArrayListFromJson(jsonArray.toString(),BlackHouseBean.class);
                        if(list!=null&&list.size()>0){
                            punlishAdapter.addList(list);
                            // The header is added only once rows exist, so an empty or failed
                            // response never shows it.
                            addHeaderView();
                            headAndFootAdapterWapper.notifyDataSetChanged();
                        }else {
                            recyclerview.setVisibility(View.INVISIBLE);
                            VdsAgent.onSetViewVisibility(recyclerview, View.INVISIBLE);
                            containerTips.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(containerTips, View.VISIBLE);
                        }

                    }else{
                        recyclerview.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(recyclerview, View.INVISIBLE);
                        containerTips.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(containerTips, View.VISIBLE);
                        ToastUtil.Short(jsonObject.optString("err_msg", "数据错误，请稍后再试"));
                    }

                }catch (Exception e){
                    // Malformed JSON or any other exception in parsing or binding ends in the same
                    // tips state as an empty result, plus a generic toast.
                    recyclerview.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(recyclerview, View.INVISIBLE);
                    containerTips.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(containerTips, View.VISIBLE);
                    ToastUtil.Short("数据错误，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable e) {
                recyclerview.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(recyclerview, View.INVISIBLE);
                containerTips.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(containerTips, View.VISIBLE);
                ToastUtil.Short("数据错误，请稍后再试");
            }
        });
    }

    private void addHeaderView() {
        // With a null parent the inflater ignores the root's layout_* attributes, so the header
        // takes whatever default layout params the RecyclerView supplies.
        View view = LayoutInflater.from(this).inflate(R.layout.my_punish_head_layout,null);
        headAndFootAdapterWapper.addHeaderView(view);
        // Refreshes the whole wrapper so the new header position and the row positions shift
        // together.
        headAndFootAdapterWapper.notifyAdapterDataSetAll();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_punilsh;
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "我的处罚";
    }

    @Override
    protected boolean useTheNewActionBar() {
        return true;
    }

    /**
     * Binds each record into the shared item layout, keeping only the handling time, the content
     * and an optional release-deadline line.
     */
    public class PunlishAdapter extends BaseRecycleViewAdapter<BlackHouseBean>{

        public PunlishAdapter(Context context, List<BlackHouseBean> datas) {
            super(context, datas);
        }

        @Override
        protected View onCreateView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_punish_layout,null);
        }

        @Override
        protected void onUpdateView(BaseViewHolder holder, int position) {
            BlackHouseBean blackHouseBean=getItem(position);
            ImageView headImageView=holder.findViewById(R.id.head_id);
            TextView mTvNmae=holder.findViewById(R.id.tv_name_id);
            TextView timeView=holder.findViewById(R.id.tv_time_id);
            TextView contentView=holder.findViewById(R.id.tv_desc_id);
            TextView timeViewTwo=holder.findViewById(R.id.tv_desc_two_id);
            // Visibility is reset on every bind because holders are recycled, so a row without a
            // deadline would otherwise keep the deadline line of an earlier row.
            timeViewTwo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeViewTwo, View.GONE);
            headImageView.setVisibility(View.GONE);
            mTvNmae.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTvNmae, View.GONE);
            // For limit_deadline "D" the second line reads "解禁时间：D". If the field is null or
            // empty, that line stays gone.
            if(!TextUtils.isEmpty(blackHouseBean.limit_deadline)) {
                StringBuilder stringBuilder=new StringBuilder("解禁时间：");
                stringBuilder.append(blackHouseBean.limit_deadline);
                timeViewTwo.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(timeViewTwo, View.VISIBLE);
                timeViewTwo.setText(stringBuilder);
            }
            contentView.setText(blackHouseBean.content);
            // created_at gets the "处理时间：" prefix. Without a created_at value, the text ends with
            // the string "null".
            timeView.setText("处理时间："+blackHouseBean.created_at);
        }
    }
}
