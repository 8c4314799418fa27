package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.BillingResult
import com.jalvoria.mobile.appyparking.core.billing.mapper.SubscriptionProductMapper
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfigStorage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.rx3.rxSingle

/**
 * Queries the configured subscription products from Play Billing, maps them for the paywall and
 * keeps the latest result for its observers.
 */
class BillingProductProvider(
    private val billingManager: BillingManager,
    private val skuConfigStorage: SkuConfigStorage,
    private val subscriptionProductMapper: SubscriptionProductMapper,
    private val billingStatusProvider: BillingStatusProvider,
) {

    sealed class ProductsResult {
        /**
         * defaultProductId is the configured default SKU, or null when it is not among products.
         */
        data class Success(
            val products: List<SubscriptionProduct>,
            val defaultProductId: String?,
        ) : ProductsResult()

        class Failure(val billingResult: BillingResult) : ProductsResult()
    }

    private val _resultSubject: BehaviorSubject<ProductsResult> = BehaviorSubject.create()
    val resultObservable: Observable<ProductsResult> = _resultSubject

    /**
     * Null until the first query completes.
     */
    val currentProductsResult: ProductsResult?
        get() = _resultSubject.value

    /**
     * Queries again unless a successful result is already held; isForced always queries.
     */
    fun refreshAndQueryIfNeeded(isForced: Boolean = false): Single<ProductsResult> = rxSingle {
        val current = currentProductsResult
        if (!isForced && current is ProductsResult.Success) current else queryAvailableProducts()
    }

    suspend fun queryAvailableProducts(): ProductsResult {
        val productDetailsResult = billingManager.queryAvailableProducts()
        val result = if (productDetailsResult.billingResult.isOk) {
            val products = subscriptionProductMapper.map(
                productDetailsResult.productDetailsList.orEmpty(),
                billingStatusProvider.wasSubscribedToRenewableBefore()
            )
            val defaultSku = skuConfigStorage.config.defaultSku
            ProductsResult.Success(
                products = products,
                defaultProductId = defaultSku.takeIf { sku -> products.any { it.productId == sku } }
            )
        } else {
            ProductsResult.Failure(productDetailsResult.billingResult)
        }
        _resultSubject.onNext(result)
        return result
    }
}

/**
 * The default product of a successful result, or null when there is none.
 */
fun BillingProductProvider.ProductsResult?.defaultProduct(): SubscriptionProduct? =
    (this as? BillingProductProvider.ProductsResult.Success)?.let { result ->
        result.products.firstOrNull { it.productId == result.defaultProductId }
    }
