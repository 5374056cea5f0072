/*
 * Receives WeChat SDK callbacks for the pay flow. Each incoming intent is passed to the WeChat
 * API, which dispatches responses to onResp. For pay responses, it broadcasts the error code and
 * any extData locally under PayActivity.WX_STATE and then finishes. Touch events are also
 * forwarded to an analytics tracker.
 */
package qsbk.app.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import qsbk.app.pay.ui.PayActivity;
import qsbk.app.pay.ui.PayConstants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// The API is built with the app's WeChat id before handleIntent parses the launching
    	// intent and calls back into this handler.
    	api = WXAPIFactory.createWXAPI(this, PayConstants.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this,intent);
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest delivery before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(PayActivity.WX_STATE);
			Bundle data = new Bundle();
			data.putInt("errCode", resp.errCode);
			if (resp instanceof PayResp) {
				data.putString("extData", ((PayResp) resp).extData);
			}
			intent.putExtras(data);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
