/*
 * Runs a subscription paywall screen: it loads billing and product data, launches a purchase, and
 * publishes each step as a State through LiveData. onInitState starts or restores the flow, and
 * fetchBillingData ends in AlreadySubscribed, FetchingSubscriptionDataFlow.Success or Failure. A
 * purchase can only start from Success or PurchaseFlow.Failure; it then waits for a purchase
 * update and, on success, reloads subscription status before publishing PurchaseFlow.Success.
 * onSaveState writes the current State to stateStorage so onInitState can restore it after process
 * recreation. The remaining methods only forward screen and button events to analyticsService.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.HideSubscriptionScreenProperty
import com.jalvoria.mobile.appyparking.analytics.mapSkuToSubscriptionAnalyticsProperty
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.BillingManager
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider.ProductsResult
import com.jalvoria.mobile.appyparking.core.billing.BillingResponseCode
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorage
import com.jalvoria.mobile.appyparking.core.billing.isOk
import com.jalvoria.mobile.appyparking.core.billing.models.PurchaseResult
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.billing.purchasesToString
import com.jalvoria.mobile.appyparking.core.billing.toLogString
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.simpleClassName
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.rxSingle

import timber.log.Timber

/**
 * Coroutine work runs on Dispatchers.Main.immediate and is bridged to RxJava Singles, so every
 * LiveData write happens on the main thread.
 */
class PaywallViewModel constructor(
    private val stateStorage: ViewModelStateStorage<State>,
    private val paywallFeaturesConfigStorage: PaywallFeaturesConfigStorage,
    private val billingManager: BillingManager,
    private val analyticsService: AnalyticsService,
    private val billingStatusProvider: BillingStatusProvider,
    private val billingProductProvider: BillingProductProvider,
    private val subscription24hStatusProvider: Subscription24hStatusProvider,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val authenticationUseCase: AuthenticationUseCase
) : BaseViewModel() {

    /**
     * set when the comparison screen is requested explicitly via [showComparisonFragment]
     */
    var overrideShowSubscriptionComparisonScreen: Boolean = false

    /**
     * Holds no value until onInitState sets one, so stateLiveData reads null before that call.
     */
    private val _stateLiveData = MutableLiveData<State>()
    val stateLiveData: LiveData<State> = _stateLiveData.asImmutable()

    /**
     * Requires that a state was already set, as onInitState does; before that the !! throws
     * NullPointerException.
     */
    fun currentState(): State {
        return stateLiveData.value!!
    }

    /**
     * A clean start drops any saved state and fetches again; otherwise restoration runs only when
     * the LiveData already holds a value, and a null value makes the method return with the state
     * left unset.
     */
    fun onInitState(cleanStart: Boolean) {
        Timber.d("onInitState: cleanStart = $cleanStart")

        if (cleanStart) {
            stateStorage.clear()
            _stateLiveData.value = State.FetchingSubscriptionDataFlow.Progress
            fetchBillingData()
        } else {
            if (_stateLiveData.value == null) {
                return
            }

            Timber.d("onInitState: restore state after application process recreation")

            // Progress is passed to get as its default value.
            val restoredState = stateStorage.get(State.FetchingSubscriptionDataFlow.Progress)
            _stateLiveData.value = restoredState

            // A restored fetch Progress has lost its running request, so the fetch starts again; a
            // restored purchase Progress cannot get its purchase update back, so it becomes
            // RestartApp; all other states stay as restored.
            when (restoredState) {
                State.FetchingSubscriptionDataFlow.Progress -> fetchBillingData()
                is State.PurchaseFlow.Progress -> {
                    Timber.d("restoring state: State.PurchaseFlow.Progress")

                    _stateLiveData.value = State.RestartApp
                }
                else -> {}
            }
        }
    }

    /**
     * Saves the current state; when there is none, or put returns null, the storage is cleared so
     * that an older state can't be restored later.
     */
    fun onSaveState() {
        Timber.d("onSaveState")

        val state = _stateLiveData.value
        val isStored = if (state != null) stateStorage.put(state) != null else false
        if (!isStored) {
            stateStorage.clear()
        }
    }

    /**
     * Sets Progress first, so the UI shows loading even on a retry that starts from a Failure
     * state.
     */
    private fun fetchBillingData() {
        _stateLiveData.value = State.FetchingSubscriptionDataFlow.Progress

        // Steps: check the subscription, wait LAUNCH_PURCHASING_DELAY_MS, refresh purchases, check
        // again, then query products. Empty products give NoPlayStoreSkus; products without a
        // defaultProductId log a debug event and give NoTargetSkuInPlayStoreSkus; a query failure
        // maps its BillingResult to Error.Billing. A thrown error is only logged, so the LiveData
        // stays at Progress.
        val disposable = rxSingle<State>(Dispatchers.Main.immediate) {
            // Lets a user who is already subscribed skip the delay and the purchases refresh.
            if (isRenewableSubscribed()) {
                return@rxSingle State.AlreadySubscribed
            }

            delay(LAUNCH_PURCHASING_DELAY_MS)

            val refreshPurchasesStateResult = billingManager.refreshPurchasesState()
            if (!refreshPurchasesStateResult.isOk) {
                return@rxSingle State.FetchingSubscriptionDataFlow.Failure(
                    Error.Billing.of(refreshPurchasesStateResult)
                )
            }

            // Checked again because refreshPurchasesState can change what the status provider
            // reports.
            if (isRenewableSubscribed()) {
                return@rxSingle State.AlreadySubscribed
            }

            val productsResult = billingProductProvider.queryAvailableProducts()
            // Both flags are read before the when so they go into SubscriptionData together with
            // the products.
            val has24hSubscribed = billingStatusProvider.has24hSubscribed()
            val wasSubscribedToRenewableBefore = wasSubscribedToRenewableBefore()
            return@rxSingle when (productsResult) {
                is ProductsResult.Success -> {
                    if (productsResult.products.isEmpty()) {
                        State.FetchingSubscriptionDataFlow.Failure(
                            error = Error.NoPlayStoreSkus
                        )
                    } else {
                        if (productsResult.defaultProductId == null) {
                            analyticsNoTargetSkuFound(productsResult.products)

                            State.FetchingSubscriptionDataFlow.Failure(
                                error = Error.NoTargetSkuInPlayStoreSkus
                            )
                        } else {
                            State.FetchingSubscriptionDataFlow.Success(
                                subscriptionData = SubscriptionData(
                                    paywallFeaturesConfigStorage.getConfig(),
                                    productsResult.products,
                                    productsResult.defaultProductId,
                                    wasSubscribedToRenewableBefore,
                                    has24hSubscribed
                                )
                            )
                        }
                    }
                }

                is ProductsResult.Failure -> {
                    State.FetchingSubscriptionDataFlow.Failure(
                        error = Error.Billing.of(productsResult.billingResult)
                    )
                }
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { state -> _stateLiveData.value = state }, // onSuccess
                { throwable -> Timber.e("error on retrySubscriptionDataLoading", throwable) }
            )
        disposeOnCleared(disposable)
    }

    /**
     * Starts a new fetch that replaces whatever state is shown; the earlier subscription is not
     * cancelled here.
     */
    fun retrySubscriptionDataLoading() {
        Timber.d("retrySubscriptionDataLoading")

        fetchBillingData()
    }

    /**
     * Allowed only from PurchaseFlow.Failure; any other state makes error() throw
     * IllegalStateException. Because error() returns Nothing, currentState is smart-cast below.
     */
    fun retrySubscriptionPurchasing(activity: Activity) {
        Timber.d("retrySubscriptionPurchasing")

        val currentState = _stateLiveData.value
        if (currentState !is State.PurchaseFlow.Failure) {
            error("unexpected state $currentState for retrySubscriptionPurchasing")
        }

        // purchaseSubscription copies productIdToBuy into the SubscriptionData of every Failure it
        // publishes.
        val productIdToBuy = currentState.subscriptionData.productIdToBuy!!
        purchaseSubscription(activity, productIdToBuy = productIdToBuy)
    }

    /**
     * Accepts only FetchingSubscriptionDataFlow.Success or PurchaseFlow.Failure; any other state
     * throws IllegalStateException before anything is launched.
     */
    fun purchaseSubscription(activity: Activity, productIdToBuy: String) {
        Timber.d("purchaseSubscription")

        val currentState = _stateLiveData.value
        val subscriptionData = when (currentState) {
            is State.FetchingSubscriptionDataFlow.Success -> currentState.subscriptionData
            is State.PurchaseFlow.Failure -> currentState.subscriptionData
            else -> error("unexpected state $currentState for purchaseSubscription")
        }.copy(
            productIdToBuy = productIdToBuy
        )
        // Published before the coroutine starts, so a save made during the purchase stores
        // Progress, which onInitState later turns into RestartApp.
        _stateLiveData.value = State.PurchaseFlow.Progress(subscriptionData)

        val disposable = rxSingle<State>(Dispatchers.Main.immediate) {
            delay(LAUNCH_PURCHASING_DELAY_MS)

            // The offer token comes from subscriptionData.skuDetailsToBuy, which is read from the
            // SubscriptionData copy that already holds the chosen productIdToBuy.
            val launchPurchaseFlowResult = billingManager.launchNormalPurchaseFlow(
                activity,
                productId = productIdToBuy,
                offerIdToken = subscriptionData.skuDetailsToBuy.offer.offerIdToken
            )

            Timber.d("purchaseSubscription: launchPurchaseFlowResult = $launchPurchaseFlowResult")

            // Success here only means the purchase flow opened; the final state comes from the
            // next purchase update.
            when (launchPurchaseFlowResult) {
                is PurchaseResult.Success -> {
                    // the resulting state is known only once the purchase update arrives
                    suspendCoroutine<State> { responseContinuation ->
                        val purchasesUpdatedListener = object : PurchasesUpdatedListener {
                            override fun onPurchasesUpdated(
                                billingResult: BillingResult,
                                purchases: MutableList<Purchase>?
                            ) {
                                Timber.d(
                                    "purchaseSubscription: billingResult = %s, purchases = %s",
                                    billingResult.toLogString(),
                                    purchases?.purchasesToString()
                                )
                                // The listener removes itself before doing anything else, so it
                                // handles only one update and resumes the continuation at most
                                // once. A second resume would throw IllegalStateException.
                                billingManager.removePurchasesUpdatedListener(this)

                                // The outcome depends on isSubscribedAny, not on the result code;
                                // billingResult only fills in the error. For example, a cancel
                                // that leaves no subscription gives Failure with
                                // Billing(USER_CANCELED), and isUserCanceled then returns true.
                                val responseState = if (isSubscribedAny()) {
                                    State.PurchaseFlow.Success(subscriptionData)
                                } else {
                                    State.PurchaseFlow.Failure(
                                        subscriptionData,
                                        Error.Billing.of(billingResult)
                                    )
                                }
                                responseContinuation.resume(responseState)
                            }
                        }
                        billingManager.addPurchasesUpdatedListener(purchasesUpdatedListener)
                    }
                }

                is PurchaseResult.NoProductFound -> {
                    State.PurchaseFlow.Failure(
                        subscriptionData,
                        Error.NoTargetSkuInPlayStoreSkus
                    )
                }

                is PurchaseResult.Error -> {
                    State.PurchaseFlow.Failure(
                        subscriptionData,
                        Error.Billing.of(launchPurchaseFlowResult.billingResult)
                    )
                }
            }
        }
            .flatMap { state ->
                when (state) {
                    is State.PurchaseFlow.Success -> {
                        // On success, both statuses are reloaded before Success is emitted, so
                        // observers that react to Success read the updated status.
                        reloadSubscriptionStatus()
                            .toSingleDefault(state)
                    }

                    else -> Single.just(state)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state -> _stateLiveData.value = state })
        disposeOnCleared(disposable)
    }

    /**
     * This method and the analytics methods below only build AnalyticsEvent values and pass them
     * to analyticsService; none of them reads or changes the paywall state.
     */
    fun analyticsSubscriptionScreenShowed() {
        analyticsService.addAction(AnalyticsEvent.ShowScreen(AnalyticsScreenNames.subscriptionFeatureList))
    }

    fun analyticsSubscriptionScreenHide(sectionTitle: String) {
        analyticsService.addAction(
            AnalyticsEvent.HideScreen(
                AnalyticsScreenNames.subscriptionFeatureList,
                HideSubscriptionScreenProperty(sectionTitle)
            )
        )
    }

    fun analyticsTermOfUseClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.TermsOfUse, AnalyticsScreenNames.chooseSubscriptionPlan)
        )
    }

    fun analyticsPrivacyPolicyClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.PrivacyPolicy, AnalyticsScreenNames.chooseSubscriptionPlan)
        )
    }

    fun analyticsAlreadyPaidClicked(screen: AnalyticsScreenNames) {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.AlreadyPaid, screen))
    }

    /**
     * A null product id sends nothing. Otherwise an identical SubscriptionAction is sent twice:
     * once as an action and once as a purchase.
     */
    fun analyticsSubscribed(productIdToBuy: String?, priceAmountMicros: Long, priceCurrencyCode: String) {
        if (productIdToBuy == null) {
            return;
        }

        val product = mapSkuToSubscriptionAnalyticsProperty(productIdToBuy)
        analyticsService.addAction(
            AnalyticsEvent.SubscriptionAction(
                isSubscribed = true,
                plan = product,
                priceAmountMicros = priceAmountMicros,
                priceCurrencyCode = priceCurrencyCode
            )
        )

        analyticsService.trackAsPurchase(
            AnalyticsEvent.SubscriptionAction(
                isSubscribed = true,
                plan = product,
                priceAmountMicros = priceAmountMicros,
                priceCurrencyCode = priceCurrencyCode
            )
        )
    }

    fun analyticsSubscriptionViewPlansClicked(screen: AnalyticsScreenNames) {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.ViewPlans(), screen))
    }

    fun analyticsSubscriptionBackClicked(screen: AnalyticsScreenNames) {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Back(), screen))
    }

    /**
     * With isFreeOption set, productIdToBuy is ignored and only FreeOption is sent, where isTrial
     * means no renewable subscription existed before. The 24h product id maps to DailyPass, and
     * every other id maps to ConfirmSubscription with its mapped plan.
     */
    fun analyticsChooseSubscriptionClicked(productIdToBuy: String, isFreeOption: Boolean = false) {
        val screen = AnalyticsScreenNames.chooseSubscriptionPlan
        if (isFreeOption) {
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    button = AnalyticsButtonNames.FreeOption(
                        isTrial = !wasSubscribedToRenewableBefore()
                    ),
                    screenName = screen
                )
            )
            return
        }
        val buttonName = when (productIdToBuy) {
            "com.jalvoria.mobile.explorer.24h" -> {
                AnalyticsButtonNames.DailyPass(
                    subscriptionStatusProvider.getSubscriptionStatus().isPurchased(),
                    !this.wasSubscribedToRenewableBefore()
                )
            }

            else -> {
                val product = mapSkuToSubscriptionAnalyticsProperty(productIdToBuy)
                AnalyticsButtonNames.ConfirmSubscription(
                    subscriptionStatusProvider.getSubscriptionStatus().isPurchased(),
                    !this.wasSubscribedToRenewableBefore(),
                    product
                )
            }
        }
        analyticsService.addAction(AnalyticsEvent.CTA(buttonName, screen))
    }

    fun analyticsSubscriptionReturnClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.Return, AnalyticsScreenNames.chooseSubscriptionPlan)
        )
    }

    fun analyticsSubscriptionCloseClicked(screen: AnalyticsScreenNames = AnalyticsScreenNames.chooseSubscriptionPlan) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.Close(), screen)
        )
    }

    /**
     * joinToString uses its default ", " separator, so product ids "a" and "b" are sent as "a, b".
     */
    private fun analyticsNoTargetSkuFound(products: List<SubscriptionProduct>) {
        val properties: Map<String, String> = mapOf(
            "reason" to "NoTargetSkuError",
            "productIdsFromGoogle" to products.joinToString { it.productId }
        )

        analyticsService.addAction(AnalyticsEvent.DebugEvent(properties))
    }

    val isAuthenticated: Boolean
        get() = authenticationUseCase.isAuthenticated()

    /**
     * This and the next two methods delegate to billingStatusProvider, so each call reads the
     * provider's current status instead of a cached value.
     */
    private fun isRenewableSubscribed(): Boolean {
        return billingStatusProvider.isRenewableSubscribed()
    }

    internal fun isSubscribedAny(): Boolean {
        return billingStatusProvider.isAnySubscribed()
    }

    private fun wasSubscribedToRenewableBefore(): Boolean {
        return billingStatusProvider.wasSubscribedToRenewableBefore()
    }

    /**
     * concatArray subscribes to the 24h update only after the forced refresh completes, and the
     * status value it returns is discarded.
     */
    private fun reloadSubscriptionStatus(): Completable {
        return Completable.concatArray(
            billingStatusProvider.refreshStatusIfNeed(isForced = true),
            subscription24hStatusProvider.updateAndGetStatus().ignoreElement()
        )
    }

    /**
     * The flag is set before the value is reassigned, so observers see it as true when they are
     * notified. Setting the same value again still notifies active LiveData observers. Nothing in
     * this class resets the flag.
     */
    fun showComparisonFragment() {
        //force notification for all observers even if currentState is not changed
        overrideShowSubscriptionComparisonScreen = true
        _stateLiveData.value = stateLiveData.value

        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenFeatureList, AnalyticsScreenNames.chooseSubscriptionPlan)
        )
    }

    companion object {
        /**
         * Used both before the purchases refresh in fetchBillingData and before launching the
         * purchase flow.
         */
        private const val LAUNCH_PURCHASING_DELAY_MS = 500L
    }

    /**
     * Objects are matched by identity and data classes by value, which is what the when branches
     * in onInitState and purchaseSubscription depend on.
     */
    sealed class State {
        sealed class FetchingSubscriptionDataFlow : State() {
            /**
             * A singleton, so it carries no data and compares equal to itself after restoration.
             */
            object Progress : FetchingSubscriptionDataFlow()

            data class Success(
                val subscriptionData: SubscriptionData
            ) : FetchingSubscriptionDataFlow()

            data class Failure(
                val error: Error
            ) : FetchingSubscriptionDataFlow()
        }

        /**
         * Every purchase state carries SubscriptionData, so a retry can reuse the products and the
         * chosen productIdToBuy.
         */
        sealed class PurchaseFlow : State() {
            data class Progress(
                val subscriptionData: SubscriptionData
            ) : PurchaseFlow()

            data class Success(
                val subscriptionData: SubscriptionData
            ) : PurchaseFlow()

            data class Failure(
                val subscriptionData: SubscriptionData,
                val error: Error
            ) : PurchaseFlow()
        }

        object AlreadySubscribed : State()

        /**
         * Set only when a purchase in progress was restored from storage.
         */
        object RestartApp : State()
    }

    sealed class Error {

        object NoPlayStoreSkus : Error() {
            /**
             * Without this override, logging the object would print its class name followed by a
             * hash code.
             */
            override fun toString(): String = simpleClassName()
        }

        object NoTargetSkuInPlayStoreSkus : Error() {
            override fun toString(): String = simpleClassName()
        }

        /**
         * Holds only failure codes: building it with OK throws IllegalArgumentException from
         * require.
         */
        data class Billing(val responseCode: BillingResponseCode) : Error() {

            init {
                require(responseCode != BillingResponseCode.OK)
            }

            companion object {
                /**
                 * Converts the raw int code of the BillingResult with BillingResponseCode.of; an
                 * OK result fails the require check above.
                 */
                fun of(billingResult: BillingResult): Billing {
                    return Billing(BillingResponseCode.of(billingResult.responseCode))
                }
            }
        }

        /**
         * True only for a Billing error whose code is USER_CANCELED; the other errors always
         * return false.
         */
        val isUserCanceled: Boolean
            get() = (this is Billing && responseCode == BillingResponseCode.USER_CANCELED)
    }
}
