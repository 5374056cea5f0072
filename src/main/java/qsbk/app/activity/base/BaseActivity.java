/*
 * Base screen that installs a skin-aware view factory, inflates the layout named by the subclass
 * and then hands setup to the subclass's init. Subclasses supply getContentViewId and init;
 * onCreate runs theme, window options, factory install, layout inflation, init and status-bar
 * colouring in that order. While resumed the activity is attached to SkinManager, and
 * onThemeUpdate re-applies the skin through the same factory that recorded the views. On destroy
 * it detaches and clears the factory, so the factory lives exactly as long as the activity.
 */
package qsbk.app.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.LayoutInflaterCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.AppStat;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.skin.IDynamicNewView;
import qsbk.app.business.skin.ISkinUpdate;
import qsbk.app.business.skin.SkinConfig;
import qsbk.app.business.skin.attr.base.DynamicAttr;
import qsbk.app.business.skin.loader.SkinInflaterFactory;
import qsbk.app.business.skin.loader.SkinManager;
import qsbk.app.business.skin.utils.SkinResourcesUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.UIHelper;

public abstract class BaseActivity extends ScreenShotListenerActivity implements ISkinUpdate, IDynamicNewView {
	
	/**
	 * Created once per onCreate and shared by onThemeUpdate and both dynamicAddView overloads, so
	 * those must not run before onCreate.
	 */
	private SkinInflaterFactory mSkinInflaterFactory;
	protected View mContentView;
	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
	 * posts it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public void requestWindowFeature() {
		if (QsbkApp.getInstance().isMeizuVersion() && Build.VERSION.SDK_INT >= 14) {
			getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before any view is inflated, or the inflated views keep the
		// previous theme's attributes.
		setThemeOnCreate();
		requestWindowFeature();
		mSkinInflaterFactory = new SkinInflaterFactory(this);
		// A LayoutInflater accepts only one factory, so this must come before super.onCreate and
		// before the content view is inflated; otherwise the skin factory is rejected or the views
		// are never recorded for later re-skinning.
		LayoutInflaterCompat.setFactory2(this.getLayoutInflater(), mSkinInflaterFactory);
		super.onCreate(savedInstanceState);
		AppStat.reportAppStart("activity");
		// Inflated with a null parent so the root view can be kept in mContentView for subclasses
		// via getContentView.
		mContentView = LayoutInflater.from(this).inflate(getContentViewId(), null);
		setContentView(mContentView);
		if (needSetPaddingOfLoadingProgress() || QsbkApp.getInstance().isMeizuVersion())
			UIHelper.setIndeterminateProgressBarPadding(this, 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_medium), 0);
		init(savedInstanceState);
		changeStatusColor();
	}
	
	protected void setThemeOnCreate() {
		int theme = getCreateTheme();
		// Zero means no override, and the manifest theme stays in effect.
		if (theme != 0) {
			setTheme(theme);
		}
	}

	public int getCreateTheme(){
		return 0;
	}
	
	protected String getStatPageName() {
		return null;
	}
	
	protected View getContentView() {
		return mContentView;
	}
	
	public Handler getMainUIHandler() {
		return mHandler;
	}
	
	protected abstract int getContentViewId();
	protected abstract void init(Bundle savedInstanceState);
	
	@Override
	protected void onResume() {
		super.onResume();
		// Attaching on every resume while detaching only in onDestroy keeps a paused activity
		// registered, so it still receives theme updates in the background.
		SkinManager.getInstance().attach(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().detach(this);
		mSkinInflaterFactory.clean();
	}
	
	protected boolean needSetPaddingOfLoadingProgress() {
		return false;
	}
	
	/**
	 * Restarts this screen with its original intent; the zero transitions on both sides of finish
	 * and the no-animation flag make the swap look like an in-place refresh.
	 */
	public void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// The home (up) button closes the screen, but the event is still passed to super so its
		// return value is what gets reported.
		if (item.getItemId() == android.R.id.home) {
			LogUtil.d("on home click");
			finish();
		}
		boolean ret = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new java.lang.Boolean(ret));
		return ret;
	}
	
	protected String getThemeStyle(){
		// Yields "night" only for the night theme and an empty string for every other theme.
		return UIHelper.getTheme().equals("night") ? "night" : "";
	}

	@Override
	public void onThemeUpdate() {
		mSkinInflaterFactory.applySkin();
		changeStatusColor();
	}

	public SkinInflaterFactory getInflaterFactory() {
		return mSkinInflaterFactory;
	}

	public void changeStatusColor() {
		if(!SkinConfig.isCanChangeStatusColor()) {
			return;
		}
		// A primary-dark value of -1 skips the change, so the status bar keeps its current colour.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && SkinResourcesUtils.getColorPrimaryDark() != -1) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(SkinResourcesUtils.getColorPrimaryDark());
		}
	}
	
	@Override
	public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
	}
	
	@Override
	public void dynamicAddView(View view, String attrName, int attrValueResId) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
	}
}
