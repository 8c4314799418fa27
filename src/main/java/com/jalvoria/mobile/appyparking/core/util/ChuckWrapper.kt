/*
 * Holds an optional OkHttp interceptor, which is null here; the context is not kept.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import okhttp3.Interceptor

@Suppress("UnusedPrivateProperty")
class ChuckWrapper(context: Context) {

    val interceptor: Interceptor? = null
}
