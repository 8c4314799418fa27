/*
 * Base tab-selection listener whose three callbacks do nothing, so subclasses override only the
 * events they need.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.google.android.material.tabs.TabLayout

open class BaseTabLayoutOnTabSelectedListener : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
