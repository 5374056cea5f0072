/*
 * Gets the device OAID through MdidSdkHelper and persists its MD5 hash in preferences under
 * LOCAL_OAID. That hash is served as the local OAID. The constructor loads any stored hash,
 * clearing the preference when it equals EMPTY_OAID_MD5. initOAID skips the SDK while a hash is
 * held; otherwise the SDK listener fills or clears both the field and the preference.
 */
package qsbk.app.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import qsbk.app.core.stat.QbStatService;

public class OAIDHelper {
    public static final String LOCAL_OAID = "_local_oaid_";

    private static volatile OAIDHelper mInstance;

    /**
     * Double-checked locking on a volatile field avoids locking once the instance exists.
     */
    public static OAIDHelper instance(){
        if(mInstance == null){
            synchronized (OAIDHelper.class){
                if(mInstance == null){
                    mInstance = new OAIDHelper();
                }
            }
        }

        return mInstance;
    }

    private final String TAG = "OAIDHelper";
    private final String EMPTY_OAID = "00000000-0000-0000-0000-000000000000";
    private final String EMPTY_OAID_MD5 = "9F89C84A559F573636A47FF8DAED0D33";

    private String mLocalOAID;

    public OAIDHelper() {
        // An empty default means no id has been cached yet.
        String localOAID = PrefKeys.INSTANCE.getValue(LOCAL_OAID, "");
        if (!TextUtils.isEmpty(localOAID)) {
            // 如果本地缓存的是空OAID则清除缓存
            if (TextUtils.equals(localOAID, EMPTY_OAID_MD5)) {
                PrefKeys.INSTANCE.setValue(LOCAL_OAID, "");
            }else {
                mLocalOAID = localOAID;
            }
        }
    }

    public void initOAID(Context context) {
        if(!TextUtils.isEmpty(mLocalOAID)){
            LogUtils.d(TAG, "local oaid " + mLocalOAID + " exist, ignore init.");
            return;
        }

        // The id arrives through the listener, possibly after initOAID returns, so getLocalOAID
        // can still be null right after this call.
        getDeviceIds(context, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // On an unsupported device or a null supplier, the current value is left
                // unchanged.
                if(supplier == null || !isSupport)
                    return;
                String oaid = supplier.getOAID();
                LogUtils.d(TAG, "oaid " + oaid);
                if (!TextUtils.isEmpty(oaid) && !TextUtils.equals(oaid, EMPTY_OAID)) {
                    // Only the hash is kept and stored; the stat event receives both the raw id
                    // and its hash.
                    mLocalOAID = Md5Utils.encryptMD5(oaid);
                    LogUtils.d(TAG, "did " + mLocalOAID);
                    PrefKeys.INSTANCE.setValue(LOCAL_OAID, mLocalOAID);
                    QbStatService.onEvent("oaid", oaid, mLocalOAID);
                } else {
                    // An empty or EMPTY_OAID result clears the id in memory and in preferences.
                    mLocalOAID = null;
                    PrefKeys.INSTANCE.setValue(LOCAL_OAID, "");
                }
            }
        });
    }

    private void getDeviceIds(Context cxt, IIdentifierListener listener) {
        // The return code is only logged. Known SDK error codes get named messages, and any other
        // code goes to the debug log.
        int errCode = CallFromReflect(cxt, listener);
        if (errCode == 1008612){
            LogUtils.e(TAG, "err msg: INIT_ERROR_DEVICE_NOSUPPORT");
        } else if (errCode == 1008613){
            //加载配置文件出错
            LogUtils.e(TAG, "err msg: INIT_ERROR_LOAD_CONFIGFILE");
        } else if (errCode == 1008611){
            //不支持的设备厂商
            LogUtils.e(TAG, "err msg: INIT_ERROR_MANUFACTURER_NOSUPPORT");
        } else if (errCode == 1008614){
            LogUtils.e(TAG, "err msg: INIT_ERROR_RESULT_DELAY");
        } else if (errCode == 1008615){
            LogUtils.e(TAG, "err msg: INIT_HELPER_CALL_ERROR");
        } else if (errCode == 1008610){
            LogUtils.e(TAG, "err msg: INIT_ERROR_BEGIN");
        } else{
            LogUtils.d(TAG, "err code: " + errCode);
        }
    }

    private int CallFromReflect(Context cxt, IIdentifierListener listener){
        return MdidSdkHelper.InitSdk(cxt, true, listener);
    }

    /**
     * Changes only the in-memory value; the preference keeps whatever was stored before.
     */
    public void setLocalOAID(String mLocalOAID) {
        this.mLocalOAID = mLocalOAID;
    }

    public String getLocalOAID() {
        return mLocalOAID;
    }
}
