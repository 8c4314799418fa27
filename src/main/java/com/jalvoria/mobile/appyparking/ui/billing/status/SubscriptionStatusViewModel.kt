/*
 * Builds the state of the subscription status screen and logs its analytics events. Five billing
 * and trial streams are combined and reduced to one SubscriptionStatus by mapToSubscriptionStatus.
 * That status is paired with a loading flag, which only turns false after the product, purchase
 * and 24h-pass refreshes all succeed. The result is posted to stateLive on the main thread.
 */
package com.jalvoria.mobile.appyparking.ui.billing.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeature
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorage
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_24H
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_ANNUALLY
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_MONTHLY
import com.jalvoria.mobile.appyparking.SKU_SUBSCRIPTION_SEMIANNUALLY
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPeriodToMonthMapper
import org.joda.time.Period

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import timber.log.Timber

class SubscriptionStatusViewModel(
    paywallFeaturesConfigStorage: PaywallFeaturesConfigStorage,
    private val analyticsService: AnalyticsService,
    private val billingStatusProvider: BillingStatusProvider,
    billingProductProvider: BillingProductProvider,
    subscription24hStatusProvider: Subscription24hStatusProvider,
    userTrialUseCase: UserTrialUseCase,
    hasActiveUserPremiumAccess: Boolean
) : BaseViewModel() {

    sealed class State {
        object Loading : State()
        data class Data(
            val paidFeatures: List<PaywallFeature>,
            val status: SubscriptionStatus
        ) : State() {
            init {
                // Data can only hold paid features; building it with any feature whose isFree is
                // true throws IllegalArgumentException.
                require(paidFeatures.none { it.isFree })
            }
        }
    }

    sealed class SubscriptionStatus {
        object SubscribedRenewable : SubscriptionStatus()
        data class Subscribed24h(
            val leftTime: Long,
            val wasSubscribedToRenewableBefore: Boolean,
            val defaultProduct: SubscriptionProduct?
        ) : SubscriptionStatus()
        data class SubscribedTrial(
            val leftDays: Int,
            val dailyPassProduct: SubscriptionProduct?,
            val cheapestPerMonthProduct: SubscriptionProduct?
        ) : SubscriptionStatus()
    }

    /**
     * Starts as Loading so observers get a value before any stream emits.
     */
    private val _stateLive = MutableLiveData<State>(State.Loading)
    /**
     * Starts true and is set false only by the refresh chain, so the screen stays Loading until
     * that refresh succeeds.
     */
    private val _loadingSubject = BehaviorSubject.createDefault(true)
    val stateLive: LiveData<State> = _stateLive.asImmutable()

    init {
        val paidFeatures = paywallFeaturesConfigStorage.getConfig().features.filter {
            it.showOnSubscriptionStatusScreen || it.showOnComparisonAndSubscriptionScreens
        }

        // The trial object is read once here, while the count of days left comes from a stream.
        val userTrial = userTrialUseCase.getUserTrial()

        // combineLatest emits only after every source has emitted once. The purchase and history
        // values are ignored in the lambda; they only trigger a new mapping, which then reads
        // billingStatusProvider directly.
        val subscriptionStatusObservable = Observable.combineLatest(
            billingStatusProvider.purchaseItemsState,
            billingStatusProvider.purchasesHistoryState,
            billingProductProvider.resultObservable,
            subscription24hStatusProvider.statusObservable,
            userTrialUseCase.fetchTrialDaysLeft().toObservable(),
            { _, _, productResult, subscription24hStatus, leftTrialDaysCount ->
                mapToSubscriptionStatus(
                    billingStatusProvider,
                    productResult,
                    subscription24hStatus,
                    userTrial,
                    leftTrialDaysCount,
                    hasActiveUserPremiumAccess
                )
            }
        )

        // While the loading flag is true, every new status still maps to Loading. Once it turns
        // false, the latest status is shown and later status changes update the screen.
        val stateDisposable = Observable.combineLatest(
            _loadingSubject,
            subscriptionStatusObservable,
            { loading, status ->
                if (loading) {
                    State.Loading
                } else {
                    State.Data(paidFeatures, status)
                }
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                _stateLive.value = it
            }

        disposeOnCleared(stateDisposable)

        // The completable refresh is turned into a Single of Unit so all three calls can be
        // zipped; their results are discarded. If any of them fails, the error is only logged and
        // the loading flag stays true.
        val refreshStatusDisposable = Single.zip(
            listOf(
                billingProductProvider.refreshAndQueryIfNeeded(),
                billingStatusProvider.refreshStatusIfNeed().toSingleDefault(Unit),
                subscription24hStatusProvider.updateAndGetStatus()
            )
        ) { Unit }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    _loadingSubject.onNext(false)
                },
                { Timber.e(it) }
            )
        disposeOnCleared(refreshStatusDisposable)
    }

    fun analyticsSubscriptionStatusScreenShowed() {
        analyticsService.addAction(AnalyticsEvent.ShowScreen(AnalyticsScreenNames.subscriptionStatus))
    }

    fun analyticsMySubscriptionClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.MySubscription,
                AnalyticsScreenNames.subscriptionStatus
            )
        )
    }

    fun analyticsGetPremiumForLongerClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.GetPremiumForLonger,
                AnalyticsScreenNames.subscriptionStatus
            )
        )
    }
}

/**
 * A renewable purchase wins, then an active 24h pass, then the trial. Premium access granted
 * otherwise (no purchase, no trial) shows as a renewable subscription.
 */
private fun mapToSubscriptionStatus(
    billingStatusProvider: BillingStatusProvider,
    productResult: BillingProductProvider.ProductsResult,
    subscription24hStatus: Subscription24hStatusProvider.Status,
    userTrial: UserTrial?,
    leftTrialDaysCount: Int,
    hasActiveUserPremiumAccess: Boolean
): SubscriptionStatusViewModel.SubscriptionStatus {
    val success = productResult as? BillingProductProvider.ProductsResult.Success
    // If the product query did not succeed, the list is empty, so every product field below
    // becomes null.
    val products = success?.products.orEmpty()
    return when {
        // A renewable subscription takes priority, even when a 24h pass or a trial is also active.
        billingStatusProvider.isRenewableSubscribed() ->
            SubscriptionStatusViewModel.SubscriptionStatus.SubscribedRenewable

        // This branch copies the pass's remaining time in milliseconds. The default product is
        // matched by the id given in the successful result; if there is none, the field is null.
        subscription24hStatus is Subscription24hStatusProvider.Status.Active ->
            SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h(
                leftTime = subscription24hStatus.remainTime,
                wasSubscribedToRenewableBefore = billingStatusProvider.wasSubscribedToRenewableBefore(),
                defaultProduct = products.firstOrNull { it.productId == success?.defaultProductId }
            )

        // A null trial counts as not active. An active trial with premium access falls through to
        // the trial branch.
        hasActiveUserPremiumAccess && userTrial?.isActive != true ->
            SubscriptionStatusViewModel.SubscriptionStatus.SubscribedRenewable

        else -> SubscriptionStatusViewModel.SubscriptionStatus.SubscribedTrial(
            leftDays = leftTrialDaysCount,
            dailyPassProduct = products.firstOrNull { it.productId == SKU_SUBSCRIPTION_24H },
            cheapestPerMonthProduct = products
                .filter { it.productId in RENEWABLE_SKUS }
                .minByOrNull { product ->
                    val paidPlan = product.offer.paidPlan
                    // The mapper's result is parsed as an ISO-8601 period, and only its months
                    // field is read.
                    val months = Period.parse(SubscriptionPeriodToMonthMapper().mapToMonths(paidPlan.billingPeriod)).months
                    // This gives a price per month in micros. For example, 60,000,000 over 12
                    // months is 5,000,000, which beats a monthly plan at 6,000,000 over 1. A zero
                    // month count uses the full price and avoids dividing by zero.
                    if (months > 0) paidPlan.priceAmountMicros / months else paidPlan.priceAmountMicros
                }
        )
    }
}

/**
 * Only these product ids compete for the cheapest per-month product; the 24h pass is excluded.
 */
private val RENEWABLE_SKUS = listOf(SKU_SUBSCRIPTION_MONTHLY, SKU_SUBSCRIPTION_SEMIANNUALLY, SKU_SUBSCRIPTION_ANNUALLY)
