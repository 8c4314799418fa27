/*
 * Extension helpers for Play Billing results and purchases. The predicates and mapper sort
 * purchases against the app's four subscription SKUs. The paired function and property forms give
 * Kotlin and Java callers the same check. The string helpers format results and purchase lists for
 * logging.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_24H
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_ANNUALLY
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_MONTHLY
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_SEMIANNUALLY

/**
 * The subscription products this app sells; purchases of anything else are neither stored nor
 * acknowledged.
 */
private val KNOWN_SKUS = setOf(
    SKU_SUBSCRIPTION_24H,
    SKU_SUBSCRIPTION_MONTHLY,
    SKU_SUBSCRIPTION_SEMIANNUALLY,
    SKU_SUBSCRIPTION_ANNUALLY,
)

/**
 * True when any product of the purchase is a known SKU, so a purchase bundling a known and an
 * unknown product still passes.
 */
internal val filterSkusPredicate: (Purchase) -> Boolean = { purchase ->
    purchase.products.any { it in KNOWN_SKUS }
}

/**
 * The purchase-history counterpart of filterSkusPredicate, with the same any-match rule.
 */
internal val filterHistorySkusPredicate: (PurchaseHistoryRecord) -> Boolean = { record ->
    record.products.any { it in KNOWN_SKUS }
}

/**
 * Any purchased product, the 24h one included, counts as subscribed.
 */
internal val SUBSCRIPTION_STATUS_MAPPER: (List<PurchaseItem>) -> Boolean = { items ->
    items.any { it.purchase.isPurchased() }
}

/**
 * Builds a result with response code OK and the given debug message, so isOk on it is true.
 */
fun billingResultOk(debugMessage: String): BillingResult = BillingResult.newBuilder()
    .setResponseCode(BillingClient.BillingResponseCode.OK)
    .setDebugMessage(debugMessage)
    .build()

fun BillingResult.isOk(): Boolean = responseCode == BillingClient.BillingResponseCode.OK

/**
 * Property form of isOk(); its getter would compile to the same JVM signature as that function, so
 * the JvmName renames it.
 */
val BillingResult.isOk: Boolean
    @JvmName("isOkProperty") get() = isOk()

/**
 * Failures worth retrying later: the connection or the service, not the request.
 */
fun BillingResult.isRecoverableError(): Boolean = when (responseCode) {
    // Every other code, USER_CANCELED and DEVELOPER_ERROR among them, counts as not recoverable.
    BillingClient.BillingResponseCode.SERVICE_TIMEOUT,
    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
    BillingClient.BillingResponseCode.NETWORK_ERROR,
    BillingClient.BillingResponseCode.ERROR -> true
    else -> false
}

/**
 * Property form of isRecoverableError(), renamed on the JVM to avoid the same signature clash as
 * isOk.
 */
val BillingResult.isRecoverableError: Boolean
    @JvmName("isRecoverableErrorProperty") get() = isRecoverableError()

fun BillingResult.toLogString(): String = "BillingResult(responseCode = $responseCode, debugMessage = $debugMessage)"

/**
 * Only the PURCHASED state counts; a pending purchase gives false.
 */
fun Purchase.isPurchased(): Boolean = purchaseState == Purchase.PurchaseState.PURCHASED

/**
 * Property form of isPurchased(), renamed on the JVM to avoid the same clash.
 */
val Purchase.isPurchased: Boolean
    @JvmName("isPurchasedProperty") get() = isPurchased()

/**
 * True when the purchase contains any of productIds.
 */
fun Purchase.hasProduct(productIds: List<String>): Boolean = products.any { it in productIds }

/**
 * True when the purchase contains a product other than productId.
 */
fun Purchase.hasOtherThanProduct(productId: String): Boolean = products.any { it != productId }

/**
 * The history-record counterpart: false when the only product is productId, and also false when
 * there are no products.
 */
fun PurchaseHistoryRecord.hasOtherThanProduct(productId: String): Boolean = products.any { it != productId }

/**
 * An empty list prints as [].
 */
fun List<Purchase>.purchasesToString(): String =
    joinToString(prefix = "[", postfix = "]") { "Purchase(products = ${it.products}, state = ${it.purchaseState}, acknowledged = ${it.isAcknowledged}, token = ${it.purchaseToken})" }

/**
 * A null list prints as null rather than [], so the log tells no history apart from an empty one.
 */
fun List<PurchaseHistoryRecord>?.purchasesHistoryToString(): String =
    this?.joinToString(prefix = "[", postfix = "]") { "PurchaseHistoryRecord(products = ${it.products}, time = ${it.purchaseTime})" }
        ?: "null"
