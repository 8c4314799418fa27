// Stand-in for the Mapbox Navigation SDK v2 gestures handler (not served here): a map gesture
// moving the camera sets the navigation camera to IDLE.
package com.mapbox.navigation.ui.maps.camera.lifecycle

import android.animation.Animator
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.navigation.ui.maps.camera.NavigationCamera

class NavigationBasicGesturesHandler(private val navigationCamera: NavigationCamera) : CameraAnimationsLifecycleListener {
    override fun onAnimatorStarting(animator: Animator, owner: String?) {
        if (owner == MapAnimationOptions.OWNER_GESTURES) navigationCamera.requestNavigationCameraToIdle()
    }
}
