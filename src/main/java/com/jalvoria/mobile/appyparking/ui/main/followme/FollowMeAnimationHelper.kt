/*
 * Animates the main screen into and out of follow-me mode. On entry the app bar, loading layer and
 * map container slide up by the app bar's height while the follow-me panel fades in, and on exit
 * the reverse runs. A single stored AnimatorSet lets each new transition end the previous one
 * first. Visibility of the follow-me panel serves as the mode guard, and the map container's
 * height is adjusted once per transition on the next layout pass.
 */
package com.jalvoria.mobile.appyparking.ui.main.followme

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding

internal class FollowMeAnimationHelper {
    /**
     * Most recent transition; null until the first start or stop.
     */
    private var animatorSet: AnimatorSet? = null

    fun start(binding: ActivityMainBinding) {
        // The panel stays visible until a stop animation ends, so start returns early while an
        // exit is still running.
        if (binding.followMeContainer.root.isVisible) {
            return
        }
        animatorSet?.let {
            if (it.isRunning) {
                it.end()
            }
        }
        animatorSet = AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(binding.appBarContainer, View.TRANSLATION_Y, 0f, -binding.appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(binding.appBar, View.TRANSLATION_Y, 0f, -binding.appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(binding.loadingLayer, View.TRANSLATION_Y, 0f, -binding.appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(binding.mapViewContainer, View.TRANSLATION_Y, 0f, -binding.appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(binding.followMeContainer.root, View.ALPHA, 0.0f, 1.0f),
            )
            duration = DURATION
            // Shown before the fade begins so the alpha change is visible; the app bars are hidden
            // only once the slide completes.
            binding.followMeContainer.root.show()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.appBar.hide()
                    binding.appBarContainer.hide()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // Registered before start, so the height change applies at the next global layout
            // after this call.
            updateMapViewHeight(binding, isShown = false)
            start()
        }
    }

    fun stop(binding: ActivityMainBinding, onEnd: () -> Unit) {
        if (binding.followMeContainer.root.isGone) {
            return
        }
        // end() jumps a running set to its final values and fires its end listener before the new
        // set is built.
        animatorSet?.end()
        animatorSet = AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(binding.appBarContainer, View.TRANSLATION_Y, -binding.appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(binding.appBar, View.TRANSLATION_Y, -binding.appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(binding.loadingLayer, View.TRANSLATION_Y, -binding.appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(binding.mapViewContainer, View.TRANSLATION_Y, -binding.appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(binding.followMeContainer.root, View.ALPHA, 1.0f, 0.0f),
            )
            duration = DURATION
            binding.appBarContainer.show()
            binding.appBar.show()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.followMeContainer.root.hide()
                    // The caller's onEnd runs only after the panel is hidden and the height change
                    // is queued.
                    updateMapViewHeight(binding, isShown = true)
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    fun updateMapViewHeight(binding: ActivityMainBinding, isShown: Boolean) {
        binding.mapViewContainer.let { view ->
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // One-shot listener that removes itself on the first layout. The difference is
                    // clamped at zero: an app bar of 168 and a panel of 120 give 48, which is
                    // added to the map height on entry and subtracted on exit.
                    val followMeContainerHeight = (binding.appBar.height - binding.followMeContainer.root.height).coerceAtLeast(0)
                    view.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = view.height + (if (isShown) -1 else 1) * followMeContainerHeight
                    }
                }
            })
        }
    }

    companion object {
        private const val DURATION = 300L
    }
}
