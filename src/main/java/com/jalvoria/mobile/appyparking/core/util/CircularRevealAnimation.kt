/*
 * Plays a circular reveal on a view once it has been laid out, growing from the view's centre to
 * its corners over one second, then runs an optional callback.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.animation.AccelerateInterpolator
import kotlin.math.hypot

object CircularRevealAnimation {

    const val KEY_ANIMATE_TRANSITION = "animate_transition"

    fun revealView(root: View, function: (() -> Unit)? = null) {
        val viewTreeObserver: ViewTreeObserver = root.viewTreeObserver

        // Waiting for the next global layout means width and height are measured. The listener
        // removes itself, so the reveal starts only once. If the observer is dead, the animation
        // is skipped and the callback runs at once.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    startRevealAnimation(root, function)
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            function?.invoke()
        }
    }

    private fun startRevealAnimation(root: View, function: (() -> Unit)?) {
        // The end radius is the centre-to-corner distance: for a 1080 x 1920 view, centre (540,
        // 960) gives a hypot of about 1101 px, enough to cover the whole view.
        val centerX = root.width / 2
        val centerY = root.height / 2

        ViewAnimationUtils.createCircularReveal(
            root, centerX, centerY, 0f, hypot(centerX.toDouble(), centerY.toDouble()).toFloat()
        ).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    function?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = 1000
            interpolator = AccelerateInterpolator(3f)
            start()
        }
    }
}
