/*
 * Holds the navigation screen state as LiveData, starting at Idle; startFirstOverView and
 * startNavigation each replace the whole state. The overview's destination label depends on the
 * waypoint count.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.Title
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity

class NavigationViewModel : BaseViewModel() {

    /**
     * Updated by direct value assignment, so both transitions must be called on the main thread.
     */
    private val _state = MutableLiveData<NavigationState>(NavigationState.Idle)
    val state: LiveData<NavigationState>
        get() = _state

    fun startFirstOverView(
        waypoints: ArrayList<NavigationActivity.NavParkingEntityParcelable>,
        searchDestination: PlaceData?,
        destination: NavParkingEntity?
    ) {
        // statusBarColor holds a color resource id rather than a color value, so observers must
        // resolve it before applying it.
        _state.value = NavigationState.FirstOverview(
            statusBarColor = R.color.white,
            isLightStatusBar = true,
            startLocation = Title.create(R.string.your_location),
            destinationLocation = getFirstOverviewDestination(waypoints, searchDestination, destination)
        )
    }

    fun startNavigation() {
        _state.value = NavigationState.Navigation(
            statusBarColor = R.color.dark_blue,
            isLightStatusBar = false
        )
    }

    private fun getFirstOverviewDestination(
        waypoints: ArrayList<NavigationActivity.NavParkingEntityParcelable>,
        searchDestination: PlaceData?,
        destination: NavParkingEntity?
    ): Title {
        // With more than one waypoint, the label is the search place's title up to its first
        // comma, so "Main St, London" becomes "Main St", or the nearest-parking string when there
        // is no search place; otherwise the destination's address is used.
        return if (waypoints.size > 1) {
            searchDestination?.let { place ->
                Title.create(place.title.split(',').firstOrNull())
            } ?: Title.create(R.string.nearest_parking)
        } else {
            Title.create(destination?.address)
        }
    }
}
