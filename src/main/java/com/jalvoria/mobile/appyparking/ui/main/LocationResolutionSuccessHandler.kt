/*
 * Runs on the map once location access has been resolved, and picks the follow-up step from the
 * resolution context it was built with. Each branch first checks whether device location is on. If
 * it is, the branch usually enables the location component and then moves the camera, starts
 * navigation, searches or starts follow-me mode. If it is not, the branch shows a long
 * location-required toast, and some branches also tell the search flow that the step failed or was
 * cancelled. The activity supplies every collaborator, and the handler holds no state besides the
 * context.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.widget.Toast

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.util.location.LocationServicesUtils
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.mapbox.maps.MapboxMap

import timber.log.Timber

class LocationResolutionSuccessHandler(
    private val activity: MainActivity,
    private val resolutionContext: LocationAccessResolutionContext?
) : ActionWithMapboxMap {
    override fun invoke(mapboxMap: MapboxMap) {
        // The location component is activated for every context, including null or unmatched ones,
        // before any branch checks the location settings.
        activity.ensureLocationComponentActivated()

        // A null context matches no branch and falls to the else branch, so only the activation
        // above happens.
        when (resolutionContext) {
            is LocationAccessResolutionContext.MoveToCurrentLocation -> {
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    activity.ensureLocationComponentEnabled(true)
                    activity.moveCameraToCurrentLocation(mapboxMap, resolutionContext.zoomLevel)
                    // The search flow hears about the move only after the camera call has been
                    // issued.
                    activity.searchFlow.handledMovedToCurrentLocation()
                } else {
                    Timber.d("location is disabled")
                    activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                    // Only this branch, the navigate-to-parking branch and the search-flow branch
                    // report failure to the search flow; the entity, current-location search and
                    // follow-me branches only show the toast.
                    activity.searchFlow.handleCancel()
                }
            }
            is LocationAccessResolutionContext.NavigateToParking -> {
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    activity.ensureLocationComponentEnabled(true)
                    Timber.d("calling smartParkingModePresentationHelper.requestMoveToNavigationScreen()..")
                    activity.smartParkingModePresentationHelper.requestMoveToNavigationScreen(resolutionContext.resetWindow)
                } else {
                    Timber.d("location is disabled")
                    activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                    activity.searchFlow.handleLocationAccessResolutionForNavigateToParkingFailed()
                }
            }
            is LocationAccessResolutionContext.NavigateToParkingWithEntity -> {
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    activity.ensureLocationComponentEnabled(true)
                    Timber.d("calling openNavigation(entity, NavigationActivity.SmartDrivingType.SPECIFIC_BAY)..")
                    activity.openNavigation(
                        resolutionContext.parkingEntity,
                        NavigationActivity.SmartDrivingType.SPECIFIC_BAY
                    )
                } else {
                    Timber.d("location is disabled")
                    activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                }
            }
            is LocationAccessResolutionContext.SearchFlow -> {
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    activity.ensureLocationComponentEnabled(true)
                    // Unlike the current-location branch, this one uses the default zoom and
                    // animates the move.
                    activity.moveCameraToCurrentLocation(
                        mapboxMap,
                        ZoomLevel.DEFAULT,
                        animate = true
                    )
                    // The search flow gets the initial-resolution success before the
                    // moved-to-location notice.
                    activity.searchFlow.handleInitialLocationAccessResolutionSuccess()
                    activity.searchFlow.handledMovedToCurrentLocation()
                } else {
                    Timber.d("location is disabled")
                    activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                    activity.searchFlow.handleInitialLocationAccessResolutionFailed()
                }
            }
            // This context is matched by equality, not by a type check.
            LocationAccessResolutionContext.SearchForCurrentLocation -> {
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    activity.ensureLocationComponentEnabled(true)
                    // Uses the latest value held in the view model's subject; if none has arrived
                    // yet, no search starts and the user is not told.
                    val lastKnownLocation = activity.viewModel.lastKnownLocationSubject.value
                    if (lastKnownLocation != null) activity.viewModel.searchCurrentLocation(
                        lastKnownLocation
                    )
                } else {
                    Timber.d("location is disabled")
                    activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                }
            }
            is LocationAccessResolutionContext.StartFollowMeMode -> {
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    // Unlike the other success paths, this one starts follow-me mode without
                    // enabling the location component first.
                    activity.followMeHandler.start()
                } else {
                    Timber.d("location is disabled")
                    activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                }
            }
            // Any other context needs no handling here
            else -> Unit
        }
    }
}
