// Stand-in for the Mapbox Maps SDK v10 camera animations plugin (not served here): an animation
// sets the end camera at once and calls the animator listener passed (start, then end) and the
// lifecycle listeners; nothing is animated frame by frame.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.ValueAnimator
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import java.util.concurrent.CopyOnWriteArraySet

class MapAnimationOptions private constructor(val duration: Long?, val animatorListener: Animator.AnimatorListener?, val owner: String?) {
    class Builder {
        private var duration: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null
        private var owner: String? = null

        fun duration(duration: Long) = apply { this.duration = duration }
        fun animatorListener(animatorListener: Animator.AnimatorListener) = apply { this.animatorListener = animatorListener }
        fun owner(owner: String) = apply { this.owner = owner }
        fun build() = MapAnimationOptions(duration, animatorListener, owner)
    }

    companion object {
        const val OWNER_GESTURES = "Maps-Gestures"

        fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions = Builder().apply(block).build()
    }
}

/** Told when a camera animation starts and ends; [owner] is [MapAnimationOptions.OWNER_GESTURES] for map gestures. */
interface CameraAnimationsLifecycleListener {
    fun onAnimatorStarting(animator: Animator, owner: String?) {}
    fun onAnimatorEnding(animator: Animator, owner: String?) {}
    fun onAnimatorCancelling(animator: Animator, owner: String?) {}
}

class CameraAnimationsPlugin internal constructor(private val mapboxMap: MapboxMap) {
    private val lifecycleListeners = CopyOnWriteArraySet<CameraAnimationsLifecycleListener>()

    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) =
        animateTo(cameraOptions, animationOptions)

    fun flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) =
        animateTo(cameraOptions, animationOptions)

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.add(listener)
    }

    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    /** Animations end as they start, so there is never one to cancel. */
    fun cancelAllAnimators(exceptOwners: List<String> = emptyList()) = Unit

    /**
     * Unlike the real plugin, which moves the camera over the duration, this sets the end camera
     * at once and calls the start and end callbacks on the calling thread before returning; the
     * animator passed is never started, and flyTo behaves exactly as easeTo.
     */
    internal fun animateTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions?) {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply { duration = animationOptions?.duration ?: DEFAULT_DURATION }
        val owner = animationOptions?.owner
        lifecycleListeners.forEach { it.onAnimatorStarting(animator, owner) }
        animationOptions?.animatorListener?.onAnimationStart(animator)
        mapboxMap.setCamera(cameraOptions)
        animationOptions?.animatorListener?.onAnimationEnd(animator)
        lifecycleListeners.forEach { it.onAnimatorEnding(animator, owner) }
    }

    private companion object {
        const val DEFAULT_DURATION = 300L
    }
}

val MapView.camera: CameraAnimationsPlugin get() = getMapboxMap().cameraPlugin

fun MapboxMap.flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    cameraPlugin.flyTo(cameraOptions, animationOptions)

fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    cameraPlugin.easeTo(cameraOptions, animationOptions)
