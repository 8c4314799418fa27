/*
 * Drives a screen for choosing a payment card to settle an outstanding balance. Three
 * BehaviorSubjects hold the card list, the current selection and the debt amount. Two use-case
 * subscriptions feed them, and a combineLatest over all three rebuilds a State that is published
 * through LiveData. Because every subject starts with a default, a State is produced at once and
 * again on each change.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance.selectPaymentMethod

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItem
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItemBuilder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Optional

import timber.log.Timber

class SettleBalanceSelectPaymentMethodViewModel(
    private val paymentUseCase: PaymentUseCase,
    private val parkingListItemBuilder: ParkingListItemBuilder,
    private val googlePayUseCase: GooglePayUseCase
) : BaseViewModel() {
    private val _paymentMethodsSubject = BehaviorSubject.createDefault<List<PaymentCardMethod>>(emptyList())
    /**
     * Optional stands in for null because RxJava 3 subjects cannot emit null values.
     */
    private val _selectedPaymentMethodSubject = BehaviorSubject.createDefault<Optional<PaymentCardMethod>>(Optional.empty())
    private val _debtAmountSubject = BehaviorSubject.createDefault(DEFAULT_DEBT_AMOUNT)

    private val _stateLive = MutableLiveData(State())
    val stateLive: LiveData<State> = _stateLive.asImmutable()

    /**
     * observeState can subscribe last because BehaviorSubjects replay their latest values to new
     * subscribers.
     */
    init {
        observeDebtAmount()
        observePaymentMethods()
        observeState()
    }

    fun onPaymentMethodSelected(paymentMethod: PaymentCardMethod) {
        _selectedPaymentMethodSubject.onNext(Optional.of(paymentMethod))
    }

    /**
     * Selects the added card only if it is already in the loaded list; an unknown id leaves the
     * selection unchanged.
     */
    fun onCardAdded(paymentMethodId: String) {
        _paymentMethodsSubject.value?.firstOrNull { it.id == paymentMethodId }?.let { paymentMethod ->
            onPaymentMethodSelected(paymentMethod)
        }
    }

    /**
     * The subject was created with a default, so its value is present here.
     */
    fun getSelectedCard(): PaymentCardMethod? =
        _selectedPaymentMethodSubject.value!!.getOrNull()

    /**
     * Repeated debt values are dropped, and an empty Optional resets the amount to 0.0.
     */
    private fun observeDebtAmount() {
        paymentUseCase.observeDebtAmount()
            .distinctUntilChanged()
            .subscribe { debtAmountNullable ->
                debtAmountNullable.getOrNull()?.let { debtAmount ->
                    _debtAmountSubject.onNext(debtAmount)
                } ?: _debtAmountSubject.onNext(DEFAULT_DEBT_AMOUNT)
            }
            .disposeOnCleared()
    }

    private fun observePaymentMethods() {
        paymentUseCase.getPayments()
            .applyDefaultSchedulers()
            .subscribe(
                { paymentMethods ->
                    _paymentMethodsSubject.onNext(paymentMethods)

                    // A default card is filled in only when nothing is selected yet, so a user's
                    // choice survives later list reloads. If no card is flagged default, the
                    // selection stays empty.
                    if (!_selectedPaymentMethodSubject.value!!.isPresent) {
                        val defaultPayment = paymentMethods.getDefault()
                        _selectedPaymentMethodSubject.onNext(Optional.ofNullable(defaultPayment))
                    }
                },
                {
                    Timber.e(it, "Observe payments error")
                }
            )
            .disposeOnCleared()
    }

    private fun observeState() {
        Observable.combineLatest(
            _paymentMethodsSubject,
            _selectedPaymentMethodSubject,
            _debtAmountSubject
        ) { paymentMethods, selectedPaymentMethodNullable, debtAmount ->
            val selectedPaymentMethod = selectedPaymentMethodNullable.getOrNull()
            // The items are rebuilt on every change of any subject; selectedCardId is null while
            // nothing is selected.
            val items = parkingListItemBuilder.buildFromCards(
                isGooglePayAvailable = googlePayUseCase.isGooglePayAvailable,
                cards = paymentMethods,
                selectedCardId = selectedPaymentMethod?.id
            )
            // The button needs a non-empty list and a present, unexpired selection. For example,
            // if the selected card is expired, buttonEnabled is false even though cards exist.
            State(
                debtAmount = debtAmount,
                paymentMethods = items,
                buttonEnabled = paymentMethods.isNotEmpty() && selectedPaymentMethodNullable.isPresent && !selectedPaymentMethodNullable.get().isExpired
            )
        }
            .subscribe(
                {
                    _stateLive.value = it
                },
                {
                    Timber.e(it, "Observe list items error")
                }
            )
            .disposeOnCleared()
    }

    /**
     * Returns the first card flagged as default, or null when none is.
     */
    private fun List<PaymentCardMethod>.getDefault(): PaymentCardMethod? =
        firstOrNull { it.isDefault }

    /**
     * These defaults match the subjects' starting values, so the initial LiveData value agrees
     * with the first combined emission.
     */
    data class State(
        val debtAmount: Double = DEFAULT_DEBT_AMOUNT,
        val paymentMethods: List<ParkingListItem> = emptyList(),
        val buttonEnabled: Boolean = false
    )

    companion object {
        private const val DEFAULT_DEBT_AMOUNT = 0.0
    }
}
