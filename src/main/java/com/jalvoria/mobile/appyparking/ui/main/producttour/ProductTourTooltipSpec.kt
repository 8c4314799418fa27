/*
 * Describes one product-tour tooltip: whether it sits above or below its target, the shape and
 * padding of the highlight cutout, an optional background overlay and step progress. ProgressSpec
 * keeps two sets of step counters. Every query takes isFreePlan and reads the paywall set when it
 * is true and the plain set otherwise.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import androidx.annotation.ColorRes
import androidx.annotation.IdRes

data class ProductTourTooltipSpec(
    val alignment: Alignment,
    val overlaySpec: OverlaySpec,
    val progressSpec: ProgressSpec,
    val backgroundOverlaySpec: BackgroundOverlaySpec? = null,
    val behindPaywall: Boolean = false,
) {

    /**
     * True when no BackgroundOverlaySpec was given, so the default background overlay applies.
     */
    fun isDefaultBackgroundOverlay(): Boolean {
        return backgroundOverlaySpec == null
    }

    enum class Alignment {
        TOP, BOTTOM
    }

    sealed class OverlaySpec {
        abstract val overlayPaddingResId: Int

        data class Rect(
            override val overlayPaddingResId: Int,
        ) : OverlaySpec()

        data class RoundRect(
            val cornerRadiusResId: Int,
            val paddingColorResId: Int,
            override val overlayPaddingResId: Int,
        ) : OverlaySpec()
    }

    /**
     * The paywall counters default to the plain ones, so a step sets them only when free-plan
     * numbering differs. currentStepIndexBehindPaywall must be non-null for any call with
     * isFreePlan true, or the !! throws.
     */
    data class ProgressSpec(
        val textResId: Int,
        private val numberOfSteps: Int,
        private val currentStepIndex: Int,
        private val numberOfStepsBehindPaywall: Int = numberOfSteps,
        private val currentStepIndexBehindPaywall: Int? = currentStepIndex
    ) {

        /**
         * Return true if current step is not the last step.
         */
        fun hasNextStep(isFreePlan: Boolean): Boolean {
            return if (isFreePlan) {
                // With 5 steps and index 3, 4 > 3 gives true; at index 4 it gives false, so the
                // last step reports no next step.
                numberOfStepsBehindPaywall - 1 > currentStepIndexBehindPaywall!!
            } else {
                numberOfSteps - 1 > currentStepIndex
            }
        }

        fun numberOfSteps(isFreePlan: Boolean): Int {
            return if (isFreePlan) {
                numberOfStepsBehindPaywall
            } else {
                numberOfSteps
            }
        }

        fun currentStepIndex(isFreePlan: Boolean): Int {
            return if (isFreePlan) {
                currentStepIndexBehindPaywall!!
            } else {
                currentStepIndex
            }
        }
    }

    data class BackgroundOverlaySpec(
        @IdRes val overlayViewId: Int,
        @ColorRes val overlayColorResId: Int,
    )
}
