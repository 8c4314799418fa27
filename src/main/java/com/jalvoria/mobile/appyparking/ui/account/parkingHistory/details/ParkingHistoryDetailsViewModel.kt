/*
 * Backs the parking history details screen. Sending a receipt reports Progress and then Success or
 * Error through stateLiveData. The debt amount is observed from init and mirrored into
 * debtAmountLiveData. Two helpers log button-tap analytics events for this screen.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import timber.log.Timber

class ParkingHistoryDetailsViewModel(
        private val parkingSessionUseCase: ParkingSessionUseCase,
        private val analyticsService: AnalyticsService,
        private val paymentUseCase: PaymentUseCase,
) : BaseViewModel() {

    private val _stateLiveData =
        MutableLiveData<ResultWithProgress<Unit>>()
    val stateLiveData: LiveData<ResultWithProgress<Unit>> = _stateLiveData.asImmutable()

    private val _debtAmountLiveData = MutableLiveData<Double>()
    val debtAmountLiveData: LiveData<Double> = _debtAmountLiveData.asImmutable()

    init {
        observeDebtAmount()
    }

    fun sendParkingSessionReceipt(sessionId: String) {
        // Progress is set synchronously, so the screen shows it before the request starts.
        _stateLiveData.value = ResultWithProgress.Progress()
        // Results are moved to the main thread before they touch the LiveData. An exception thrown
        // inside map by ensureNoFailure goes to the error callback, not the success one.
        parkingSessionUseCase.sendParkingSessionReceipt(sessionId)
            .observeOn(AndroidSchedulers.mainThread())
            .map { ensureNoFailure(it) }
            .subscribe({
                           _stateLiveData.value = ResultWithProgress.Success(Unit)
                       }, {
                           Timber.e(it, "Failed to send parking session receipt")
                           _stateLiveData.value = ResultWithProgress.Error(it)
                       })
    }

    private fun observeDebtAmount() {
        paymentUseCase.observeDebtAmount()
            .distinctUntilChanged()
            .subscribe { optionalDebtAmount ->
                _debtAmountLiveData.value = optionalDebtAmount.getOrNull() ?: DEFAULT_DEBT_AMOUNT
            }
            .disposeOnCleared()
    }

    /**
     * Logs a CTA event for the send-email button, tagged with the details screen name.
     */
    fun analyticsSendEmail() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.SendEmail,
                AnalyticsScreenNames.pakingHistoryDetails
            )
        )
    }

    /**
     * Logs a CTA event for the help button on the same screen.
     */
    fun analyticsHandleClickOnHelpButton() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.HelpButton,
                AnalyticsScreenNames.pakingHistoryDetails
            )
        )
    }

    companion object {
        private const val DEFAULT_DEBT_AMOUNT = 0.0
    }
}
