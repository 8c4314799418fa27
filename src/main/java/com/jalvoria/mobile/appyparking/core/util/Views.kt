/*
 * Gathers standalone Android view extensions for drawing, hit testing and scroll handling. Screen
 * hit tests build on getLocationOnScreenRect, and lastVisibleSection turns section views into
 * consecutive top-to-next-top ranges that lastVisibleRange scans from the bottom.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.toBitmap(): Bitmap {
    // UNSPECIFIED lets the view take its own preferred size, and layout then gives it bounds
    // matching the bitmap before draw paints into the canvas.
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    val returnedBitmap =
        Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(returnedBitmap)
    layout(0, 0, measuredWidth, measuredHeight)
    draw(canvas)
    return returnedBitmap
}

/**
 * Passing 0 for the other three slots clears them, leaving only the top drawable.
 */
fun TextView.drawableTop(@DrawableRes id: Int) =
    setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)

fun TextView.drawableStart(@DrawableRes id: Int) =
    setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)

fun TextView.animateColorChange(fromColor: Int, toColor: Int) {
    // The animator calls setTextColor through the textColor property name, and ArgbEvaluator
    // blends each color channel rather than interpolating the packed int.
    ObjectAnimator.ofInt(this, TEXT_COLOR_PROPERTY_NAME, fromColor, toColor).apply {
        setEvaluator(ArgbEvaluator())
        start()
    }
}

private const val TEXT_COLOR_PROPERTY_NAME = "textColor"

fun View.getLocationOnScreenRect(): RectF {
    // getLocationOnScreen fills x at index 0 and y at index 1.
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    return RectF(
        location[0].toFloat(),
        location[1].toFloat(),
        location[0] + this.width.toFloat(),
        location[1] + this.height.toFloat(),
    )
}

/**
 * True when the screen point falls within the view's current on-screen bounds.
 */
fun View.isLocationOnScreenRectContains(x: Float, y: Float): Boolean =
    getLocationOnScreenRect().contains(x, y)

// Jumps close to the target first so the smooth scroll covers at most maxItemsScroll items
fun RecyclerView.betterSmoothScrollToPosition(
    targetItemPosition: Int,
    maxItemsScroll: Int = 10,
) {
    val layoutManager = layoutManager ?: return
    if (layoutManager is LinearLayoutManager) {
        val topItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
        // Example: top item 50, target 5, max 10 gives 50 − 5 = 45 > 10, so the list jumps to 15
        // and the smooth scroll covers only the last 10 items.
        val step =
            when {
                topItemPosition - targetItemPosition > maxItemsScroll ->
                    targetItemPosition + maxItemsScroll
                topItemPosition - targetItemPosition < -maxItemsScroll ->
                    targetItemPosition - maxItemsScroll
                else -> topItemPosition
            }
        if (step != topItemPosition) {
            layoutManager.scrollToPosition(step)
        }
        // Posting lets the jump be laid out first, so the smooth scroll starts from the new
        // position.
        post { smoothScrollToPosition(targetItemPosition) }
    } else {
        // Other layout managers get a plain smooth scroll over the full distance.
        smoothScrollToPosition(targetItemPosition)
    }
}

/**
 * Sections must be ordered by top, and bottomOffset is compared in the same content coordinates as
 * those tops.
 */
fun NestedScrollView.lastVisibleSection(
    sections: List<View>,
    bottomOffset: Int,
    visiblePercent: Float = 0.5f,
): Int {
    val ranges =
        buildList {
            // The scroll view's single child holds all content, so its height closes the last
            // section's range.
            val containerHeight = getChildAt(0).height
            sections.forEachIndexed { index, child ->
                this.add(
                    if (index < sections.size - 1) {
                        child.top..sections[index + 1].top
                    } else {
                        child.top..containerHeight
                    },
                )
            }
        }
    return lastVisibleRange(sortedRanges = ranges, value = bottomOffset, visiblePercent)
}

/**
 * Returns the highest index whose range has been covered up to visiblePercent; index 0 is never
 * tested and is the fallback, including for an empty list.
 */
fun lastVisibleRange(sortedRanges: List<IntRange>, value: Int, visiblePercent: Float): Int {
    require(visiblePercent in 0f..1f) { "visiblePercent must between 0 and 1" }
    for (i in (sortedRanges.lastIndex).downTo(1)) {
        // Example: ranges 0..100 and 100..300, value 210, percent 0.5 gives a threshold of 100 +
        // 200 × 0.5 = 200 for index 1, so 1 is returned.
        if (
            value >=
            sortedRanges[i].first +
            (sortedRanges[i].last - sortedRanges[i].first) * visiblePercent
        ) {
            return i
        }
    }
    return 0
}
