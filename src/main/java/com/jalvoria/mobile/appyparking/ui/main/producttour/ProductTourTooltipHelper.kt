/*
 * Shows one product-tour step at a time as a Balloon tooltip anchored to a view, optionally over a
 * coloured PopupWindow that covers a target view. showTooltip waits until the activity is resumed
 * and skips paywalled steps on the free plan. It then hands off to showTooltipInternal, which
 * builds the balloon, wires its buttons and outside touches to the Callback, follows anchor
 * movement, and shows it. currentBalloon holds the visible balloon so ensureTooltipDismissed can
 * close it. The balloon's dismiss listener clears that field, closes the background popup and
 * unregisters the pre-draw listener. overlayView is hidden whenever a tooltip is shown or
 * dismissed and is made visible only by showOverlayWithoutTooltip.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.locationOnScreenRect
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.skydoves.balloon.Balloon
import timber.log.Timber

class ProductTourTooltipHelper(
    private val context: AppCompatActivity,
    private val overlayView: View,
    private val tooltipFactory: TooltipFactory,
    private val uiHandler: Handler,
) {
    /**
     * Skip and next come from the balloon's buttons or from outside touches; skipStep is called
     * instead of showing a paywalled step on the free plan.
     */
    interface Callback {
        fun onSkipClicked()
        fun onNextClicked()
        fun skipStep()
    }

    /**
     * Assigned just before the balloon is shown and cleared by its dismiss listener, so it is null
     * while no tooltip is on screen.
     */
    private var currentBalloon: Balloon? = null

    /**
     * With no balloon shown, only the overlay is hidden.
     */
    fun ensureTooltipDismissed() {
        currentBalloon?.dismiss()
        ensureOverlayHidden()
    }

    fun showTooltip(
        anchor: View,
        tooltipSpec: ProductTourTooltipSpec,
        callback: Callback,
        isFreePlan: Boolean
    ) {
        // RESUMED shows the step now, earlier states wait for onResume, and DESTROYED does
        // nothing.
        when (context.lifecycle.currentState) {
            Lifecycle.State.RESUMED -> {
                if (isFreePlan && tooltipSpec.behindPaywall) {
                    callback.skipStep()
                } else {
                    showTooltipInternal(anchor, tooltipSpec, callback, isFreePlan)
                }
            }
            Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED, Lifecycle.State.STARTED -> {
                // The observer removes itself on its first onResume, so each deferred call shows
                // at most once; onDestroy removes it so nothing fires after the activity is gone.
                context.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) {
                        context.lifecycle.removeObserver(this)
                        // This re-enters showTooltip rather than showTooltipInternal, so the
                        // lifecycle state and paywall check are evaluated again after the 100 ms
                        // delay.
                        uiHandler.postDelayed({
                            showTooltip(anchor, tooltipSpec, callback, isFreePlan)
                        }, 100L)
                    }

                    override fun onDestroy(owner: LifecycleOwner) {
                        context.lifecycle.removeObserver(this)
                    }
                })
            }
            else -> Unit
        }
    }

    private fun showTooltipInternal(
        anchor: View,
        tooltipSpec: ProductTourTooltipSpec,
        callback: Callback,
        isFreePlan: Boolean
    ) {
        ensureOverlayHidden()

        val balloon = tooltipFactory.build(
            context,
            tooltipSpec.overlaySpec,
            tooltipSpec.progressSpec,
            tooltipSpec.isDefaultBackgroundOverlay(),
            isFreePlan
        )

        // A non-default background overlay requires backgroundOverlaySpec to be non-null.
        val backgroundOverlay = if (!tooltipSpec.isDefaultBackgroundOverlay()) {
            showBackgroundOverlayPopup(tooltipSpec.backgroundOverlaySpec!!)
        } else {
            null
        }

        // Last known anchor rect; on each pre-draw pass the balloon is repositioned only when the
        // anchor moved, and returning true lets the frame draw.
        var anchorOnScreenRect = anchor.locationOnScreenRect
        val anchorOnPreDrawListener = {
            val currentRect = anchor.locationOnScreenRect
            if (anchorOnScreenRect != currentRect) {
                anchorOnScreenRect = currentRect
                balloon.update(anchor)
            }
            true
        }
        // the same instance is registered and later removed
        val preDrawListener = ViewTreeObserver.OnPreDrawListener { anchorOnPreDrawListener() }

        // handling dismissal events
        balloon.setOnBalloonDismissListener {
            Timber.d("onBalloonDismissed")
            currentBalloon = null
            backgroundOverlay?.dismiss()

            anchor.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }

        // handling events on the balloon popup and its' sub-views
        val onOutsideAnchorTouchHandler = {
            if (tooltipSpec.progressSpec.hasNextStep(isFreePlan)) {
                callback.onNextClicked()
            } else {
                callback.onSkipClicked()
            }
        }

        balloon.setOnBalloonOutsideTouchListener(
            ProductTourTooltipOnBalloonOutsideTouchListener(
                anchor,
                onOutsideAnchorTouchHandler
            )
        )

        balloon.getContentView().findViewById<Button>(R.id.skip)!!
            .run {
                // On the last step Skip is hidden, leaving only the Close button.
                visibility = if (tooltipSpec.progressSpec.hasNextStep(isFreePlan)) View.VISIBLE else View.GONE
                setSafeClickListener {
                    callback.onSkipClicked()
                }
            }
        balloon.getContentView().findViewById<Button>(R.id.next)
            .run {
                setText(getMainButtonLabelResId(tooltipSpec.progressSpec.hasNextStep(isFreePlan)))
                setSafeClickListener {
                    callback.onNextClicked()
                }
            }

        // Set before showing so ensureTooltipDismissed can reach the balloon as soon as it is
        // visible.
        currentBalloon = balloon
        // Added after the dismiss listener is wired, so every registration has a matching removal.
        anchor.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        when (tooltipSpec.alignment) {
            ProductTourTooltipSpec.Alignment.TOP -> balloon.showAlignTop(anchor)
            ProductTourTooltipSpec.Alignment.BOTTOM -> balloon.showAlignBottom(anchor)
        }
    }

    /**
     * Returns a popup sized and placed exactly over the target view; the balloon's dismiss
     * listener closes it.
     */
    private fun showBackgroundOverlayPopup(backgroundOverlaySpec: ProductTourTooltipSpec.BackgroundOverlaySpec): PopupWindow {
        /* Create a View object to use as the background */
        val backgroundView = View(context)
        backgroundView.setBackgroundColor(ContextCompat.getColor(backgroundView.context, backgroundOverlaySpec.overlayColorResId))

        // The target is looked up in the activity and must exist for its size and position to be
        // read.
        val overlayTarget = context.findViewById<View>(backgroundOverlaySpec.overlayViewId)

        /* Create the PopupWindow object */
        return PopupWindow(backgroundView, overlayTarget.width, overlayTarget.height).apply {
            /* Show the PopupWindow at the position of the overlay target */
            val locationOnScreen = IntArray(2)
            // Screen coordinates combined with TOP|START gravity put the popup's top-left corner
            // on the target's.
            overlayTarget.getLocationOnScreen(locationOnScreen)
            showAtLocation(
                overlayTarget,
                Gravity.TOP or Gravity.START,
                locationOnScreen[0],
                locationOnScreen[1]
            )
        }
    }

    /**
     * Any tooltip is dismissed first, and that hides the overlay, so the overlay must be made
     * visible afterwards.
     */
    fun showOverlayWithoutTooltip() {
        ensureTooltipDismissed()

        overlayView.visibility = View.VISIBLE
    }

    private fun ensureOverlayHidden() {
        overlayView.visibility = View.GONE
    }

    companion object {
        private const val ZONE_INFO_TOOLTIP_RENDERING_FIX_ADDITIONAL_DELAY = 50L

        /**
         * Main button reads Next when a further step exists, otherwise Close.
         */
        @StringRes
        private fun getMainButtonLabelResId(hasNextStep: Boolean): Int =
            if (hasNextStep) R.string.next else R.string.close
    }
}
