/*
 * Receives WeChat Pay results for the app and forwards each one as a broadcast chosen by where the
 * payment started. onCreate and onNewIntent pass the intent to handleIntent, which calls onResp.
 * The "source" value parsed from the response's extData picks the target action. Requests from
 * WeChat are ignored.
 */
package qsbk.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import qsbk.app.Constants;
import qsbk.app.pay.ui.PayActivity;
import qsbk.app.pay.ui.PayConstants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PayConstants.WECHAT_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Keeps getIntent current. The api is already set by onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			boolean isPayResp = resp instanceof PayResp;
			if (isPayResp) {
				PayResp payResp = (PayResp) resp;
				// Reads the "source" entry from the "&"-separated extData. The result is null when
				// extData is null or has no such entry.
				String source = decodeInfo(payResp.extData, "source");
				if (TextUtils.equals(source, "qiubai_wallet")) {
					Intent intent = new Intent(Constants.ACTION_LAISEE_PAY_DONE);
					Bundle bundle = new Bundle();
					bundle.putInt("errCode", resp.errCode);
					if (isPayResp) {
						bundle.putString("extData", payResp.extData);
					}
					intent.putExtras(bundle);
					sendBroadcast(intent);
				} else if (!TextUtils.isEmpty(source) && source.startsWith("univasual_buy")) {
					Intent intent = new Intent(Constants.ACTION_UNIVERSAL_PAY_DONE);
					Bundle bundle = new Bundle();
					bundle.putInt("errCode", resp.errCode);
					if (isPayResp) {
						bundle.putString("extData", payResp.extData);
					}
					intent.putExtras(bundle);
					sendBroadcast(intent);
				} else {
					Intent intent = new Intent(PayActivity.WX_STATE);
					Bundle bundle = new Bundle();
					bundle.putInt("errCode", resp.errCode);
					if (isPayResp) {
						bundle.putString("extData", payResp.extData);
					}
					intent.putExtras(bundle);
					// Every other source, including a missing one, is sent through
					// LocalBroadcastManager, so only receivers registered with it in this process
					// get the result.
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				// Only a pay-type PayResp reaches this line. Any other response leaves the
				// activity open.
				finish();
			}
		}
	}

	private String decodeInfo(String inf, String key) {
		if (inf == null) {
			return null;
		}
		String _info = null;
		String[] infos = inf.split("&");
		for (int i = 0; i < infos.length; i++) {
			// The first entry that starts with key wins. For key "source" and a 12-character
			// entry, the substring runs from index 8 up to 11, giving the 3 characters at indices
			// 8 to 10.
			if (infos[i] != null && infos[i].startsWith(key)) {
				// Skips the key and two separator characters, and drops the trailing character
				_info = infos[i].substring(key.length() + 2, infos[i].length() - 1);
				break;
			}
		}
		return _info;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the applog tracker before normal dispatch.
		Tracker.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
