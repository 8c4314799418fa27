/*
 * Keeps the setup state of a new parking session as immutable State snapshots in a
 * BehaviorSubject. init seeds the snapshot from the flow data and the stored expiry reminder. It
 * then refreshes hasPaymentMethods from the first payments emission. Later calls each emit a copy
 * with one field changed.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.joda.time.DateTime
import timber.log.Timber

class ParkingSessionViewModel(
    private val userProfileUseCase: UserProfileUseCase,
    private val paymentUseCase: PaymentUseCase
) : BaseViewModel() {
    /**
     * Seeded with a default State so a value exists before init runs.
     */
    private val _stateSubject = BehaviorSubject.createDefault(State())

    /**
     * Falls back to a fresh default State (NORMAL, zero durations, start at now) if the subject
     * holds no value.
     */
    val state: State
        get() = _stateSubject.value ?: State()

    /**
     * The selected duration starts equal to the time window, and hasPaymentsSetup only holds until
     * the payments query answers.
     */
    fun init(initialData: ParkingSessionDialogFragment.Flow.NewSession) {
        _stateSubject.onNext(
            State(
                parkingSessionType = initialData.sessionType,
                start = initialData.start,
                selectedDuration = initialData.timeWindowDuration,
                timeWindowDuration = initialData.timeWindowDuration,
                maxDuration = initialData.maxDuration,
                entityId = initialData.entityId,
                address = initialData.address,
                locationNumber = initialData.locationNumber,
                expiryReminderDuration = userProfileUseCase.getUserSessionExpiryReminderDuration(),
                hasPaymentMethods = initialData.hasPaymentsSetup,
                sessionReferenceMode = initialData.sessionReferenceMode
            )
        )

        // Checking if user has any PaymentMethods to be used for paying. Once we know the value it will be stored and available through the state getter
        paymentUseCase.getPayments()
            .take(1)
            .subscribe(
                { methods ->
                    _stateSubject.value?.copy(hasPaymentMethods = methods.isNotEmpty())?.also {
                        // Copies the value current at callback time, so a duration or vehicle
                        // chosen while the query was pending is kept.
                        _stateSubject.onNext(it)
                    }
                },
                {
                    // On failure, the hasPaymentMethods value from init stays.
                    Timber.e("Could not get the list of payments for the user", it)
                }
            ).also { it.disposeOnCleared() }
    }

    /**
     * Updates the selected parking [Duration] in the local state.
     * It does NOT update the current parking session duration window on the API side
     */
    fun updateDuration(duration: Duration) {
        // Only selectedDuration changes, and timeWindowDuration keeps its init value.
        _stateSubject.onNext(state.copy(selectedDuration = duration))
    }

    fun onVehicleSelected(vehicle: Vehicle) {
        // Reads the subject directly and relies on the value set by createDefault.
        _stateSubject.onNext(_stateSubject.value!!.copy(addedAndSelectedVehicle = vehicle))
    }

    data class State(
        val parkingSessionType: ParkingSessionType = ParkingSessionType.NORMAL,
        val start: DateTime = DateTime.now(),
        val selectedDuration: Duration = Duration(0L),
        val timeWindowDuration: Duration = Duration(0L),
        val maxDuration: Duration? = null,
        val entityId: String = "",
        val locationNumber: String? = null,
        val address: Address? = null,
        val expiryReminderDuration: Duration? = null,
        val hasPaymentMethods: Boolean = false,
        val sessionReferenceMode: Int? = null,
        val addedAndSelectedVehicle: Vehicle? = null
    )
}
