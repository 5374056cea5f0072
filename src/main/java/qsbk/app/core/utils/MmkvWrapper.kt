/*
 * Reads and writes typed values in MMKV stores chosen by file name, with a separate temp store
 * named "mmkv.ye.temp" that is checked first. getValue returns the temp store's value whenever it
 * holds the key; otherwise it reads the named store, or the default store when there is no name.
 * setValue first deletes the key from the temp store and then writes to the named store, so later
 * reads see the new value. Only Boolean, Int, Long, Float, Double and String are handled; any
 * other type throws IllegalArgumentException.
 */
package qsbk.app.core.utils

import com.tencent.mmkv.MMKV

object MmkvWrapper {
    /**
     * Falls back to MMKV's default store both when fileName is null and when mmkvWithID returns
     * null for it.
     */
    fun getMmkv(fileName: String? = null): MMKV? {
        return (if (fileName != null) {
            MMKV.mmkvWithID(fileName)
        } else null) ?: MMKV.defaultMMKV()
    }

    fun <T : Any> getValue(key: String, defaultValue: T, fileName: String? = null): T {
        val mmkv = MMKV.mmkvWithID("mmkv.ye.temp")
        return if (mmkv != null && mmkv.containsKey(key)) {
            getValue(mmkv, key, defaultValue)
        } else {
            getValue(getMmkv(fileName), key, defaultValue)
        }
    }

    /**
     * The runtime type of defaultValue picks the decode call, so the cast back to T holds. A
     * String read that yields null becomes "" rather than defaultValue.
     */
    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    private fun <T : Any> getValue(targetMmkv: MMKV?, key: String, defaultValue: T) : T {
        return if (targetMmkv == null) defaultValue else {
            when (defaultValue) {
                is Boolean -> targetMmkv.decodeBool(key, defaultValue)
                is Int -> targetMmkv.decodeInt(key, defaultValue)
                is Long -> targetMmkv.decodeLong(key, defaultValue)
                is Float -> targetMmkv.decodeFloat(key, defaultValue)
                is Double -> targetMmkv.decodeDouble(key, defaultValue)
                is String -> targetMmkv.decodeString(key, defaultValue) ?: ""
                else -> throw IllegalArgumentException()
            }
        } as T
    }

    fun <T : Any> setValue(key: String, value: T, fileName: String? = null) {
        MMKV.mmkvWithID("mmkv.ye.temp")?.apply {
            if (containsKey(key)) {
                removeValueForKey(key)
            }
        }
        getMmkv(fileName)?.apply {
            when (value) {
                is Boolean -> encode(key, value)
                is Int -> encode(key, value)
                is Long -> encode(key, value)
                is Float -> encode(key, value)
                is Double -> encode(key, value)
                is String -> encode(key, value)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }
        }
    }
}
