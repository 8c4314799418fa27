/*
 * Adds a Google Pay card as a saved payment method and reports the outcome through a single State
 * LiveData. continueWithGooglePay first subscribes once to the use case's authorization-request
 * stream and only then starts the Google Pay request. The Google Pay sheet's result comes back
 * through handleResponseFromGooglePayLauncher, which passes payment data or errors to the use
 * case. When authorization data arrives, the card is registered, the wallet is refreshed and
 * saved, and the matching payment method is placed in state.
 */
package com.jalvoria.mobile.appyparking.ui.parking.paymentmethods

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

class ParkingGooglePayCardViewModel(
    private val paymentUseCase: PaymentUseCase,
    private val googlePayUseCase: GooglePayUseCase,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    private val _stateLive = MutableLiveData(State())
    val stateLive: LiveData<State> = _stateLive.asImmutable()

    /**
     * success and isLoading stay null until the first attempt; isGooglePayButtonEnabled is not
     * changed anywhere in this class.
     */
    data class State(
        val success: Boolean? = null,
        val isGooglePayButtonEnabled: Boolean = true,
        val isLoading: Boolean? = null,
        val cardAdded: PaymentCardMethod? = null
    )

    /**
     * Meant to receive results from the launcher passed to continueWithGooglePay; result codes
     * other than OK and CANCELED are ignored.
     */
    fun handleResponseFromGooglePayLauncher(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A missing intent, or one without PaymentData, is dropped without reporting
                // anything.
                result.data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let { gPayData ->
                        googlePayUseCase.handlePaymentSuccess(gPayData)
                    }
                }
            }

            // A cancel that carries no status, such as the user closing the sheet, is not reported
            // as an error.
            Activity.RESULT_CANCELED -> {
                // Report the status code if the result carries one
                AutoResolveHelper.getStatusFromIntent(result.data)?.let { status ->
                    googlePayUseCase.handleError(Exception("Error: code = ${status.statusCode}"))
                }
            }
        }
    }

    fun continueWithGooglePay(
        activity: Context,
        priceCents: Double,
        googlePayLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        Timber.d("Clicked Continue with G pay")

        // take(1) completes after one emission and drops the observer, so the next tap subscribes
        // again, while taps made during a pending request do not stack extra pipelines.
        if (!googlePayUseCase.getPaymentAuthorizationRequestObserver().hasObservers()) {
            // A null request from toDigitalWalletPaymentCardRequest throws at the !! and lands in
            // the error handler. Each registration response is kept alongside later results by
            // pairing it with Observable.just. If no fetched payment has an id equal to the
            // response's paymentCardId, first throws and the error handler runs.
            val disposable = googlePayUseCase.getPaymentAuthorizationRequestObserver()
                .take(1)
                .doOnNext {
                    // Loading starts only once authorization data arrives, not at the tap.
                    _stateLive.value = _stateLive.value?.copy(isLoading = true)
                }
                .flatMap { data ->
                    paymentUseCase.registerDigitalWalletPaymentCard(
                        data.toDigitalWalletPaymentCardRequest()!!
                    ).toObservable()
                }
                .map { it.get() } // get response
                // Refresh and save the user's wallet, keeping the registered card response
                .flatMap { response ->
                    paymentUseCase.fetchAndSaveUserWallet()
                        .toObservable()
                        .withLatestFrom(Observable.just(response)) { wallet, paymentCardResponse ->
                            Pair(wallet, paymentCardResponse)
                        }
                }
                .flatMap { pairWithPaymentID ->
                    paymentUseCase
                        .getPayments()
                        .withLatestFrom(Observable.just(pairWithPaymentID.second)) { paymentList, paymentCardResponse ->
                            Pair(paymentList, paymentCardResponse)
                        }
                }
                .map { (payments, paymentCardResponse) ->
                    payments.first { paymentMethod -> paymentMethod.id == paymentCardResponse.paymentCardId }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Timber.d("Success adding Google Pay id [${it.id}]")
                        // Runs on the main thread because of the observeOn above, so setting value
                        // directly is allowed.
                        _stateLive.value = _stateLive.value?.copy(
                            success = true,
                            isLoading = false,
                            cardAdded = it
                        )

                        analyticsService.addAction(
                            AnalyticsEvent.CTA(
                                button = AnalyticsButtonNames.SaveDigitalPaymentMethod(
                                    "googlePay"
                                ),
                                screenName = AnalyticsScreenNames.addDigitalPayment
                            )
                        )
                    },
                    {
                        Timber.e(
                            "Error on makeGooglePayAuthorizationRequest, ${it.localizedMessage}", it.cause
                        )
                        // Clears loading on any failure in the chain, including registration,
                        // wallet refresh or the lookup of the new card.
                        _stateLive.value = _stateLive.value?.copy(success = false, isLoading = false)
                        analyticsService.addAction(
                            AnalyticsEvent.CTA(
                                button = AnalyticsButtonNames.FailureDigitalPaymentMethod(
                                    "googlePay",
                                    it.localizedMessage
                                ),
                                screenName = AnalyticsScreenNames.addDigitalPayment
                            )
                        )
                    }
                )
            // Ties the subscription to the ViewModel so it is disposed in onCleared.
            disposable.disposeOnCleared()
        }

        // Issued after the subscription is set up, so an authorization result cannot be emitted
        // before anything observes it.
        googlePayUseCase.makeGooglePayAuthorizationRequest(activity, priceCents, googlePayLauncher)

    }
}
