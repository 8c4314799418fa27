/*
 * Limits a view's outline to the lower half of its background bounds, so no shadow is drawn along
 * the top edge.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class NoTopShadowOutlineProvider : ViewOutlineProvider() {

    private val rect = Rect()

    override fun getOutline(view: View, outline: Outline) {
        view.background?.copyBounds(rect)
        // The top moves down by half the height: bounds 0..100 give an outline of 50..100.
        rect.top = (rect.bottom - rect.top) / 2
        outline.setRect(rect)
    }
}
