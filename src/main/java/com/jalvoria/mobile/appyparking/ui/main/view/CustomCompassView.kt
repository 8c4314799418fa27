/*
 * Keeps a compass image turned against the map bearing and shows it only while the map is rotated
 * away from north. bindToMap adds a per-frame listener and a click handler. The listener records
 * whether a rotate gesture is running, then calls update with the negated bearing. The click
 * handler eases the camera back to bearing 0. update shows the view at full alpha when it is off
 * north; near north it schedules fadeOutRunnable after a short idle, which fades alpha to 0 and
 * hides the view. The view starts with alpha 0.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.gestures.getGesturesManager
import com.mapbox.maps.toCameraOptions
import kotlin.math.abs

class CustomCompassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * When true, update only rotates the image and never touches alpha, visibility or the fade.
     */
    var dontAnimateVisibility = false
    /**
     * The frame listener writes this just before update reads it, so no fade is scheduled while
     * the user is still rotating.
     */
    private var isRotationInProgress = false

    /**
     * Non-null only while a fade is running; update checks it so that it does not schedule another
     * fade.
     */
    private var fadeOutAnimator: ViewPropertyAnimatorCompat? = null

    /**
     * Checks north again because the bearing may have moved during the delay; the hardware layer
     * lasts only for the alpha animation.
     */
    private val fadeOutRunnable = Runnable {
        if (isFacingNorth()) {
            resetAnimation()
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            fadeOutAnimator = ViewCompat.animate(this)
                .alpha(0f)
                .setDuration(TIME_FADE_OUT_ANIMATION)
                .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationEnd(view: View) {
                        setLayerType(View.LAYER_TYPE_NONE, null)
                        visibility = View.INVISIBLE
                        resetAnimation()
                    }
                })
        }
    }

    init {
        alpha = 0f
    }

    /**
     * Allows about one degree either side of north; abs handles negative rotation, so -359.5
     * counts as north.
     */
    private fun isFacingNorth(): Boolean = abs(rotation) >= 359 || abs(rotation) <= 1

    interface VisibleMapAreaCenterPointProvider {
        val visibleMapAreaCenterPoint: PointF
    }

    private fun resetAnimation() {
        fadeOutAnimator?.cancel()
        fadeOutAnimator = null
    }

    private fun update(bearing: Double) {
        rotation = bearing.toFloat()

        if (dontAnimateVisibility) return

        if (isFacingNorth()) {
            if (visibility != View.INVISIBLE && fadeOutAnimator == null && !isRotationInProgress) {
                postDelayed(fadeOutRunnable, TIME_WAIT_IDLE_MS)
            }
        } else {
            resetAnimation()
            alpha = 1f
            visibility = View.VISIBLE
        }
    }

    fun bindToMap(
        mapView: MapView,
        mapboxMap: MapboxMap,
        visibleMapAreaCenterPointProvider: VisibleMapAreaCenterPointProvider
    ) {
        // If the gestures manager or its detector is null, the comparison becomes null != 0f,
        // which counts as a rotation in progress.
        mapboxMap.addOnRenderFrameFinishedListener {
            isRotationInProgress = mapboxMap.getGesturesManager()
                ?.rotateGestureDetector?.deltaSinceStart != 0.0f
            update(-mapboxMap.cameraState.bearing)
        }

        // Only the bearing changes; the other camera fields are carried over from the current
        // camera state.
        setOnClickListener {
            mapboxMap.easeTo(
                mapboxMap.cameraState.toCameraOptions()
                    .toBuilder()
                    .bearing(0.0)
                    .build()
            )
        }
    }

    companion object {
        private const val TIME_WAIT_IDLE_MS = 150L
        private const val TIME_FADE_OUT_ANIMATION = 150L
        private const val TIME_RESET_ROTATION_ANIMATION_MS = 150L
    }
}
