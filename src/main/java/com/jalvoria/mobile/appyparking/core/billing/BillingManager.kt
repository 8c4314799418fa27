/*
 * Keeps a persisted and observable list of the app's subscription purchases in sync with Google
 * Play Billing, acknowledges purchases that still need it, and starts purchase flows. The list
 * lives in PurchaseItemsStorage and is mirrored into _purchaseItemsState: on purchase updates it
 * is merged per purchase token, and refreshPurchasesState replaces it wholesale. Every billing
 * call goes through doWithConnectionAndFeatureSupport, which hands it to BillingConnectionHelper
 * with the SUBSCRIPTIONS feature and maps failures through onError. Each callback API is turned
 * into a suspend call whose continuation is resumed only once. Launching a purchase by product id
 * needs queryAvailableProducts to have succeeded first, since it reads the cached product details.
 */
package com.jalvoria.mobile.appyparking.core.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.jalvoria.mobile.appyparking.core.billing.models.PurchaseResult
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfigStorage
import com.jalvoria.mobile.appyparking.core.util.ensureMainThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class BillingManager(
	internal val billingClient: BillingClient,
	private val skuConfigStorage: SkuConfigStorage,
	private val purchasesUpdatedListenerProxy: PurchasesUpdatedListenerProxy,
	internal val purchaseItemsStorage: PurchaseItemsStorage,
	private val billingConnectionHelper: BillingConnectionHelper,
	private val acknowledgePurchasesWorkerEnqueuer: AcknowledgePurchasesWorker.Enqueuer,
	private val refreshPurchasesStateWorkerEnqueuer: RefreshPurchasesStateWorker.Enqueuer,
) {

	/**
	 * SupervisorJob keeps one failing launch in the update listener from cancelling the scope and
	 * later launches. Main.immediate runs the block at once when the callback already arrives on
	 * the main thread.
	 */
	private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
	/**
	 * Always set right after purchaseItemsStorage.setItems, so observers see the same list that
	 * was persisted.
	 */
	internal val _purchaseItemsState = MutableStateFlow(listOf<PurchaseItem>())
	val purchaseItemsState: StateFlow<List<PurchaseItem>> = _purchaseItemsState

	private val _purchasesHistoryState = MutableStateFlow(listOf<PurchaseHistoryRecord>())
	val purchasesHistoryState: StateFlow<List<PurchaseHistoryRecord>> =
		_purchasesHistoryState

	/**
	 * Cache of product details, written only by a successful queryAvailableProducts and read by
	 * launchNormalPurchaseFlow when it looks up a product id.
	 */
	private val _productDetailsList = MutableStateFlow(emptyList<ProductDetails>())

	/**
	 * Default [PurchasesUpdatedListener], added to the listeners proxy.
	 * This listener saves [PurchaseItem]s in [PurchaseItemsStorage]
	 */
	private val defaultPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
		coroutineScope.launch {
			Timber.d(
				"onPurchasesUpdated: billingResult = %s, purchases = %s",
				billingResult.toLogString(),
				purchases?.purchasesToString(),
			)
			// A non-OK result or a null purchase list leaves storage and state unchanged.
			if (!billingResult.isOk)
				return@launch
			purchases
					?: return@launch
			// Storage is re-read for each purchase, so the write for one purchase is included when
			// the next one is merged.
			purchases
					.filter { filterSkusPredicate(it) }
					.forEach { purchase ->
						val purchaseItems = purchaseItemsStorage.getItems()
						Timber.i(
							"onPurchasesUpdated: current purchaseItems = %s",
							purchaseItems.toString()
						)
						// Merge by purchase token. With stored [A(token X)], an update for token X
						// gives [X'], replacing A. An update for token Y then gives [A, Y],
						// appending it, so a token never appears twice.
						val updatedPurchaseItems = (purchaseItems
								.filterNot { it.purchase.purchaseToken == purchase.purchaseToken } + PurchaseItem(
								purchase
						))
						Timber.i(
								"onPurchasesUpdated: updated purchaseItems = %s",
								updatedPurchaseItems.toString()
						)
						purchaseItemsStorage.setItems(updatedPurchaseItems)
						_purchaseItemsState.value = updatedPurchaseItems

						// Runs after the item is saved and suspends, so purchases are acknowledged
						// one after another in list order.
						handleAcknowledgement(purchase)
					}
		}
	}

	/**
	 * The default listener is registered on construction, and the state is seeded from storage so
	 * observers see persisted items before any query returns.
	 */
	init {
		purchasesUpdatedListenerProxy.addListener(defaultPurchasesUpdatedListener)

		val items = purchaseItemsStorage.getItems()
		Timber.i("init, purchaseItems: %s", items.toString())
		_purchaseItemsState.value = items
	}

	fun addPurchasesUpdatedListener(purchasesUpdatedListener: PurchasesUpdatedListener) {
		purchasesUpdatedListenerProxy.addListener(purchasesUpdatedListener)
	}

	fun removePurchasesUpdatedListener(purchasesUpdatedListener: PurchasesUpdatedListener) {
		purchasesUpdatedListenerProxy.removeListener(purchasesUpdatedListener)
	}

	/**
	 * Refresh purchase items [_purchaseItemsState] with response invoked by [queryPurchases] and save
	 * the [PurchaseItem]s that pass the SKU filter.
	 *
	 * In case of recoverable error, it enqueues [refreshPurchasesStateWorkerEnqueuer]
	 *
	 * @param enqueueRefreshPurchasesStateWorker whether the refresh worker should be enqueued on recoverable error
	 */
	suspend fun refreshPurchasesState(
			enqueueRefreshPurchasesStateWorker: Boolean = true
	): BillingResult {
		Timber.d("refreshPurchasesState")
		// Unlike the update listener, a successful query replaces the stored list entirely, so
		// purchases that Play no longer returns are dropped. Any non-OK result keeps the previous
		// list.
		val (billingResult, purchases) = queryPurchases()

		if (billingResult.isOk) {
			val purchaseItems =
					purchases
							.filter(filterSkusPredicate)
							.map { PurchaseItem(it) }
			Timber.i("refreshPurchasesState: purchaseItems: %s", purchaseItems.toString())

			purchaseItemsStorage.setItems(purchaseItems)
			_purchaseItemsState.value = purchaseItems

			// The query result can include purchases not yet acknowledged, so each one is checked
			// again here.
			purchaseItems.forEach {
				handleAcknowledgement(it.purchase)
			}
		}

		// Checked apart from the isOk branch. Passing false lets a caller refresh without
		// scheduling the background retry.
		if (billingResult.isRecoverableError && enqueueRefreshPurchasesStateWorker)
			refreshPurchasesStateWorkerEnqueuer.enqueue()

		return billingResult
	}

	suspend fun refreshPurchasesHistoryState() {
		Timber.d("refreshPurchasesHistoryState")
		val (billingResult, purchases) = queryPurchasesHistory()
		// History is only held in memory. On any failure it is reset to empty, whereas the
		// purchase list keeps its last value.
		_purchasesHistoryState.value =
				if (billingResult.isOk)
					purchases
							.filter(filterHistorySkusPredicate)
							.also {
								Timber.i("refreshPurchasesHistoryState: purchaseItems: %s", it.toString())
							}
				else listOf()

	}

	/**
	 * Acknowledge a purchased [Purchase] that is not acknowledged yet.
	 * In case of recoverable error, it enqueues worker for [acknowledgePurchasesWorkerEnqueuer]
	 *
	 * @param purchase to acknowledge
	 */
	internal suspend fun handleAcknowledgement(purchase: Purchase) {
		// Only purchased, not yet acknowledged purchases are sent. Of the failures, only a
		// recoverable one schedules the worker. Other errors are logged by acknowledgePurchase and
		// otherwise dropped.
		if (purchase.isPurchased && !purchase.isAcknowledged) {
			val billingResult = acknowledgePurchase(purchase)
			if (billingResult.isRecoverableError) {
				acknowledgePurchasesWorkerEnqueuer.enqueue()
			}
		}
	}

	/**
	 * Query [Purchase]s by SUBS [BillingClient.ProductType]
	 */
	suspend fun queryPurchases(): Pair<BillingResult, List<Purchase>> =
			doWithConnectionAndFeatureSupport(
					action = {
						suspendCoroutine { continuation ->
							val gotResponse = AtomicBoolean(false)
							// gotResponse makes sure the continuation is resumed at most once. A
							// second resume of a suspendCoroutine continuation throws
							// IllegalStateException.
							billingClient.queryPurchasesAsync(
									QueryPurchasesParams.newBuilder()
											.setProductType(BillingClient.ProductType.SUBS)
											.build(),
							) { billingResult, purchases ->
								if (gotResponse.compareAndSet(false, true)) {
									Timber.d(
											"onQueryPurchasesResponse: billingResult = %s, purchases = %s",
											billingResult.toLogString(),
											purchases.purchasesToString(),
									)
									// If the connection or the subscriptions feature is
									// unavailable, this callback is never used, and onError
									// returns the failing result with an empty list.
									continuation.resume(billingResult to purchases)
								}
							}
						}
					},
					onError = { it to emptyList() },
			)

	/**
	 * Query [PurchaseHistoryRecord]s by SUBS [BillingClient.ProductType]
	 */
	suspend fun queryPurchasesHistory(): Pair<BillingResult, List<PurchaseHistoryRecord>> =
			doWithConnectionAndFeatureSupport(
					action = {
						suspendCoroutine { continuation ->
							val gotResponse = AtomicBoolean(false)
							billingClient.queryPurchaseHistoryAsync(
									QueryPurchaseHistoryParams.newBuilder()
											.setProductType(BillingClient.ProductType.SUBS)
											.build(),
							) { billingResult, purchases ->
								if (gotResponse.compareAndSet(false, true)) {
									Timber.d(
											"onQueryPurchasesHistoryResponse: billingResult = %s, purchases = %s",
											billingResult.toLogString(),
											purchases.purchasesHistoryToString(),
									)
									// The history callback may deliver a null list. It is turned
									// into an empty list so callers always get a non-null list.
									continuation.resume(billingResult to (purchases ?: listOf()))
								}
							}
						}
					},
					onError = { it to emptyList() },
			)

	/**
	 * Acknowledge [Purchase]
	 */
	suspend fun acknowledgePurchase(purchase: Purchase): BillingResult {
		Timber.d(
				"acknowledgePurchase: token = %s, products = %s",
				purchase.purchaseToken,
				purchase.products.joinToString(),
		)
		// A connection or feature failure is returned as-is via onError, so callers such as
		// handleAcknowledgement can test it with isRecoverableError like an acknowledge failure.
		return doWithConnectionAndFeatureSupport(
				action = {
					suspendCoroutine { continuation ->
						val acknowledgePurchaseParams =
								AcknowledgePurchaseParams.newBuilder()
										.setPurchaseToken(purchase.purchaseToken)
										.build()
						val gotResponse = AtomicBoolean(false)
						billingClient.acknowledgePurchase(
								acknowledgePurchaseParams,
								AcknowledgePurchaseResponseListener { billingResult ->
									if (gotResponse.compareAndSet(false, true)) {
										Timber.i(
												"onAcknowledgePurchaseResponse: %s, token = %s, products = %s",
												billingResult.toLogString(),
												purchase.purchaseToken,
												purchase.products.joinToString(),
										)
										continuation.resume(billingResult)
									}
								},
						)
					}
				},
				onError = { it },
		)
	}

	suspend fun queryAvailableProducts(): ProductDetailsResult {

		// Every configured SKU is queried as a subscription. Ids that Play does not know do not
		// appear in the returned list.
		val productList = skuConfigStorage.config.skus.map {
			QueryProductDetailsParams.Product.newBuilder()
					.setProductId(it)
					.setProductType(BillingClient.ProductType.SUBS)
					.build()
		}

		val params = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build()

		val result = doWithConnectionAndFeatureSupport(
				action = {
					suspendCoroutine { continuation ->
						val gotResponse = AtomicBoolean(false)
						billingClient.queryProductDetailsAsync(params) { billingResult: BillingResult, productList: List<ProductDetails> ->
							if (gotResponse.compareAndSet(false, true)) {
								Timber.d(
										"queryAvailableProducts: result = %s, productList = %s",
										billingResult.toLogString(),
										productList.toString()
								)
								continuation.resume(ProductDetailsResult(billingResult, productList))
							}
						}
					}
				},
				onError = { ProductDetailsResult(it, null) },
		)
		// The cache changes only on success. A failed query keeps earlier product details usable,
		// and a null list clears it to empty.
		if (result.billingResult.isOk)
			_productDetailsList.value = result.productDetailsList ?: emptyList()
		return result
	}

	suspend fun launchNormalPurchaseFlow(
			activity: Activity,
			productId: String,
			offerIdToken: String?,
	): PurchaseResult {
		ensureMainThread()
		// Returns NoProductFound when the id is not in the cache, including when
		// queryAvailableProducts has not yet succeeded.
		val productDetail = _productDetailsList.value.find { it.productId == productId }
				?: return PurchaseResult.NoProductFound
		return launchNormalPurchaseFlow(activity, productDetail, offerIdToken)
	}

	suspend fun launchNormalPurchaseFlow(
			activity: Activity,
			productDetail: ProductDetails,
			offerIdToken: String?,
	): PurchaseResult {
		ensureMainThread()
		Timber.i(
				"launchNormalPurchaseFlow: activity = %s, product = %s, offerIdToken = %s",
				activity::class.java.simpleName,
				productDetail,
				offerIdToken
		)

		val productDetailsParamsList =
				listOf(
						BillingFlowParams.ProductDetailsParams.newBuilder()
								// retrieve a value for "productDetails" by calling queryProductDetailsAsync()
								.setProductDetails(productDetail)
								// Get the token that represents the selected base plan and offer combination
								// retrieved from the productDetails object
								.setOfferToken(offerIdToken)
								.build()
				)

		val billingFlowParams =
				BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(productDetailsParamsList)
						.build()

		// launchBillingFlow returns at once. OK here means the purchase screen was shown. In Play
		// Billing, the purchase outcome arrives later through PurchasesUpdatedListener, not in
		// this result.
		val billingResult = doWithConnectionAndFeatureSupport(
				action = {
					// Launch the billing flow
					billingClient.launchBillingFlow(activity, billingFlowParams)
				},
				onError = { it }
		)
		// Any non-OK result, including a connection or feature failure passed through onError,
		// becomes Error carrying that BillingResult.
		return if (billingResult.isOk) PurchaseResult.Success else PurchaseResult.Error(billingResult)
	}

	/**
	 * Runs [action] through [BillingConnectionHelper] with the subscriptions feature.
	 *
	 * @param action which should be called if billing is ready and subscriptions is supported
	 * @param onError which maps a failing [BillingResult] to the result
	 * @return [action] call result or [onError] call result
	 */
	private suspend fun <T> doWithConnectionAndFeatureSupport(
			action: suspend () -> T,
			onError: (BillingResult) -> T,
	): T = billingConnectionHelper.doWithConnectionAndFeatureSupport(
			featureType = BillingClient.FeatureType.SUBSCRIPTIONS,
			action = action,
			onError = onError
	)
}
