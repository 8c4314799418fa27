/*
 * Maps bottom-sheet behaviour state codes to readable names and interpolates a value between the
 * sheet's collapsed and expanded positions.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.google.android.material.bottomsheet.BottomSheetBehavior

fun getBottomSheetBehaviorStateName(state: Int) = when (state) {
    BottomSheetBehavior.STATE_DRAGGING -> "STATE_DRAGGING"
    BottomSheetBehavior.STATE_SETTLING -> "STATE_SETTLING"
    BottomSheetBehavior.STATE_EXPANDED -> "STATE_EXPANDED"
    BottomSheetBehavior.STATE_COLLAPSED -> "STATE_COLLAPSED"
    BottomSheetBehavior.STATE_HIDDEN -> "STATE_HIDDEN"
    BottomSheetBehavior.STATE_HALF_EXPANDED -> "STATE_HALF_EXPANDED"
    else -> "UNKNOWN"
}


const val BOTTOM_SHEET_MIN_PERCENT_EXPANDED = 0f

const val BOTTOM_SHEET_MAX_PERCENT_EXPANDED = 1f

fun getSlideValue(collapsedValue: Float, expandedValue: Float, percentExpanded: Float): Float {
    val normalizedPercentExpanded = percentExpanded.coerceIn(
        BOTTOM_SHEET_MIN_PERCENT_EXPANDED, BOTTOM_SHEET_MAX_PERCENT_EXPANDED
    )

    // The fraction is clamped to 0..1 before linear interpolation: collapsed 100, expanded 300 and
    // percent 0.25 give 150, while 1.5 is clamped to 1 and gives 300.
    return collapsedValue + (expandedValue - collapsedValue) * normalizedPercentExpanded
}
