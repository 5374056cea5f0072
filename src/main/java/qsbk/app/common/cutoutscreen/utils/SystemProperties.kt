/*
 * Reads system properties as strings by calling the hidden android.os.SystemProperties.get(String)
 * through reflection. The class and its get method are looked up once, when the object is first
 * used. If either lookup fails, the method stays null, and every read returns null or the caller's
 * default instead of throwing.
 */
package qsbk.app.common.cutoutscreen.utils

import java.lang.reflect.Method

object SystemProperties {
    private val getStringProperty = getMethod(getClass("android.os.SystemProperties"))

    /**
     * Tries Class.forName first, then falls back to the system class loader, and gives null if
     * both fail.
     */
    private fun getClass(name: String) = try {
        var clazz: Class<*>? = Class.forName(name)
                ?: throw ClassNotFoundException()
        clazz
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
        var clazz: Class<*>? = null
        try {
            clazz = ClassLoader.getSystemClassLoader()!!.loadClass(name)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        clazz
    }

    private fun getMethod(clz: Class<*>?): Method? {
        var method: Method?
        try {
            method = clz?.getMethod("get", String::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            method = null
        }
        return method
    }

    /***
     * 获取系统属性
     */
    @JvmStatic
    operator fun get(key: String): String? {
        var value: String?
        try {
            // The target is a static method, so the receiver is null. A null method makes the
            // whole expression null.
            value = getStringProperty?.invoke(null, key) as String?
            if (value != null) {
                value = value.trim()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            value = null
        }
        return value
    }

    /***
     * 根据key获取指定的value，指定一个缺省值
     *
     * @param defaultValue 缺省值
     */
    @JvmStatic
    operator fun get(key: String, defaultValue: String?): String? {
        var value: String?
        try {
            value = getStringProperty?.invoke(null, key) as String?
            value = value?.trim()
            // A value that is blank after trimming counts as missing: "  " becomes "" and the
            // default is returned.
            if (value == null || value.length == 0) {
                value = defaultValue
            } else {
                value = value?.trim()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            value = defaultValue
        }

        return value
    }
}
