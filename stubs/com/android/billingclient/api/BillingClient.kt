// Stand-in for the Google Play Billing client (com.android.billingclient:billing 7.x). The real
// client only talks to the Play Store app, which cannot run here, so this one: connects at once;
// answers product queries for the product ids asked with the details in the product file (see
// BillingStandIn); has the purchases and history in BillingStandIn (none unless a test adds them;
// a prepaid plan such as the 24 hour pass stops being owned once its period has passed);
// and answers every purchase flow unpaid (USER_CANCELED), unless a test has set
// BillingStandIn.purchaseFlowsPaid. Query answers come back on the calling thread; purchase
// updates are posted to the main thread, as the Play Store's answer would arrive later.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(
    private val context: Context,
    private val purchasesUpdatedListener: PurchasesUpdatedListener,
) {

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    object ProductType {
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchasesEnabled = false

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(): Builder = apply { pendingPurchasesEnabled = true }

        fun build(): BillingClient {
            val listener = requireNotNull(listener) { "Please provide a valid listener for purchases updates." }
            require(pendingPurchasesEnabled) { "Pending purchases for one-time products must be supported." }
            return BillingClient(context.applicationContext ?: context, listener)
        }
    }

    @Volatile
    var isReady: Boolean = false
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected to the billing stand-in"))
    }

    fun isFeatureSupported(feature: String): BillingResult =
        if (!isReady) result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
        else if (feature == FeatureType.SUBSCRIPTIONS) result(BillingResponseCode.OK, "")
        else result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "feature $feature is not supported")

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!isReady) {
            listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), mutableListOf())
            return
        }
        val known = BillingStandIn.products(context)
        val details = params.productList.mapNotNull { asked ->
            known.firstOrNull { it.productId == asked.productId && it.productType == asked.productType }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details)
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (!isReady) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), mutableListOf())
            return
        }
        val owned = BillingStandIn.owned(context)
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned)
    }

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        if (!isReady) {
            listener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null)
            return
        }
        val history = synchronized(BillingStandIn) { BillingStandIn.purchaseHistory.toMutableList() }
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), history)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        if (!isReady) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"))
            return
        }
        val acknowledged = BillingStandIn.acknowledge(params.purchaseToken)
        listener.onAcknowledgePurchaseResponse(
            if (acknowledged) result(BillingResponseCode.OK, "")
            else result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token")
        )
    }

    /** Launches nothing: the Play Store's answer is posted to the purchases listener (unpaid unless a test says otherwise). */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
        val product = params.productDetailsParamsList.first().productDetails
        val purchase = if (BillingStandIn.purchaseFlowsPaid) BillingStandIn.addPurchase(context.packageName, product.productId) else null
        mainHandler.post {
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), mutableListOf(purchase))
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "the purchase was not paid"), null)
            }
        }
        return result(BillingResponseCode.OK, "")
    }

    private fun result(code: Int, message: String): BillingResult =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
