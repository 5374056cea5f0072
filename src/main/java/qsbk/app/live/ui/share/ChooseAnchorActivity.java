/*
 * Shows a dialog-styled list of recommended anchors passed in through the Intent, and lets the
 * user open an anchor's profile or call them. initView binds the close icon and the list view.
 * initData then reads the "user" list, builds the adapter and wires its click listener. Each
 * handled row action navigates and then closes this screen.
 */
package qsbk.app.live.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.adapter.ChooseAnchorRecyclerAdapter;
import qsbk.app.live.model.RecommendUser;
import qsbk.app.live.ui.ovo.OvoHelper;

public class ChooseAnchorActivity extends BaseActivity {
    public ArrayList<RecommendUser> users;
    private ImageView close;
    public RecyclerView recyclerView;

    public ChooseAnchorRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the dialog layout show over the screen beneath it.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_anchor;
    }

    @Override
    protected void initView() {
        close = (ImageView) findViewById(R.id.dialog_choose_close);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null){
            // The extra must have been put as a serializable ArrayList of RecommendUser for this
            // cast to hold.
            users = (ArrayList<RecommendUser>) intent.getSerializableExtra("user");
        }
        // With no list, or an empty one, there is nothing to choose from. The screen closes before
        // the adapter is built, so adapter stays null.
        if(users == null || users.size() == 0) {
            finish();
            return;
        }
        adapter = new ChooseAnchorRecyclerAdapter(users,this);
        adapter.setClickListener(new ChooseAnchorRecyclerAdapter.ClickListener() {
            @Override
            public void onClick(int type, int position) {
                // The position indexes users, the same list the adapter was built from.
                User author = users.get(position).author;
                // Type 0 opens the author's user page. Type 1 starts a one-on-one call tagged with
                // source "recommend_popup". Any other type does nothing and leaves the screen
                // open.
                if( type == 0){
                    AppUtils.getInstance().getUserInfoProvider().toUserPage(getActivity(), author);
                    finish();
                }else if( type == 1){
                    OvoHelper.navToOvoCall(getActivity(), author,"recommend_popup");
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager mLayoutmanager = new LinearLayoutManager(this);
        mLayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutmanager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}
