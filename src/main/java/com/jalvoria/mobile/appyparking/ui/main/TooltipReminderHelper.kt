/*
 * Shows and dismisses a zone-view reminder tooltip, a Balloon placed below an anchor view, and
 * tracks which reminder is on screen so that only one is visible at a time.
 * showZoneViewReminderTooltip builds the balloon, wires its close button to
 * hideZoneViewReminderTooltip with saveAsShown set, and marks the state ZONE_VIEW before showing
 * it. The dismiss listener clears both the stored balloon and the state. Hiding does nothing
 * unless the state is ZONE_VIEW, and on request it records through the view model that the
 * reminder was seen.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.skydoves.balloon.ArrowOrientationRules
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import timber.log.Timber

class TooltipReminderHelper(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
) {
    companion object {
        /**
         * Arrow position, given as a fraction of the balloon's width and passed to
         * setArrowPosition.
         */
        const val ZONE_VIEW_REMINDER_ARROW_POSITION = 0.1f
        const val PRODUCT_TOUR_REMINDER_ARROW_POSITION = 0.5f
        const val PRODUCT_TOUR_REMINDER_WIDTH_RATIO = 1f
        const val PRODUCT_TOUR_REMINDER_ALIGN_ANCHOR_PADDING_RATIO = 1.25f
    }

    private enum class TooltipReminderType {
        NONE,
        PRODUCT_TOUR,
        ZONE_VIEW
    }

    private var zoneViewTooltip: Balloon? = null
    /**
     * Tracks which reminder is on screen. NONE is the only value that lets a new tooltip appear.
     */
    private var currentTooltipReminderType = TooltipReminderType.NONE

    fun showZoneViewReminderTooltip(anchor: View) {
        Timber.d("showZoneViewReminderTooltip")
        // Keeps tooltips from stacking: a second call while one is visible only logs and returns.
        if (isAnyTooltipShown()) {
            Timber.d("can't show zone view tooltip as another tooltip is shown - $currentTooltipReminderType")
            return
        }

        val builder = Balloon.Builder(context)
            .setLifecycleOwner(lifecycleOwner)
            .setLayout(R.layout.view_tooltip_zone_view_reminder)
            .setBackgroundColor(ContextCompat.getColor(context, R.color.tooltip_product_tour_reminder_bg))
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowOrientationRules(ArrowOrientationRules.ALIGN_ANCHOR)
            .setArrowColor(ContextCompat.getColor(context, R.color.tooltip_product_tour_reminder_bg))
            .setArrowPosition(ZONE_VIEW_REMINDER_ARROW_POSITION)
            .setWidthResource(R.dimen.tooltip_zone_view_reminder_width)
            .setCornerRadiusResource(R.dimen.tooltip_product_tour_reminder_bg_radius)
            .setMarginTopResource(R.dimen.tooltip_zone_view_reminder_vertical_margin)
            .setIsVisibleOverlay(false)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .setDismissWhenOverlayClicked(false)
            .setDismissWhenTouchOutside(false)
            .setOnBalloonDismissListener {
                // Runs on every dismissal, whatever the cause, so the state returns to NONE and a
                // later call can show the tooltip again.
                zoneViewTooltip = null
                currentTooltipReminderType = TooltipReminderType.NONE
            }
            // forward outside touches to the underlying screen
            .setOnBalloonOutsideTouchListener { _, motionEvent ->
                anchor.rootView.dispatchTouchEvent(motionEvent)
            }

        val balloon = builder.build()
        val closeButton = balloon.getContentView().findViewById<View>(R.id.close)
        closeButton.setSafeClickListener {
            hideZoneViewReminderTooltip(saveAsShown = true)
        }

        // The state is set before showing, so a nested call during show is already stopped by the
        // guard above.
        currentTooltipReminderType = TooltipReminderType.ZONE_VIEW

        // Places the balloon under the anchor, spaced by the top-margin resource.
        balloon.showAlignBottom(anchor)
        zoneViewTooltip = balloon
    }

    /**
     * The default false is for hides that should not count as seen. Only the close button passes
     * true, which persists the seen flag through the view model.
     */
    fun hideZoneViewReminderTooltip(saveAsShown: Boolean = false) {
        if (!isZoneViewTooltipShown()) {
            return
        }

        // The state is not reset here. The dismiss listener set in the builder does that.
        zoneViewTooltip?.dismiss()
        if (saveAsShown) {
            viewModel.setZoneViewReminderTooltipShown()
        }
    }

    private fun isZoneViewTooltipShown(): Boolean {
        return currentTooltipReminderType == TooltipReminderType.ZONE_VIEW
    }

    private fun isAnyTooltipShown() = currentTooltipReminderType != TooltipReminderType.NONE

}
