/*
 * Holds the state of an add-card web page. On creation it builds the registration URL with the
 * user's bearer token and publishes it. It then reacts to URLs the page redirects to. A success
 * URL logs a save action, refreshes the stored wallet and ends in Registered with the parsed card
 * id. A failure URL ends in RegistrationFailed, and any other URL changes nothing.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.addcard

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentCardUrlUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.util.concurrent.TimeUnit

class AddCardViewModel(
    private val paymentCardUrlUseCase: PaymentCardUrlUseCase,
    private val paymentUseCase: PaymentUseCase,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    /**
     * Starts as null, and init replaces it with the URL and token before any observer can attach.
     */
    private val _registerUrlLive = MutableLiveData<UserTokenAndUrl?>(null)
    val registerUrlLive = _registerUrlLive.asImmutable()

    /**
     * Starts in Loading, onPageLoaded moves it to None, and each redirect outcome moves it on from
     * there.
     */
    private val _stateLive = MutableLiveData<State>(State.Loading)
    val stateLive = _stateLive.asImmutable()

    data class UserTokenAndUrl(
        val url: String,
        val token: String?
    )

    sealed class State {
        object Loading : State()
        object None : State()

        data class Registered(val addedPaymentMethodId: String?) : State()
        object RegistrationFailed : State()
    }

    /**
     * Runs inside the constructor, so the URL is published as soon as the view model exists, and
     * calling loadRegisterUrl again republishes it.
     */
    init {
        loadRegisterUrl()
    }

    fun loadRegisterUrl() {
        val registerUrl = UserTokenAndUrl(
            url = paymentCardUrlUseCase.getRegisterCardUrl(),
            token = paymentCardUrlUseCase.getUserBearerToken()
        )
        _registerUrlLive.value = registerUrl
    }

    fun onPageLoaded() {
        _stateLive.value = State.None
    }

    fun handleRedirectUrl(uri: Uri) {
        if (paymentCardUrlUseCase.isRegisterSucceedUrl(uri)) {
            analyticsSaveClicked()
            val addedPaymentMethodId = paymentCardUrlUseCase.parseAddedCardId(uri)

            _stateLive.value = State.Loading

            // Wait at least NEXT_SCREEN_DELAY_MLS alongside fetching the wallet
            val fetchAndSaveUserWallet = Single.zip(
                Single.timer(NEXT_SCREEN_DELAY_MLS, TimeUnit.MILLISECONDS),
                paymentUseCase.fetchAndSaveUserWallet()
            ) { _, result -> result }

            // Zip emits only after both the timer and the fetch have emitted. A 500 ms fetch gives
            // Registered at 2000 ms, and a 3000 ms fetch gives it at 3000 ms. A fetch error ends
            // the zip at once without waiting for the timer.
            fetchAndSaveUserWallet.applyDefaultSchedulers()
                .subscribe(
                    {
                        _stateLive.value = State.Registered(addedPaymentMethodId)
                    },
                    {
                        // A failed wallet refresh is only logged, and the user still reaches
                        // Registered with the same card id.
                        Timber.e("Error fetchAndSaveUserWallet ", it)
                        _stateLive.value = State.Registered(addedPaymentMethodId)
                    }
                )
                .disposeOnCleared()
        } else if (paymentCardUrlUseCase.isRegisterFailedUrl(uri)) {
            // Redirects that match neither check leave the state as it is.
            _stateLive.value = State.RegistrationFailed
        }
    }

    private fun analyticsSaveClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Save,
                AnalyticsScreenNames.addPaymentCard
            )
        )
    }

    /**
     * Forwards the web client's diagnostic key-value maps to analytics unchanged.
     */
    fun handleLog(mapentries: Map<String, String>) {
        analyticsService.addAction(AnalyticsEvent.DebugEvent(mapentries))
    }

    companion object {
        /**
         * Minimum time in milliseconds between a success redirect and the Registered state.
         */
        private const val NEXT_SCREEN_DELAY_MLS = 2000L
    }
}
