/*
 * Backs the add-vehicle screen. Each text and switch callback folds its edit into a
 * BehaviorSubject that holds the current VehicleInputData, and every emission of that subject
 * decides whether the save button is enabled. onSaveClicked takes one snapshot of that data,
 * registers the vehicle and, if asked, makes it the default. It then publishes progress, success
 * or error through stateLiveData once a minimum delay has also passed. Every subscription goes to
 * disposeOnCleared so it ends with the view model.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle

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
import com.jalvoria.mobile.appyparking.core.util.removeLineBreaks
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

class AddVehicleViewModel(
    private val vehicleUseCase: VehicleUseCase,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    private val _stateLiveData = MutableLiveData<ResultWithProgress<VehicleAddedState>>()
    val stateLiveData: LiveData<ResultWithProgress<VehicleAddedState>> = _stateLiveData.asImmutable()

    private val _buttonAvailabilityLiveData = MutableLiveData<Boolean>()
    val buttonAvailabilityLiveData: LiveData<Boolean> = _buttonAvailabilityLiveData.asImmutable()

    /**
     * Seeded with an empty VehicleInputData so value is non-null from construction, which the !!
     * reads below rely on; each update replaces the whole snapshot with a modified copy.
     */
    private val vehicleInputDataSubject = BehaviorSubject.createDefault(VehicleInputData())

    init {
        // BehaviorSubject replays its seed, so the button starts disabled and is re-evaluated on
        // every edit; a plate of only spaces keeps it disabled.
        vehicleInputDataSubject.subscribe { vehicleInputData ->
            _buttonAvailabilityLiveData.value = vehicleInputData.registrationPlate.isNotBlank()
        }.also { this.disposeOnCleared(it) }
    }

    fun onRegistrationPlateInputChanged(input: String) {
        vehicleInputDataSubject.value!!.run {
            // Line breaks are stripped before storing, so pasted multi-line text becomes a single
            // line.
            vehicleInputDataSubject.onNext(copy(registrationPlate = input.removeLineBreaks()))
        }
    }

    fun onDescriptionInputChanged(input: String) {
        vehicleInputDataSubject.value!!.run {
            vehicleInputDataSubject.onNext(copy(description = input.removeLineBreaks()))
        }
    }

    fun onOptInSwitchChanged(checked: Boolean) {
        vehicleInputDataSubject.value!!.run {
            vehicleInputDataSubject.onNext(copy(optInBarrierIntegration = checked))
        }
    }

    fun onOptSetAsDefaultSwitchedChanged(checked: Boolean){
        vehicleInputDataSubject.value!!.run {
            vehicleInputDataSubject.onNext(copy(optSetAsDefault = checked))
        }
    }

    fun onSaveClicked() {
        _stateLiveData.value = ResultWithProgress.Progress()

        // Read once here, so edits made while the request is in flight do not change what is saved
        // or reported.
        val inputData = vehicleInputDataSubject.value!!

        // Zipped with the request below so the result is delivered no sooner than 500 ms even when
        // the server answers faster, keeping the progress state visible at least that long.
        val minimumServerTimeSingle =
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS)

        vehicleUseCase.registerVehicles(
                inputData.registrationPlate,
                inputData.description,
                inputData.optInBarrierIntegration)
            .flatMap { vehicleRegistered->
                // Vehicle registered....
                // See if they want to set as default
                if (vehicleRegistered.isFailure) {
                    // A registration failure travels as a failed Result rather than an error
                    // signal, so it reaches the else branch of the success callback.
                    Single.just(Result.failure<Pair<Result<Unit>, Boolean?>>(vehicleRegistered.exceptionOrNull()!!))
                } else if (inputData.optSetAsDefault){
                    // Reached only after a successful registration with the default switch on; the
                    // Boolean in the pair is true if this call succeeded, false on a failed Result
                    // or an error signal (via onErrorReturn), and null when the switch was off.
                    vehicleUseCase.changeDefaultVehicle(inputData.registrationPlate)
                        .flatMap { setVehicleAsDefault ->
                            if(setVehicleAsDefault.isSuccess){
                                Single.just(Result.success(Pair(vehicleRegistered, true)))
                            } else{
                                Single.just(Result.success(Pair(vehicleRegistered, false)))
                            }
                        }
                        .onErrorReturn { Result.success(Pair(vehicleRegistered, false))  }
                } else {
                    Single.just(Result.success(Pair(vehicleRegistered, null)))
                }
            }
            .zipWith(minimumServerTimeSingle, { result, _ -> result })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: Result<Pair<Result<Unit>, Boolean?>>->
                    val error = result.exceptionOrNull()
                    if (error == null){
                        val value = result.getOrThrow()
                        // setAsDefaultError is true only when setting the vehicle as default failed
                        val savedVehicleState = VehicleAddedState(
                            registrationPlate = inputData.registrationPlate,
                            setAsDefaultError = value.second == false
                        )
                        // Success is reported even when making it default failed, because the
                        // vehicle itself was registered; only a false flag, not null, sets
                        // setAsDefaultError.
                        _stateLiveData.value = ResultWithProgress.Success(savedVehicleState)
                        if(value.second == false){
                            Timber.d("Some error setting the vehicle as Default.")
                        }
                        // Analytics is sent only after a successful registration.
                        analyticsSaveClicked(inputData)
                    } else {
                        Timber.e(error, "Failed to register vehicle")
                        _stateLiveData.value = ResultWithProgress.Error(error)
                    }
                },
                { error ->
                    Timber.e(error, "Failed to register vehicle")
                    // Errors signalled by the stream itself, from either zipped Single, get the
                    // same handling as a failed Result.
                    _stateLiveData.value = ResultWithProgress.Error(error)
                }
            )
            .also { this.disposeOnCleared(it) }
    }

    /**
     * Uses isNotEmpty, unlike the button check, so text of only spaces still counts as unsaved.
     */
    fun hasUnsavedData(): Boolean {
        val inputData = vehicleInputDataSubject.value!!
        return inputData.registrationPlate.isNotEmpty() || inputData.description.isNotEmpty()
    }

    private fun analyticsSaveClicked(inputData: VehicleInputData) {
        // Counts the stored vehicles from their first emission only; a failure is logged and no
        // event is sent.
        vehicleUseCase.fetchVehiclesFromLocal()
            .take(1)
            .applyDefaultSchedulers()
            .subscribe({ vehicles ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.SaveVehicle(
                        barrierIntegration = inputData.optInBarrierIntegration,
                        totalVehicles = vehicles.size,
                        totalVehiclesWithBarrier = vehicles.filter { it.optedInBarrierIntegration }.size
                    ),
                        AnalyticsScreenNames.addVehicle)
                )
            }, { throwable -> Timber.e(throwable, "Observe vehicles error") })
            .also { disposeOnCleared(it) }
    }

    companion object {
        private const val MINIMUM_API_TIME_MILLIS = 500L
    }
}

/**
 * Splits at index 4 only when the trimmed text is longer than four characters: "AB12CDE" becomes
 * "AB12 CDE", while "AB1 " comes back trimmed as "AB1".
 */
fun String.formatAsVRM() = if (this.trim().length > 4) {
    val firstPart = this.substring(0, 4)
    val secondPart = this.substring(4, this.length)
    "$firstPart $secondPart"
} else this.trim()
