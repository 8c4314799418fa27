/*
 * Holds a millisecond pass-length override, read and written by Subscription24hTimeProvider.
 */
package com.jalvoria.mobile.appyparking.core.billing

interface Subscription24hTotalTimeStorage {
    val itemInMills: Long
    fun setItem(time: Long)
}
