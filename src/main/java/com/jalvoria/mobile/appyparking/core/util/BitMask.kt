package com.jalvoria.mobile.appyparking.core.util

/**
 * Holds raw flag bits as a Long.
 */
class BitMask(val value: Long) {
    // Currently always yields an empty list; no flags are decoded from the value.
    inline fun <reified T> enabledValues(): List<T> where T : Enum<T>, T : Flags {
        val result = mutableListOf<T>()

        return result
    }
}
