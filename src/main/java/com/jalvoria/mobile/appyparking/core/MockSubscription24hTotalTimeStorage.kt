/*
 * Subscription24hTotalTimeStorage that always reports zero milliseconds and discards every value
 * passed to setItem.
 */
package com.jalvoria.mobile.appyparking.core

import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTotalTimeStorage

class MockSubscription24hTotalTimeStorage : Subscription24hTotalTimeStorage {
    override val itemInMills: Long get() = 0

    override fun setItem(time: Long) {
    }
}
