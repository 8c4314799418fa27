/*
 * Backs the detail screen of one saved payment card: it shows the card's fixed details and lets
 * the user edit its description and default flag, save those edits, or delete the card. The
 * constructor fills ScreenData once from the given card and keeps two CardInfo copies: the last
 * saved one in a subject and the edited one in LiveData, which the update methods change. update()
 * and deleteCard() first emit Loading, then run a PaymentUseCase call zipped with a minimum delay,
 * and then emit a Success or Error value on the state observable.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.viewcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.removeLineBreaks
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalPaymentCardType
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class PaymentCardDetailViewModel(
    paymentCardMethod: PaymentCardMethod,
    private val paymentUseCase: PaymentUseCase,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    /**
     * Starts as Loading and replays the latest state to each new subscriber; init moves it to
     * Loaded.
     */
    private val _state = BehaviorSubject.createDefault<State>(State.Loading)
    private val _screenDataLive = MutableLiveData(ScreenData())
    val screenDataLive: LiveData<ScreenData> = _screenDataLive.asImmutable()

    /**
     * Last saved values; comparing it with the edited copy decides both the update button and
     * which calls update() makes.
     */
    private val _oldCardInfo = BehaviorSubject.createDefault(CardInfo())
    private val _currentCardInfoLive = MutableLiveData(CardInfo())
    val currentCardInfoLive: LiveData<CardInfo> = _currentCardInfoLive.asImmutable()

    val state: Observable<State> = _state
    /**
     * Recomputed only when the edited copy changes, not when the saved copy is replaced after a
     * successful update.
     */
    val isUpdateButtonShownLive: LiveData<Boolean> = _currentCardInfoLive.map { hasUnsavedData() }

    companion object {
        /**
         * Minimum time in milliseconds for which a loader is shown
         * in response to a button click action
         */
        private const val ACTION_MIN_TIME_IN_MILLS = 500L
    }

    init {
        // A null description becomes an empty string, so a card without one starts with nothing
        // unsaved.
        val currentCardInfo = CardInfo(description = paymentCardMethod.description.orEmpty(), isDefault = paymentCardMethod.isDefault)
        // Both copies start equal, so hasUnsavedData() returns false until the user edits
        // something.
        _oldCardInfo.onNext(currentCardInfo)
        _currentCardInfoLive.value = currentCardInfo
        // The switch is enabled only for a card that is neither default nor expired, and the
        // banner only for a card that is both expired and default; an expired default card gets a
        // disabled switch and the banner.
        val data = ScreenData(
            paymentMethodId = paymentCardMethod.id,
            lastFourDigits = PaymentCardUtils.formatLastDigits(paymentCardMethod),
            expiryDate = PaymentCardUtils.formatExpiryDate(paymentCardMethod),
            digitalPaymentCard = paymentCardMethod.cardOrDigitalCard,
            isDefaultSwitchEnabled = !currentCardInfo.isDefault && !paymentCardMethod.isExpired,
            isExpired = paymentCardMethod.isExpired,
            isShowExpiredBanner = paymentCardMethod.isExpired && currentCardInfo.isDefault,
        )
        _screenDataLive.value = data
        _state.onNext(State.Loaded)
    }

    // An empty description can be saved, a whitespace-only one cannot
    fun hasUnsavedData(): Boolean {
        val description = _currentCardInfoLive.value?.description ?: return false
        // Worked cases: "   " gives false whatever else changed; "" gives true if it differs from
        // the saved value; "Work" gives true only when the two copies differ.
        return (description.isEmpty() || description.isNotBlank()) && _oldCardInfo.value != _currentCardInfoLive.value
    }

    fun updateDefault(newDefault: Boolean) {
        updateCardInfo(isDefault = newDefault)
    }

    fun updateCardDescription(description: String) {
        // Line breaks are removed before storing, so a pasted multi-line text is saved as a single
        // line.
        updateCardInfo(description = description.removeLineBreaks())
    }

    fun update() {
        // Nothing happens when there is no screen data; otherwise the id set in init is used.
        _screenDataLive.value?.paymentMethodId?.let { cardId ->
            _state.onNext(State.Loading)
            // Zipping with the timer makes the result wait at least 500 ms, but an error from the
            // call ends the zip at once and goes to the error handler.
            val updateCall = updateCardAndFetchIfNeeded(cardId)
            // This is needed to prevent quick transition between different VMs states
            val handlingUpdateCallResult = Single.zip(updateCall, Single.timer(ACTION_MIN_TIME_IN_MILLS, TimeUnit.MILLISECONDS)) { companyInfo, _ ->
                companyInfo
            }
            handlingUpdateCallResult.applyDefaultSchedulers().subscribe(
                { result ->
                    if (result is State.Success) {
                        // The saved copy moves forward only on success, so after an error the
                        // edits stay unsaved and a retry sends them again.
                        _currentCardInfoLive.value?.let { _oldCardInfo.onNext(it) }
                    }
                    _state.onNext(result)
                },
                {
                    // Any stream error is reported as a description error, even when only the
                    // default flag was being changed.
                    _state.onNext(State.Error.UpdateDescriptionError)
                },
            )
                .disposeOnCleared()
        }
    }

    fun deleteCard() {
        _screenDataLive.value?.paymentMethodId?.let { cardId ->
            _state.onNext(State.Loading)
            // The delete action is logged before the call, whatever its outcome.
            analyticsDeleteClicked()
            val deleteCall = paymentUseCase.deletePaymentMethod(cardId)
            // This is needed to prevent quick transition between different VMs states
            val handlingUpdateCallResult = Single.zip(deleteCall, Single.timer(ACTION_MIN_TIME_IN_MILLS, TimeUnit.MILLISECONDS)) { companyInfo, _ ->
                companyInfo
            }
            // A failed result and a stream error both end as DeleteError; only a successful result
            // emits Deleted.
            handlingUpdateCallResult.applyDefaultSchedulers().subscribe(
                { result ->
                    if (result.isSuccess) {
                        _state.onNext(State.Success.Deleted)
                    } else {
                        _state.onNext(State.Error.DeleteError)
                    }
                },
                {
                    _state.onNext(State.Error.DeleteError)
                },
            )
                .disposeOnCleared()
        }
    }

    /**
     * A null argument keeps that field's current value; if the edited copy is null, nothing
     * changes.
     */
    private fun updateCardInfo(
        description: String? = null,
        isDefault: Boolean? = null,
    ) {
        _currentCardInfoLive.value?.let { cardInfo ->
            _currentCardInfoLive.value = cardInfo.copy(
                description = description ?: cardInfo.description,
                isDefault = isDefault ?: cardInfo.isDefault,
            )
        }
    }

    private fun updateCardAndFetchIfNeeded(paymentMethodId: String): Single<State> {
        val currentCardInfo = _currentCardInfoLive.value ?: return Single.just(State.Success.Updated)
        // The raw text is compared but the trimmed text is sent, so "Work " against a saved "Work"
        // counts as changed and sends "Work".
        val isDescriptionChanged = currentCardInfo.description != _oldCardInfo.value?.description
        // Only a switch to default counts: saved true with current false gives false, so turning
        // the flag off is never sent.
        val isDefaultChanged = _oldCardInfo.value?.isDefault != currentCardInfo.isDefault && currentCardInfo.isDefault

        // With no counted change, Updated is returned at once without calling the use case.
        return when {
            isDescriptionChanged && isDefaultChanged -> {
                paymentUseCase
                    .updateDescriptionAndSetDefault(paymentMethodId, currentCardInfo.description.trim())
                    .map { updateResponse ->
                        val descriptionResult = updateResponse.updateDescriptionResult
                        val defaultResult = updateResponse.updateDefaultResult
                        when {
                            descriptionResult.isSuccess && defaultResult.isSuccess -> State.Success.Updated
                            // When the description update fails, this reports a description error
                            // even if setting the default also failed; SetDefaultError appears
                            // only when the description update succeeded.
                            descriptionResult.isFailure -> State.Error.UpdateDescriptionError
                            else -> State.Error.SetDefaultError
                        }
                    }
            }

            isDescriptionChanged -> {
                paymentUseCase
                    .updateCardDescription(paymentMethodId, currentCardInfo.description.trim())
                    .map { updateCardDescriptionResult ->
                        if (updateCardDescriptionResult.isSuccess) {
                            State.Success.Updated
                        } else {
                            State.Error.UpdateDescriptionError
                        }
                    }
            }

            isDefaultChanged -> {
                paymentUseCase
                    .setCardDefault(paymentMethodId)
                    .map { setDefaultResult ->
                        if (setDefaultResult.isSuccess) {
                            State.Success.Updated
                        } else {
                            State.Error.SetDefaultError
                        }
                    }
            }
            else -> Single.just(State.Success.Updated)
        }
    }

    private fun analyticsDeleteClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Delete, AnalyticsScreenNames.paymentCardDetails))
    }

    /**
     * Its default values apply only until init replaces them with values from the card.
     */
    data class ScreenData(
        val paymentMethodId: String = "",
        val lastFourDigits: String = "",
        val expiryDate: String = "",
        val digitalPaymentCard: DigitalPaymentCardType = DigitalPaymentCardType(
            PaymentCardType.Visa,
            null,
        ),
        val isDefaultSwitchEnabled: Boolean = false,
        val isExpired: Boolean = false,
        val isShowExpiredBanner: Boolean = false,
    )

    /**
     * Data-class equality on both fields is what hasUnsavedData() and update() compare.
     */
    data class CardInfo(
        val description: String = "",
        val isDefault: Boolean = false,
    )

    /**
     * Loading and Loaded cover the initial load and in-progress actions; Success and Error values
     * are the outcomes of update() and deleteCard().
     */
    sealed class State {
        object Loading : State()
        object Loaded : State()

        sealed class Success : State() {
            object Deleted : Success()
            object Updated : Success()
        }

        sealed class Error : State() {
            object DeleteError : Error()
            object UpdateDescriptionError : Error()
            object SetDefaultError : Error()
        }
    }
}
