/*
 * Shows a name line and a description line, stacked vertically, filled from a Switch. setSwitch
 * stores the switch and, when it has a user, sets the name's text and colour and builds the
 * description from the prefix plus gender and age. getSwitch hands back the switch in use, so a
 * caller can change it and apply it again.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import qsbk.app.model.me.BaseUserInfo;

/**
 * A user's name line: the name (red for a special nickname, "匿名用户" for an anonymous one
 * unless ignored), gender and age, then a description such as the time, as the Switch sets them.
 */
public class UserInfoLayout extends LinearLayout {

    /** What the layout shows; each setter returns the switch, so they chain. */
    public static class Switch {
        BaseUserInfo user;
        boolean ignoreAnonymous;
        boolean redName;
        String descPrefix;
        /**
         * Gender and age are on by default, so a fresh Switch shows them unless turned off.
         */
        boolean genderAge = true;

        public Switch user(BaseUserInfo user) {
            this.user = user;
            return this;
        }

        public Switch ignoreAnonymous(boolean ignore) {
            this.ignoreAnonymous = ignore;
            return this;
        }

        public Switch redName(boolean red) {
            this.redName = red;
            return this;
        }

        public Switch descPrefix(String prefix) {
            this.descPrefix = prefix;
            return this;
        }

        public Switch genderAge(boolean show) {
            this.genderAge = show;
            return this;
        }
    }

    private final TextView mName;
    private final TextView mDesc;
    /**
     * Starts as an empty Switch so getSwitch never returns null; that default has no user, so
     * applying it changes no text.
     */
    private Switch mSwitch = new Switch();

    public UserInfoLayout(Context context) {
        this(context, null);
    }

    public UserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mName = new TextView(context);
        mDesc = new TextView(context);
        addView(mName);
        addView(mDesc);
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    public void setSwitch(Switch s) {
        // The switch is kept even when its user is null, and the views then keep whatever they
        // showed before.
        mSwitch = s;
        BaseUserInfo user = s.user;
        if (user == null) {
            return;
        }
        // An anonymous user whose anonymity is ignored shows their own name and, when set, their
        // gender and age.
        boolean anonymous = user.isAnonymous() && !s.ignoreAnonymous;
        mName.setText(anonymous ? BaseUserInfo.ANONYMOUS_NAME : user.userName);
        // Without redName the name takes the description's current colour, so a name made red
        // earlier goes back to matching on the next bind.
        mName.setTextColor(s.redName ? Color.RED : mDesc.getCurrentTextColor());
        StringBuilder desc = new StringBuilder(s.descPrefix == null ? "" : s.descPrefix);
        if (s.genderAge && !anonymous && !TextUtils.isEmpty(user.gender)) {
            // The separator is added only after a prefix: prefix "3分钟前" and a female aged 20 give
            // "3分钟前 · 女 20", while no prefix gives "女 20". Any gender that isn't female shows 男,
            // and an empty gender leaves this part out.
            desc.append(desc.length() > 0 ? " · " : "").append(user.isFemale() ? "女" : "男").append(' ').append(user.age);
        }
        mDesc.setText(desc);
    }
}
