package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The prices of a noble rank. */
public class NoblePrice implements Serializable {
    /** The price of the first month, and what comes with it. */
    public int first;
    @SerializedName("first_present")
    public String firstPresent;
    /** The price of a renewal, and what comes with it. */
    public int renew;
    @SerializedName("renew_present")
    public String renewPresent;
}
