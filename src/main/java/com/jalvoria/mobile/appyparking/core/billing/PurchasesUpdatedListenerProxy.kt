/*
 * Fans out one billing purchases-updated callback to any number of registered listeners, with each
 * call wrapped in ensureRunOnMainThread. The list is guarded by synchronizing on itself, and
 * dispatch iterates a snapshot copy, so adding or removing listeners during a callback does not
 * disturb the loop.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.jalvoria.mobile.appyparking.core.util.ensureRunOnMainThread

@Suppress("Deprecation")
class PurchasesUpdatedListenerProxy : PurchasesUpdatedListener {

    private val listeners = mutableListOf<PurchasesUpdatedListener>()

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        synchronized(listeners) { listeners.toList() }.forEach { listener ->
            ensureRunOnMainThread {
                listener.onPurchasesUpdated(billingResult, purchases)
            }
        }
    }

    fun addListener(listener: PurchasesUpdatedListener) {
        synchronized(listeners) {
            // Registering the same listener twice has no effect, so it is not notified twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: PurchasesUpdatedListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }
}
