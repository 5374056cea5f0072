/*
 * Lists the logged-in user's most recent chat contacts, newest first, and sends the content
 * described by the fragment's arguments to the contact the user confirms. The contact list is read
 * from the user's contact store on a pool thread, then posted back through a Handler to fill the
 * adapter. The argument bundle, kept in onCreate, is read again when confirm is tapped: its
 * "share_type" int picks both the send method and the bundle keys to read. Most paths then show a
 * toast and finish the hosting activity.
 */
package qsbk.app.business.share.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.share.message.adapter.RecentChatQiuyouAdapter;
import qsbk.app.business.share.qiuyoucircle.QiuyouCircleHelper;
import qsbk.app.business.share.utils.ShareListener;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.AutoLoadMoreListView;
import qsbk.app.core.AsyncTask;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.fragments.ShareToImType;
import qsbk.app.fragments.StatisticFragment;
import qsbk.app.im.ContactListItem;
import qsbk.app.im.ConversationActivity;
import qsbk.app.im.GroupConversationActivity;
import qsbk.app.im.UserChatManager;
import qsbk.app.im.datastore.ContactListItemStore;
import qsbk.app.model.common.QsbkCommonVideo;
import qsbk.app.model.common.Qsjx;
import qsbk.app.model.common.ShareMsgItem;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.utils.DebugUtil;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.comm.ArrayUtils;

public class RecentContactsFragment extends StatisticFragment {

    private static final String TAG = "RecentContactsFragment";

    /**
     * Passed to the store's getNum, so at most this many rows are fetched; sorting happens after
     * the fetch, on whatever rows the store returned.
     */
    private static final int MAX_RECENT_CONTACTS = 30;

    /**
     * Replaced as a whole on the pool thread by refreshContactData; the click handler indexes it
     * by list position, so it has to be the same list the adapter was given.
     */
    private List<ContactListItem> mRecentContactDatas = new ArrayList<>();
    private AutoLoadMoreListView mListView;
    private RecentChatQiuyouAdapter mAdapter;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * fragment, and loaded data is posted through it.
     */
    private Handler mHandler = new Handler();

    private ContactListItemStore mContactStore;
    /**
     * Null when no user is logged in; it selects which contact store is read.
     */
    private String mUid;

    private Bundle mBundle;

    public static RecentContactsFragment newInstance(Bundle bundle) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Orders contacts by mLastUpdateTime, descending, in place; null or empty lists are left
     * untouched. Example: o1 at 100 and o2 at 250 give delta 150 > 0, so compare returns 1 and o1
     * sorts after o2. Only the sign of the long difference is returned, so no cast to int can cut
     * the value.
     */
    public static void sortContactListItems(List<ContactListItem> items) {
        if (items != null && !items.isEmpty()) {
            ArrayUtils.sort(items, new Comparator<ContactListItem>() {
                @Override
                public int compare(ContactListItem o1, ContactListItem o2) {
                    long delta = (o2.mLastUpdateTime - o1.mLastUpdateTime);
                    if (delta == 0) {
                        return 0;
                    } else if (delta > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved only while still empty; it stays null if nobody is logged in.
        if (TextUtils.isEmpty(mUid)) {
            mUid = !QsbkApp.isUserLogin() ? null : QsbkApp.getLoginUserInfo().userId;
        }
        mBundle = getArguments();
        // Every confirm path reads mBundle, so without arguments the hosting activity is asked to
        // finish.
        if(mBundle == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recent_contacts_fragment, null);
        // Order matters: initData needs mListView, and refreshContactData needs both the adapter
        // and the contact store that initData creates.
        initViews(rootView);
        initData();
        initListener();
        refreshContactData();
        return rootView;
    }

    private void initViews(View rootView) {
        mListView = (AutoLoadMoreListView) rootView.findViewById(R.id.recent_chat_list);
    }

    private void initData() {
        mAdapter = new RecentChatQiuyouAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Repeats the lookup from onCreate, in case the uid was still empty then.
        if (TextUtils.isEmpty(mUid)) {
            mUid = !QsbkApp.isUserLogin() ? null : QsbkApp.getLoginUserInfo().userId;
        }
        // One store per uid; a null uid is passed through as it is.
        mContactStore = ContactListItemStore.getContactStore(mUid);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the click to the two analytics SDKs before handling it.
                Tracker.onItemClick(parent, view, position, id);
                VdsAgent.onItemClick(this, parent, view, position, id);
                DebugUtil.debug(TAG, "onItemClick,position=" + position + ",id=" + id);
                // Looks up the contact by adapter position in mRecentContactDatas, which works
                // because getRecentContactData gave the adapter that same list in the same order.
                showShareDialog(mRecentContactDatas.get(position));
            }
        });
    }

    private void refreshContactData() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The store read runs off the main thread; the result replaces the field before it
                // is posted back.
                mRecentContactDatas = getContactListItem(mUid);
                // Adapter changes must happen on the Handler's thread, so the list is handed over
                // there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getRecentContactData(mRecentContactDatas);
                    }
                });
            }
        });
    }

    /**
     * Despite its name this fetches nothing: it gives the list to the adapter and redraws.
     */
    private void getRecentContactData(List<ContactListItem> items) {
        mAdapter.setDatas(items);
        mAdapter.notifyDataSetChanged();
    }

    private List<ContactListItem> getContactListItem(String uid) {
        // The store result is returned as is, so it may be null; only a non-empty list is sorted.
        List<ContactListItem> items = mContactStore.getNum(MAX_RECENT_CONTACTS);
        if (items != null && !items.isEmpty()) {
            sortContactListItems(items);
        } else {
            DebugUtil.debug(TAG, "getContactListItem, empty");
        }
        return items;
    }

    private void showShareDialog(final ContactListItem contactListItem) {
        // The dialog text is the localized "share to" prefix followed directly by the contact's
        // name.
        String shareTitle = QsbkApp.getInstance().getString(R.string.contact_share_to) + contactListItem.name;
        DebugUtil.debug(TAG, "showShareDialog " + contactListItem.name);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        TextView contentTv = (TextView) contentView.findViewById(R.id.tv_content);
        contentTv.setText(shareTitle);
        contentTv.setGravity(Gravity.CENTER);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                //发送
                int type = mBundle.getInt("share_type", ShareToImType.TYPE_ARTICLE.getValue());
                LogUtil.e("type:" + type);
                // Circle article: the helper builds both the message payload and the summary from
                // the bundle.
                if (type == ShareToImType.TYPE_CIRCLE_ARTICLE.getValue()) {
                    String data = QiuyouCircleHelper.makeQiushiMsgData(mBundle);
                    String summary = QiuyouCircleHelper.getQiushiShareSummary(mBundle);
                    UserChatManager.getUserChatManager(
                            QsbkApp.getLoginUserInfo().userId,
                            QsbkApp.getLoginUserInfo().token
                    ).sendQiuyouCircleShare(contactListItem, data, summary, null, true);
                } else if (type == ShareToImType.TYPE_LIVE.getValue()) {
                    // "live_room" may hold a QsbkCommonVideo, whose live_id field is used, or
                    // another CommonVideo, whose author id, as a string, serves as the live id.
                    Object object = mBundle.getSerializable("live_room");
                    String liveId;
                    CommonVideo video;
                    if (object instanceof QsbkCommonVideo) {
                        video = (QsbkCommonVideo) object;
                        liveId = ((QsbkCommonVideo) video).live_id;
                    } else {
                        video = (CommonVideo) object;
                        liveId = String.valueOf(video.getAuthorId());
                    }
                    // Payload keys are content, live_id, pic_url and title; content and title
                    // carry the same text.
                    JSONObject data = new JSONObject();
                    // Text is the author's name, then a fixed promotional phrase, then the video's
                    // content.
                    String text = video.author.name + "正在直播，颜值爆表~快来一起看！" + video.content;
                    try {
                        data.put("content", text);
                        data.put("live_id", liveId);
                        data.put("pic_url", video.getPicUrl());
                        data.put("title", text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If a put fails, whatever keys were added before it are still sent.
                    String content = data.toString();
                    UserChatManager.getUserChatManager(
                            QsbkApp.getLoginUserInfo().userId,
                            QsbkApp.getLoginUserInfo().token
                    ).sendLiveShare(contactListItem, content, text, null, true);
                } else if (type == ShareToImType.TYPE_WEB.getValue() || type == ShareToImType.TYPE_LIVE_ACTIVITY.getValue() || type == ShareToImType.TYPE_NEWS.getValue()) {
                    // Web, live activity and news shares all read "share_item"; when it is missing
                    // the handler returns before the toast and finish, so the dialog closes and
                    // the contact list stays open.
                    ShareMsgItem shareMsgItem = (ShareMsgItem) mBundle.getSerializable("share_item");
                    if (shareMsgItem == null) {
                        return;
                    }
                    String content;
                    String summary;
                    // Web sends the item's own JSON with its content as summary; live activity
                    // sends the same JSON with its title as summary; news builds a smaller object
                    // of title, image_url and news_id.
                    if (type == ShareToImType.TYPE_WEB.getValue()) {
                        content = shareMsgItem.toJson().toString();
                        summary = shareMsgItem.content;
                    } else if (type == ShareToImType.TYPE_LIVE_ACTIVITY.getValue()) {
                        content = shareMsgItem.toJson().toString();
                        summary = shareMsgItem.title;
                    } else {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("title", shareMsgItem.title);
                            jo.put("image_url", shareMsgItem.imageUrl);
                            jo.put("news_id", shareMsgItem.news_id);
                            content = jo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An empty payload on failure makes the check below skip the send.
                            content = "";
                        }
                        summary = shareMsgItem.title;
                    }
                    // The share type is passed along so the web, activity and news shares stay
                    // apart after sending.
                    if (!TextUtils.isEmpty(content)) {
                        UserChatManager.getUserChatManager(
                                QsbkApp.getLoginUserInfo().userId,
                                QsbkApp.getLoginUserInfo().token
                        ).sendWebShare(contactListItem, content, summary, null, true, type);
                    }
                } else if (type == ShareToImType.TYPE_QSJX.getValue()) {
                    // With no "qsjx" object nothing is sent, but the toast and finish below still
                    // run.
                    Qsjx qsjx = (Qsjx) mBundle.getSerializable("qsjx");
                    if (qsjx != null) {
                        UserChatManager.getUserChatManager(QsbkApp.getLoginUserInfo().userId, QsbkApp.getLoginUserInfo().token)
                                .sendQsjxShare(contactListItem, qsjx, null, true);
                    }
                } else if (type == ShareToImType.TYPE_QIUSHI_TOPIC.getValue()) {
                    QiushiTopic topic = (QiushiTopic) mBundle.getSerializable("qiushi_topic");
                    if (topic != null) {
                        UserChatManager.getUserChatManager(QsbkApp.getLoginUserInfo().userId, QsbkApp.getLoginUserInfo().token)
                                .sendQiushiTopicShare(contactListItem, topic, null, true);
                    }
                } else if (type == ShareToImType.TYPE_SCREEN_SHOT.getValue()) {
                    // The screenshot path is kept in the bundle as a serializable String.
                    String filePath = (String) mBundle.getSerializable("screen_shot_image");
                    if (!TextUtils.isEmpty(filePath)) {
                        //进入到聊天页面
                        if (UserChatManager.getUserChatManager(QsbkApp.getLoginUserInfo().userId, QsbkApp.getLoginUserInfo().token)
                                .sendImageShare(contactListItem, filePath, null, true) != null && getActivity() != null) {
                            if (contactListItem.isGroupMsg()) {
                                GroupConversationActivity.launch(getActivity(), String.valueOf(contactListItem.id), contactListItem.icon, contactListItem.name);
                                getActivity().finish();
                            } else {
                                ConversationActivity.launch(getActivity(), contactListItem);
                                getActivity().finish();
                            }
                        }
                        // This success event is posted whenever a path was given, whatever
                        // sendImageShare returned.
                        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_SHARE_TO_QB_SUCCEED, ShareListener.PlatformsType.QYCHAT);
                    }
                } else {
                    // Every other type, the default article included, lands here: the
                    // "isFromCircleTopic" flag chooses a circle topic share or a qiushi share.
                    if (mBundle.getBoolean("isFromCircleTopic", false)) {
                        String data = QiuyouCircleHelper.makeShareMsgData(mBundle);
                        String summary = QiuyouCircleHelper.getQiushiShareSummary(mBundle);
                        UserChatManager.getUserChatManager(
                                QsbkApp.getLoginUserInfo().userId,
                                QsbkApp.getLoginUserInfo().token
                        ).sendCircleTopicShare(contactListItem, data, summary, null, true);
                    } else {
                        String data = QiuyouCircleHelper.makeQiushiMsgData(mBundle);
                        String summary = QiuyouCircleHelper.getQiushiShareSummary(mBundle);
                        UserChatManager.getUserChatManager(
                                QsbkApp.getLoginUserInfo().userId,
                                QsbkApp.getLoginUserInfo().token
                        ).sendQiushiShare(contactListItem, data, summary, null, true);
                        // Of these two shares, only the qiushi share posts the share-succeeded
                        // event.
                        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_SHARE_TO_QB_SUCCEED, ShareListener.PlatformsType.QYCHAT);
                    }
                }

                // Every path except the early return above reaches this toast and finish,
                // including paths that sent nothing.
                String toastText = "已分享给" + contactListItem.name;
                ToastAndDialog.makePositiveToast(getActivity(), toastText, 0).show();
                getActivity().finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                // Cancel only closes the dialog, so the user can pick another contact.
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog is shown first and only then reported to the analytics SDK.
        VdsAgent.showDialog(dialog);
    }


    /**
     * This override and the lifecycle overrides below only call through to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list view and adapter fields are not cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
