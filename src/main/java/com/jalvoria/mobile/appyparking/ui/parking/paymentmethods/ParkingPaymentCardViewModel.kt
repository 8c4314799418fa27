/*
 * Backs a card-picker screen for a parking session. It keeps the loaded cards, the card id the
 * screen opened with and the currently chosen id in three BehaviorSubjects, and derives the shown
 * list items and the button state from them. The constructor seeds both id subjects before
 * starting the payment and list subscriptions, so each combineLatest has values from the start.
 * Selecting or adding a card only moves the chosen id. setSelectedCardAsDefault saves it and
 * reports progress and outcome through setDefaultCardResultLive, which
 * validateIfDefaultCardExpired reads to ignore calls while a save is pending.
 */
package com.jalvoria.mobile.appyparking.ui.parking.paymentmethods

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItem
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItemBuilder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import timber.log.Timber

@SuppressLint("CheckResult")
class ParkingPaymentCardViewModel(
    private val selectedCardId: String?,
    private val paymentUseCase: PaymentUseCase,
    private val parkingListItemBuilder: ParkingListItemBuilder,
    private val analyticsService: AnalyticsService,
    private val googlePayUseCase: GooglePayUseCase,
) : BaseViewModel() {
    /**
     * Stays false until getPayments first emits; observeListItems checks it so the empty default
     * card list never reaches stateLive.
     */
    private var isLoaded: Boolean = false

    private val _cardsSubject = BehaviorSubject.createDefault<List<PaymentCardMethod>>(emptyList())
    /**
     * Holds the id the screen opened with; only the constructor writes it, so it is the baseline
     * isButtonEnabled compares against.
     */
    private val _initialSelectedIdSubject = BehaviorSubject.createDefault<String>("")
    private val _selectedIdSubject = BehaviorSubject.createDefault<String>("")

    private val _stateLive = MutableLiveData<List<ParkingListItem>>(emptyList())
    val stateLive: LiveData<List<ParkingListItem>> = _stateLive.asImmutable()

    private val _setDefaultCardResultLive = MutableLiveData<ResultWithProgress<Unit>?>(null)
    val setDefaultCardResultLive = _setDefaultCardResultLive.asImmutable()

    /**
     * True only for a non-empty choice that differs from the starting one, e.g. initial "a" and
     * selected "b" gives true, while selected "a" or "" gives false.
     */
    val isButtonEnabled = Observable.combineLatest(
        _initialSelectedIdSubject,
        _selectedIdSubject,
    ) { initialValue: String, selectedValue: String ->
        initialValue != selectedValue && selectedValue.isNotEmpty()
    }

    init {
        // A null id becomes an empty string, which the button rule treats as nothing selected.
        _initialSelectedIdSubject.onNext(selectedCardId.orEmpty())
        _selectedIdSubject.onNext(selectedCardId.orEmpty())

        observePayments()
        observeListItems()
    }

    fun onCardSelected(card: PaymentCardMethod) {
        _selectedIdSubject.onNext(card.id)
    }

    /**
     * Looks the new card up in local storage and selects it; on failure the error is logged and
     * the selection stays as it was.
     */
    fun onCardAdded(id: String) {
        paymentUseCase
            .fetchPaymentMethodFromLocal(id)
            .applyDefaultSchedulers()
            .subscribe({ card -> this.onCardSelected(card) }, {
                Timber.e(it, "Fetch on card added error")
            })
            .disposeOnCleared()
    }

    /**
     * Returns null before cards load or when the selected id, such as the empty default, matches
     * no card.
     */
    fun getSelectedCard() = _cardsSubject.value?.firstOrNull { it.id == _selectedIdSubject.value }

    fun validateIfDefaultCardExpired(onDefaultExpired: () -> Unit, onValid: () -> Unit) {
        // While a set-default request is pending, neither callback runs.
        if (setDefaultCardResultLive.value is ResultWithProgress.Progress) {
            return
        }
        if (selectedCardId == null) {
            onValid.invoke()
            return
        }

        // Checks the card the screen opened with, not the current selection; materialize wraps the
        // outcome, so a notification without a value counts as valid.
        paymentUseCase
            .fetchPaymentMethodFromLocal(selectedCardId)
            .materialize()
            .applyDefaultSchedulers()
            .subscribe(
                { paymentCard ->
                    if (paymentCard.value?.isDefault == true && paymentCard.value?.isExpired == true) {
                        onDefaultExpired.invoke()
                    } else {
                        onValid.invoke()
                    }
                },
                {
                    // A failed lookup also lets the caller proceed.
                    onValid.invoke()
                    Timber.e(it, "Validate the default card error")
                },
            ).disposeOnCleared()
    }

    fun setSelectedCardAsDefault() {
        val cardId = _selectedIdSubject.value ?: return
        // Progress is published before the request, so validateIfDefaultCardExpired ignores calls
        // until Success or Error replaces it.
        _setDefaultCardResultLive.value = ResultWithProgress.Progress()
        paymentUseCase
            .setCardDefault(cardId)
            .applyDefaultSchedulers()
            .subscribe(
                {
                    // A delivered result may still carry an exception, which is reported as Error
                    // just like a stream failure.
                    it.exceptionOrNull()?.let { error ->
                        _setDefaultCardResultLive.value = ResultWithProgress.Error(error)
                    } ?: run {
                        _setDefaultCardResultLive.value = ResultWithProgress.Success(Unit)
                    }
                },
                {
                    _setDefaultCardResultLive.value = ResultWithProgress.Error(it)
                    Timber.e(it, "Set the selected card as default error")
                },
            ).disposeOnCleared()
    }

    /**
     * Each analytics helper logs a tap on the same card-list screen, differing only in the button
     * name.
     */
    fun analyticsOnAddCardClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.AddCard("card"),
                AnalyticsScreenNames.parkingSessionCardList,
            ),
        )
    }

    fun analyticsOnAddGooglePayClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.AddCard("googlePay"),
                AnalyticsScreenNames.parkingSessionCardList,
            ),
        )
    }

    fun analyticsOnDoneClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Done,
                AnalyticsScreenNames.parkingSessionCardList,
            ),
        )
    }

    @SuppressLint("CheckResult")
    private fun observePayments() {
        paymentUseCase
            .getPayments()
            .applyDefaultSchedulers()
            .subscribe(
                { cards ->
                    isLoaded = true
                    _cardsSubject.onNext(cards)
                },
                {
                    Timber.e(it, "Observe payments error")
                },
            ).disposeOnCleared()
    }

    @SuppressLint("CheckResult")
    private fun observeListItems() {
        // Rebuilds the list whenever the cards or the selected id change, reading Google Pay
        // availability afresh each time.
        Observable
            .combineLatest(
                _cardsSubject,
                _selectedIdSubject,
                { cards: List<PaymentCardMethod>, selectedId: String? ->
                    val isGooglePayAvailable = googlePayUseCase.isGooglePayAvailable
                    parkingListItemBuilder.buildFromCards(
                        isGooglePayAvailable,
                        cards,
                        selectedId ?: cards.defaultPaymentId(),
                    )
                },
            ).subscribe(
                {
                    // Drops emissions made before the first payment load, such as the one from the
                    // initial empty list.
                    if (isLoaded) {
                        _stateLive.value = it
                    }
                },
                {
                    Timber.e(it, "Observe list items error")
                },
            ).disposeOnCleared()
    }
}
