/*
 * Connects the logged-in user's chat manager, but only after all group messages are loaded and the
 * joined groups are fetched from the server. Either step's failure is treated like success, so the
 * chain always reaches the connect step. A static callback field marks a load in progress, so a
 * repeated call during that load returns early. The manager is kept per instance and replaced when
 * it belongs to another user.
 */
package qsbk.app.im;

import java.util.List;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.model.im.GroupInfo;
import qsbk.app.utils.GroupMsgUtils;
import qsbk.app.utils.JoinedGroupGetter;

/**
 * Description:立即联网并加入所有群
 */
public class IMPreConnector {
    /**
     * Static and shared by every instance: non-null only between starting loadAll and its first
     * result.
     */
    private static SimpleCallBack sSimpleCallBack;
    private UserChatManager mUserChatManager;

    public void preConnect(final String tag) {
        if(!QsbkApp.isUserLogin()){
            return;
        }
        boolean isCurrentManager = mUserChatManager != null && UserChatManager.isCurrentUser(QsbkApp.getLoginUserInfo().userId);
        if(!isCurrentManager){
            // Replaced when there is none yet or it was made for a different user.
            mUserChatManager = UserChatManager.getUserChatManager(QsbkApp.getLoginUserInfo().userId,QsbkApp.getLoginUserInfo().token);
        }
        // An existing manager for the current user always goes through the group loading before connecting
        if (isCurrentManager || !mUserChatManager.isConnected()) {
            if(sSimpleCallBack!=null){
                return;
            }
            sSimpleCallBack=new SimpleCallBack(){
                @Override
                public void onSuccess(JSONObject js) {
                    // Cleared before the group fetch starts, so a new preConnect may begin another
                    // load while groups are still being fetched.
                    sSimpleCallBack=null;
                    JoinedGroupGetter.getJoinedGroupsFromServer(new JoinedGroupGetter.CallBack() {
                        @Override
                        public void onSuccess(List<GroupInfo> groups) {
                            onEnd();
                        }

                        @Override
                        public void onFail(int status, String message) {
                            onEnd();
                        }

                        // Login is checked again because the user may have logged out while the
                        // two async steps ran.
                        void onEnd() {
                            if(QsbkApp.isUserLogin()) {
                                doConnect(tag);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    onSuccess(null);
                }
            };
            GroupMsgUtils.loadAll(sSimpleCallBack);
        } else {
            // A manager that was obtained just now and is already connected skips loading
            // entirely.
            mUserChatManager.removeDisconnentEvent();
        }
    }

    private void doConnect(String tag) {
        MessageCountManager.getMessageCountManager(QsbkApp.getLoginUserInfo().userId);
        if (mUserChatManager == null)
            mUserChatManager = UserChatManager.getUserChatManager(QsbkApp.getLoginUserInfo().userId,QsbkApp.getLoginUserInfo().token);
        if (mUserChatManager.isConnected()) {
            mUserChatManager.removeDisconnentEvent();
        } else {
            // The callback passes itself to destroyConnectHost when a host arrives, and the host
            // string is not read here.
            mUserChatManager.getConnectHost(new IOnConnectHostResp() {
                @Override
                public void onHostCallback(String s) {
                    mUserChatManager.destroyConnectHost(this);
                }
            });
        }
    }
}
