/*
 * The user's noble state: status, active flag, purchase flag and expiry string. Two helpers turn
 * the expiry into "yyyy-MM-dd" strings for display.
 */
package qsbk.app.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NobleStatus {
    public int status;
    public boolean active;
    public int src;

    @SerializedName("has_buy")
    public boolean hasBuy;

    @SerializedName("expired_at")
    public String expiredAt;

    public String getExpiredAt() {
        // Only a value longer than 10 characters is cut to its first 10 (the date part of a
        // "yyyy-MM-dd HH:mm:ss" value); a null, empty or exactly 10-character value gives "".
        if (TextUtils.isEmpty(expiredAt) || expiredAt.length() <= 10) {
            return "";
        }
        return expiredAt.substring(0, 10);
    }

    public String getNextExpiredAt() {
        // The base date starts as now and is moved to the parsed expiry only when the noble was
        // bought, is active and has an expiry.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);

        if (hasBuy && active && !TextUtils.isEmpty(expiredAt)) {
            try {
                // The pattern reads only the leading date, so a value with a time after it still
                // parses. A parse failure is printed and the base stays at now.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(expiredAt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Either way the result is 30 days past the base, formatted as "yyyy-MM-dd".
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
