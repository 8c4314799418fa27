/*
 * Drives Google Pay for an Activity by checking readiness, requesting payment data and passing the
 * outcome to subscribers through a PublishSubject. A caller first subscribes to the subject from
 * getPaymentAuthorizationRequestObserver and then calls makeGooglePayAuthorizationRequest. A
 * success arrives as onNext; a failure arrives as onError, after which the field is replaced by a
 * new subject. Because of that swap, callers must fetch and subscribe to the subject again after
 * each error. The availability flag is set only asynchronously by checkGooglePayAvailable and
 * stays false until the readiness task completes with a result.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.jalvoria.mobile.appyparking.core.util.GoogleWalletPaymentUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

class GooglePayUseCase {

    /**
     * This field is reassigned after every onError, so a reference obtained earlier receives no
     * events once an error has been sent.
     */
    private var paymentAuthorizationRequestObserver: PublishSubject<PaymentData> =
        PublishSubject.create()
    private var _isGooglePayAvailable = false
    val isGooglePayAvailable get() = _isGooglePayAvailable

    /**
     * This returns at once, and the answer lands later in _isGooglePayAvailable. If either
     * readiness request cannot be built, the method returns silently and the flag keeps its
     * previous value.
     */
    fun checkGooglePayAvailable(context: Context) {
        if (context !is Activity) throw IllegalArgumentException("The context must be an Activity")

        val paymentsClient =
            GoogleWalletPaymentUtils.createPaymentsClient(context)

        val isReadyToPayJson = GoogleWalletPaymentUtils.isReadyToPayRequest() ?: return
        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString()) ?: return
        paymentsClient.isReadyToPay(request)
            .addOnCompleteListener { task ->
                try {
                    task.getResult(ApiException::class.java)?.let { result ->
                        Timber.d("Google Pay Is Available = $result")
                        _isGooglePayAvailable = result
                    }
                } catch (exception: ApiException) {
                    Timber.w("isReadyToPay failed", exception)
                }
            }
    }

    fun getPaymentAuthorizationRequestObserver() = paymentAuthorizationRequestObserver

    fun makeGooglePayAuthorizationRequest(
        context: Context,
        priceCents: Double,
        googlePayLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        if (context !is Activity) throw IllegalArgumentException("The context must be an Activity")
        // The subject must already have subscribers, because a PublishSubject drops events sent
        // while it has none. This check throws before any payment call is made.
        if (!paymentAuthorizationRequestObserver.hasObservers()) {
            throw IllegalArgumentException(
                "paymentAuthorizationRequestObserver must have observers before"
            )
        }

        val paymentsClient =
            GoogleWalletPaymentUtils.createPaymentsClient(context)

        // priceCents is handed to the utility unchanged. A null request JSON is reported to
        // subscribers as an error rather than thrown.
        val requestPaymentJson = GoogleWalletPaymentUtils.getPaymentDataRequest(priceCents)
        if (requestPaymentJson == null) {
            Timber.e("RequestPayment", "Can't fetch payment data request")
            // onError terminates the subject, so a fresh subject replaces it for later requests.
            paymentAuthorizationRequestObserver.onError(Exception("Can't fetch payment data request"))
            paymentAuthorizationRequestObserver = PublishSubject.create()
            return
        }

        val request =
            PaymentDataRequest.fromJson(requestPaymentJson.toString())

        // A resolvable failure means Google Pay needs user interaction, which is launched
        // through googlePayLauncher; other failures are reported as errors.
        paymentsClient.loadPaymentData(request)
            .addOnCompleteListener { completedTask ->
                if (completedTask.isSuccessful) {
                    completedTask.result?.let { paymentData -> handlePaymentSuccess(paymentData) }
                } else {
                    when (val exception = completedTask.exception) {
                        is ResolvableApiException -> googlePayLauncher.launch(
                            IntentSenderRequest.Builder(exception.resolution).build()
                        )
                        is ApiException -> handleError(exception)
                        else -> handleError(Exception("Internal Error"))
                    }
                }
            }
    }

    /**
     * Throws instead of emitting when the subject has no subscribers, the same check made before
     * the request.
     */
    fun handlePaymentSuccess(paymentData: PaymentData) {
        Timber.w("handlePaymentSuccess success")
        if (!paymentAuthorizationRequestObserver.hasObservers()) {
            throw IllegalArgumentException(
                "paymentAuthorizationRequestObserver must have observers before"
            )
        }
        paymentAuthorizationRequestObserver.onNext(paymentData)
    }

    /**
     * Logs the exception, checks for subscribers, then ends the current subject with the error.
     */
    fun handleError(exception: Exception) {
        Timber.e("loadPaymentData failed", exception)
        if (!paymentAuthorizationRequestObserver.hasObservers()) {
            throw IllegalArgumentException(
                "paymentAuthorizationRequestObserver must have observers before"
            )
        }
        // This terminates the subject, so a fresh subject replaces it for later requests.
        paymentAuthorizationRequestObserver.onError(exception)
        paymentAuthorizationRequestObserver = PublishSubject.create()
    }

}
