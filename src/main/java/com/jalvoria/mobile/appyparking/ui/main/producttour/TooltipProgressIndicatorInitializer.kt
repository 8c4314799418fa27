/*
 * Points a DotsIndicator at a DotsIndicatorPager sized from the step count and index, then redraws
 * the dots. currentStepIndex defaults to zero, the first dot.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/**
 * Helper class for initializing progress indicator in product tour tooltips.
 * */
class TooltipProgressIndicatorInitializer {

    fun initProgressIndicator(
        dotsIndicator: DotsIndicator,
        numberOfSteps: Int,
        currentStepIndex: Int = 0
    ) {
        dotsIndicator.pager =
            DotsIndicatorPager(
                numberOfSteps = numberOfSteps,
                currentStepIndex = currentStepIndex
            )

        // Assigning the pager alone does not redraw the dots. This call rebuilds them from the new
        // pager.
        dotsIndicator.refreshDots()
    }

}
