/*
 * A fixed pager for the dots indicator that reports a constant step count and current step. It
 * ignores listener and selection calls, so the dots show a static position. Construction fails
 * unless the count is positive and the index is in range.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator
import com.tbuonomo.viewpagerdotsindicator.OnPageChangeListenerHelper

class DotsIndicatorPager(numberOfSteps: Int, currentStepIndex: Int = 0) : BaseDotsIndicator.Pager {
    init {
        require(numberOfSteps > 0)
        require(currentStepIndex >= 0 && currentStepIndex < numberOfSteps)
    }

    override val count = numberOfSteps
    override val currentItem = currentStepIndex
    /**
     * Given the init checks, isEmpty is false and isNotEmpty is true for every instance that gets
     * constructed.
     */
    override val isEmpty = numberOfSteps == 0
    override val isNotEmpty = numberOfSteps > 0

    override fun addOnPageChangeListener(onPageChangeListenerHelper: OnPageChangeListenerHelper) {}
    override fun removeOnPageChangeListener() {}
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {}
}
