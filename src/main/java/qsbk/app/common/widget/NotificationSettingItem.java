package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row with its title and an on/off switch; the listener hears each change the user
 * makes.
 */
public class NotificationSettingItem extends SwitchCompat {

    public interface OnCheckedChange {
        void onCheckedChanged(NotificationSettingItem v, boolean checked);
    }

    public NotificationSettingItem(Context context) {
        super(context);
    }

    public NotificationSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChange listener) {
        setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(NotificationSettingItem.this, isChecked);
            }
        });
    }
}
