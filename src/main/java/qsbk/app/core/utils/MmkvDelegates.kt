package qsbk.app.core.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in MMKV under key, in the store named fileName; reads give defaultValue until
 * something is written. The type of defaultValue is the type stored.
 */
class MmkvDelegates<T : Any>(
    private val key: String,
    private val defaultValue: T,
    private val fileName: String? = null
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        MmkvWrapper.getValue(key, defaultValue, fileName)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        MmkvWrapper.setValue(key, value, fileName)
    }
}
