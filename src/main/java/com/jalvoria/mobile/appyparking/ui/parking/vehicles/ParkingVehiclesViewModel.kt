/*
 * Drives the vehicle picker for a parking session: it loads locally stored vehicles, tracks the
 * registration mark the user has picked, and turns both into list rows and a confirm-button flag.
 * Vehicles and the selection live in BehaviorSubjects, and combining them rebuilds stateLive and,
 * together with the mark the screen opened with, isButtonEnabled. Callers pass the starting mark
 * to init, report each pick through onVehicleMarkSelected, and read getSelectedVehicle at the end.
 */
package com.jalvoria.mobile.appyparking.ui.parking.vehicles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItem
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItemBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

class ParkingVehiclesViewModel(
    private val vehicleUseCase: VehicleUseCase,
    private val parkingListItemBuilder: ParkingListItemBuilder,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    /**
     * Stays false until the first local fetch delivers, so the seeded empty list never reaches
     * stateLive as rows.
     */
    private var isLoaded: Boolean = false

    private val _vehiclesSubject = BehaviorSubject.createDefault(listOf<Vehicle>())
    private val _selectedMarkSubject = BehaviorSubject.createDefault(VehicleMarkSelection(null, false))
    /**
     * Holds an empty string until init runs, so the opening mark can be compared with later
     * selections.
     */
    private val _initialSelectedMarkSubject = BehaviorSubject.createDefault("")
    private val _stateLive = MutableLiveData<List<ParkingListItem>>(listOf())

    val stateLive: LiveData<List<ParkingListItem>> = _stateLive.asImmutable()

    val isButtonEnabled: Observable<Boolean> = Observable.combineLatest(
        _initialSelectedMarkSubject,
        _selectedMarkSubject,
        _vehiclesSubject,
        Function3 { initialMark: String, selection: VehicleMarkSelection, list: List<Vehicle> ->
            when {
                // Example: opened with "AB12" and "AB12" still selected gives false, even though
                // that vehicle exists.
                initialMark == selection.id -> false
                selection.id.orEmpty().isEmpty() -> false
                // A mark not picked from the list enables the button only if some loaded vehicle
                // carries it.
                selection.fromList -> true
                else -> list.any { it.vehicleRegistrationMark == selection.id }
            }
        })

    init {
        observeVehicles()
        observeListItems()
    }

    /**
     * A null mark becomes "" as the initial mark, but the selection keeps null, so the rows fall
     * back to the default vehicle.
     */
    fun init(selectedVehicleMark: String?) {
        _initialSelectedMarkSubject.onNext(selectedVehicleMark.orEmpty())
        onVehicleMarkSelected(selectedVehicleMark)
    }

    fun onVehicleMarkSelected(selectedVehicleMark: String?, fromList: Boolean = true) {
        _selectedMarkSubject.onNext(VehicleMarkSelection(selectedVehicleMark, fromList))
    }

    fun getSelectedVehicle(): Vehicle? {
        // Unlike the rows, this does not fall back to the default vehicle; it returns null when no
        // loaded vehicle matches.
        return _vehiclesSubject.value?.find { it.vehicleRegistrationMark == _selectedMarkSubject.value?.id }
    }

    /**
     * Both analytics methods record a CTA event tagged with the parking-session vehicles screen.
     */
    fun analyticsOnAddVehicleClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(
            AnalyticsButtonNames.AddVehicle,
            AnalyticsScreenNames.parkingSessionVehicles
        ))
    }

    fun analyticsOnDoneClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(
            AnalyticsButtonNames.Done,
            AnalyticsScreenNames.parkingSessionVehicles
        ))
    }

    /*****************
     * Private logic  *
     *****************/

    private fun observeVehicles() {
        vehicleUseCase.fetchVehiclesFromLocal()
            .applyDefaultSchedulers()
            .subscribe(
                {
                    // Set before onNext, because the emission that onNext triggers in
                    // observeListItems checks this flag synchronously.
                    isLoaded = true
                    _vehiclesSubject.onNext(it)
                },
                {
                    Timber.e(it, "Observe vehicles error")
                }
            )
            .disposeOnCleared()
    }

    private fun observeListItems() {
        // When no mark is selected, the vehicle flagged as default is passed to the builder as the
        // selected one.
        Observable.combineLatest(
            _vehiclesSubject,
            _selectedMarkSubject,
            BiFunction { vehicles: List<Vehicle>, selection: VehicleMarkSelection ->
                parkingListItemBuilder.buildFromVehicles(vehicles, selection.id ?: vehicles.defaultMark())
            }
        )
            .subscribe(
                {
                    // Drops combined emissions made before the first fetch, such as those from
                    // init with the seeded empty list.
                    if (isLoaded) {
                        _stateLive.value = it
                    }
                },
                {
                    Timber.e(it, "Observe list items error")
                }
            )
            .disposeOnCleared()
    }

    /*****************
     * Data classes  *
     *****************/

    private data class VehicleMarkSelection(
        val id: String?,
        val fromList: Boolean
    )
}

/**
 * Gives the mark of the first vehicle flagged as default, or null when none is flagged or the list
 * is empty.
 */
private fun List<Vehicle>.defaultMark(): String? = this.find { it.isDefault }?.vehicleRegistrationMark
