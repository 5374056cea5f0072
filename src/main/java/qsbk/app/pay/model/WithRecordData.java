/*
 * Gson model of one withdraw record. Only withdraw_time is renamed, and the other fields use their
 * own names.
 */
package qsbk.app.pay.model;

import com.google.gson.annotations.SerializedName;

public class WithRecordData {
    @SerializedName("withdraw_time")
    public String withdrawTime;
    public String money;
    public int status;
    public String result;
}
