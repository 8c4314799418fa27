/*
 * Fills the given TabLayout with two custom-view tabs, "nearby codes" and "recent searches", as
 * soon as the helper is constructed. The default tab's label starts in the selected colour. A
 * selection listener animates label colours between two colours taken from the resources. It
 * reports each user selection to the callback as a LocationCodeViewType. After wiring, the
 * callback is called once with the default type, so the caller gets an initial view type without
 * any user input.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.BaseTabLayoutOnTabSelectedListener
import com.jalvoria.mobile.appyparking.core.util.animateColorChange
import com.google.android.material.tabs.TabLayout

class LocationCodesScreenTabHelper(
    private val tabLayout: TabLayout,
    private val defaultSelectedTab: LocationCodeViewType,
    private val listener: OnLocationCodesScreenTabSelectedListener,
) {

    /**
     * Selections made in the tab layout arrive only as NEARBY or RECENT, but the initial call
     * passes defaultSelectedTab through unchanged.
     */
    interface OnLocationCodesScreenTabSelectedListener {
        fun onTabSelected(viewType: LocationCodeViewType)
    }

    init {
        setupTabLayout()
    }

    private fun setupTabLayout() {
        val unselectedColor = ContextCompat.getColor(tabLayout.context, R.color.main_tab_layout_item_text_color)
        val selectedColor = ContextCompat.getColor(tabLayout.context, R.color.main_tab_layout_item_text_selected_color)

        // If the default is RESULTS, both flags are false, so no tab is added as selected and
        // neither label starts highlighted.
        val isNearbyTabSelected = defaultSelectedTab == LocationCodeViewType.NEARBY
        val isRecentTabSelected = defaultSelectedTab == LocationCodeViewType.RECENT

        // Tab setup for "Nearby"
        val nearbyTab = tabLayout.newTab()
        val nearbyTabView: View = LayoutInflater.from(tabLayout.context).inflate(R.layout.view_main_tab_item, null)
        nearbyTabView.findViewById<TextView>(R.id.tabLabel).text = tabLayout.context.getString(R.string.nearby_codes)
        // The colour is set by hand because the selection listener is registered only later, so
        // selecting the tab in addTab triggers neither the animation nor the callback.
        if (isNearbyTabSelected) nearbyTabView.findViewById<TextView>(R.id.tabLabel)?.setTextColor(selectedColor)
        nearbyTab.customView = nearbyTabView
        tabLayout.addTab(nearbyTab, isNearbyTabSelected)

        // Tab setup for "Recent"
        val recentTab = tabLayout.newTab()
        val recentTabView: View = LayoutInflater.from(tabLayout.context).inflate(R.layout.view_main_tab_item, null)
        recentTabView.findViewById<TextView>(R.id.tabLabel).text = tabLayout.context.getString(R.string.recent_searches)
        if (isRecentTabSelected) recentTabView.findViewById<TextView>(R.id.tabLabel)?.setTextColor(selectedColor)
        recentTab.customView = recentTabView
        tabLayout.addTab(recentTab, isRecentTabSelected)

        // Tab selection listener to manage color animations and handle tab changes
        tabLayout.addOnTabSelectedListener(object : BaseTabLayoutOnTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tabLabel)?.let {
                    it.animateColorChange(unselectedColor, selectedColor)
                }
                // Any tab other than nearbyTab maps to RECENT, so this branch never yields
                // RESULTS.
                listener.onTabSelected(
                    if (tab == nearbyTab) LocationCodeViewType.NEARBY else LocationCodeViewType.RECENT
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tabLabel)?.let {
                    it.animateColorChange(selectedColor, unselectedColor)
                }
            }

            // Tapping the current tab again neither animates nor notifies the callback.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Notify listener initially with the default selected tab
        listener.onTabSelected(defaultSelectedTab)
    }
}
