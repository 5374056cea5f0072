/*
 * Pages through penalty records from Constants.BLACK_HOUSE in an auto-loading list whose rows show
 * an avatar and name that open that user's home page. curPage is the shared cursor: loadData sends
 * it as "page", and the success path advances it once a response parses. Scrolling to the end
 * triggers onLoadMore, which puts a loading text in the footer and calls loadData again. The
 * footer LoaderLayout also hosts the TipsHelper that shows the empty or all-loaded message, so
 * both appear below the rows. onDestroy disposes the latest request.
 */
package qsbk.app.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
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
import qsbk.app.adapter.base.AutoLoadRecyclerView;
import qsbk.app.adapter.base.BaseRecycleViewAdapter;
import qsbk.app.adapter.base.BaseViewHolder;
import qsbk.app.adapter.base.HeadAndFootAdapterWapper;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.common.rx.DisposeSubscriber;
import qsbk.app.common.widget.LoaderLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.fragments.BaseFragment;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.model.me.BlackHouseBean;
import qsbk.app.utils.HttpRequester;
import qsbk.app.utils.ToastUtil;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.json.JsonParserUtils;

public class PunishListFragment extends BaseFragment {
    private AutoLoadRecyclerView recyclerView;
    private PunlishAdapter punlishAdapter;
    private LoaderLayout mFooterView;
    private Disposable disposable;
    private HeadAndFootAdapterWapper headAndFootAdapterWapper;
    private TipsHelper cmtEmptyTipsHelper;
    /**
     * The 1-based page to request next. Only a response that parses advances it, so after an
     * exception or onError the next load asks for the same page again.
     */
    private int curPage =1;
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_punish_black_house, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=view.findViewById(R.id.recyclerview_id);
        // mFooterView is assigned further down, so this listener depends on no load-more firing
        // before onViewCreated has finished.
        recyclerView.setOnLoadMoreListener(new AutoLoadRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    mFooterView.setLoading("加载中...");
                    loadData();
                }
            });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        punlishAdapter=new PunlishAdapter(getContext(),new ArrayList<>());
        mFooterView = (LoaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.loader_layout, null);
        if (mFooterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
        }
        // Inflating with a null parent leaves the footer with no layout params. These make it full
        // width, with its height wrapping its content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFooterView.setLayoutParams(layoutParams);
        headAndFootAdapterWapper = new HeadAndFootAdapterWapper<>(punlishAdapter);
        headAndFootAdapterWapper.addFootView(mFooterView);
        recyclerView.setAdapter(headAndFootAdapterWapper);
         // The tips view is found inside the footer, which is why the empty and all-loaded
         // messages always render after the last row.
         cmtEmptyTipsHelper = new TipsHelper(mFooterView.findViewById(R.id.cmt_empty_tips), true);
        cmtEmptyTipsHelper.hide();
        headAndFootAdapterWapper.notifyAdapterDataSetAll();
        loadData();
    }


    public void loadData(){
        Map<String,String> params=new HashMap<>();
        // Sent as a decimal string, for example "1" on the first call and "2" after one response
        // has parsed.
        params.put("page", curPage +"");
       disposable= HttpRequester.getInstance().get(Constants.BLACK_HOUSE, params).subscribeWith(new DisposeSubscriber<String>() {
            @Override
            public void onNext(String s) {
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    JSONArray jsonArray=jsonObject.optJSONArray("punishs");
                    boolean hasMore=jsonObject.optBoolean("has_more",false);

                    if(jsonArray!=null){
                        List<BlackHouseBean> list= JsonParserUtils.getArrayListFromJson(jsonArray.toString(),BlackHouseBean.class);
                        // A non-null list is appended even when it is empty, so the footer and
                        // tips logic below still runs for a page that returns no items.
                        if(list!=null){
                            punlishAdapter.addList(list);
                            headAndFootAdapterWapper.notifyAdapterDataSetAll();
                        }
                        // Only an empty first page counts as "nothing here". An empty later page
                        // falls through to the has_more handling below.
                        if(curPage ==1&&(list==null||list.size()==0)) {
                            mFooterView.setImgAndTextViewGone();
                            cmtEmptyTipsHelper.set(UIHelper.getEmptyAboutCommentImg(), getString(R.string.nothing_here));
                            cmtEmptyTipsHelper.show();
                        }
                        recyclerView.setLoadMoreFinished();
                        // A missing has_more counts as false. That ends paging and shows
                        // "已显示全部评论", except after an empty first page, which keeps its
                        // nothing-here tip.
                        if(hasMore){
                            // More pages exist, so the footer shows a waiting text and auto-load
                            // stays armed for the next scroll to the end.
                            if(mFooterView!=null) {
                                mFooterView.setLoaded("正在加载中，请稍后");
                            }
                            recyclerView.setLoadMoreEnable(true);
                        }else{
                            if(mFooterView!=null) {
                                mFooterView.setImgAndTextViewGone();
                            }
                            recyclerView.setLoadMoreEnable(false);
                            // Example: on page 2 an empty list with has_more false gives curPage 2
                            // != 1, so "已显示全部评论" is shown. On page 1 with 3 items, the same
                            // message appears because the list is non-empty.
                            if(curPage !=1||(list!=null&&list.size()>0)) {
                                cmtEmptyTipsHelper.setLoadComplete("已显示全部评论");
                                cmtEmptyTipsHelper.show();
                            }
                        }

                    }else{
                        // A response without a "punishs" array shows the nothing-here tip on any
                        // page, not just the first. curPage still advances below.
                        ToastUtil.Short(jsonObject.optString("err_msg", "数据错误，请稍后再试"));
                        mFooterView.setImgAndTextViewGone();
                        cmtEmptyTipsHelper.set(UIHelper.getEmptyAboutCommentImg(), getString(R.string.nothing_here));
                        cmtEmptyTipsHelper.show();
                    }
                    // Runs after both branches, so a response whose JSON parses moves the cursor
                    // forward even when it had no "punishs" array.
                    curPage++;
                }catch (Exception e){
                    // This clears the loading state whatever the page, but the nothing-here tip
                    // appears only if nothing has been loaded yet.
                    recyclerView.setLoadMoreFinished();
                    mFooterView.setImgAndTextViewGone();
                    if (curPage == 1) {
                        cmtEmptyTipsHelper.set(UIHelper.getEmptyAboutCommentImg(), getString(R.string.nothing_here));
                        cmtEmptyTipsHelper.show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                recyclerView.setLoadMoreFinished();
                mFooterView.setImgAndTextViewGone();
                // Only a first-page failure toasts and shows the empty tip. It uses the
                // QiushibaikeException message when it is non-empty and otherwise the generic
                // network-error text. Later-page failures just clear the footer.
                if (curPage == 1) {
                    String failed = (e instanceof QiushibaikeException && !TextUtils
                            .isEmpty(e.getMessage())) ? e.getMessage() : "网络错误，请稍后再试";
                    ToastUtil.Short(failed);
                    mFooterView.setImgAndTextViewGone();
                    cmtEmptyTipsHelper.set(UIHelper.getEmptyAboutCommentImg(), getString(R.string.nothing_here));
                    cmtEmptyTipsHelper.show();
                }

            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the last request stops its callbacks from updating the views of a destroyed
        // fragment.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * Binds the avatar, name, content and time of each record. The avatar and name link to the
     * record's user when one is present.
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
            // The image is cleared when there is no user, so a recycled row never keeps another
            // user's avatar.
            if(blackHouseBean.user!=null)
            FrescoImageloader.displayAvatar(headImageView,blackHouseBean.user.mediumPicUrl);
            else headImageView.setImageDrawable(null);
            contentView.setText(blackHouseBean.content);
            // A null name clears the text for the same recycling reason.
            mTvNmae.setText(blackHouseBean.user!=null?blackHouseBean.user.userName:null);
            timeView.setText(blackHouseBean.created_at);
            // Listeners are replaced on every bind and capture this row's bean. A row without a
            // user ignores clicks, and a row with one opens UserHomeActivity with its userId and
            // the source tag "_FORM_OTHER".
            headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    VdsAgent.lambdaOnClick(view);
                    if(blackHouseBean.user!=null){
                        UserHomeActivity.launch(getContext(),blackHouseBean.user.userId,"_FORM_OTHER");
                    }
                }
            });
            mTvNmae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    VdsAgent.lambdaOnClick(view);
                    if(blackHouseBean.user!=null){
                        UserHomeActivity.launch(getContext(),blackHouseBean.user.userId,"_FORM_OTHER");
                    }
                }
            });
        }
    }

}
