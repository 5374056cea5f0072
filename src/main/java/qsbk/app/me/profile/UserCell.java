/*
 * Top cell of the profile page, with one panel for a logged-in user and another for a logged-out
 * user. When logged in, onUpdate shows the user's name, avatar and visitor counts and makes the
 * cell open the user's home page. When logged out, it shows a panel of login buttons, and each
 * button reports a LoginSource to the listener given to the constructor. onCreate makes the
 * visitor row and total-visitor label visible once, and onUpdate switches panels on every call.
 * Visitor numbers are read from the static MyProfileFragment.userVisit, which must be set before a
 * logged-in update.
 */
package qsbk.app.me.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.MyProfileFragment;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.utils.CommonCodeUtils;
import qsbk.app.utils.QbImageHelper;
import qsbk.app.utils.UIHelper;

public class UserCell extends BaseRecyclerCell {
    ImageView imageView;
    TextView totalVistorView, newVistorView, todayVistorView;
    LinearLayout vistorLin;

    TextView titleView;
    View loginView;
    View notLoginView;
    /**
     * May be null; every login button checks it before calling onLogin.
     */
    private OnLoginClickListener mOnLoginListener;

    public UserCell(OnLoginClickListener onLoginClickListener) {
        mOnLoginListener = onLoginClickListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loginView = findViewById(R.id.login);
        notLoginView = findViewById(R.id.not_login);
        titleView = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.icon);
        vistorLin = (LinearLayout) findViewById(R.id.vistor_lin);
        totalVistorView = (TextView) findViewById(R.id.total_vistor);
        newVistorView = (TextView) findViewById(R.id.new_vistor);
        todayVistorView = (TextView) findViewById(R.id.today_vistor);
        // Set only once at creation; onUpdate later controls today's count and the new-visitor
        // badge.
        vistorLin.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vistorLin, View.VISIBLE);
        totalVistorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(totalVistorView, View.VISIBLE);
    }

    @Override
    public void onUpdate() {
        if (QsbkApp.isUserLogin()) {
            loginView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loginView, View.VISIBLE);
            notLoginView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(notLoginView, View.GONE);
            // This code runs only inside the logged-in branch, so each ternary here takes its
            // logged-in arm.
            String title = QsbkApp.isUserLogin() ? QsbkApp.getLoginUserInfo().userName : "登录 / 注册";
            String imageUrl =
                QsbkApp.isUserLogin() ? QbImageHelper.absoluteUrlOfMediumUserIcon(QsbkApp.getLoginUserInfo()) : UIHelper.getUriString(UIHelper.getDefaultAvatar());
            // Total and today counts are converted with intValue, and new visits come back as an
            // int.
            int totalVistor = QsbkApp.isUserLogin() ? MyProfileFragment.userVisit.getTotalVis().intValue() : 0;
            int todayVistor = QsbkApp.isUserLogin() ? MyProfileFragment.userVisit.getTodayVis().intValue() : 0;
            int newVistor = QsbkApp.isUserLogin() ? MyProfileFragment.userVisit.getNewVis() : 0;
            CommonCodeUtils.showAvatarJewelry(imageView, QsbkApp.getLoginUserInfo());

            // A positive count shows as, for example, "+3". Zero or a negative count hides the
            // badge with INVISIBLE, which keeps its space in the row.
            if (newVistor > 0) {
                newVistorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(newVistorView, View.VISIBLE);
                newVistorView.setText("+" + newVistor);
            } else {
                newVistorView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(newVistorView, View.INVISIBLE);
            }

            // A null or empty URL, or a local "res:/" resource URI, sets the default avatar
            // resource directly instead of loading through Fresco.
            if (null == imageUrl || imageUrl.length() == 0 || imageUrl.contains("res:/")) {
                imageView.setImageResource(UIHelper.getDefaultAvatar());
            } else {
                FrescoImageloader.displayAvatar(imageView, imageUrl);
            }
            titleView.setText(title);
            // Both visitor labels are built by concatenation: total 120 and today 4 show as the
            // label prefix followed by "120" and "4".
            totalVistorView.setText("总访客  " + totalVistor);
            UIHelper.imageViewFilter(imageView);
            todayVistorView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(todayVistorView, View.VISIBLE);
            todayVistorView.setText("今日  " + todayVistor);

            // Login is checked again at click time, so a user who logged out after this render is
            // sent to login instead of the home page.
            getCellView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (QsbkApp.isUserLogin())
                        UserHomeActivity.launch(getContext(), QsbkApp.getLoginUserInfo().userId, UserHomeActivity.FANS_ORIGINS[5]);
                    else
                        ActionBarLoginActivity.launch(getContext());
                }
            });
        } else {
            loginView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loginView, View.GONE);
            notLoginView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(notLoginView, View.VISIBLE);
            // Listeners on the logged-out panel are set again on every logged-out update; the
            // logged-in branch never touches them.
            findViewById(R.id.phoneLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin(OnLoginClickListener
                            .LoginSource.PHONE);
                    }
                }
            });
            findViewById(R.id.login_by_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin(OnLoginClickListener
                            .LoginSource.PASSWORD);
                    }
                }
            });
            findViewById(R.id.wxLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin(OnLoginClickListener
                            .LoginSource.WECHAT);
                    }
                }
            });
            findViewById(R.id.qqLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin(OnLoginClickListener
                            .LoginSource.QQ);
                    }
                }
            });
            findViewById(R.id.sinaLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin(OnLoginClickListener
                            .LoginSource.WEIBO);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_profile_item_avatar;
    }

    /**
     * Callback that tells the host which login button was pressed; the cell does not start any
     * login itself.
     */
    public interface OnLoginClickListener {
        void onLogin(UserCell.OnLoginClickListener.LoginSource loginSource);

        /**
         * One value for each button on the logged-out panel: phoneLayout, qqLayout, wxLayout,
         * sinaLayout and login_by_password.
         */
        enum LoginSource {
            PHONE,
            QQ,
            WECHAT,
            WEIBO,
            PASSWORD
        }
    }
}
