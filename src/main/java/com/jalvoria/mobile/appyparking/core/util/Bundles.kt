/*
 * Reads typed Serializable and Parcelable Bundle values, using the class-checked getters on API 33
 * (TIRAMISU) and later.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        // Older releases use the untyped getter, and the safe cast returns null for a missing key
        // or a value of another type.
        @Suppress("DEPRECATION")
        getSerializable(key) as? T?
    }
}

inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key) as? T?
    }
}
