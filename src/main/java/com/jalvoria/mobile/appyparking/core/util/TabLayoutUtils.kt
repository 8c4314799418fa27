/*
 * Sets every padding of each current tab view to zero; tabs added later keep their own padding,
 * and tabs without a view are skipped.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.view.View
import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {
    private const val TAB_PADDING = 0

    fun TabLayout.removeTabPaddings() {
        for (i in 0 until tabCount) {
            val tab: View = getTabAt(i)?.view ?: continue
            tab.setPadding(TAB_PADDING, TAB_PADDING, TAB_PADDING, TAB_PADDING)
        }
    }
}
