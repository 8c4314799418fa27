// Part of the Google Play Billing stand-in (see BillingClient.kt): its state. The product details come
// from a JSON file: the path in the system property appy.billing.products, else
// stubs/billing-products.json under the working directory, else the class path resource
// /billing-products.json (none found: no products). There are no purchases: the app and its start
// never change anything here; only code among the tests may add purchases or history, or set
// purchaseFlowsPaid so that purchase flows are paid.
package com.android.billingclient.api

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.io.Reader

object BillingStandIn {

    /** What the Play Store would say the user owns (queryPurchasesAsync). */
    @JvmField
    val purchases: MutableList<Purchase> = mutableListOf()

    /** The user's past purchases (queryPurchaseHistoryAsync). */
    @JvmField
    val purchaseHistory: MutableList<PurchaseHistoryRecord> = mutableListOf()

    /** False: every purchase flow ends USER_CANCELED. True (tests only): the flow buys the product. */
    @Volatile
    @JvmStatic
    var purchaseFlowsPaid: Boolean = false

    private var loadedProducts: List<ProductDetails>? = null
    private var nextPurchase = 1

    /** Forgets purchases, history, the paid switch and the loaded products. */
    @JvmStatic
    fun reset() {
        synchronized(this) {
            purchases.clear()
            purchaseHistory.clear()
            purchaseFlowsPaid = false
            loadedProducts = null
        }
    }

    /** Adds a bought (not yet acknowledged) subscription to [purchases] and its record to [purchaseHistory]. */
    @JvmStatic
    fun addPurchase(packageName: String, productId: String, purchaseTime: Long = System.currentTimeMillis()): Purchase =
        synchronized(this) {
            val number = nextPurchase++
            val json = org.json.JSONObject()
                .put("orderId", "GPA.STAND-IN-$number")
                .put("packageName", packageName)
                .put("productId", productId)
                .put("productIds", org.json.JSONArray().put(productId))
                .put("purchaseTime", purchaseTime)
                .put("purchaseState", 0)
                .put("purchaseToken", "stand-in-purchase-token-$number")
                .put("quantity", 1)
                .put("autoRenewing", true)
                .put("acknowledged", false)
                .toString()
            Purchase(json, "stand-in-signature").also {
                purchases.add(it)
                purchaseHistory.add(PurchaseHistoryRecord(json, "stand-in-signature"))
            }
        }

    internal fun acknowledge(purchaseToken: String): Boolean = synchronized(this) {
        val index = purchases.indexOfFirst { it.purchaseToken == purchaseToken }
        if (index < 0) return false
        val purchase = purchases[index]
        val json = org.json.JSONObject(purchase.originalJson).put("acknowledged", true).toString()
        purchases[index] = Purchase(json, purchase.signature)
        true
    }

    /** The purchases the Play Store still counts as owned: a prepaid (non-recurring) plan lapses once its period has passed. */
    internal fun owned(context: Context, now: Long = System.currentTimeMillis()): MutableList<Purchase> = synchronized(this) {
        val known = products(context)
        purchases.filterNot { purchase ->
            purchase.products.any { id ->
                val phase = known.firstOrNull { it.productId == id }
                    ?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
                phase != null && phase.recurrenceMode == 3 && now >= java.time.Instant.ofEpochMilli(purchase.purchaseTime)
                    .atZone(java.time.ZoneOffset.UTC)
                    .plus(java.time.Period.parse(phase.billingPeriod).multipliedBy(maxOf(1, phase.billingCycleCount)))
                    .toInstant().toEpochMilli()
            }
        }.toMutableList()
    }

    internal fun products(context: Context): List<ProductDetails> = synchronized(this) {
        loadedProducts ?: loadProducts(context).also { loadedProducts = it }
    }

    private fun loadProducts(context: Context): List<ProductDetails> {
        val reader: Reader = System.getProperty("appy.billing.products")?.let { File(it).takeIf(File::isFile)?.reader() }
            ?: File("stubs/billing-products.json").takeIf(File::isFile)?.reader()
            ?: BillingStandIn::class.java.getResourceAsStream("/billing-products.json")?.reader()
            ?: return emptyList()
        val file = reader.use { Gson().fromJson(it, ProductsFile::class.java) }
        return file.products.orEmpty().map { p ->
            ProductDetails(
                productId = p.productId,
                productType = p.productType ?: BillingClient.ProductType.SUBS,
                title = p.title ?: p.productId,
                name = p.name ?: p.productId,
                description = p.description ?: "",
                subscriptionOfferDetails = p.subscriptionOfferDetails?.map { o ->
                    ProductDetails.SubscriptionOfferDetails(
                        basePlanId = o.basePlanId ?: "",
                        offerId = o.offerId,
                        offerToken = o.offerToken ?: "${p.productId}:${o.basePlanId}:${o.offerId}",
                        pricingPhases = ProductDetails.PricingPhases(
                            o.pricingPhases.orEmpty().map { ph ->
                                ProductDetails.PricingPhase(
                                    priceAmountMicros = ph.priceAmountMicros,
                                    formattedPrice = ph.formattedPrice ?: "",
                                    priceCurrencyCode = ph.priceCurrencyCode ?: "",
                                    billingPeriod = ph.billingPeriod ?: "",
                                    billingCycleCount = ph.billingCycleCount,
                                    recurrenceMode = ph.recurrenceMode,
                                )
                            }
                        ),
                    )
                },
            )
        }
    }

    private class ProductsFile(val products: List<ProductEntry>?)

    private class ProductEntry(
        val productId: String,
        val productType: String?,
        val title: String?,
        val name: String?,
        val description: String?,
        val subscriptionOfferDetails: List<OfferEntry>?,
    )

    private class OfferEntry(
        val basePlanId: String?,
        val offerId: String?,
        val offerToken: String?,
        val pricingPhases: List<PhaseEntry>?,
    )

    private class PhaseEntry(
        val priceAmountMicros: Long,
        val formattedPrice: String?,
        val priceCurrencyCode: String?,
        val billingPeriod: String?,
        val billingCycleCount: Int,
        val recurrenceMode: Int,
    )
}
