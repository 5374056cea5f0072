/*
 * Shows a form where a logged-in user writes an appeal about the article whose id arrives in the
 * "articleId" intent extra. init binds the two buttons first and then wires them, because the
 * listeners use those fields. Sure checks the trimmed text and the login state, then asks for
 * confirmation in a two-item list dialog. Confirming posts the appeal to Constants.USER_APPEAL on
 * a thread pool, and the callback sets the result code, shows a toast, closes the dialog and
 * finishes the screen.
 */
package qsbk.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

/**
 * 用户申诉
 */
public class UserRevokeActivity extends BaseActionBarActivity {

	/**
	 * Assigned in initWidget; stays null until init has run.
	 */
	protected View mCancel;
	protected View mSure;
	EditText contentView;
	String revokeUrl = Constants.USER_APPEAL;
    Intent intent;
    /**
     * Stays null when the launching intent lacks the extra, and is then sent as article_id
     * unchanged.
     */
    String acticleId;
    
    @Override
	protected void setThemeOnCreate() {
    	setTheme(UIHelper.isNightTheme()?R.style.AppTheme_Base_Night:R.style.AppTheme_Base);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because window features must be set before any content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		acticleId = intent.getStringExtra("articleId");
	}
	
	@Override
	protected String getCustomTitle() {
		return null;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.actiivity_user_revoke;
	}

    @Override
    protected void init(Bundle savedInstanceState) {
        // This order matters: initView calls setOnClickListener on mCancel and mSure, which would
        // be null if initWidget had not run first.
        initWidget();
        initView();
    }

    private void initView() {
        contentView = (EditText) findViewById(R.id.revoke_content);
        contentView.setHint(R.string.revoke_hint);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                UserRevokeActivity.this.finish();
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Tracker.onClick(v);
            	VdsAgent.onClick(this, v);
            	final String content = contentView.getText().toString().trim();
            	// Length is counted after trim, so "  abc  " counts as 3 characters; 14 characters
            	// are rejected with a toast, and 15 pass.
            	if(content.length() < 15) {
            		ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "至少输入15个字!", Integer.valueOf(0)).show();
            		return;
            	}
            	// When no user is logged in, the click does nothing and shows no message.
            	if(QsbkApp.isUserLogin()) {
	            	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							Tracker.onClick(dialog, which);
							VdsAgent.onClick(this, dialog, which);
							// which is the index of the tapped list item: 0 is the confirm entry
							// and sends the request, while 1 only dismisses.
							if(which == 0){
								Map<String, Object> params = new HashMap<String, Object>();
					            // Login info is read when the user confirms, not when the screen
					            // opens.
					            params.put("user_name", QsbkApp.getLoginUserInfo().userName);
					            params.put("content", content);
					            params.put("article_id", acticleId);
					            params.put("user_id", QsbkApp.getLoginUserInfo().userId);
					            SimpleHttpTask userRevoke = new SimpleHttpTask(
					                    revokeUrl,
					                    new SimpleCallBack() {

					                        @Override
					                        public void onSuccess(JSONObject object) {
					                            // Returns the launching intent with code 1 on
					                            // success or 0 on failure, so the caller can tell
					                            // the two outcomes apart.
					                            setResult(1, intent);
					                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "申诉成功！", Integer.valueOf(0)).show();
					                            done();
					                        }
					                        
					                        @Override
					                        public void onFailure(int statusCode, String errorMessage) {
					                            setResult(0, intent);
					                            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "申诉失败,请重试!", Integer.valueOf(0)).show();
					                            done();
					                        }
					                        
					                        // Both outcomes share this step, which closes the
					                        // captured confirm dialog before finishing the
					                        // activity.
					                        void done(){
					                        	dialog.dismiss();
					                        	finish();
					                        }
					                    });
					            userRevoke.setMapParams(params);
					            userRevoke.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
							}else {
								dialog.dismiss();
							}
							
						}
					};
            		DialogInterface.OnClickListener postListener = listener;
					AlertDialog.Builder builder = new AlertDialog.Builder(UserRevokeActivity.this)
					.setItems(new String[]{"确认提交申诉?", "取消"},postListener);
	            	// The builder and the shown dialog are both passed to VdsAgent after show.
	            	AlertDialog dialog = builder.show(); VdsAgent.showAlertDialogBuilder(builder , dialog);
            	}
            }
        });


        // Focus goes to the text box so the user can start typing at once.
        contentView.setFocusable(true);
        contentView.requestFocus();

    }

	protected void initWidget() {
		mCancel = findViewById(R.id.cancel);
		mSure = findViewById(R.id.sure);

		// If id_sure_txt is missing or is not a TextView, the exception is printed and the label
		// stays unchanged.
		try{
			TextView textView = (TextView) findViewById(R.id.id_sure_txt);
			textView.setText("申诉");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
