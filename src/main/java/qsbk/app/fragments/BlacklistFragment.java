/*
 * Shows the blocked users in a list, fetching them from the RELATIONSHIP address each time the
 * view is built, and removes a user with a second request. Both requests run on the shared thread
 * pool. Their callbacks edit mUsers and then call show, which redraws the adapter and toggles the
 * empty text. Nothing loads when no user is signed in, so the list stays blank and the empty text
 * keeps its visibility from the layout.
 */
package qsbk.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.utils.ToastAndDialog;

/**
 * The signed-in user's blacklist; each user can be taken off it.
 */
public class BlacklistFragment extends Fragment {
    /**
     * The %s takes the signed-in user's id; this path is appended to Constants.RELATIONSHIP before
     * formatting.
     */
    private static final String BLACKLIST_PATH = "/user/%s/blacklist";

    /**
     * Backs the adapter: a successful load replaces its whole content, and a successful removal
     * drops one entry.
     */
    private final List<BaseUserInfo> mUsers = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private TextView mEmpty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blacklist, container, false);
        mEmpty = view.findViewById(R.id.empty);
        RecyclerView list = view.findViewById(R.id.listview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_manage_contact, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The row's user is captured here, so a click removes that same object even if
                // positions shift before the tap.
                final BaseUserInfo user = mUsers.get(position);
                FrescoImageloader.displayAvatar((ImageView) holder.itemView.findViewById(R.id.avatar), user.userIcon);
                ((TextView) holder.itemView.findViewById(R.id.name)).setText(user.userName);
                TextView remove = holder.itemView.findViewById(R.id.relation);
                remove.setText("移出黑名单");
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove(user);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mUsers.size();
            }
        };
        list.setAdapter(mAdapter);
        // Runs after the adapter exists, so the callbacks' show calls have a list to redraw.
        load();
        return view;
    }

    private void load() {
        if (!QsbkApp.isUserLogin()) {
            return;
        }
        // getLoginUserInfo is read only after the login check above has passed.
        String url = String.format(Constants.RELATIONSHIP + BLACKLIST_PATH, QsbkApp.getLoginUserInfo().userId);
        new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Clears the list before parsing, so a reload replaces entries instead of
                // appending them; a response without a data array leaves the list empty.
                mUsers.clear();
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    BaseUserInfo user = new BaseUserInfo();
                    user.parseJson(data.optJSONObject(i));
                    mUsers.add(user);
                }
                show();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg).show();
                // show also runs on failure, so the empty text matches whatever the list holds at
                // that point.
                show();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void show() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void remove(final BaseUserInfo user) {
        String url = String.format(Constants.REL_MOVEOFF_BLACKLIST, QsbkApp.getLoginUserInfo().userId);
        SimpleHttpTask task = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // List.remove matches the captured user by equals, and the whole list is redrawn
                // rather than one row.
                mUsers.remove(user);
                show();
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "已移出黑名单").show();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg).show();
            }
        });
        Map<String, Object> params = new HashMap<>();
        // The blocked user's id travels as the uid parameter, while the address carries the
        // signed-in user's id.
        params.put("uid", user.userId);
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
