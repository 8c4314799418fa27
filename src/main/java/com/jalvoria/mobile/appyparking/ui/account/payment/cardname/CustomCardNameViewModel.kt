/*
 * Keeps the custom name a user types for a payment card, enables saving only when it has
 * non-whitespace text, and sends it through PaymentUseCase.updateCardDescription, publishing
 * progress, success or error on stateLive. Both subscriptions are disposed with the ViewModel. A
 * separate call enqueues a payment sync after a one-second pause, but only when the card id is
 * already stored locally.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.cardname

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.removeLineBreaks
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

import timber.log.Timber

class CustomCardNameViewModel(
    private val paymentUseCase: PaymentUseCase,
    private val syncPaymentWorkerEnqueuer: SyncPaymentWorker.Enqueuer
) : BaseViewModel() {
    /**
     * Starts empty, so the save button starts disabled, and updateCardName sends an empty name if
     * nothing was typed.
     */
    private val _cardNameLive = MutableLiveData("")

    private val _stateLive = MutableLiveData<ResultWithProgress<Unit>>()
    val stateLive: LiveData<ResultWithProgress<Unit>> = _stateLive.asImmutable()

    /**
     * Blank input such as "   " keeps the button disabled; the name is not compared against any
     * earlier value.
     */
    val isEnableSaveButtonLive: LiveData<Boolean> = _cardNameLive.map { name ->
        val isChanged = name.isNotBlank()
        isChanged
    }

    fun onNameChanged(name: String) {
        // Line breaks are stripped here, so both the button state and the saved name see the
        // cleaned text.
        _cardNameLive.value = name.removeLineBreaks()
    }

    fun updateCardName(paymentMethodId: String) {
        // Progress is posted before the request, so observers can show loading until a callback
        // replaces it.
        _stateLive.value = ResultWithProgress.Progress()

        paymentUseCase.updateCardDescription(paymentMethodId, _cardNameLive.value.orEmpty())
            .applyDefaultSchedulers()
            .subscribe(
                { result ->
                    result.fold(
                        onSuccess = {
                            _stateLive.value = ResultWithProgress.Success(it)
                        },
                        onFailure = {
                            _stateLive.value = ResultWithProgress.Error(it)
                        }
                    )
                },
                {
                    // A stream error ends in the same Error state as a failed Result.
                    _stateLive.value = ResultWithProgress.Error(it)
                }
            )
            .disposeOnCleared()
    }

    fun reFetchCardListIfNeeded(paymentMethodId: String) {
        disposeOnCleared(
            paymentUseCase.hasCardIdLocally(paymentMethodId)
                .flatMap {
                    // A false result skips the delay, and the subscriber then does nothing with
                    // it.
                    when (it) {
                        // Wait a moment before syncing when the card is already stored locally
                        true -> Single.timer(REFRESH_DELAY_IN_MILLS, TimeUnit.MILLISECONDS)
                            .map { _ -> it }
                        false -> Single.just(it)
                    }
                }
                .applyDefaultSchedulers()
                .subscribe({
                    when (it) {
                        true -> syncPaymentWorkerEnqueuer.enqueue()
                        false -> Unit
                    }
                }, {
                    Timber.e(it, "reFetchCardListIfNeeded")
                })
        )
    }

    companion object {
        private const val REFRESH_DELAY_IN_MILLS = 1000L
    }
}
