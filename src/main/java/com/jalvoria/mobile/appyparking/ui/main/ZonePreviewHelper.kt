/*
 * Fills the zone preview bottom sheet for the selected zone and keeps it in step with the view
 * model. populate is the entry point. It first clears the tabs and LiveData observers left from
 * the previous zone. It then sorts the zone's defaults by street parking type and hides the
 * content, shows a single default without tabs, or builds one tab per default. Selecting a default
 * renders its daily timeline, observes the entity's bank-holiday and operating-hours LiveData,
 * wires the info tooltip and rebuilds the day/week tabs. The currentTabSelected field is shared by
 * those tabs, the weekly data path and the tooltip click handler, so all three follow the tab last
 * chosen.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.core.util.BaseTabLayoutOnTabSelectedListener
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.TabLayoutUtils
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ViewZoneInfoPreviewBinding
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneDefault
import com.jalvoria.mobile.appyparking.ui.main.helper.SheetPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Acts as the SheetPreviewHelper for the zone sheet, supplying its peek height, maximum height and
 * starting state alongside the content setup.
 */
class ZonePreviewHelper(
    private val mainViewModel: MainViewModel,
    private val activity: MainActivity,
    private val binding: ViewZoneInfoPreviewBinding
) : SheetPreviewHelper {

    /**
     * Created once and attached in init, so the same instance serves every zone; populate calls
     * resetDebounce on it each time a new zone is shown.
     */
    private val closeSafeClickListener = SafeClickListener {
        mainViewModel.analyticsCloseZone()
        mainViewModel.clearZoneSelection()
    }

    /**
     * Kept so the exact observer instances can be passed to removeObserver later, since LiveData
     * removes only the instance that was registered.
     */
    private var weeklyOperatingHoursStateObserver: Observer<LoadingDataState>? = null
    private var bankHolidayStateObserver: Observer<Map<LocalDate, BankHolidayUiModel>>? = null

    /**
     * Both are assigned in populate before any other method reads them; clearPreviousObservers
     * checks isInitialized because the first populate has no earlier entity.
     */
    private lateinit var zoneDefaults: List<ZoneDefault>
    private lateinit var selectedZoneEntity: SelectedZoneEntity

    /**
     * Index of the operating-hours tab, 0 for day and 1 for week. It is not reset in populate, so
     * a newly selected zone opens on the same day/week tab as the last one.
     */
    private var currentTabSelected: Int = 0

    init {
        binding.closeButton.setOnClickListener(closeSafeClickListener)
    }

    /**
     * Order matters: listeners and tabs are cleared before anything else so removing tabs notifies
     * no stale listener. Old observers must also be removed before selectedZoneEntity is replaced,
     * because they are detached from the previous entity's LiveData.
     */
    fun populate(content: BottomSheetContent.ZonePreview) {
        unregisterTabSelectedListener()
        closeSafeClickListener.resetDebounce()

        clearPreviousObservers()

        this.selectedZoneEntity = content.selectedZone
        // Sorting by enum ordinal gives tabs a fixed order that follows StreetParkingType's
        // declaration order rather than the order the search result returned them in.
        this.zoneDefaults = selectedZoneEntity.entity.zoneSearchResult.defaults.sortedBy { it.onStreetParkingTypeId.ordinal }

        // With zero defaults only the content is hidden; the title and analytics below still run.
        when (zoneDefaults.size) {
            0 -> {
                hideContent()
            }

            1 -> {
                showContent()
                binding.zoneTabLayout.visibility = View.GONE
                // No tab exists to trigger selection in this case, so the single default is
                // rendered directly.
                selectZoneDefault(DEFAULT_ZONE_INDEX)
            }

            else -> {
                showContent()
                binding.zoneTabLayout.visibility = View.VISIBLE
                setupTabLayout()
                // Pads the map by a third of the maximum sheet height; for example, a max height
                // of 1860 px gives 620.0. Only the multi-tab case makes this call here.
                activity.paddingToMapBottom(measureMaxHeight() / 3.0)
            }
        }
        setupTitle()
        mainViewModel.analyticsSelectZone(selectedZoneEntity)
    }

    /**
     * Peek height covers the top panel and the operating-hours scroll, measured through UIUtils
     * from those two view ids.
     */
    override fun measurePeekHeight(): Int {
        return UIUtils.getTotalMeasuredHeight(
            binding.root,
            listOf(
                R.id.topPanel,
                R.id.operatingHoursLayoutScroll
            )
        )
    }

    /**
     * Full screen height minus the top bar's first row height and both row top margins, so the
     * expanded sheet stops below the top bar; for example, 2000 - (100 + 20 + 20) = 1860.
     */
    override fun measureMaxHeight(): Int {
        return UIUtils.getScreenHeight(activity) - (
                activity.resources.getDimensionPixelOffset(R.dimen.main_top_bar_first_raw_height) +
                        activity.resources.getDimensionPixelOffset(R.dimen.main_top_bar_first_raw_top_margin) +
                        activity.resources.getDimensionPixelOffset(R.dimen.main_top_bar_second_raw_top_margin)
                )
    }

    /**
     * Only the observers remembered in the two fields are removed. setupZoneTimeline and
     * setupWeeklyTimeline also remove their own previous observer before adding a new one, so
     * switching defaults within one zone does not stack observers.
     */
    private fun clearPreviousObservers() {
        if (::selectedZoneEntity.isInitialized) {
            weeklyOperatingHoursStateObserver?.let {
                selectedZoneEntity.operatingHoursDataState.removeObserver(it)
            }
            bankHolidayStateObserver?.let {
                selectedZoneEntity.bankHolidaysLive.removeObserver(it)
            }
        }
    }

    /**
     * Listeners are cleared before tabs are removed so that removing the selected tab does not
     * call back into the previous zone's handlers.
     */
    private fun unregisterTabSelectedListener() {
        binding.zoneTabLayout.clearOnTabSelectedListeners()
        binding.zoneTabLayout.removeAllTabs()
        binding.operatingHoursLayoutScroll.operatingHoursTabLayout.clearOnTabSelectedListeners()
        binding.operatingHoursLayoutScroll.operatingHoursTabLayout.removeAllTabs()
    }

    private fun hideContent() {
        binding.topPanel.visibility = View.GONE
        binding.nestedScroll.visibility = View.GONE
    }

    private fun showContent() {
        binding.topPanel.visibility = View.VISIBLE
        binding.nestedScroll.visibility = View.VISIBLE
    }

    private fun setupTitle() {
        binding.titleLabel.text = ZoneUtils.buildZoneTitle(selectedZoneEntity.entity, binding.root.context)
    }

    private fun setupTabLayout() {
        // Preselects the tab whose type matches the last type stored in the view model. For
        // example, with defaults [STANDARD, RESIDENT] and stored type RESIDENT, index 1 is
        // selected; with no match, indexOfFirst gives -1 and the first tab is used.
        val initialStreetParkingType = zoneDefaults.indexOfFirst { it.onStreetParkingTypeId == mainViewModel.onZoneTypeChanged.value }
        val selectedTabIndex = if (initialStreetParkingType != -1) initialStreetParkingType else DEFAULT_ZONE_INDEX

        val zoneTabListener = object : BaseTabLayoutOnTabSelectedListener() {

            override fun onTabSelected(tab: TabLayout.Tab) {
                selectZoneDefault(tab.position)
            }
        }
        val tabLayout = binding.zoneTabLayout
        // The listener is added before the tabs, so adding the tab with selected set to true is
        // what invokes selectZoneDefault for the initial default.
        tabLayout.addOnTabSelectedListener(zoneTabListener)
        zoneDefaults.forEachIndexed { index, zoneDefault ->
            val tab = tabLayout.newTab()
            tab.setupZoneDefaultTab(zoneDefault)
            tabLayout.addTab(tab, index == selectedTabIndex)
        }
        // with brings TabLayoutUtils into scope so its removeTabPaddings extension can be called
        // on the tab layout.
        with(TabLayoutUtils) { tabLayout.removeTabPaddings() }
    }

    /**
     * The index must be within zoneDefaults. Storing the type in the view model lets the next
     * zone's tab layout preselect the same street parking type.
     */
    private fun selectZoneDefault(zoneDefaultIndex: Int) {
        val zoneDefault = zoneDefaults[zoneDefaultIndex]
        populateZoneDefault(zoneDefault)
        mainViewModel.setZoneTypeChanged(zoneDefault.onStreetParkingTypeId)
        mainViewModel.analyticsChangeZoneParkingType(selectedZoneEntity)
    }

    /**
     * Written as a Tab extension so it can assign customView at the end. Pay types not matched by
     * the when leave the icon as the layout inflated it.
     */
    private fun TabLayout.Tab.setupZoneDefaultTab(zoneDefault: ZoneDefault) {
        val context = binding.root.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_zone_tab_item, null)
        val tab = view.findViewById<TextView>(R.id.tabLabel)
        val textRes = when (zoneDefault.onStreetParkingTypeId) {
            StreetParkingType.STANDARD -> R.string.zone_default_tab_pay_and_park
            StreetParkingType.RESIDENT -> R.string.zone_default_tab_residents
            StreetParkingType.SINGLE_YELLOW_LINE -> R.string.zone_default_tab_single_yellow
        }
        tab.text = context.getString(textRes)
        val tabIcon = view.findViewById<ImageView>(R.id.tabIcon)

        when (selectedZoneEntity.entity.getCurrentParkingPayTypeForStreetParkingType(zoneDefault.onStreetParkingTypeId)) {
            ParkingPayType.paid -> {
                tabIcon.setBackgroundResource(R.drawable.preview_parking_info_medium_icon_bg_paid)
                tabIcon.setImageResource(R.drawable.ic_paid_parking_details)
            }

            ParkingPayType.free -> {
                tabIcon.setBackgroundResource(R.drawable.preview_parking_info_medium_icon_bg_free)
                tabIcon.setImageResource(R.drawable.ic_free_parking_details)
            }

            ParkingPayType.noparking -> {
                tabIcon.setBackgroundResource(R.drawable.preview_parking_info_medium_icon_bg_no_parking)
                tabIcon.setImageResource(R.drawable.ic_no_parking_details)
            }

            else -> Unit
        }

        customView = view
    }

    /**
     * Timelines and the info button are configured before the day/week tabs. Adding those tabs
     * selects one, which immediately shows the daily or weekly view using the data set up just
     * before.
     */
    private fun populateZoneDefault(zoneDefault: ZoneDefault) {
        val requestedStartTime = selectedZoneEntity.entity.timeWindow.start
        setupDataProblemButton()
        setupZoneTimeline(zoneDefault, requestedStartTime)
        setupWeeklyTimeline(zoneDefault, requestedStartTime)
        setupInfoButton(zoneDefault)
        setupOperatingHoursTabLayout(zoneDefault)
    }

    /**
     * Runs on every default selection and replaces the previous click listener on the same button.
     */
    private fun setupDataProblemButton() {
        binding.dataProblemButton.setSafeClickListener {
            mainViewModel.analyticsClickSuggestEditButton(AnalyticsScreenNames.zoneView)
            activity.openSuggestEditEmail()
        }
    }

    /**
     * Cleared again here because this runs on every zone tab change, not only from populate, and
     * stale listeners would capture the previous ZoneDefault.
     */
    private fun setupOperatingHoursTabLayout(zone: ZoneDefault) {
        val tabLayout = binding.operatingHoursLayoutScroll.operatingHoursTabLayout
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()

        tabLayout.addOnTabSelectedListener(object : BaseTabLayoutOnTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTabSelected = tab.position
                when (currentTabSelected) {
                    0 -> showDailyOperatingHours(zone)
                    1 -> showWeeklyOperatingHours(zone)
                }
            }
        })

        var tab = tabLayout.newTab()
        val daysTabItem = LayoutInflater.from(tabLayout.context).inflate(R.layout.view_operating_hours_tab_item, null)
        val dayTextView = daysTabItem.findViewById<TextView>(R.id.tabLabel)
        dayTextView.text = tabLayout.context.getString(R.string.operating_hours_day)
        tab.customView = daysTabItem
        // The tab matching currentTabSelected is added as selected, which fires the listener above
        // and shows the matching daily or weekly content.
        tabLayout.addTab(tab, currentTabSelected == 0)

        tab = tabLayout.newTab()
        val weekTabItem = LayoutInflater.from(tabLayout.context).inflate(R.layout.view_operating_hours_tab_item, null)
        val weekTextView = weekTabItem.findViewById<TextView>(R.id.tabLabel)
        weekTextView.text = tabLayout.context.getString(R.string.operating_hours_week)
        tab.customView = weekTabItem
        tabLayout.addTab(tab, currentTabSelected == 1)
    }

    /**
     * Shows the daily timeline and hides the weekly view and shimmer. The free, paid and
     * no-parking legend labels become visible only if today's entries contain that pay type; the
     * other labels stay hidden.
     */
    private fun showDailyOperatingHours(zone: ZoneDefault) {
        mainViewModel.analyticsSelectDailyOperatingHours(AnalyticsScreenNames.zoneView)
        binding.operatingHoursLayoutScroll.let {
            it.operatingHoursTimelineView.show()
            it.weeklyOperatingHoursView.hide()
            it.weeklyShimmer.hide()
            it.weeklyShimmer.stopShimmer()
            it.infoToolTip.show()
            it.evChargingOnlyLabel.hide()
            it.blueBadgeOnlyLabel.hide()
            it.freeWithBlueBadgeLabel.hide()
            it.loadingOnlyLabel.hide()
            it.noStoppingLabel.hide()

            selectedZoneEntity.entity.getTodayTimelineEntriesForStreetParkingType(zone.onStreetParkingTypeId).let { todayParkings ->
                it.freeToParkLabel.visibility = if (todayParkings.any { parking -> parking.parkingPayType == ParkingPayType.free }) View.VISIBLE else View.GONE
                it.payToParkLabel.visibility = if (todayParkings.any { parking -> parking.parkingPayType == ParkingPayType.paid }) View.VISIBLE else View.GONE
                it.noParkingLabel.visibility = if (todayParkings.any { parking -> parking.parkingPayType == ParkingPayType.noparking }) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * If the weekly data is not yet available, a shimmer is shown instead. The observer from
     * setupWeeklyTimeline later switches to the data once the state becomes DATA_AVAILABLE,
     * provided the week tab is still selected.
     */
    private fun showWeeklyOperatingHours(zone: ZoneDefault) {
        mainViewModel.analyticsSelectWeeklyOperatingHours(AnalyticsScreenNames.zoneView)
        if (selectedZoneEntity.operatingHoursDataState.value == LoadingDataState.DATA_AVAILABLE) {
            showWeeklyOperatingHoursData(zone)
        } else {
            showWeeklyOperatingHoursLoading()
        }
    }

    /**
     * Hides every timeline and legend label, and the info tooltip, while the shimmer runs, so no
     * legend from a previous state remains.
     */
    private fun showWeeklyOperatingHoursLoading() {
        binding.operatingHoursLayoutScroll.let {
            it.operatingHoursTimelineView.hide()
            it.weeklyOperatingHoursView.hide()

            it.weeklyShimmer.show()
            it.weeklyShimmer.startShimmer()

            it.infoToolTip.hide()

            it.freeToParkLabel.hide()
            it.payToParkLabel.hide()
            it.noParkingLabel.hide()
            it.noStoppingLabel.hide()
            it.evChargingOnlyLabel.hide()
            it.blueBadgeOnlyLabel.hide()
            it.freeWithBlueBadgeLabel.hide()
            it.loadingOnlyLabel.hide()
        }
    }

    /**
     * Mirrors the daily view, but the legend is derived from all timeline entries for the type
     * rather than today's alone.
     */
    private fun showWeeklyOperatingHoursData(zone: ZoneDefault) {
        binding.operatingHoursLayoutScroll.let {
            it.operatingHoursTimelineView.hide()
            it.weeklyOperatingHoursView.show()

            it.weeklyShimmer.hide()
            it.weeklyShimmer.stopShimmer()

            it.infoToolTip.show()

            it.freeToParkLabel.hide()

            it.evChargingOnlyLabel.hide()
            it.blueBadgeOnlyLabel.hide()
            it.freeWithBlueBadgeLabel.hide()
            it.loadingOnlyLabel.hide()
            it.noStoppingLabel.hide()

            selectedZoneEntity.entity.getAllTimelineEntriesForStreetParkingType(zone.onStreetParkingTypeId).let { allParkings ->
                it.freeToParkLabel.visibility = if (allParkings.any { parking -> parking.parkingPayType == ParkingPayType.free }) View.VISIBLE else View.GONE
                it.payToParkLabel.visibility = if (allParkings.any { parking -> parking.parkingPayType == ParkingPayType.paid }) View.VISIBLE else View.GONE
                it.noParkingLabel.visibility = if (allParkings.any { parking -> parking.parkingPayType == ParkingPayType.noparking }) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Today's entries and the requested time are captured once. The captured entries then redraw
     * the daily timeline each time the bank-holiday LiveData emits, including the current value
     * delivered when observation starts with the activity active.
     */
    private fun setupZoneTimeline(zoneDefault: ZoneDefault, requestedStartTime: DateTime) {
        val todayParkings = selectedZoneEntity.entity.getTodayTimelineEntriesForStreetParkingType(zoneDefault.onStreetParkingTypeId)
        val bankHolidayObserver = Observer<Map<LocalDate, BankHolidayUiModel>> { bankHolidays ->
            binding.operatingHoursLayoutScroll.operatingHoursTimelineView.initialize(
                timelineEntries = todayParkings,
                requestedTime = requestedStartTime,
                holidays = bankHolidays
            )
        }
        bankHolidayStateObserver?.let {
            selectedZoneEntity.bankHolidaysLive.removeObserver(it)
        }
        bankHolidayStateObserver = bankHolidayObserver
        // Observed with the activity as lifecycle owner, so delivery follows the activity's
        // lifecycle as well as the explicit removals in this class.
        selectedZoneEntity.bankHolidaysLive.observe(activity, bankHolidayObserver)
    }

    private fun setupWeeklyTimeline(zoneDefault: ZoneDefault, requestedStartTime: DateTime) {
        // Only DATA_AVAILABLE triggers rendering. Bank holidays are read at that moment, as an
        // empty map if none are set, and later holiday changes do not redraw the weekly view.
        val loadingObserver = Observer<LoadingDataState> { loadingDataState ->
            if (loadingDataState == LoadingDataState.DATA_AVAILABLE) {
                val bankHolidays = selectedZoneEntity.bankHolidaysLive.value.orEmpty()
                setupWeeklyTimelineData(zoneDefault, requestedStartTime, bankHolidays)
            }
        }
        weeklyOperatingHoursStateObserver?.let {
            selectedZoneEntity.operatingHoursDataState.removeObserver(it)
        }
        weeklyOperatingHoursStateObserver = loadingObserver
        selectedZoneEntity.operatingHoursDataState.observe(activity, loadingObserver)
    }

    /**
     * The weekly view is always initialised with the data, but it is only made visible when the
     * week tab is selected; otherwise it stays hidden until the user picks that tab.
     */
    private fun setupWeeklyTimelineData(zoneDefault: ZoneDefault, requestedStartTime: DateTime, bankHolidays: Map<LocalDate, BankHolidayUiModel>) {
        val allParkings = selectedZoneEntity.entity.getAllTimelineEntriesForStreetParkingType(zoneDefault.onStreetParkingTypeId)
        binding.operatingHoursLayoutScroll.weeklyOperatingHoursView.initialize(
            timelineEntries = allParkings,
            requestedTime = requestedStartTime,
            bankHolidays = bankHolidays

        )

        // Covers the case where the week tab was showing the shimmer when the data arrived.
        if (currentTabSelected == 1) {
            showWeeklyOperatingHoursData(zoneDefault)
        }
    }

    private fun setupInfoButton(zone: ZoneDefault) {
        val context = binding.root.context

        // The when over StreetParkingType has no else branch, so each enum value needs a case
        // here.
        val toolTipText = when (zone.onStreetParkingTypeId) {
            StreetParkingType.STANDARD,
            StreetParkingType.RESIDENT -> context.getString(R.string.zone_vary_times)

            StreetParkingType.SINGLE_YELLOW_LINE -> context.getString(R.string.zone_vary_times_syl)
        }

        val infoToolTip = binding.operatingHoursLayoutScroll.infoToolTip

        // Both balloons are lazy and local to this call, so each is built at most once per default
        // selection, on the first info click of its tab. The next selection replaces the click
        // listener and so starts with new, unbuilt balloons.
        val dailyBalloon by lazy {
            val balloonBuilder = Balloon.Builder(context).apply {
                balloonAnimation = BalloonAnimation.OVERSHOOT
                text = toolTipText
                cornerRadius = context.resources.getDimension(
                    R.dimen.info_balloon_corner_radius
                )
                textSize = 14f
                paddingBottom = context.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_vertical_padding
                )
                paddingTop = context.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_vertical_padding
                )
                paddingLeft = context.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_side_padding
                )
                paddingRight = context.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_side_padding
                )
                elevation = context.resources.getDimension(R.dimen.info_balloon_elevation)
                arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
                setArrowColorMatchBalloon(true)

                arrowSize = context.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_arrow_size
                )
                width = BalloonSizeSpec.WRAP
                balloonHighlightAnimationStartDelay = 0L

                marginRight = context.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_side_margin
                )

                textTypefaceObject = ResourcesCompat.getFont(context, R.font.tt_commons_medium)
                backgroundColor = ContextCompat.getColor(context, R.color.white)
                textColor = ContextCompat.getColor(context, R.color.almost_black)
                // Restores the normal info icon that the click handler swapped for the selected
                // one.
                setOnBalloonDismissListener {
                    infoToolTip.setImageResource(R.drawable.ic_parking_info)
                }
            }

            balloonBuilder.build()
        }

        val weeklyBalloon by lazy {
            val balloonBuilder = Balloon.Builder(context).apply {
                balloonAnimation = BalloonAnimation.OVERSHOOT
                text = context.getString(R.string.operating_hours_info_text)
                cornerRadius = infoToolTip.resources.getDimension(
                    R.dimen.info_balloon_corner_radius
                )
                textSize = 14f
                // Unlike the daily balloon, this one aligns its longer text to the start.
                textGravity = Gravity.START
                paddingBottom = infoToolTip.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_vertical_padding
                )
                paddingTop = infoToolTip.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_vertical_padding
                )
                paddingLeft = infoToolTip.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_side_padding
                )
                paddingRight = infoToolTip.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_side_padding
                )
                elevation = infoToolTip.resources.getDimension(R.dimen.info_balloon_elevation)
                arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
                setArrowColorMatchBalloon(true)

                arrowSize = infoToolTip.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_arrow_size
                )
                width = BalloonSizeSpec.WRAP
                balloonHighlightAnimationStartDelay = 0L

                marginRight = infoToolTip.resources.getDimensionPixelOffset(
                    R.dimen.info_balloon_side_margin
                )

                textTypefaceObject = ResourcesCompat.getFont(context, R.font.tt_commons_medium)
                backgroundColor = ContextCompat.getColor(context, R.color.white)
                textColor = ContextCompat.getColor(context, R.color.almost_black)
                setOnBalloonDismissListener {
                    infoToolTip.setImageResource(R.drawable.ic_parking_info)
                }
            }

            balloonBuilder.build()
        }

        // The balloon is chosen at click time from currentTabSelected, so it always matches the
        // tab on screen.
        infoToolTip.setOnClickListener {
            infoToolTip.setImageResource(R.drawable.ic_parking_info_selected)
            when (currentTabSelected) {
                0 -> dailyBalloon.showAlignTop(infoToolTip)
                1 -> weeklyBalloon.showAlignTop(infoToolTip)
            }
        }
    }

    override fun defaultState(): Int {
        // The sheet opens collapsed, at the height given by measurePeekHeight.
        return BottomSheetBehavior.STATE_COLLAPSED
    }

    companion object {
        /**
         * Index of the first sorted default, used for a single default and when no tab matches the
         * stored type.
         */
        private const val DEFAULT_ZONE_INDEX = 0
    }
}
