/*
 * Keeps the parking history screen's selected session in a BehaviorSubject, restores it from and
 * saves it to the state storage, and mirrors it into LiveData through a subscription started in
 * init. Selecting, unselecting and settling a balance all push a new State through the subject, so
 * the saved state and the LiveData stay in step. Sent email, settled balance and the help button
 * are one-shot signals set directly on their own LiveData.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingSessionUtils

import io.reactivex.rxjava3.subjects.BehaviorSubject

import timber.log.Timber

class ParkingHistoryViewModel(
    private val stateStorage: ViewModelStateStorage<State>
) : BaseViewModel() {

    data class State(val selectedSession: CompositeParkingSession? = null)
    /**
     * Stays empty until onInitState restores a saved state or a session is selected; onSaveState
     * reads its current value.
     */
    private val viewModelState = BehaviorSubject.create<State>()

    private val _selectedSessionLiveData = MutableLiveData<CompositeParkingSession>()
    val selectedSessionLiveData: LiveData<CompositeParkingSession> =
        _selectedSessionLiveData.asImmutable()

    private val _emailSentLiveData = MutableLiveData<Unit>()
    val emailSentLiveData: LiveData<Unit> = _emailSentLiveData.asImmutable()

    private val _balanceSettledLiveData = MutableLiveData<Unit>()
    val balanceSettledLiveData: LiveData<Unit> = _balanceSettledLiveData.asImmutable()

    private val _helpButtonStateLiveData = MutableLiveData<ParkingHistoryClickHelpButtonInterface>()
    val helpButtonStateLiveData: LiveData<ParkingHistoryClickHelpButtonInterface> = _helpButtonStateLiveData.asImmutable()

    init {
        observeSessionSelected()
    }

    private fun observeSessionSelected() {
        // distinctUntilChanged uses data class equality, so emitting an equal State does not post
        // again. A State with a null session posts nothing, so the LiveData keeps the last session
        // it was given.
        viewModelState
            .distinctUntilChanged()
            .subscribe { state ->
                state.selectedSession?.let {
                    _selectedSessionLiveData.value = it
                }
            }
            .disposeOnCleared()
    }

    fun onInitState(cleanStart: Boolean) {
        Timber.d("onInitState: cleanStart = $cleanStart")
        // A clean start only wipes the storage and emits nothing, so the subject stays empty until
        // the first selection.
        if (cleanStart) {
            stateStorage.clear()
        } else if(!viewModelState.hasValue()) {
            val state = stateStorage.get(State())
            viewModelState.onNext(state)
        }
    }

    fun onSaveState() {
        Timber.d("onSaveState")
        val success = viewModelState.value?.let {
            stateStorage.put(it)
        }
        // success is null at least when the subject holds no value, so the stored state is cleared
        // rather than left stale.
        if (success == null) {
            stateStorage.clear()
        }
    }

    fun onSessionSelected(session: CompositeParkingSession) {
        // Copying keeps any other State fields, and an empty subject falls back to a new State
        // holding only this session.
        val state = viewModelState.value?.copy(selectedSession = session) ?: State(session)
        viewModelState.onNext(state)
    }

    fun onSessionUnselected() {
        val state = viewModelState.value?.copy(selectedSession = null) ?: State()
        viewModelState.onNext(state)
    }

    fun onEmailSent() {
        _emailSentLiveData.value = Unit
    }

    /**
     * Marks the selected session's order status as in progress and notifies that the balance
     * has been settled.
     */
    fun onBalanceSettled() {
        // Requires a session to have been posted already, because the !! throws when the LiveData
        // is still empty.
        val value = _selectedSessionLiveData.value!!
        val newValue = value.copy(sessionOrderStatus = with(ParkingSessionUtils) { value.sessionOrderStatus.changeToProgress() })
        // Goes through viewModelState so the saved state carries the new order status; the
        // subscription pushes it to the LiveData.
        onSessionSelected(newValue)

        _balanceSettledLiveData.value = Unit
    }

    fun showHelpParkingSessionButton(show: ParkingHistoryClickHelpButtonInterface?) {
        _helpButtonStateLiveData.value = show
    }
}
