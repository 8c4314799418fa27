/*
 * Runs the balance settlement and exposes its progress as a state stream for the activity.
 * settleBalance moves the state to Progress, then to Success or Failure once the payment call has
 * finished and a minimum display time has passed. The activity calls the analytics methods as it
 * shows each state.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SettleBalanceViewModel(
    private val paymentUseCase: PaymentUseCase,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    companion object {
        // Shortest time the progress state is shown
        private const val MINIMUM_API_TIME_MILLIS = 500L
    }

    /**
     * Starts at SelectPaymentMethod so the first observer shows the payment choice.
     */
    private val _stateLiveData = MutableLiveData<SettleBalanceState>(SettleBalanceState.SelectPaymentMethod)
    val stateLiveData: LiveData<SettleBalanceState> = _stateLiveData.asImmutable()

    fun settleBalance(paymentMethodId: String) {
        _stateLiveData.value = SettleBalanceState.Progress
        val minimumTimeSingle = Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS)
        val requestResultSingle = paymentUseCase.reprocessAllTransactionsWithDebt(paymentMethodId)
        // zip emits only when both the request and the timer have finished, and it passes the
        // request result through. A 200 ms response appears at 500 ms, and an 800 ms one at about
        // 800 ms. A request error ends the zip at once.
        val disposable = Single
            .zip(requestResultSingle, minimumTimeSingle) { result, _ -> result }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->

                val e = result.exceptionOrNull()
                // A request can complete but still carry an exception, and that case ends in
                // Failure just like an Rx error.
                if (e == null) {
                    _stateLiveData.value = SettleBalanceState.Success
                } else {
                    _stateLiveData.value = SettleBalanceState.Failure
                    Timber.e(e, "Settle balance error")
                }
            }, { error ->
                _stateLiveData.value = SettleBalanceState.Failure
                Timber.e(error, "Settle balance error")
            })

        disposable.disposeOnCleared()
    }


    // region Analytics

    fun analyticsScreenShown() {
        analyticsService.addAction(AnalyticsEvent.ShowScreen(AnalyticsScreenNames.settleBalance))
    }

    fun analyticsProgressShown() {
        analyticsService.addAction(AnalyticsEvent.Progress(AnalyticsScreenNames.settleBalance))
    }

    fun analyticsSuccessShown() {
        analyticsService.addAction(AnalyticsEvent.Success(AnalyticsScreenNames.settleBalance))
    }

    fun analyticsFailureShown() {
        analyticsService.addAction(AnalyticsEvent.Failure(AnalyticsScreenNames.settleBalance))
    }

    // endregion
}
