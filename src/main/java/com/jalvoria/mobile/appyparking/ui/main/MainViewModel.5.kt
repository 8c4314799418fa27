/*
 * Holds the main map screen's selection state and publishes it through BehaviorSubjects and
 * LiveData. Selecting a pin or zone looks the entity up in the latest map content. It then
 * replaces the persistent state with a copy that holds a newly built bay or zone selection, and
 * only one of the two is ever set at a time. Filter, time-window and map-view changes read the
 * current values from their storage objects and copy them into that same state. App-update checks
 * set needUpdate from the upgrade use case until the view model is cleared.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.map.setOverMaxWalkingDistance
import com.jalvoria.mobile.appyparking.domain.model.CombineUpdateStatus
import com.jalvoria.mobile.appyparking.domain.usecase.AppUpgradeUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.domain.util.resetToCurrentDateTime
import com.jalvoria.mobile.appyparking.domain.util.resetToDefault
import com.jalvoria.mobile.appyparking.domain.util.updateToNow
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import org.joda.time.DateTime
import timber.log.Timber

class MainViewModel(
    private val selectedEntityViewModelFactory: SelectedEntityViewModelFactory,
    private val selectedZoneEntityFactory: SelectedZoneEntityFactory,
    private val filterParamsStorage: FilterParamsStorage,
    private val timeWindowStorage: TimeWindowStorage,
    private val appUpgradeUseCase: AppUpgradeUseCase,
) : BaseViewModel() {

    /**
     * Must be assigned before onPinSelected runs, or reading this lateinit property throws. It is
     * a weak reference, so get() can return null, and then cancelling the tours is simply skipped.
     */
    private lateinit var productTourStartHelper: WeakReference<ProductTourStartHelper>

    // Live data & behavior subjects

    // map data
    private val _mapContentPinsLive = MutableLiveData<MapContentPins>()
    private val _mapContentBayShapesLive = MutableLiveData<MapContentBayShapes>()
    /**
     * Observers only get read-only views. Writes go through the private MutableLiveData backing
     * fields.
     */
    val mapContentPinsLive: LiveData<MapContentPins> = _mapContentPinsLive
    val mapContentBayShapesLive: LiveData<MapContentBayShapes> = _mapContentBayShapesLive

    /**
     * While true, zone selections are ignored (camera moved by the current location button).
     * */
    private val cameraMoveTriggeredByCurrentLocationSubject = BehaviorSubject.createDefault(false)

    /**
     * Holds the selected entities together with the filter, time window and map view settings.
     * */
    private val persistentViewModelState = BehaviorSubject.createDefault(
        State()
    )

    /**
     * Latest map content, searched when a pin or zone gets selected.
     * */
    private val mapContentBehaviorSubject: BehaviorSubject<MapContent>

    // UI events

    fun onPinSelected(selectedParkingEntityId: String, isSelectedFromList: Boolean) {
        productTourStartHelper.get()?.cancelAnyToursShown()

        // Same entity already selected: recreate the selection from its stored data
        persistentViewModelState.value!!.baySelection?.let {
            // Reselecting the same entity rebuilds its view model from the filters and time window
            // stored in the old selection, not from the current map content. This lets
            // isSelectedFromList change without a new lookup.
            if (it.entity?.parkingEntity?.entityId == selectedParkingEntityId) {
                persistentViewModelState.onNext(
                    persistentViewModelState.value!!.copy(
                        baySelection = selectedEntityViewModelFactory.create(
                            this@MainViewModel,
                            it.entity,
                            it.filters,
                            it.timeWindow,
                            isSelectedFromList
                        ),
                        zoneSelection = null
                    )
                )

                return
            }
        }

        // The map content subject must have emitted before any pin is selected, or value!! throws.
        val state = mapContentBehaviorSubject.value!!
        val parkingEntity =
            state.compositeParkingData.parkingEntities.firstOrNull { it.parkingEntity.entityId == selectedParkingEntityId }

        if (parkingEntity == null) {
            // An id missing from the current map content leaves the state unchanged.
            Timber.d("onPinSelected: entity $selectedParkingEntityId not found")

            return
        } else {
            persistentViewModelState.onNext(
                persistentViewModelState.value!!.copy(
                    baySelection = selectedEntityViewModelFactory.create(
                        this@MainViewModel,
                        parkingEntity,
                        state.filterParams,
                        state.timeWindow,
                        isSelectedFromList
                    ),
                    zoneSelection = null
                )
            )
        }
    }

    fun onZoneSelected(selectedZoneEntityId: String) {
        Timber.d("onZoneSelected: $selectedZoneEntityId")

        // While the current-location button is moving the camera, every zone selection is dropped,
        // even for a zone that differs from the selected one.
        if (cameraMoveTriggeredByCurrentLocationSubject.value!!) {
            return
        }

        // Same zone already selected: nothing to update
        persistentViewModelState.value!!.zoneSelection?.let {
            if (it.entity?.parkingZone?.entityId == selectedZoneEntityId) {
                Timber.d("onZoneSelected: $selectedZoneEntityId is already selected, skipping..")

                return
            }
        }

        // An unknown zone id is ignored with no log entry. A match replaces any bay selection with
        // the new zone selection.
        mapContentBehaviorSubject.value!!.compositeParkingData.zones.firstOrNull { it.parkingZone.entityId == selectedZoneEntityId }
            ?.let {
                Timber.d("onZoneSelected: updating zoneSelection..")

                persistentViewModelState.onNext(
                    persistentViewModelState.value!!.copy(
                        baySelection = null, // update type = zone, close previous selection
                        zoneSelection = selectedZoneEntityFactory.create(
                            this@MainViewModel,
                            it
                        )
                    )
                )
            }
    }


    fun onFiltersApplied() {
        // Clears the bay selection but keeps any zone selection, and takes the filter values from
        // filterParamsStorage at the moment of the call.
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                baySelection = null,
                filterParams = filterParamsStorage.get()
            )
        )
    }

    fun onFiltersAppliedKeepSelection() {
        // Produces exactly the same state as onFiltersApplied: the bay selection is cleared and
        // the filters are reloaded from storage.
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                baySelection = null,
                filterParams = filterParamsStorage.get()
            )
        )
    }

    fun onSearchClearedUpdateBaysWalkingDistance() {
        // The features are changed in place. The LiveData is then given a copy, so observers get a
        // new value even though the maps themselves are the same objects.
        mapContentPinsLive.value?.pinsGroupMap?.let { pinsGroupMap ->
            pinsGroupMap.values.forEach {
                it.forEach { feature ->
                    feature.setOverMaxWalkingDistance(false)
                }
            }
            _mapContentPinsLive.value = mapContentPinsLive.value?.copy(
                pinsGroupMap = pinsGroupMap
            )

            // Bay shapes are reset only when pins exist. Their LiveData is re-posted only when
            // both the polygon map and the border map are present, so a missing border map leaves
            // the polygons changed but not re-published.
            mapContentBayShapesLive.value?.pinPolygonsGroupMap?.let { pinPolygonsGroupMap ->
                pinPolygonsGroupMap.values.forEach {
                    it.forEach { feature ->
                        feature.setOverMaxWalkingDistance(false)
                    }
                }
                mapContentBayShapesLive.value?.pinBordersGroupMap?.let { pinBordersGroupMap ->
                    pinBordersGroupMap.values.forEach {
                        it.forEach { feature ->
                            feature.setOverMaxWalkingDistance(false)
                        }
                    }
                    _mapContentBayShapesLive.value = mapContentBayShapesLive.value!!.copy(
                        pinPolygonsGroupMap = pinPolygonsGroupMap,
                        pinBordersGroupMap = pinBordersGroupMap
                    )
                }
            }
        }
    }

    /** Pushes the stored time window into the state. **/
    fun onTimeWindowUpdated() {
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                timeWindow = timeWindowStorage.get()
            )
        )
    }

    fun updateTimeWindowToNow() {
        // Only a window whose end has already passed is moved. For example, if it ends at 09:00
        // and it is now 09:30, it gets updated, while a window ending at 10:00 is left alone.
        if (timeWindowStorage.get().end < DateTime.now()) {
            timeWindowStorage.updateToNow()
            onTimeWindowUpdated()
        }
    }

    fun updateTimeWindowToNowForce() {
        // Unlike updateTimeWindowToNow, this moves the window whatever its end time is.
        timeWindowStorage.updateToNow()
        onTimeWindowUpdated()
    }

    fun resetTimeWindowToDefault() {
        // The storage is changed first and the state is pushed afterwards. This order lets
        // onTimeWindowUpdated read the new window.
        timeWindowStorage.resetToDefault()
        onTimeWindowUpdated()
    }

    fun resetTimeWindowToCurrentDateTime() {
        timeWindowStorage.resetToCurrentDateTime()
        onTimeWindowUpdated()
    }

    fun isTimeWindowInFuture(): Boolean {
        // The start must be more than five minutes ahead. With now at 10:00, a start of 10:04
        // gives 09:59, which is false, and a start of 10:06 gives 10:01, which is true.
        return timeWindowStorage.get().start.minusMinutes(5).isAfterNow
    }

    fun checkAppUpdateStatus() {
        val dispose = appUpgradeUseCase.needUpdateShare().subscribe {
            // Only the Suspended and MinVersion statuses mark the app as needing an update. Any
            // other status clears the flag, so it can switch back to false on a later emission.
            if ((it is CombineUpdateStatus.Suspended) || (it is CombineUpdateStatus.MinVersion)) {
                needUpdate.value = true
            } else {
                needUpdate.value = false
            }
        }

        // The subscription is handed to disposeOnCleared, which ties its life to this view model.
        disposeOnCleared(dispose)
    }

    fun onMapViewTypeChanged(viewType: MapViewType) {
        // Only the map view type changes. Selections, filters and the time window are carried over
        // unchanged.
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(selectedMapViewType = viewType)
        )
    }
}
