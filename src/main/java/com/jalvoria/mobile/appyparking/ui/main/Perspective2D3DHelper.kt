/*
 * Drives the map's 2D/3D toggle button from a perspective state stream held in the view model. A
 * subscription made at construction redraws the button for each state. A click eases the camera to
 * a tilted or flat view and logs an analytics event. The animation-end callbacks and camera-state
 * updates push the next state back into the stream, so whatever is published there is what the
 * next click acts on.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraState

class Perspective2D3DHelper(
    private val mainActivity: MainActivity,
    private val mainViewModel: MainViewModel,
    private val perspectiveButton: View,
    private val analyticsService: AnalyticsService
) {
    init {
        config()
    }

    /**
     * Runs once the tilt animation finishes, so the button offers 2D only after the map has
     * reached 3D.
     */
    var load3dPerspectiveCallback: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            mainViewModel.perspective2D3DButtonSubject.onNext(PerspectiveButton.SHOW_2D)
        }
    }
    var load2dPerspectiveCallback: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            mainViewModel.perspective2D3DButtonSubject.onNext(PerspectiveButton.SHOW_3D)
        }
    }

    private fun config() {
        // Error events are dropped by the empty handler below, and the subscription is handed to
        // the activity to be disposed on destroy.
        mainViewModel.perspective2D3DButtonSubject
            .subscribe({
                perspectiveButton.visibility = if (it == PerspectiveButton.HIDDEN) View.GONE else View.VISIBLE
                when (it) {
                    // The drawable names the perspective a click will switch to, not the current
                    // one.
                    PerspectiveButton.SHOW_2D -> {
                        perspectiveButton.setBackgroundResource(R.drawable.button_perspective_2d)
                    }
                    PerspectiveButton.SHOW_3D -> {
                        perspectiveButton.setBackgroundResource(R.drawable.button_perspective_3d)
                    }
                    PerspectiveButton.HIDDEN -> perspectiveButton.visibility = View.GONE
                }
            }, {})
            .apply { mainActivity.disposeSubscriptionOnDestroy(this) }

        perspectiveButton.setSafeClickListener {
            // Reads the latest published state; the non-null assertion needs the subject to hold a
            // value before the first click.
            when (mainViewModel.perspective2D3DButtonSubject.value!!) {
                PerspectiveButton.SHOW_3D -> {
                    load3dPerspective()
                    analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.TiltButton("3D")))
                }
                PerspectiveButton.SHOW_2D -> {
                    loadFlatPerspective()
                    analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.TiltButton("2D")))
                }
                PerspectiveButton.HIDDEN -> {
                    /* no-op */
                }
            }
        }
    }

    private fun load3dPerspective() {
        updateMapCamera(
            zoomLevel = ZOOM_LEVEL,
            pitch = PITCH_ANGLE,
            callback = load3dPerspectiveCallback
        )
    }

    private fun loadFlatPerspective() {
        updateMapCamera(zoomLevel = ZoomLevel.DEFAULT, pitch = 0.0, callback = load2dPerspectiveCallback)
    }

    private fun updateMapCamera(
        point: Point? = null,
        zoomLevel: ZoomLevel = ZOOM_LEVEL,
        pitch: Double = 0.0,
        callback: Animator.AnimatorListener? = null
    ) {
        // Point and bearing are passed as null, so each call from this class sets only zoom and
        // pitch itself.
        mainActivity.withMapboxMap {
            CameraUtils.easeCamera(
                it,
                point = point,
                zoom = zoomLevel.value,
                bearing = null,
                pitch = pitch,
                callback = callback
            )
        }
    }

    companion object {
        private const val PITCH_ANGLE = 55.0
        private val ZOOM_LEVEL = ZoomLevel.FOLLOW_ME
    }

    fun updatedCameraState(cameraState: CameraState) {
        // Once the button is hidden, camera moves never bring it back; only handleSwitchToBayView
        // does.
        if (mainViewModel.perspective2D3DButtonSubject.value == PerspectiveButton.HIDDEN) return

        when {
            // Any tilt above zero offers 2D: a pitch of 55 gives SHOW_2D and a pitch of 0 gives
            // SHOW_3D, which matches what the end callbacks publish after a click.
            cameraState.pitch > 0.0 -> mainViewModel.perspective2D3DButtonSubject.onNext(PerspectiveButton.SHOW_2D)
            else -> mainViewModel.perspective2D3DButtonSubject.onNext(PerspectiveButton.SHOW_3D)
        }
    }

    fun handleSwitchToBayView() {
        // Entering bay view always shows the button as a 3D offer, whatever the current pitch.
        mainViewModel.perspective2D3DButtonSubject.onNext(PerspectiveButton.SHOW_3D)
    }

    fun handleSwitchToZoneView() {
        mainViewModel.perspective2D3DButtonSubject.onNext(PerspectiveButton.HIDDEN)
    }
}
