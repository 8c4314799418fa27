/*
 * Adds Google Pay as a saved payment method and publishes the outcome as State through stateLive.
 * continueWithGooglePay subscribes to the use case's authorization stream and then opens the
 * Google Pay sheet through the launcher. The screen must pass the launcher's result to
 * handleResponseFromGooglePayLauncher, which hands the PaymentData, or a cancellation error, back
 * to googlePayUseCase. When the first authorization arrives, the chain registers the card,
 * refreshes the wallet, reloads the payments and picks the entry with the new card id. It then
 * sets success or failure in State and records an analytics action.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.addcard

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.toDigitalWalletPaymentCardRequest
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class AddGooglePayPaymentMethodViewModel(
    private val paymentUseCase: PaymentUseCase,
    private val googlePayUseCase: GooglePayUseCase,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    /**
     * success and isLoading stay null until a first attempt. They become true/false and false once
     * the chain ends.
     */
    data class State(
        val success: Boolean? = null,
        val isGooglePayButtonEnabled: Boolean = true,
        val isLoading: Boolean? = null,
        val cardAdded: PaymentCardMethod? = null
    )

    private val _stateLive = MutableLiveData(State())
    val stateLive: LiveData<State> = _stateLive.asImmutable()
    fun continueWithGooglePay(
        activity: Context,
        googlePayLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        Timber.d("Clicked Continue with G pay")
        /**
         * Subscribing only when nobody is observing keeps repeated taps from stacking chains that
         * would each register the card. take(1) ends the subscription after one authorization, so
         * a later tap subscribes again.
         */
        if (!googlePayUseCase.getPaymentAuthorizationRequestObserver().hasObservers()) {
            disposeOnCleared(googlePayUseCase.getPaymentAuthorizationRequestObserver()
                .take(1)
                .doOnNext {
                    _stateLive.value = _stateLive.value?.copy(isLoading = true)
                }
                .flatMap {
                    // A null request makes !! throw inside flatMap. RxJava turns that into
                    // onError, so the failure branch below runs.
                    paymentUseCase.registerDigitalWalletPaymentCard(it.toDigitalWalletPaymentCardRequest()!!)
                        .toObservable()
                }
                .map { it.get() }
                .flatMap {
                    // withLatestFrom on Observable.just carries the registration result alongside
                    // the fetched wallet. Only its paymentCardId is used later.
                    paymentUseCase.fetchAndSaveUserWallet()
                        .toObservable()
                        .withLatestFrom(
                            Observable.just(it)
                        ) { wallet, query ->
                            Pair(wallet, query)
                        }
                }
                .flatMap { walletAndPaymentID ->
                    paymentUseCase.getPayments()
                        .withLatestFrom(
                            Observable.just(walletAndPaymentID.second)
                        ) { payments, id ->
                            Pair(payments, id)
                        }
                }
                .map { pairWithListPayments ->
                    pairWithListPayments.first.first {

                        // first throws NoSuchElementException if no payment has the new id, which
                        // also lands in the error handler.
                        it.id == pairWithListPayments.second.paymentCardId
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ paymentCardMethod ->
                    Timber.d("Success adding Google Pay id [${paymentCardMethod.id}]")
                    // copy on the current value keeps the other fields. The initial State() means
                    // the value is not null here.
                    _stateLive.value = _stateLive.value?.copy(
                        success = true,
                        isLoading = false,
                        cardAdded = paymentCardMethod
                    )
                    analyticsService.addAction(
                        AnalyticsEvent.CTA(
                            AnalyticsButtonNames
                                .SaveDigitalPaymentMethod(GOOGLE_PAY_PAYMENT_METHOD),
                            AnalyticsScreenNames.addDigitalPayment
                        )
                    )
                }, {
                    // Loading ends and success is false. The failure analytics event carries the
                    // same localizedMessage that is logged.
                    Timber.e("Error on makeGooglePayAuthorizationRequest, ${it.localizedMessage}", it.cause)
                    _stateLive.value = _stateLive.value?.copy(
                        success = false,
                        isLoading = false
                    )
                    analyticsService.addAction(
                        AnalyticsEvent.CTA(
                            AnalyticsButtonNames
                                .FailureDigitalPaymentMethod(GOOGLE_PAY_PAYMENT_METHOD, it.localizedMessage),
                            AnalyticsScreenNames.addDigitalPayment
                        )
                    )
                }))
        }

        /**
         * This runs on every tap, whether or not the chain above was just created, with an amount
         * of 0.0.
         */
        googlePayUseCase.makeGooglePayAuthorizationRequest(activity, 0.0, googlePayLauncher)
    }

    /**
     * RESULT_OK forwards PaymentData only when both the intent and the parsed data are present.
     * Otherwise the result is dropped.
     */
    fun handleResponseFromGooglePayLauncher(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK ->
                result.data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let(googlePayUseCase::handlePaymentSuccess)
                }
            Activity.RESULT_CANCELED -> {
                // A cancel reaches handleError only if a status can be read from the intent.
                // AutoResolveHelper.RESULT_ERROR and any other code are ignored.
                val status = AutoResolveHelper.getStatusFromIntent(result.data)
                status?.let {
                    googlePayUseCase.handleError(Exception("Error: code = " + status.statusCode))
                }
            }
            AutoResolveHelper.RESULT_ERROR -> {}
        }
    }

    companion object {
        /**
         * Method label passed to both the save and the failure analytics events.
         */
        private const val GOOGLE_PAY_PAYMENT_METHOD = "googlePay"
    }
}
