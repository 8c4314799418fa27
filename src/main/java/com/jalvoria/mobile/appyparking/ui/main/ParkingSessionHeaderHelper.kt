/*
 * Swaps the app bar for a location header above the map: show slides the app bar, its container
 * and the map up by the app bar's height while fading the header in, and hide runs the reverse.
 * Each call first ends the stored previous animation. The map container is resized by the app
 * bar's height so that its bottom edge stays in place while it is shifted.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding

class ParkingSessionHeaderHelper {

    /**
     * Most recently started animation, kept only so the next show or hide can end it first.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Only VISIBLE counts here, while hide returns early only on GONE, so an INVISIBLE header
     * passes both checks.
     */
    fun isLocationHeaderVisible(binding: ActivityMainBinding) = binding.locationContainer.root.visibility == View.VISIBLE

    fun show(binding: ActivityMainBinding) {
        // Ending a running animation jumps it to its final values and fires its end listener, so
        // an unfinished hide hides the header and shrinks the map before the check below, and this
        // show grows it again.
        animatorSet?.end()
        if (isLocationHeaderVisible(binding)) return

        with(binding) {
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(appBarContainer, View.TRANSLATION_Y, 0f, -appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(appBar, View.TRANSLATION_Y, 0f, -appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(mapViewContainer, View.TRANSLATION_Y, 0f, -appBar.height.toFloat()),
                    ObjectAnimator.ofFloat(locationContainer.root, View.ALPHA, 0f, 1f)
                )
                duration = DURATION
                // The header is made visible before start so that its alpha animation from 0 is
                // seen.
                locationContainer.root.show()

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    // The app bar views are hidden only once they have fully slid out.
                    override fun onAnimationEnd(animator: Animator) {
                        appBar.hide()
                        appBarContainer.hide()
                    }
                })

                // Grows the map before the slide starts: a 1600 px map under a 160 px bar becomes
                // 1760 px, which fills the gap its upward shift leaves at the bottom.
                updateMapViewHeight(binding, false)

                start()
                this@ParkingSessionHeaderHelper.animatorSet = this
            }
        }
    }

    fun hide(binding: ActivityMainBinding) {
        // This early return keeps the map from being shrunk again when the header is already gone.
        if (binding.locationContainer.root.visibility == View.GONE) return
        animatorSet?.end()
        with(binding) {
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(appBarContainer, View.TRANSLATION_Y, -appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(appBar, View.TRANSLATION_Y, -appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(mapViewContainer, View.TRANSLATION_Y, -appBar.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(locationContainer.root, View.ALPHA, 1f, 0f)
                )
                duration = DURATION
                appBarContainer.show()
                appBar.show()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        locationContainer.root.hide()
                        // Shrinking waits until the map has slid back down and undoes the growth
                        // from show, taking 1760 px back to 1600 px.
                        updateMapViewHeight(binding, true)
                    }
                })
                start()
                this@ParkingSessionHeaderHelper.animatorSet = this
            }
        }
    }

    private fun updateMapViewHeight(binding: ActivityMainBinding, isLocationHeaderShown: Boolean) {
        val mapViewContainer = binding.mapViewContainer
        val currentHeight = mapViewContainer.height
        val appBarHeight = binding.appBar.height
        // The new height is worked out from the current height, so two growth calls in a row would
        // compound.
        val newHeight = currentHeight + (if (isLocationHeaderShown) -1 else 1) * appBarHeight
        mapViewContainer.layoutParams = mapViewContainer.layoutParams.also { it.height = newHeight }
    }

    companion object {
        private const val DURATION = 300L
    }
}
