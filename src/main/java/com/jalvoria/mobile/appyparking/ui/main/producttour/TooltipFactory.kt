/*
 * Builds the Balloon tooltip for a product tour step. A shared style is applied first, then an
 * overlay shape chosen from the OverlaySpec. The built tooltip's text and dots indicator are then
 * filled from the ProgressSpec. Whether the overlay is drawn and which plan's step count applies
 * both come from the caller.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.skydoves.balloon.ArrowOrientationRules
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.overlay.BalloonOverlayAnimation
import com.skydoves.balloon.overlay.BalloonOverlayRect
import com.skydoves.balloon.overlay.BalloonOverlayRoundRect
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class TooltipFactory constructor(
    private val progressIndicatorInitializer: TooltipProgressIndicatorInitializer
) {

    fun build(
        context: AppCompatActivity,
        overlaySpec: ProductTourTooltipSpec.OverlaySpec,
        progressSpec: ProductTourTooltipSpec.ProgressSpec,
        isDefaultBackgroundOverlay: Boolean,
        isFreePlan: Boolean
    ): Balloon {
        // Tapping outside or on the overlay never dismisses the tooltip, so it must be closed in
        // code. ALIGN_ANCHOR lets the arrow follow the anchor view, with 0.5f as its base position
        // in the middle. Width ratio 1f spans the full width less the horizontal margins. The
        // activity is set as lifecycle owner.
        val builder: Balloon.Builder = Balloon.Builder(context)
            .setLayout(R.layout.view_tooltip_product_tour)
            .setBackgroundColor(
                ContextCompat.getColor(context, R.color.tooltip_product_tour_bg)
            )
            .setArrowOrientationRules(ArrowOrientationRules.ALIGN_ANCHOR)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowPosition(.5f)
            .setArrowColorMatchBalloon(true)
            .setWidthRatio(1f)
            .setMarginVerticalResource(R.dimen.tooltip_product_tour_vertical_margin)
            .setMarginHorizontalResource(R.dimen.tooltip_product_tour_horizontal_margin)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .setLifecycleOwner(context)
            .setCornerRadiusResource(R.dimen.tooltip_product_tour_bg_radius)
            .setIsVisibleOverlay(isDefaultBackgroundOverlay)
            .setOverlayColorResource(R.color.tooltip_product_tour_overlay)
            .setBalloonOverlayAnimation(BalloonOverlayAnimation.FADE)
            .setDismissWhenOverlayClicked(false)
            .setDismissWhenTouchOutside(false)

        // RoundRect also sets a padding color, Rect sets only padding. Any other spec keeps the
        // library's default overlay shape.
        when (overlaySpec) {
            is ProductTourTooltipSpec.OverlaySpec.RoundRect -> {
                builder
                    .setOverlayShape(
                        BalloonOverlayRoundRect(
                            overlaySpec.cornerRadiusResId,
                            overlaySpec.cornerRadiusResId
                        )
                    )
                    .setOverlayPaddingColorResource(overlaySpec.paddingColorResId)
                    .setOverlayPaddingResource(overlaySpec.overlayPaddingResId)
            }
            is ProductTourTooltipSpec.OverlaySpec.Rect -> {
                builder
                    .setOverlayShape(BalloonOverlayRect)
                    .setOverlayPaddingResource(overlaySpec.overlayPaddingResId)
            }
            else -> {}
        }

        // The content view is filled after build() and before the tooltip is returned. Both the
        // dot count and the active dot depend on isFreePlan, so one spec can show different
        // progress per plan.
        return builder.build().also { tooltip ->
            tooltip.getContentView().findViewById<TextView>(R.id.text)
                .setText(progressSpec.textResId)
            val progressIndicatorView: DotsIndicator =
                tooltip.getContentView().findViewById(R.id.progressIndicator)
            progressIndicatorInitializer.initProgressIndicator(
                dotsIndicator = progressIndicatorView,
                numberOfSteps = progressSpec.numberOfSteps(isFreePlan),
                currentStepIndex = progressSpec.currentStepIndex(isFreePlan)
            )
        }
    }

}
