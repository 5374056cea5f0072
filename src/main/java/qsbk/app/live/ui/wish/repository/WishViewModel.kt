/*
 * Submits a list of wish gifts and loads stored wish gift info, publishing outcomes through
 * LiveData. makeWishGift first validates input on the calling thread and posts an error result
 * with a toast at the first problem. If the input passes, it serializes the items to JSON without
 * progressCount fields and sends them in a coroutine bound to the view model's scope. Each call
 * ends by setting one MakeWishResult. getWishGiftInfo hands back the same LiveData on every call
 * and fills it when its request returns.
 */
package qsbk.app.live.ui.wish.repository

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch
import qsbk.app.core.net.EmptyResponse
import qsbk.app.core.net.NetworkRequestBuilder
import qsbk.app.core.net.requestCoroutine
import qsbk.app.core.net.withHttpSucceed
import qsbk.app.core.utils.ToastUtil
import qsbk.app.live.R
import qsbk.app.live.ui.wish.model.WishGiftInfo
import qsbk.app.live.ui.wish.model.WishGiftItem
import qsbk.app.live.ui.wish.repository.MakeWishResultCode.Companion.FAILED
import qsbk.app.live.ui.wish.repository.MakeWishResultCode.Companion.OK
import qsbk.app.live.ui.wish.repository.MakeWishResultCode.Companion.PARAMS_EMPTY

class WishViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Backing store written only by makeWishGift; observers get the read-only view declared below.
     */
    private val _makeWishLiveData: MutableLiveData<MakeWishResult> = MutableLiveData()
    val makeWishGiftLiveData: LiveData<MakeWishResult> = _makeWishLiveData

    //Make Wish Gift
    fun makeWishGift(items: List<WishGiftItem>?) {
        // Null and empty lists are rejected before any request is made, with code PARAMS_EMPTY and
        // no item attached.
        if (items.isNullOrEmpty()) {
            ToastUtil.Long(R.string.wish_add_gift_make_wish_illegal)
            _makeWishLiveData.value = MakeWishResult(PARAMS_EMPTY)
            return
        }
        //Check each item
        items.forEach { item ->
            val code = item.checkValid()
            // Validation stops at the first invalid item, and no request is sent. The posted
            // result carries that item's own code and the item itself.
            if (code != OK) {
                ToastUtil.Short(item.inValidStr)
                _makeWishLiveData.value = MakeWishResult(code, item)
                return
            }
        }
        //Skip progressCount fields when serializing
        val map = mutableMapOf<String, String>()
        val json: String =
            GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    // Any field whose name contains progressCount, at any nesting depth, is left
                    // out of the JSON, and a null attribute is skipped as well.
                    return f == null || f.name.contains("progressCount")
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }).create().toJson(items)
        // The whole list travels as one form parameter named wish.
        map.put("wish", json)
        viewModelScope.launch {
            val network = "https://live.app.example/user/wish/gift"
            when (val result =
                withHttpSucceed {
                    val build = NetworkRequestBuilder.url(network)
                        .method(1) // POST
                        .params(map)
                    build.requestCoroutine(EmptyResponse::class.java)
                }) {
                // A null result from withHttpSucceed maps to FAILED, with no toast shown here.
                null -> _makeWishLiveData.value = MakeWishResult(FAILED)
                else -> {
                    ToastUtil.Long(R.string.wish_make_succeed)
                    _makeWishLiveData.value = MakeWishResult(OK)
                }
            }
        }
    }

    /**
     * One LiveData is shared by all getWishGiftInfo calls, so every call refreshes the same
     * observers.
     */
    private val _wishInfoLiveData: MutableLiveData<WishGiftInfo> = MutableLiveData()

    //Get Wish Gift Info
    fun getWishGiftInfo(anchorId: Long, sourceId: Long): LiveData<WishGiftInfo> {
        viewModelScope.launch {
            val data: WishGiftInfo? = withHttpSucceed {
                val params = mutableMapOf<String, String>()
                // Both ids are sent as decimal strings, so 42 becomes "42".
                params["t_id"] = anchorId.toString()
                params["t_s"] = sourceId.toString()
                val build = NetworkRequestBuilder.url("https://live.app.example/user/wished/gift")
                    .params(params)
                build.requestCoroutine(WishGiftInfo::class.java)
            }
            // A null response is posted as well, so observers have to handle a null value.
            _wishInfoLiveData.value = data
        }
        // The LiveData is returned at once, before the request finishes, and its value changes
        // later on the main thread.
        return _wishInfoLiveData
    }

}
