/*
 * Reads Android system properties through reflection on the hidden
 * android.os.SystemProperties.get(String), looked up once when the object is first used. If the
 * class or method can't be found, or the call throws, both get overloads return a fallback: "" or
 * def. Values are trimmed, so the two-argument form also returns def for a blank value.
 */
package qsbk.app.core.utils.rom

import java.lang.reflect.Method

object SystemProperties {

    private fun getClass(name: String): Class<*>? {
        var clz: Class<*>? = null
        try {
            clz = Class.forName(name)
        } catch (e: ClassNotFoundException) {
            try {
                clz = ClassLoader.getSystemClassLoader().loadClass(name)
            } catch (e2: ClassNotFoundException) {
            }
        }
        return clz
    }

    private fun getMethod(clz: Class<*>?): Method? {
        var method: Method?
        try {
            method = clz?.getMethod("get", String::class.java)
        } catch (e: Exception) {
            method = null
        }
        return method
    }

    private val getStringProperty: Method? = getMethod(getClass("android.os.SystemProperties"))

    fun get(key: String): String {
        var value = ""
        try {
            value = (getStringProperty?.invoke(null, key) as String?)?.trim() ?: ""
        } catch (e: Exception) {
        }
        return value
    }

    fun get(key: String, def: String): String {
        var value: String = def
        try {
            // A value of "  " trims to "", and ifEmpty then substitutes def.
            value = (getStringProperty?.invoke(null, key) as String?)?.trim()?.ifEmpty { def } ?: def
        } catch (e: java.lang.Exception) {
        }

        return value
    }
}
