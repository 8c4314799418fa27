/*
 * Backs a vehicle details screen: it loads one stored vehicle, collects the user's pending edits
 * to description, default flag and barrier opt-in in a BehaviorSubject, and enables the save
 * button while those edits differ from the loaded vehicle. Saving starts one use-case request per
 * changed field, and deleting starts one unregister request. Each request is zipped with a
 * minimum-duration timer and reports Loading, then Success or Error, through the shared state
 * LiveData. fetchVehicleDetails must have delivered a vehicle before save or delete is triggered,
 * because those paths read it with a non-null assertion.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.removeLineBreaks
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

class VehicleDetailsViewModel(
    private val vehicleUseCase: VehicleUseCase,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {
    companion object {
        // Minimum time the loading state is shown for an API call
        private const val MINIMUM_API_TIME_MILLIS = 500L
    }

    private val _stateLiveData = MutableLiveData<VehicleDetailsState>()
    val stateLiveData: LiveData<VehicleDetailsState> = _stateLiveData.asImmutable()

    private val _vehicleDetailsLiveData = MutableLiveData<Vehicle>()
    val vehicleDetailsLiveData: LiveData<Vehicle> = _vehicleDetailsLiveData.asImmutable()

    private val _buttonAvailabilityLiveData = MutableLiveData<Boolean>()
    val buttonAvailabilityLiveData: LiveData<Boolean> = _buttonAvailabilityLiveData.asImmutable()

    /**
     * Created with a default value, so it always holds a value; this is why the edit handlers can
     * use value!! safely.
     */
    private val vehicleUpdateDataSubject =
        BehaviorSubject.createDefault(VehicleUpdateData())

    init {
        // Runs on every emission, including the default one delivered at subscription; at that
        // point no vehicle is loaded yet, so hasUnsavedData returns false and the button starts
        // disabled.
        vehicleUpdateDataSubject.subscribe {
            _buttonAvailabilityLiveData.value = hasUnsavedData()
        }.disposeOnCleared()
    }

    fun fetchVehicleDetails(vehicleId: String) {
        // Results are moved to the main thread because the LiveData value setter must be called
        // there.
        vehicleUseCase.fetchVehicleWithIdFromLocal(vehicleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _vehicleDetailsLiveData.value = it
            }, {
                Timber.e(it, "Failed to fetch vehicle with id $vehicleId")
            })
            .disposeOnCleared()
    }

    /**
     * Each handler copies the latest edit snapshot and changes one field, so the other pending
     * edits are kept.
     */
    fun onDescriptionInputChanged(input: String) {
        vehicleUpdateDataSubject.value!!.let {
            // Line breaks are stripped before storing, so later comparisons and the saved
            // description use the single-line text.
            vehicleUpdateDataSubject.onNext(it.copy(description = input.removeLineBreaks()))
        }
    }

    fun onDefaultSwitchChanged(isDefault: Boolean) {
        vehicleUpdateDataSubject.value!!.let {
            vehicleUpdateDataSubject.onNext(it.copy(isDefault = isDefault))
        }
    }

    fun onOptInSwitchChanged(isOptIn: Boolean) {
        vehicleUpdateDataSubject.value!!.let {
            vehicleUpdateDataSubject.onNext(it.copy(isOptIn = isOptIn))
        }
    }

    /**
     * Each changed field starts its own independent request, so up to three requests can run at
     * once and each writes its own result to the state. Analytics are sent even when nothing
     * changed.
     */
    fun onUpdateClicked() {
        val data = vehicleUpdateDataSubject.value!!
        // Throws if the vehicle has not been fetched yet.
        val vehicle = vehicleDetailsLiveData.value!!

        // orEmpty treats a missing description as empty: a stored null with an input of "" counts
        // as no change, so no request is made.
        if (data.description != vehicle.description.orEmpty()) {
            updateVehicleDescription()
        }

        if (data.isDefault != vehicle.isDefault) {
            updateVehicleDefault()
        }

        if (data.isOptIn != vehicle.optedInBarrierIntegration) {
            updateOptInIntegration()
        }

        analyticsOnSave(data)
    }

    private fun updateVehicleDescription() {
        _stateLiveData.value = VehicleDetailsState.Loading

        val data = vehicleUpdateDataSubject.value!!
        val vehicle = _vehicleDetailsLiveData.value!!

        // zip emits only after both sources finish, so Loading lasts at least 500 ms. An API reply
        // after 100 ms is held until 500 ms, while a reply after 800 ms passes with no added wait.
        // The timer's value is discarded.
        Single.zip(
            vehicleUseCase.changeVehicleDescription(vehicle.vehicleRegistrationMark, data.description),
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
            { result, _ -> result }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.onSuccess {
                    _stateLiveData.value = VehicleDetailsState.Success.UpdateDescription
                }.onFailure {
                    Timber.e(it, "Failed to change vehicle description")
                    _stateLiveData.value = VehicleDetailsState.Error.UpdateDescription.setErrorPriority()
                }
            }, {
                Timber.e(it, "Failed to change vehicle description")
                _stateLiveData.value = VehicleDetailsState.Error.UpdateDescription.setErrorPriority()
            }).disposeOnCleared()
    }

    private fun updateVehicleDefault() {
        _stateLiveData.value = VehicleDetailsState.Loading

        val vehicle = _vehicleDetailsLiveData.value!!

        Single.zip(
            vehicleUseCase.changeDefaultVehicle(vehicle.vehicleRegistrationMark),
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
            { result, _ -> result }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.onSuccess {
                    _stateLiveData.value = VehicleDetailsState.Success.UpdateDefault
                }.onFailure {
                    Timber.e(it, "Failed to change default vehicle")
                    _stateLiveData.value = VehicleDetailsState.Error.UpdateDefault.setErrorPriority()
                }
            }, {
                Timber.e(it, "Failed to change default vehicle")
                _stateLiveData.value = VehicleDetailsState.Error.UpdateDefault.setErrorPriority()
            }).disposeOnCleared()
    }

    private fun updateOptInIntegration() {
        _stateLiveData.value = VehicleDetailsState.Loading

        val vehicle = _vehicleDetailsLiveData.value!!

        Single.zip(
            vehicleUseCase.optInOutBarrierIntegration(vehicle.vehicleRegistrationMark, !vehicle.optedInBarrierIntegration),
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
            { result, _ -> result }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.onSuccess {
                    _stateLiveData.value = VehicleDetailsState.Success.UpdateOptin
                }.onFailure {
                    Timber.e(it, "Failed to change barrierIntegration state")
                    _stateLiveData.value = VehicleDetailsState.Error.UpdateOptin.setErrorPriority()
                }
            }, {
                Timber.e(it, "Failed to change barrierIntegration state")
                _stateLiveData.value = VehicleDetailsState.Error.UpdateOptin.setErrorPriority()
            }).disposeOnCleared()
    }

    /**
     * The delete analytics event is recorded before the request starts, so it is logged even if
     * the request fails.
     */
    fun onDeleteClicked() {
        _stateLiveData.value = VehicleDetailsState.Loading
        analyticsDeleteClicked()

        val vehicle = _vehicleDetailsLiveData.value!!

        Single.zip(
            vehicleUseCase.unregisterVehicles(vehicle.vehicleRegistrationMark),
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
            { result, _ -> result }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.onSuccess {
                    _stateLiveData.value = VehicleDetailsState.Success.Delete
                }.onFailure {
                    Timber.e(it, "Failed to unregister vehicle")
                    _stateLiveData.value = VehicleDetailsState.Error.Delete.setErrorPriority()
                }
            }, {
                Timber.e(it, "Failed to unregister vehicle")
                _stateLiveData.value = VehicleDetailsState.Error.Delete.setErrorPriority()
            }).disposeOnCleared()
    }

    /**
     * Returns false until a vehicle has been loaded. Each field uses the same comparison that
     * onUpdateClicked uses to decide which requests to send.
     */
    fun hasUnsavedData(): Boolean {
        val updateData = vehicleUpdateDataSubject.value ?: return false
        val vehicle = vehicleDetailsLiveData.value ?: return false

        val hasDefaultChanges = updateData.isDefault != vehicle.isDefault
        val hasDescriptionChanges = updateData.description != vehicle.description.orEmpty()
        val hasOptedInBarrierIntegrationChanges = updateData.isOptIn != vehicle.optedInBarrierIntegration

        return hasDefaultChanges || hasDescriptionChanges || hasOptedInBarrierIntegrationChanges
    }

    private fun analyticsDeleteClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Delete, AnalyticsScreenNames.vehicleDetails))
    }

    private fun analyticsOnSave(updateData: VehicleUpdateData) {
        // take(1) uses a single snapshot of the stored vehicles, so the totals reflect the list as
        // it is at save time and the subscription then ends.
        vehicleUseCase.fetchVehiclesFromLocal()
            .take(1)
            .applyDefaultSchedulers()
            .subscribe({ vehicles ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.SaveVehicle(
                            barrierIntegration = updateData.isOptIn,
                            defaultVehicle = updateData.isDefault,
                            totalVehicles = vehicles.size,
                            totalVehiclesWithBarrier = vehicles.filter { it.optedInBarrierIntegration }.size
                        ),
                        AnalyticsScreenNames.vehicleDetails
                    )
                )

            }, {
                Timber.e(it, "Observe vehicles error")
            })
            .disposeOnCleared()
    }

    // A pending default-vehicle error is kept over any other error
    private fun VehicleDetailsState.Error.setErrorPriority(): VehicleDetailsState.Error =
        if (_stateLiveData.value == VehicleDetailsState.Error.UpdateDefault) {
            VehicleDetailsState.Error.UpdateDefault
        } else {
            this
        }
}
