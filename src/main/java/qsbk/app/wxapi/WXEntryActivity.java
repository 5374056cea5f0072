/*
 * Receives the callbacks that the WeChat SDK delivers to the app through this activity and turns
 * them into app actions. Each incoming intent goes to handleIntent, which calls back onReq for
 * requests from WeChat or onResp for the results of share and login calls. Both callbacks end by
 * finishing the activity. Share results are broadcast as "qiubai_share" and successful logins as
 * "qsbk_wechat_login".
 */
package qsbk.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import qsbk.app.activity.RedirectActivity;
import qsbk.app.business.share.weixin.WeiXinShareHelper;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
    
    private IWXAPI api;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// The intent is stored so that getIntent returns the newest one. The api is created here
		// too if onCreate has not set it.
		setIntent(intent);
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		}
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
            break;
        }
        finish();
    }

	@Override
    public void onResp(BaseResp texResp) {
		WeiXinShareHelper.onResp(texResp);
		// An errCode of 0 sends "success" and -2 sends "cancel". Any other code still sends the
		// broadcast, with no share_result extra.
		if (texResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			Intent shareIntent = new Intent("qiubai_share");
			if (texResp.errCode == 0) {
				shareIntent.putExtra("share_result", "success");
			} else if (texResp.errCode == -2) {
				shareIntent.putExtra("share_result", "cancel");
			}
			sendBroadcast(shareIntent);
		}
		// A login result is forwarded only when errCode is 0, whatever type the share branch above
		// matched.
		if (texResp.errCode == 0) {
			if (texResp instanceof SendAuth.Resp) {
				Intent intent = new Intent("qsbk_wechat_login");
				// The broadcast is limited to this package because its extras carry the login
				// authorization code.
				intent.setPackage(getPackageName());
				SendAuth.Resp resp = (SendAuth.Resp) texResp;
				intent.putExtra("code", resp.code);
				intent.putExtra("state", resp.state);
				intent.putExtra("url", resp.url);
				sendBroadcast(intent);
			}
		}
		finish();
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// The cast assumes the message holds an app-extend object. Its extInfo is used as the
		// scheme URI for RedirectActivity.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		String schemeUri = obj.extInfo;
		RedirectActivity.navigateToActivity(this, schemeUri);
	}
}
