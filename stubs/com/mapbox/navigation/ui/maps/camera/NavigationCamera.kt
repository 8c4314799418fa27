// Stand-in for the Mapbox Navigation SDK v2 NavigationCamera (not served here): moves the map
// camera to the data source's following or overview camera (through the camera plugin, so the
// move ends at once), reports the state changes, and follows each later evaluation of the data
// source while in FOLLOWING or OVERVIEW.
package com.mapbox.navigation.ui.maps.camera

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver
import com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions
import java.util.concurrent.CopyOnWriteArraySet

class NavigationCamera(
    private val mapboxMap: MapboxMap,
    private val cameraPlugin: CameraAnimationsPlugin,
    private val viewportDataSource: MapboxNavigationViewportDataSource,
) {
    private val stateObservers = CopyOnWriteArraySet<NavigationCameraStateChangedObserver>()

    var state: NavigationCameraState = NavigationCameraState.IDLE
        private set(value) {
            if (field == value) return
            field = value
            stateObservers.forEach { it.onNavigationCameraStateChanged(value) }
        }

    init {
        viewportDataSource.observers.add { data ->
            when (state) {
                NavigationCameraState.FOLLOWING -> mapboxMap.setCamera(data.cameraForFollowing)
                NavigationCameraState.OVERVIEW -> mapboxMap.setCamera(data.cameraForOverview)
                else -> Unit
            }
        }
    }

    fun registerNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        stateObservers.add(observer)
        observer.onNavigationCameraStateChanged(state)
    }

    fun unregisterNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        stateObservers.remove(observer)
    }

    /**
     * The transition runs even when the state is already FOLLOWING or TRANSITION_TO_FOLLOWING, so
     * observers see both states again. The SDK returns at once in those states.
     */
    fun requestNavigationCameraToFollowing(
        stateTransitionOptions: NavigationCameraTransitionOptions = NavigationCameraTransitionOptions.Builder().build(),
    ) = transition(NavigationCameraState.TRANSITION_TO_FOLLOWING, NavigationCameraState.FOLLOWING,
        viewportDataSource.viewportData.cameraForFollowing, stateTransitionOptions)

    fun requestNavigationCameraToOverview(
        stateTransitionOptions: NavigationCameraTransitionOptions = NavigationCameraTransitionOptions.Builder().build(),
    ) = transition(NavigationCameraState.TRANSITION_TO_OVERVIEW, NavigationCameraState.OVERVIEW,
        viewportDataSource.viewportData.cameraForOverview, stateTransitionOptions)

    fun requestNavigationCameraToIdle() {
        state = NavigationCameraState.IDLE
    }

    private fun transition(
        during: NavigationCameraState,
        end: NavigationCameraState,
        camera: CameraOptions,
        options: NavigationCameraTransitionOptions,
    ) {
        state = during
        cameraPlugin.easeTo(camera, MapAnimationOptions.Builder().duration(options.maxDuration).build())
        if (state == during) state = end
    }
}
