/*
 * Builds the device, app, user and optional location fields that are posted with feed ad requests.
 * getPostParams fills a fresh map on each call from build info, network state, device ids and
 * login data. The user agent comes from a cached field that getUA fills through the main thread.
 */
package qsbk.app.ad.feedsad

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.qiushibaike.statsdk.common.DeviceId
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale
import qsbk.app.Constants
import qsbk.app.QsbkApp
import qsbk.app.business.nearby.api.LocationHelper
import qsbk.app.core.utils.NetworkUtils
import qsbk.app.utils.DeviceUtils
import qsbk.app.utils.SchedulerUtils
import qsbk.app.utils.Util

object AdUtils {
    /**
     * Cached default web view user agent; it stays null until the main-thread block in getUA has
     * run.
     */
    private var UA: String? = null

    /**
     * Returns a new map on each call; needAddLocation adds lon and lat.
     */
    fun getPostParams(needAddLocation: Boolean = false): Map<String, String> {
        val params = HashMap<String, String>()
        params["app_name"] = "qsbk.app"
        params["platform"] = "1"
        params["app_ver"] = Constants.localVersionName
        params["os_ver"] = Build.VERSION.RELEASE
        params["brand"] = Build.BRAND
        params["model"] = Build.MODEL
        params["orientation"] = "1"
        // Maps the NetworkUtils type to this field's codes; for example type 1 gives "3", type 3
        // gives "4", and any unlisted type gives "1".
        params["network_type"] = when (NetworkUtils.getInstance().networkType) {
            1 -> 3
            2 -> 2
            3 -> 4
            else -> 1
        }.toString() //网络连接类型
        params["uuid"] = DeviceUtils.getAndroidId() //Android Id
        // The imei field also carries the Android id rather than a separate value.
        params["imei"] = DeviceUtils.getAndroidId()
        params["adid"] = DeviceId.getAndroidId(QsbkApp.getInstance())
        params["md5_imei"] = Util.getMd5Imei(QsbkApp.getInstance()).lowercase(Locale.getDefault()) //IMEI的MD5码
        // The mac field is added only when the WiFi service and its connection info are both
        // present.
        val wifiMgr = QsbkApp.mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiMgr != null && wifiMgr.connectionInfo != null) {
            params["mac"] = NetworkUtils.getInstance().localMacAddressFromWifiInfo //mac地址
        }
        // Can be null on early calls, and then the user_agent field is left out.
        val ua = getUA()
        if (!TextUtils.isEmpty(ua)) {
            try {
                params["user_agent"] = URLEncoder.encode(ua, "utf-8") //user agent
            } catch (e: UnsupportedEncodingException) {
                // Falls back to the platform-default encoding overload if UTF-8 is rejected.
                params["user_agent"] = URLEncoder.encode(ua)
                e.printStackTrace()
            }
        }
        if (QsbkApp.isUserLogin()) {
            // Any exception stops the remaining user fields, so fields already put, such as qbid,
            // stay while later ones are missing.
            try {
                params["qbid"] = QsbkApp.getLoginUserInfo()!!.userId //糗百用户id
                params["age"] = QsbkApp.getLoginUserInfo()!!.age.toString() //年龄
                params["gender"] = if (QsbkApp.getLoginUserInfo()!!.isMale) "m" else if (QsbkApp.getLoginUserInfo()!!.isFemale) "f" else "u" //用户性别 m/f/u
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (needAddLocation) {
            params["lon"] = LocationHelper.getLongitude().toString() //经度
            params["lat"] = LocationHelper.getLatitude().toString() //纬度
        }
        return params
    }

    private fun getUA(): String? {
        if (UA == null) {
            // UA is assigned inside the block given to runInMain, so if that block runs later this
            // call still returns null.
            SchedulerUtils.runInMain { UA = QsbkApp.getInstance().defaultWebViewUA }
        }
        return UA
    }
}
