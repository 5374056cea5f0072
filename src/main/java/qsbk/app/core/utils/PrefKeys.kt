package qsbk.app.core.utils

/**
 * Same store ID that MmkvWrapper reads first; this constant is private to this file.
 */
private const val SP_YE_TEMP: String = "mmkv.ye.temp"
