/*
 * Exposes the billing manager's purchase and purchase-history state as RxJava observables, and
 * answers subscription questions from the latest values. refreshStatusIfNeed asks the manager to
 * reload only the lists that are empty, or both lists when forced. The check methods read the
 * current snapshots synchronously, so they reflect whatever was last loaded.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.PurchaseHistoryRecord
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxCompletable
import timber.log.Timber

class BillingStatusProvider(
    private val billingManager: BillingManager,
) {
    val purchaseItemsState: Observable<List<PurchaseItem>> =
        billingManager.purchaseItemsState.asObservable()

    val purchasesHistoryState: Observable<List<PurchaseHistoryRecord>> =
        billingManager.purchasesHistoryState.asObservable()

    /**
     * The body runs as a coroutine inside the Completable, so nothing is refreshed until it is
     * subscribed. History is refreshed before purchases, and a list that is still empty after a
     * load is reloaded again on the next call.
     */
    fun refreshStatusIfNeed(isForced: Boolean = false): Completable = rxCompletable {
        Timber.d("refreshStatusIfNeed")
        if (isForced || currentHistory.isEmpty()) {
            billingManager.refreshPurchasesHistoryState()
        }

        if (isForced || currentPurchaseItems.isEmpty()) {
            billingManager.refreshPurchasesState(false)
        }
    }

    fun isRenewableSubscribed(): Boolean =
        RENEWABLE_SUBSCRIPTION_STATUS_MAPPER(currentPurchaseItems)

    fun isAnySubscribed(): Boolean = SUBSCRIPTION_STATUS_MAPPER(currentPurchaseItems)

    fun has24hSubscribed(): Boolean {
        return currentPurchaseItems.any { item ->
            item.purchase.isPurchased() && item.purchase.hasProduct(listOf("com.jalvoria.mobile.explorer.24h"))
        }
    }

    /**
     * @return 'true' if the purchase history contains any product other than the 24h one
     */
    fun wasSubscribedToRenewableBefore(): Boolean {
        // An empty history yields false.
        val billingHistory = currentHistory
        return billingHistory.any {
            it.hasOtherThanProduct("com.jalvoria.mobile.explorer.24h")
        }
    }

    /**
     * Reads the manager's state value at call time, so each check sees the newest list rather than
     * one captured at construction.
     */
    private val currentPurchaseItems: List<PurchaseItem>
        get() = billingManager.purchaseItemsState.value

    private val currentHistory: List<PurchaseHistoryRecord>
        get() = billingManager.purchasesHistoryState.value

    companion object {
        /**
         * A purchase counts as renewable when it is purchased and has a product other than the 24h
         * one. For example, a list whose only purchased item holds just the 24h product gives
         * false.
         */
        private val RENEWABLE_SUBSCRIPTION_STATUS_MAPPER: (List<PurchaseItem>) -> Boolean = { items ->
            items.any {
                it.purchase.isPurchased() && it.purchase.hasOtherThanProduct("com.jalvoria.mobile.explorer.24h")
            }
        }
    }
}
