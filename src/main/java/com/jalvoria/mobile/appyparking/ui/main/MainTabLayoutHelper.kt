/*
 * Builds a three-tab TabLayout (zone, bay, list) and forwards tab selections to a listener as
 * MapViewType values looked up from the tab position and the current premium flag. The constructor
 * builds the tabs with initSelection set to true, so the default tab's automatic selection reaches
 * the listener flagged as initial and skips the debounce. After that, every fresh selection
 * disables all tabs and posts one shared Runnable on the main Handler to re-enable them, and the
 * public enable and disable calls cancel that Runnable first. removePremiumRestriction changes the
 * flag read by later lookups, updates the list tab's icon and moves selection to the bay tab.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.BaseTabLayoutOnTabSelectedListener
import com.jalvoria.mobile.appyparking.core.util.TabLayoutUtils
import com.jalvoria.mobile.appyparking.core.util.animateColorChange
import com.jalvoria.mobile.appyparking.core.util.disable
import com.jalvoria.mobile.appyparking.core.util.enable
import com.jalvoria.mobile.appyparking.core.util.ensureRunOnMainThread
import com.google.android.material.tabs.TabLayout
import timber.log.Timber

private const val ZONE_TAB_VIEW_POSITION = 0
private const val BAY_TAB_VIEW_POSITION = 1
private const val LIST_TAB_VIEW_POSITION = 2
private const val PARKING_SESSION_POSITION = -1
private const val ACTIVE_PARKING_SESSION_POSITION = -2
/**
 * Milliseconds the tabs stay disabled after a selection before the posted Runnable re-enables
 * them.
 */
private const val TAB_SWITCH_DEBOUNCE = 100L

fun MapViewType.isParkingSession(): Boolean = this == MapViewType.PARKING_SESSION

class MainTabLayoutHelper(
    private val tabLayout: TabLayout,
    private val defaultMapViewType: MapViewType,
    hasPremiumAccess: Boolean,
    private val listener: OnMainTabSelectedListener
) {

    /**
     * Bound to the main looper, so the delayed re-enable always runs on the UI thread that owns
     * the tab views.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel a pending re-enable
     * before a new one is posted.
     */
    private val enableAction = Runnable { enableAllTabsInternal() }

    /**
     * Stays true only while the init block runs, which covers the default tab's selection made
     * inside addTab.
     */
    private var initSelection = true
    private var isPremium = hasPremiumAccess

    init {
        setupTabLayout()
        initSelection = false
    }

    private fun setupTabLayout() = with(tabLayout) {
        // The layout is emptied first, so the three tabs added below take indices 0, 1 and 2,
        // which are then used as MapViewType ids.
        clearOnTabSelectedListeners()
        removeAllTabs()

        val colorLabelSelected =
            ContextCompat.getColor(context, R.color.main_tab_layout_item_text_color)
        val colorLabelUnSelected =
            ContextCompat.getColor(context, R.color.main_tab_layout_item_text_selected_color)

        addOnTabSelectedListener(object : BaseTabLayoutOnTabSelectedListener() {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Runs before the listener call, so the tabs are already disabled while the
                // listener handles the new view type.
                applyTabSwitchDebounce()

                tab.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tabLabel)?.let { textView ->
                        textView.animateColorChange(
                            fromColor = colorLabelSelected,
                            toColor = colorLabelUnSelected
                        )
                    }
                }

                // isPremium is read at callback time, so a change made by removePremiumRestriction
                // affects every lookup after it.
                listener.onTabSelected(
                    viewType = MapViewType.findById(tab.position, isPremium),
                    initSelection = this@MainTabLayoutHelper.initSelection,
                    reselection = false
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tabLabel)?.let { textView ->
                        textView.animateColorChange(
                            fromColor = colorLabelUnSelected,
                            toColor = colorLabelSelected
                        )
                    }
                }
            }

            // A reselection calls the listener with reselection = true and does not apply the
            // debounce.
            override fun onTabReselected(tab: TabLayout.Tab) {
                listener.onTabSelected(
                    viewType = MapViewType.findById(tab.position, isPremium),
                    initSelection = this@MainTabLayoutHelper.initSelection,
                    reselection = true
                )
            }
        })

        newTab().apply {
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.view_main_tab_item, null)
                .apply {
                    // Only the zone tab's custom view gets an explicit id.
                    id = R.id.zoneTabView
                    findViewById<TextView>(R.id.tabLabel).text =
                        context.getString(R.string.main_tab_zone_item_label)
                }
            this.customView = customView

            addCustomTab(
                tab = this,
                position = ZONE_TAB_VIEW_POSITION
            )
        }

        newTab().apply {
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.view_main_tab_item, null)
                .apply {
                    findViewById<TextView>(R.id.tabLabel).text =
                        context.getString(R.string.main_tab_bay_item_label)
                }
            this.customView = customView

            addCustomTab(
                tab = this,
                position = BAY_TAB_VIEW_POSITION
            )
        }

        newTab().apply {
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.view_main_tab_item, null)
                .apply {
                    findViewById<TextView>(R.id.tabLabel).text =
                        context.getString(R.string.main_tab_list_item_label)

                    // The premium icon is made visible only for non-premium users; otherwise the
                    // inflated layout's own visibility is kept.
                    if (!isPremium) {
                        findViewById<View>(R.id.tabLabelIcon).visibility = View.VISIBLE
                    }
                }
            this.customView = customView

            addCustomTab(
                tab = this,
                position = LIST_TAB_VIEW_POSITION
            )
        }

        // Called after all three tabs exist, so the padding change reaches each tab view.
        with(TabLayoutUtils) { tabLayout.removeTabPaddings() }
    }

    /**
     * Debounces tab switching by disabling all tabs for a short delay
     */
    fun applyTabSwitchDebounce() {
        // Skipped while the constructor runs, so building the tabs leaves them enabled.
        if (initSelection) return

        // For example, with taps at 0 ms and 60 ms, the second tap cancels the first re-enable,
        // and the tabs come back at 160 ms.
        mainHandler.removeCallbacks(enableAction)
        disableAllTabsInternal()
        mainHandler.postDelayed(enableAction, TAB_SWITCH_DEBOUNCE)
    }

    fun enableAllTabs() {
        // Cancelling first stops a pending debounce Runnable from running again after this call.
        mainHandler.removeCallbacks(enableAction)
        enableAllTabsInternal()
    }

    fun disableAllTabs() {
        // Without this cancel, a debounce already in flight would re-enable the tabs up to 100 ms
        // after an explicit disable.
        mainHandler.removeCallbacks(enableAction)
        disableAllTabsInternal()
    }

    fun forceSelectTab(viewType: MapViewType) {
        // The view type's id is used directly as a tab index, so the ids must match the position
        // constants above.
        val position = viewType.id

        tabLayout.selectTab(tabLayout.getTabAt(position))
    }

    /**
     * Remove list tab premium restrictions
     */
    fun removePremiumRestriction(hasPremiumAccess: Boolean) {
        Timber.i("Remove Premium Restriction [$hasPremiumAccess]")
        // Set before the UI block runs, so the icon visibility and the selection it triggers both
        // see the new value.
        isPremium = hasPremiumAccess

        // Update premium icon on the list tab and switch to the bay tab
        ensureRunOnMainThread {
            val labelIcon = tabLayout
                .getTabAt(LIST_TAB_VIEW_POSITION)
                ?.customView
                ?.findViewById<ImageView>(R.id.tabLabelIcon)

            labelIcon?.visibility = if (isPremium) View.GONE else View.VISIBLE

            // Selecting the bay tab fires onTabSelected, which applies the debounce and notifies
            // the listener.
            if (tabLayout.selectedTabPosition != BAY_TAB_VIEW_POSITION) {
                tabLayout.selectTab(tabLayout.getTabAt(BAY_TAB_VIEW_POSITION))
            }
        }
    }

    private fun enableAllTabsInternal() {
        val tabCount = tabLayout.tabCount

        for (i in 0 until tabCount) {
            tabLayout.getTabAt(i)?.view?.let { tabView ->
                tabView.enable()
            }
        }
    }

    private fun disableAllTabsInternal() {
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            tabLayout.getTabAt(i)?.view?.let { tabView ->
                tabView.disable()
            }
        }
    }

    private fun addCustomTab(tab: TabLayout.Tab, position: Int) {
        // The third argument selects the tab as it is added when its position equals the default
        // view type's id.
        tabLayout.addTab(tab, position, position == defaultMapViewType.id)
    }

    /**
     * A fun interface, so callers can pass a lambda as the listener.
     */
    fun interface OnMainTabSelectedListener {
        fun onTabSelected(
            viewType: MapViewType,
            initSelection: Boolean,
            reselection: Boolean
        )
    }
}
