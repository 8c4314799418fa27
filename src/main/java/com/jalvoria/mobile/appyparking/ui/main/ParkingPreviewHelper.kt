/*
 * Builds and maintains the bottom-sheet preview for a selected parking bay. populate() first
 * detaches the previous bay's tab listener and LiveData observers, then stores the new bay entity
 * and its subscription status. It then runs a fixed sequence of populate* steps that set text,
 * visibility and click handlers on the ParkingInfoPreviewBinding views. Sections that need weekly
 * operating-hours data observe the entity's operatingHoursDataState and show shimmer placeholders
 * until it reports DATA_AVAILABLE. HideBehindPaywallUtil checks decide which sections are hidden
 * or swapped for paywall prompts. populate must run before measurePeekHeight or any click handler,
 * because they read lateinit fields.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.content.Intent.EXTRA_INITIAL_INTENTS
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames.parkingPreview
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.util.AddressFormatter
import com.jalvoria.mobile.appyparking.core.util.BaseTabLayoutOnTabSelectedListener
import com.jalvoria.mobile.appyparking.core.util.BaseTransitionListener
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.SpanString
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.copyToClipboard
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.getSlideValue
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.invisible
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType.OPEN_OVER_MAX_WALKING_DISTANCE
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ParkingInfoPreviewBinding
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.availability.toBgResId
import com.jalvoria.mobile.appyparking.domain.model.capability.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.domain.model.capability.isNonCashlessCarpark
import com.jalvoria.mobile.appyparking.domain.model.capability.supportsCashless
import com.jalvoria.mobile.appyparking.ui.main.helper.SheetPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayPreviewIconSpec
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState.DATA_AVAILABLE
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import com.jalvoria.mobile.appyparking.ui.terms.GenericWebViewActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.Balloon
import org.joda.time.LocalDate
import kotlin.math.ceil

/**
 * Acts as the sheet helper for bay previews; each instance is bound to one binding and reused for
 * every bay shown through populate().
 */
class ParkingPreviewHelper(
  private val mainViewModel: MainViewModel,
  private val activity: MainActivity,
  private val binding: ParkingInfoPreviewBinding,
  private val paywallFeatureConfig: PaywallFeatureConfig,
  private val parkingPayButtonHelper: ParkingPreviewActionButtonHelper
) : SheetPreviewHelper {

  companion object {
    const val KEY_LOCATION_CODE = "location_code"
    const val KEY_PAYMENT_PROVIDER_INTENT = "payment_provider_intent"
  }

  private val context = binding.root.context
  private var isUnlockButtonVisible = false
  /**
   * True only when the sheet's expansion is exactly 0f. onExpandingPercentageChanged compares
   * against it so that preview rules are rebuilt only when the collapsed state actually flips.
   */
  private var isBottomSheetCollapsed = false

  /**
   * Kept as a field so resetPayClickDebounce can clear its debounce after a payment-provider
   * dialog, letting the pay button react again straight away.
   */
  private val payButtonClickListener = SafeClickListener {
    parkingPayButtonHelper.onClick(activity, mainViewModel, context, binding)
  }

  /**
   * Kept as a field so populate can reset its debounce for every newly shown bay; a tap made just
   * before the bay switched would otherwise block closing.
   */
  private val closeSafeClickListener = SafeClickListener {
    mainViewModel.analyticsCloseBayDetails(parkingPreview)
    mainViewModel.clearBaySelection()
  }

  /**
   * Index of the operating-hours tab: 0 is the daily view and 1 is the weekly view.
   * setupWeeklyOperatingHours only swaps in weekly data while this is 1.
   */
  private var currentTabSelected: Int = 0

  /**
   * Reassigned on every populate from the entity. Reading it before the first populate throws, so
   * measurePeekHeight depends on populate having run.
   */
  private lateinit var subscriptionStatus: SubscriptionStatus

  /**
   * Guarded with isInitialized wherever code can run before the first populate, namely
   * removeObservers and the selectedPlaceState observer below.
   */
  private lateinit var selectedBayEntity: SelectedBayEntity

  init {
    binding.closeButton.setOnClickListener(closeSafeClickListener)
    // Emits whichever bay entity is current at tap time, not at registration time, because the
    // lambda reads the field lazily.
    binding.needToPayLayout.setOnClickListener {
      mainViewModel.onInfoModalClickedRelay.onNext(selectedBayEntity)
    }
    binding.suggestEditButton.setSafeClickListener {
      mainViewModel.analyticsClickSuggestEditButton(parkingPreview)
      activity.openSuggestEditEmail()
    }
    binding.payButton.setOnClickListener(payButtonClickListener)

    // Rebuilds the walking-distance panel when the selected destination changes. It only does so
    // once a bay has been populated and a bay is still selected, which avoids touching the
    // lateinit entity or a closed preview.
    mainViewModel.selectedPlaceState.observe(activity) {
      if (::selectedBayEntity.isInitialized && mainViewModel.baySelectionLive.value != null) {
        populateWalkingDistancePanel()
      }
    }

    // Mirrors every text change of priceLabelPrimary into displayPriceLabelPrimary, so the price
    // methods only ever write to priceLabelPrimary and both views stay in sync.
    binding.priceLabelPrimary.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(text: Editable?) {
        binding.displayPriceLabelPrimary.text = text
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
    setupMotionLayout()
  }

  /**
   * The observer fields are retained so removeObservers can detach them before another bay is
   * shown; otherwise the old entity's LiveData would keep writing into these shared views.
   */
  private var priceLabelStateObserver: Observer<LoadingDataState>? = null

  private var bayTypeStateObserver: Observer<LoadingDataState>? = null

  private var previewRulesStateObserver: Observer<LoadingDataState>? = null

  private var weeklyOperatingHoursStateObserver: Observer<LoadingDataState>? = null

  private var bankHolidayStateObserver: Observer<Map<LocalDate, BankHolidayUiModel?>>? = null

  private var walkingDirectionsButtonObserver: Observer<List<Intent>>? = null

  /**
   * The order matters here. Observers are removed while selectedBayEntity still points to the old
   * bay, because removeObservers detaches from that entity's LiveData. The pay helper gets the new
   * entity before populateParkingView, whose steps query it.
   */
  fun populate(content: BottomSheetContent.BayPreview, percentExpanded: Float) {
    unregisterTabSelectedListener()
    removeObservers()
    selectedBayEntity = content.payload
    subscriptionStatus = selectedBayEntity.entity.subscriptionStatus
    // Only an exact 0f counts as collapsed; for example, 0.01 is treated as expanded.
    isBottomSheetCollapsed = percentExpanded == 0f
    parkingPayButtonHelper.updateBayEntity(selectedBayEntity)
    closeSafeClickListener.resetDebounce()

    populateParkingView()
  }

  /**
   * Example: 0f marks the sheet collapsed and keeps motion off; 0.5 keeps motion and scrolling off
   * and snaps the panel back; 1f enables both. Preview rules are rebuilt only when moving between
   * 0f and any other value.
   */
  fun onExpandingPercentageChanged(percentExpanded: Float) {
    val isCollapsed = percentExpanded == 0f

    if (isBottomSheetCollapsed != isCollapsed) {
      isBottomSheetCollapsed = isCollapsed
      populateParkingPreviewRules()
    }

    val motionLayoutHasScrolled = percentExpanded == 1f
    binding.topPanel.motionEnabled = motionLayoutHasScrolled
    binding.nestedScroll.scrollEnabled = motionLayoutHasScrolled

    // While the sheet is not fully open, the top panel is forced to its expanded constraint set
    // and scrolled to the top, so every partial drag starts from an unscrolled layout.
    if (percentExpanded < 1f) {
      binding.topPanel.jumpToState(R.id.expanded)
      binding.nestedScroll.scrollY = 0
    }
  }

  /**
   * Sums the measured heights of the four panels that make up the collapsed peek area. It adds the
   * subscription layout's bottom margin when that layout is shown; the condition matches
   * populateSubscriptionNote, since populate copies the same subscriptionStatus.
   */
  override fun measurePeekHeight(): Int {
    var peekContentHeight = UIUtils.getTotalMeasuredHeight(
      binding.root, mutableListOf(
        R.id.topPanel,
        R.id.subscriptionLayout,
        R.id.buttonsPanel,
        R.id.middlePanel
      )
    )
    if (HideBehindPaywallUtil.restrictionsBlockedBySubscription(
        subscriptionStatus,
        selectedBayEntity.entity,
        selectedBayEntity.filters.operatorContext,
        paywallFeatureConfig
      )
    ) {
      peekContentHeight += context.dimenAsPx(R.dimen.subscription_layout_bottom_margin)
    }
    return peekContentHeight
  }

  /**
   * The maximum height is the screen height minus the top bar's first row height and both row
   * margins, so the expanded sheet stops below the top bar. For example, 2000 − (120 + 16 + 8) =
   * 1856 px.
   */
  override fun measureMaxHeight(): Int {
    return UIUtils.getScreenHeight(activity) -
            (activity.resources.getDimensionPixelOffset(R.dimen.main_top_bar_first_raw_height) +
            activity.resources.getDimensionPixelOffset(R.dimen.main_top_bar_first_raw_top_margin) +
            activity.resources.getDimensionPixelOffset(R.dimen.main_top_bar_second_raw_top_margin))
  }

  override fun defaultState(): Int = BottomSheetBehavior.STATE_COLLAPSED

  fun resetMotionLayoutState() {
    binding.topPanel.jumpToState(R.id.expanded)
  }

  /**
   * Only the payment-provider dialog resets a debounce, the pay button's; every other dialog type
   * is ignored.
   */
  fun resetDialogClickDebounce(dialogType: DialogType) {
    when (dialogType) {
      DialogType.OPEN_PAYMENT_PROVIDER -> resetPayClickDebounce()
      else -> {
      } // NO-OP
    }
  }

  /**
   * Clears tabs and listeners and resets the index to daily, so the next bay always opens on the
   * daily view.
   */
  private fun unregisterTabSelectedListener() {
    binding.operatingHoursLayoutScroll.operatingHoursTabLayout.apply {
      clearOnTabSelectedListeners()
      removeAllTabs()
    }
    currentTabSelected = 0
  }

  /**
   * All four LoadingDataState observers are registered on operatingHoursDataState, so they are all
   * removed from it. On the first populate there is no previous entity, and the guard skips the
   * whole step.
   */
  private fun removeObservers() {
    if (::selectedBayEntity.isInitialized) {
      weeklyOperatingHoursStateObserver?.let {
        selectedBayEntity.operatingHoursDataState.removeObserver(it)
      }
      bayTypeStateObserver?.let { selectedBayEntity.operatingHoursDataState.removeObserver(it) }
      previewRulesStateObserver?.let { selectedBayEntity.operatingHoursDataState.removeObserver(it) }
      priceLabelStateObserver?.let { selectedBayEntity.operatingHoursDataState.removeObserver(it) }
      walkingDirectionsButtonObserver?.let {
        selectedBayEntity.walkingDirectionsButtonClicked.removeObserver(it)
      }
      bankHolidayStateObserver?.let { selectedBayEntity.bankHolidaysLive.removeObserver(it) }
    }
  }

  /**
   * Animates the bay icon's corner radius with the top panel's MotionLayout progress.
   */
  private fun setupMotionLayout() {
    binding.topPanel.setTransitionListener(object : BaseTransitionListener() {
      override fun onTransitionChange(
        motionLayout: MotionLayout,
        startId: Int,
        endId: Int,
        progress: Float
      ) {
        // Inverts progress: progress 0 gives fraction 1 and progress 1 gives fraction 0. This
        // fraction is what getSlideValue receives alongside the collapsed and expanded radii.
        val fraction = 1 - progress
        val collapsedRadius =
          context.resources.getDimension(R.dimen.parking_info_park_type_icon_collapsed_radius)
        val expandedRadius =
          context.resources.getDimension(R.dimen.parking_info_park_type_icon_expanded_radius)
        (binding.parkingTypeIcon.background as? GradientDrawable)?.cornerRadius =
          getSlideValue(collapsedRadius, expandedRadius, fraction)
      }
    })
  }

  /**
   * The order is significant. populatePayButton sets payButton visibility first, then
   * populateFreemiumRestrictedGetPremiumButton may force it to GONE, so the freemium step must
   * stay after it.
   */
  private fun populateParkingView() {
    populateIcon()
    populatePriceFields()
    populateBayTypeText()
    populateParkingPreviewRules()
    populateMidPanelVisibility()
    populateOperatingHours()
    populateTimeWindowInfoFields()
    populateShowDirectionButton()
    populateWalkingDirectionButton()
    populateDestinationButton()
    populateWalkingDistancePanel()
    populatePayButton()
    populateAvailabilityChart()
    populateSubscriptionNote()
    populateFreemiumRestrictedGetPremiumButton()
    populateFollowHighwayCode()
  }

  private fun populateIcon() {
    val bayTypeSpec = mapParkingToBayPreviewIconSpec(selectedBayEntity.entity)
    binding.parkingTypeIcon.setImageDrawable(context.drawable(bayTypeSpec.foregroundDrawableResId))
    binding.parkingTypeIcon.background = context.drawable(bayTypeSpec.backgroundDrawableResId)
  }

  private fun populatePriceFields() {
    when {
      // The first matching branch wins: a non-cashless carpark beats freemium restriction, which
      // beats subscription blocking, which beats waiting for weekly data.
      selectedBayEntity.entity.isNonCashlessCarpark() -> populatePriceFieldsForNonCashlessCarpark()
      HideBehindPaywallUtil.isBayFreemiumRestricted(selectedBayEntity.entity) -> populateParkLikeVipPriceFields()
      shouldBlockPriceFields() -> populateBlockedPriceFields()
      selectedBayEntity.entity.isWeeklyDataRequiredForPriceSpec -> populatePriceFieldsWithWeeklyData()
      else -> populateMappedPriceFields()
    }
  }

  private fun populatePriceFieldsForNonCashlessCarpark() {
    binding.priceLabelPrimary.text = context.getString(R.string.off_street_parking)
    binding.priceLabelSecondary.text = null
  }

  /**
   * Prices are blocked only when both hold: the session is no-parking and restrictions are hidden
   * behind the subscription. A blocked subscription on a normal paid bay still shows mapped
   * prices.
   */
  private fun shouldBlockPriceFields(): Boolean {
    return isNoParkingSession() && HideBehindPaywallUtil.restrictionsBlockedBySubscription(
      subscriptionStatus,
      selectedBayEntity.entity,
      selectedBayEntity.filters.operatorContext,
      paywallFeatureConfig
    )
  }

  private fun populateMappedPriceFields() {
    with(selectedBayEntity.entity.getBayPriceSpec(context)) {
      binding.priceLabelPrimary.text = primaryLabel
      binding.priceLabelSecondary.text = secondaryLabel
    }
  }

  private fun populateBlockedPriceFields() {
    with(selectedBayEntity.entity.getBlockedBayPriceSpec(context)) {
      binding.priceLabelPrimary.text = primaryLabel
      binding.priceLabelSecondary.text = secondaryLabel
    }
  }

  private fun populateParkLikeVipPriceFields() {
    binding.priceLabelPrimary.text = context.getString(R.string.want_to_park_here)
    binding.priceLabelSecondary.text = null
  }

  private fun populateEmptyPriceFields() {
    binding.priceLabelPrimary.text = ""
    binding.priceLabelSecondary.text = ""
  }

  /**
   * The also block runs before the assignment completes. At that point priceLabelStateObserver
   * still holds the previous observer, which is removed before the new one is attached. LiveData
   * then delivers the current state at once when the activity is active, so the labels fill
   * immediately if data is already loaded.
   */
  private fun populatePriceFieldsWithWeeklyData() {
    priceLabelStateObserver = Observer<LoadingDataState> { state ->
      when (state) {
        DATA_AVAILABLE -> populateMappedPriceFields()
        else -> populateEmptyPriceFields()
      }
    }.also { observer ->
      priceLabelStateObserver?.let { selectedBayEntity.operatingHoursDataState.removeObserver(it) }
      selectedBayEntity.operatingHoursDataState.observe(activity, observer)
    }
  }

  private fun populateBayTypeText() {
    if (selectedBayEntity.entity.isWeeklyDataRequiredForBayTypeSpec) {
      populateBayTypeTextWithWeeklyData()
    } else {
      populateMappedBayTypeText()
    }
  }

  /**
   * This follows the same replace-then-observe pattern as the price observer. Any state other than
   * DATA_AVAILABLE shows the bay-type shimmer instead of text.
   */
  private fun populateBayTypeTextWithWeeklyData() {
    bayTypeStateObserver = Observer<LoadingDataState> { state ->
      when (state) {
        DATA_AVAILABLE -> populateMappedBayTypeText()
        else -> showBayTypeLoading()
      }
    }.also { observer ->
      bayTypeStateObserver?.let { selectedBayEntity.operatingHoursDataState.removeObserver(it) }
      selectedBayEntity.operatingHoursDataState.observe(activity, observer)
    }
  }

  private fun populateMappedBayTypeText() {
    val bayTypeSpec = selectedBayEntity.entity.getBayTypeSpec(context)
    showBayTypeData()
    binding.bayTypeText.text = bayTypeSpec.primaryLabel
  }

  /**
   * A non-cashless carpark and subscription-blocked restrictions both hide the subtitle entirely,
   * rather than showing a shimmer. Only the weekly-data branch can leave the shimmer visible.
   */
  private fun populateParkingPreviewRules() {
    if (selectedBayEntity.entity.isNonCashlessCarpark()) {
      hideSubtitleLayout()
    } else if (shouldBlockPreviewRules()) {
      hideSubtitleLayout()
    } else if (selectedBayEntity.entity.isWeeklyDataRequiredForPreviewRulesSpec) {
      populatePreviewRulesWithWeeklyData()
    } else {
      populateMappedPreviewRules()
    }
  }

  private fun shouldBlockPreviewRules(): Boolean {
    return HideBehindPaywallUtil.restrictionsBlockedBySubscription(
      subscriptionStatus,
      selectedBayEntity.entity,
      selectedBayEntity.filters.operatorContext,
      paywallFeatureConfig
    )
  }

  /**
   * The rules spec supplies both the label and the subtitle background drawable, so the background
   * colour follows the rules text.
   */
  private fun populateMappedPreviewRules() {
    with(selectedBayEntity.entity.getBayPreviewRulesSpec(context)) {
      showSubtitleData()
      binding.subtitleText.text = previewRulesLabel
      binding.subtitleLayout.setBackgroundResource(backgroundDrawableResId)
    }
  }

  private fun populatePreviewRulesWithWeeklyData() {
    previewRulesStateObserver = Observer<LoadingDataState> { state ->
      when (state) {
        DATA_AVAILABLE -> populateMappedPreviewRules()
        else -> showSubtitleLoading()
      }
    }.also { observer ->
      previewRulesStateObserver?.let { selectedBayEntity.operatingHoursDataState.removeObserver(it) }
      selectedBayEntity.operatingHoursDataState.observe(activity, observer)
    }
  }

  /**
   * The text is made invisible rather than gone, which keeps its layout space while the shimmer
   * runs.
   */
  private fun showBayTypeLoading() {
    binding.apply {
      bayTypeText.invisible()
      bayTypeShimmer.show()
      bayTypeShimmer.startShimmer()
    }
  }

  private fun showBayTypeData() {
    binding.apply {
      bayTypeText.show()
      bayTypeShimmer.hide()
      bayTypeShimmer.stopShimmer()
    }
  }

  private fun showSubtitleLoading() {
    binding.apply {
      subtitleLayout.hide()
      subtitleShimmer.show()
      subtitleShimmer.startShimmer()
    }
  }

  private fun showSubtitleData() {
    binding.apply {
      subtitleLayout.show()
      subtitleShimmer.hide()
      subtitleShimmer.stopShimmer()
    }
  }

  private fun hideSubtitleLayout() {
    binding.apply {
      subtitleLayout.hide()
      subtitleShimmer.hide()
      subtitleShimmer.stopShimmer()
    }
  }

  /**
   * The mid panel is hidden when operating hours are paywalled, when the bay has no relevant
   * information, or for non-cashless carparks. Location codes and providers are only filled when
   * the panel is shown.
   */
  private fun populateMidPanelVisibility() {
    if (HideBehindPaywallUtil.operatingHoursBlockedBySubscription(
        subscriptionStatus,
        selectedBayEntity.entity,
        selectedBayEntity.filters.operatorContext,
        paywallFeatureConfig
      ) || hasNoRelevantInformation()
      || selectedBayEntity.entity.isNonCashlessCarpark()
    ) {
      binding.middlePanel.hide()
    } else {
      binding.middlePanel.show()
      populateLocationCodesAndProviders()
    }
  }

  /**
   * The provider text is chosen in priority order: free bay, then a non-empty provider name, then
   * on-street payment method IDs, then the generic signage text. Example: an on-street bay with no
   * provider name and paymentMethodId 3 shows pay_at_meter, while null or an unlisted ID such as 7
   * shows check_signs.
   */
  private fun populateLocationCodesAndProviders() {
    binding.paymentProviderValue.apply {
      text = if (selectedBayEntity.isFree) {
        context.getString(R.string.no_charge)
      } else if (!selectedBayEntity.paymentProviderName.isNullOrEmpty()) {
        selectedBayEntity.paymentProviderName
      } else if (selectedBayEntity.entity.parkingEntity.entityType == MapEntityType.ON_STREET) {
        when (selectedBayEntity.paymentMethodId) {
          null -> context.getString(R.string.check_signs)
          1 -> context.getString(R.string.pay_by_phone)
          2 -> context.getString(R.string.pay_and_display)
          3 -> context.getString(R.string.pay_at_meter)
          4 -> context.getString(R.string.pay_online)
          else -> context.getString(R.string.check_signs)
        }
      } else {
        context.getString(R.string.check_signage)
      }
    }

    val locationCode = selectedBayEntity.entity.parkingEntity.locationCode
    val shouldHidePayButton = parkingPayButtonHelper.shouldHidePayButtonBecauseDisabled()

    // priceLayout and needToPayLayout are mutually exclusive, and the pay helper's disabled check
    // decides which one appears.
    binding.priceLayout.visibility = if (!shouldHidePayButton) VISIBLE else GONE
    binding.needToPayLayout.visibility = if (shouldHidePayButton) VISIBLE else GONE

    // The location code is hidden in favour of noReturnLayout when the code is null or empty, or
    // when the bay is free and the pay button is not hidden. Example: a free bay with code "1234"
    // and an enabled pay button still hides the code.
    if (locationCode.isNullOrEmpty() || (selectedBayEntity.isFree && (!shouldHidePayButton))) {
      binding.locationCodeLayout.visibility = GONE
      binding.noReturnLayout.visibility = VISIBLE
    } else {
      binding.locationCodeLayout.visibility = VISIBLE
      binding.locationCode.text = locationCode
      binding.noReturnLayout.visibility = GONE
    }
  }

  /**
   * The daily timeline, weekly view, info tooltip and tabs are only set up when operating hours
   * are visible. When hidden, none of their observers are registered.
   */
  private fun populateOperatingHours() {
    if (HideBehindPaywallUtil.operatingHoursBlockedBySubscription(
        subscriptionStatus,
        selectedBayEntity.entity,
        selectedBayEntity.filters.operatorContext,
        paywallFeatureConfig
      ) || selectedBayEntity.entity.isNonCashlessCarpark()
    ) {
      hideOperatingHoursLayout()
    } else {
      showOperatingHoursLayout()
      populateDailyOperatingHours()
      populateWeeklyOperatingHours()
      populateInfoButton()
      populateOperatingHoursTabLayout()
    }
  }

  private fun showOperatingHoursLayout() {
    binding.operatingHoursLayoutScroll.root.show()
    binding.operatingHoursLayoutDivider.root.show()
  }

  private fun hideOperatingHoursLayout() {
    binding.operatingHoursLayoutScroll.root.hide()
    binding.operatingHoursLayoutDivider.root.hide()
  }

  private fun hideGoogleStreetsViewLayout() {
    binding.walkingDistancePanel.apply {
      destinationStreetViewOpenButton.hide()
      selectedBayStreetViewOpenButton.hide()
    }
  }

  /**
   * The listener is added before the tabs. Adding the first tab to an empty TabLayout selects it,
   * so onTabSelected fires for position 0 and the daily view renders immediately.
   */
  private fun populateOperatingHoursTabLayout() {
    val tabLayout: TabLayout = binding.operatingHoursLayoutScroll.operatingHoursTabLayout

    with(tabLayout) {
      clearOnTabSelectedListeners()
      removeAllTabs()

      addOnTabSelectedListener(object : BaseTabLayoutOnTabSelectedListener() {
        override fun onTabSelected(tab: TabLayout.Tab) {
          currentTabSelected = tab.position
          // Positions match the order of the addTab calls below: 0 is daily and 1 is weekly.
          when (currentTabSelected) {
            0 -> showDailyOperatingHours()
            1 -> showWeeklyOperatingHours()
            else -> {}
          }
        }
      })

      var newTab = newTab()
      var tabItem = LayoutInflater.from(context)
        .inflate(R.layout.view_operating_hours_tab_item, null)
      tabItem.findViewById<TextView>(R.id.tabLabel).text =
        context.getString(R.string.operating_hours_day)
      newTab.customView = tabItem
      addTab(newTab)

      newTab = newTab()
      tabItem = LayoutInflater.from(context).inflate(R.layout.view_operating_hours_tab_item, null)
      tabItem.findViewById<TextView>(R.id.tabLabel).text =
        context.getString(R.string.operating_hours_week)
      newTab.customView = tabItem
      addTab(newTab)
    }
  }

  /**
   * Shows the timeline for the requested start date only. Each legend label is visible only if at
   * least one entry on that day has the matching pay type.
   */
  private fun showDailyOperatingHours() {
    mainViewModel.analyticsSelectDailyOperatingHours(parkingPreview)
    binding.operatingHoursLayoutScroll.apply {
      operatingHoursTimelineView.show()
      weeklyOperatingHoursView.hide()
      weeklyShimmer.hide()
      weeklyShimmer.stopShimmer()
      infoToolTip.hide()

      val startTime = selectedBayEntity.entity.requestedStartTime.toLocalDate()
      val timeline = selectedBayEntity.entity.timelineEntriesForDate(startTime)
      freeToParkLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.free }
      payToParkLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.paid }
      noParkingLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.noparking }
      noStoppingLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.nostopping }
      evChargingOnlyLabel.isVisible =
        timeline.any { it.parkingPayType == ParkingPayType.evChargingOnly }
      blueBadgeOnlyLabel.isVisible =
        timeline.any { it.parkingPayType == ParkingPayType.blueBadgeOnly }
      freeWithBlueBadgeLabel.isVisible =
        timeline.any { it.parkingPayType == ParkingPayType.freeWithBlueBadge }
      loadingOnlyLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.loadingOnly }
    }
  }

  /**
   * If weekly data has not loaded yet, the shimmer is shown. When it arrives,
   * setupWeeklyOperatingHours switches to the data view only if this tab is still selected.
   */
  private fun showWeeklyOperatingHours() {
    mainViewModel.analyticsSelectWeeklyOperatingHours(parkingPreview)

    with(selectedBayEntity) {
      when (operatingHoursDataState.value) {
        DATA_AVAILABLE -> showWeeklyOperatingHoursData()
        else -> showWeeklyOperatingHoursLoading()
      }
    }
  }

  /**
   * All legend labels are hidden during loading, so no stale daily legend remains under the
   * shimmer.
   */
  private fun showWeeklyOperatingHoursLoading() {
    binding.operatingHoursLayoutScroll.apply {
      operatingHoursTimelineView.hide()
      weeklyOperatingHoursView.hide()
      weeklyShimmer.show()
      weeklyShimmer.startShimmer()
      infoToolTip.hide()
      freeToParkLabel.hide()
      payToParkLabel.hide()
      noParkingLabel.hide()
      noStoppingLabel.hide()
      evChargingOnlyLabel.hide()
      blueBadgeOnlyLabel.hide()
      freeWithBlueBadgeLabel.hide()
      loadingOnlyLabel.hide()
    }
  }

  /**
   * Unlike the daily view, the legend here is derived from allTimelineEntries, so a pay type
   * appearing on any day of the week shows its label.
   */
  private fun showWeeklyOperatingHoursData() {
    binding.operatingHoursLayoutScroll.apply {
      operatingHoursTimelineView.hide()
      weeklyOperatingHoursView.show()
      weeklyShimmer.hide()
      weeklyShimmer.stopShimmer()
      infoToolTip.show()

      val timeline = selectedBayEntity.entity.allTimelineEntries
      freeToParkLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.free }
      payToParkLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.paid }
      noParkingLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.noparking }
      noStoppingLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.nostopping }
      evChargingOnlyLabel.isVisible =
        timeline.any { it.parkingPayType == ParkingPayType.evChargingOnly }
      blueBadgeOnlyLabel.isVisible =
        timeline.any { it.parkingPayType == ParkingPayType.blueBadgeOnly }
      freeWithBlueBadgeLabel.isVisible =
        timeline.any { it.parkingPayType == ParkingPayType.freeWithBlueBadge }
      loadingOnlyLabel.isVisible = timeline.any { it.parkingPayType == ParkingPayType.loadingOnly }
    }
  }

  /**
   * The day's timeline is computed once, outside the observer. Each emission of the bank-holiday
   * map re-initializes the timeline view with the same entries and the new holidays.
   */
  private fun populateDailyOperatingHours() {
    val startCalendar = selectedBayEntity.entity.requestedStartTime.toLocalDate()
    val timelineList = selectedBayEntity.entity.timelineEntriesForDate(startCalendar)
    bankHolidayStateObserver = Observer<Map<LocalDate, BankHolidayUiModel?>> { bankHolidaysMap ->
      with(binding.operatingHoursLayoutScroll) {
        operatingHoursTimelineView.initialize(
          timelineList,
          selectedBayEntity.entity.requestedStartTime,
          bankHolidaysMap
        )
      }
    }.also { observer ->
      bankHolidayStateObserver?.let { selectedBayEntity.bankHolidaysLive.removeObserver(it) }
      selectedBayEntity.bankHolidaysLive.observe(activity, observer)
    }
  }

  /**
   * Only DATA_AVAILABLE triggers setup; loading or error states leave the weekly view unchanged.
   */
  private fun populateWeeklyOperatingHours() {
    weeklyOperatingHoursStateObserver = Observer { dataState: LoadingDataState ->
      when (dataState) {
        DATA_AVAILABLE -> setupWeeklyOperatingHours()
        else -> {} // NO-OP
      }
    }.also { observer ->
      selectedBayEntity.operatingHoursDataState.observe(activity, observer)
    }
  }

  /**
   * Uses the bank holidays already loaded, or an empty map if they have not arrived. The weekly
   * view is not rebuilt when holidays load later.
   */
  private fun setupWeeklyOperatingHours() {
    val timeline = selectedBayEntity.entity.allTimelineEntries
    with(binding.operatingHoursLayoutScroll) {
      weeklyOperatingHoursView.initialize(
        timelineEntries = timeline,
        requestedTime = selectedBayEntity.entity.requestedStartTime,
        bankHolidays = selectedBayEntity.bankHolidaysLive.value ?: emptyMap()
      )
      if (currentTabSelected == 1) {
        showWeeklyOperatingHoursData()
      }
    }
  }

  /**
   * The Balloon is built lazily on the first tap and captured by this click listener. Each
   * populate creates a fresh lazy instance; tapping also swaps the icon to its selected image.
   */
  private fun populateInfoButton() {
    binding.operatingHoursLayoutScroll.apply {
      val infoTextString = infoToolTip.context.getString(R.string.operating_hours_info_text)
      val infoBubble by lazy {
        Balloon.Builder(infoToolTip.context)
          .setText(infoTextString)
          .build()
      }
      infoToolTip.setOnClickListener {
        infoToolTip.setImageResource(R.drawable.ic_parking_info_selected)
        infoBubble.showAlignTop(infoToolTip)
      }
    }
  }

  /**
   * The time-window fields are only written when operating hours are not paywalled. The spec is
   * required to be non-null, because the !! below throws otherwise.
   */
  private fun populateTimeWindowInfoFields() {
    with(binding) {
      if (HideBehindPaywallUtil.operatingHoursBlockedBySubscription(
          subscriptionStatus,
          selectedBayEntity.entity,
          selectedBayEntity.filters.operatorContext,
          paywallFeatureConfig
        )
      ) {
        return
      }
      with(selectedBayEntity.entity.getBayTimeWindowSpec(context)!!) {
        maxStay.text = timeWindowLabel
        maxStayWarning.visibility = if (showTimeWarning) VISIBLE else GONE
        noReturn.text = noReturnLabel
      }
    }
  }

  /**
   * When navigation is paywalled, the button logs an analytics event with the bay type text,
   * whether parking is allowed regardless of the paywall, and whether the bay is free. It then
   * opens the paywall comparison instead of navigation, using a distinct background.
   */
  private fun populateShowDirectionButton() {
    with(binding) {
      if (HideBehindPaywallUtil.navigationBlockedBySubscription(
          subscriptionStatus,
          paywallFeatureConfig
        )
      ) {
        showDirections.setOnClickListener(SafeClickListener {
          mainViewModel.analyticsParkingBayTryPremiumClicked(
            bayTypeText.text.toString(),
            selectedBayEntity.entity.parkingAllowedRegardlessPaywall(),
            selectedBayEntity.isFree
          )
          mainViewModel.openPaywallFeaturesComparison.onNext(Unit)
        })
        showDirections.setBackgroundResource(R.drawable.bg_panel_button_white_behind_paywall)
      } else {
        showDirections.setOnClickListener(SafeClickListener { openNavigation() })
        showDirections.setBackgroundResource(R.drawable.bg_panel_button_white)
      }
    }
  }

  private fun openNavigation() {
    mainViewModel.requestOpenNavigation(selectedBayEntity.entity.toNavParkingEntity())
  }

  /**
   * The entity's LiveData emits a list of navigation intents after onShowWalkingDirectionsClicked,
   * and the observer turns that list into a chooser. The observer is stored so removeObservers can
   * detach it when the bay changes.
   */
  private fun populateWalkingDirectionButton() {
    walkingDirectionsButtonObserver = Observer { intents: List<Intent> ->
      openNavigation(intents)
    }
    selectedBayEntity.walkingDirectionsButtonClicked.observe(
      activity,
      walkingDirectionsButtonObserver!!
    )
    binding.walkingDistancePanel.showWalkingDirectionsButton.setSafeClickListener {
      selectedBayEntity.onShowWalkingDirectionsClicked()
    }
  }

  /**
   * The first intent becomes the chooser's target and the rest are passed as
   * EXTRA_INITIAL_INTENTS. Example: three intents give a chooser for intents[0] with intents[1]
   * and intents[2] as extras. The list must be non-empty, since intents[0] is read
   * unconditionally.
   */
  private fun openNavigation(intents: List<Intent>) {
    val chooser = Intent.createChooser(
      intents[0],
      activity.getString(R.string.select_navigation_app_title)
    )

    chooser.putExtra(EXTRA_INITIAL_INTENTS, intents.drop(1).toTypedArray())
    ContextCompat.startActivity(activity, chooser, null)
  }

  private fun populateDestinationButton() {
    binding.walkingDistancePanel.setDestinationButton.setSafeClickListener {
      mainViewModel.openPlaceSearchRelay.onNext(
        MainViewModel.OpenSearchRelayData(true, false, false, false, true)
      )
      mainViewModel.analyticsSetDestination()
    }
  }

  /**
   * Runs both from populate and whenever the selected place changes. The over-distance modal is
   * posted 120 ms later on the animation timeline rather than shown inline.
   */
  private fun populateWalkingDistancePanel() {
    binding.walkingDistancePanel.root.visibility = VISIBLE
    showWalkingDistanceWarningIfRequired()
    populateGoogleStreetViewPanel()
    binding.root.postOnAnimationDelayed({ showWalkingDistanceModalIfRequired() }, 120)

    val selectedPlace = mainViewModel.selectedPlaceState.value
    binding.walkingDistancePanel.run {
      walkingDistanceBayAddress.text =
        AddressFormatter.formatSingleLine(selectedBayEntity.entity.parkingEntity.address)
      // Without a destination, the walking-time text becomes a prompt, the directions button is
      // swapped for the set-destination button, and both destination action buttons are disabled
      // with empty icons.
      if (selectedPlace.withPlaceData()) {
        populateWalkingDestination(selectedPlace!!.placeData!!)
      } else {
        walkingDistanceTitle.text = context.getString(R.string.walking_time)
        walkingDistanceDestinationAddress.text =
          context.getString(R.string.set_destination_to_view_walking_time)
        showWalkingDirectionsButton.visibility = GONE
        setDestinationButton.visibility = VISIBLE
        destinationStreetViewCopyToClipboardButton.setImageResource(R.drawable.ic_circle_icon_empty)
        destinationStreetViewOpenButton.setImageResource(R.drawable.ic_circle_icon_empty)
        destinationStreetViewCopyToClipboardButton.isEnabled = false
        destinationStreetViewOpenButton.isEnabled = false
      }
      // Tints the path graphic with the same background colour the bay icon spec uses, so both
      // match the bay type.
      walkingDistanceBottomPathSelectedBay.imageTintList =
        ColorStateList.valueOf(
          context.color(
            mapParkingToBayPreviewIconSpec(selectedBayEntity.entity).backgroundColorResId
          )
        )
    }
  }

  /**
   * This reverses every change from the no-destination branch: the buttons are swapped back, the
   * icons restored and the buttons re-enabled.
   */
  private fun populateWalkingDestination(destinationPlaceData: PlaceData) {
    binding.walkingDistancePanel.apply {
      showWalkingDirectionsButton.visibility = VISIBLE
      setDestinationButton.visibility = GONE
      with(
        selectedBayEntity.entity.getBayWalkingDestinationSpec(
          context,
          destinationPlaceData
        )
      ) {
        walkingDistanceTitle.text = context.getString(R.string.walk_time, walkingTimeLabel)
        walkingDistanceDestinationAddress.text = destinationLabel
      }
      destinationStreetViewCopyToClipboardButton.setImageResource(R.drawable.ic_copy_ripple)
      destinationStreetViewOpenButton.setImageResource(R.drawable.ic_walking_icon_ripple)
      destinationStreetViewCopyToClipboardButton.isEnabled = true
      destinationStreetViewOpenButton.isEnabled = true
    }
  }

  private fun showWalkingDistanceWarningIfRequired() {
    // The distance is converted with ceil(distance / 80), with null treated as 0. Example: 500
    // gives ceil(6.25) = 7, and 0 gives 0.
    val requestedMins =
      ceil((selectedBayEntity.entity.parkingSearchResult.distance ?: 0.0) / 80).toInt()
    // The warning needs a chosen destination and a positive answer from isWalkingDistanceFilterSet
    // for the computed minutes.
    val distanceCompletelyOutsideFilter =
      mainViewModel.selectedPlaceState.value.withPlaceData() &&
              mainViewModel.isWalkingDistanceFilterSet(requestedMins)
    showWalkingDistanceWarning(distanceCompletelyOutsideFilter)
    binding.walkingDistancePanel.walkingDistanceOutsideWarningTitle.text =
      getWalkingDistanceWarningTitle()
  }

  private fun getWalkingDistanceWarningTitle(): String {
    val requestedMins =
      ceil((selectedBayEntity.entity.parkingSearchResult.distance ?: 0.0) / 80).toInt()
    // The minutes suffix is added only when the overshoot is between 1 and 20 inclusive. Example:
    // 5 gives " 5 minutes" through the plurals resource, while 0 or 25 yields an empty string in
    // the title.
    val durationOutsideWalkingDistance =
      mainViewModel.outsideWalkingDistanceInMinutes(requestedMins).takeIf {
        it in 1..20
      }?.let {
        " " + activity.resources.getQuantityString(
          R.plurals.minutes,
          it,
          it
        )
      }.orEmpty()
    return activity.getString(
      R.string.this_bay_is_1_min_outside_your_max_walking_time,
      durationOutsideWalkingDistance
    )
  }

  /**
   * Three conditions must hold: the bay is over the max walking distance, a destination is set,
   * and the view model allows this modal type. isAlreadyShown then prevents a duplicate dialog
   * when the panel is rebuilt, for example after a place change.
   */
  private fun showWalkingDistanceModalIfRequired() {
    if (selectedBayEntity.entity.overMaxWalkingDistance &&
      mainViewModel.selectedPlaceState.value.withPlaceData() &&
      mainViewModel.shouldShowModalFor(OPEN_OVER_MAX_WALKING_DISTANCE)
    ) {
      val config = StandardDialogFragment.Configuration(
        dialogType = OPEN_OVER_MAX_WALKING_DISTANCE,
        title = getWalkingDistanceWarningTitle(),
        body = activity.getString(R.string.max_distance_warning_modal_body),
        primaryButtonText = activity.getString(R.string.view_anyway),
        secondaryButtonText = activity.getString(R.string.preferences),
        includeDontShowAgain = true,
      )
      if (!StandardDialogFragment.isAlreadyShown(activity.supportFragmentManager, config)) {
        selectedBayEntity.mainViewModel.analyticsShowMaxWalkingDistanceWarningModal()
        StandardDialogFragment.show(activity.supportFragmentManager, config)
      }
    }
  }

  /**
   * The preferences link span is attached on every call, whether or not the warning is visible.
   * Only the container's visibility depends on show.
   */
  private fun showWalkingDistanceWarning(show: Boolean) {
    binding.walkingDistancePanel.run {
      walkingDistanceOutsideWarningSubTitle.setClickableSpan(
        subStringWithLink = context.getString(R.string.preferences_link),
        color = activity.color(R.color.mid_grey),
        underline = true,
      ) { activity.openPreferencesActivity() }
    }
    binding.walkingDistancePanel.walkingDistanceOutsideWarning.visibility =
      if (show) VISIBLE else GONE
  }

  /**
   * A null buttonType hides the button and skips its text and icon entirely. Otherwise the icon is
   * cleared and hidden when the type has no drawable, so a previous bay's icon never lingers.
   */
  private fun populatePayButton() {
    binding.payButton.visibility =
      if (parkingPayButtonHelper.buttonType == null) GONE else VISIBLE

    with(parkingPayButtonHelper.buttonType) {
      if (this != null) {
        binding.payButtonText.setText(this.toStringResId())
        val icon = this.toDrawable()

        if (icon != null) {
          binding.payButtonIcon.setImageResource(icon)
          binding.payButtonIcon.show()
        } else {
          binding.payButtonIcon.setImageDrawable(null)
          binding.payButtonIcon.hide()
        }
      }
    }
  }

  /**
   * For freemium-restricted, disabled or EV bays, the buy panel replaces both the pay and
   * directions buttons. The else branch leaves payButton untouched, so the visibility set by
   * populatePayButton stands.
   */
  private fun populateFreemiumRestrictedGetPremiumButton() {
    with(binding) {
      if (HideBehindPaywallUtil.isBayFreemiumRestrictedOrDisabledOrEv(
          selectedBayEntity.entity,
          selectedBayEntity.filters
        )
      ) {
        freemiumRestrictedButtonsPanel.visibility = VISIBLE
        payButton.visibility = GONE
        showDirections.visibility = GONE
        freemiumRestrictedBuyButton.visibility = VISIBLE
      } else {
        freemiumRestrictedButtonsPanel.visibility = GONE
        freemiumRestrictedBuyButton.visibility = GONE
        showDirections.visibility = VISIBLE
      }
    }
  }

  /**
   * When Street View is paywalled, only the open buttons are hidden; the copy and open listeners
   * below are still assigned. Destination listeners are set only when a place with data exists,
   * while the selected-bay listeners are always set.
   */
  private fun populateGoogleStreetViewPanel() {
    if (HideBehindPaywallUtil.googleStreetViewBlockedBySubscription(
        subscriptionStatus,
        paywallFeatureConfig
      )
    ) {
      hideGoogleStreetsViewLayout()
    }

    val selectedPlace = mainViewModel.selectedPlaceState.value
    val destination = selectedPlace?.placeData?.let { placeData ->
      selectedBayEntity.entity.getBayWalkingDestinationSpec(
        context,
        placeData
      )
    }

    destination?.let { destinationPlaceData ->
      binding.walkingDistancePanel.apply {
        OpenGoogleMapsDestinationEntity(selectedPlace).also { entity ->
          destinationStreetViewCopyToClipboardButton.setSafeClickListener {
            activity.copyToClipboard(context.getString(R.string.address), destinationPlaceData.destinationLabel)
            Toast.makeText(context.applicationContext, "Copied to clipboard", Toast.LENGTH_SHORT)
              .show()
            mainViewModel.analyticsCopyAddress(entity)
          }
          destinationStreetViewOpenButton.setSafeClickListener {
            mainViewModel.openGoogleStreetViewSubject.onNext(entity)
          }
        }
      }
    }

    OpenGoogleMapsSelectedEntity(selectedBayEntity).also { entity ->
      binding.walkingDistancePanel.apply {
        selectedBayStreetViewCopyToClipboardButton.setSafeClickListener {
          // Copies the bay's one-line address if it can be formatted. The toast and analytics
          // still fire when the address is null.
          AddressFormatter.formatSingleLine(selectedBayEntity.entity.parkingEntity.address)
            ?.let { activity.copyToClipboard(context.getString(R.string.address), it) }
          Toast.makeText(context.applicationContext, "Copied to clipboard", Toast.LENGTH_SHORT)
            .show()
          mainViewModel.analyticsCopyAddress(entity)
        }
        selectedBayStreetViewOpenButton.setSafeClickListener {
          mainViewModel.openGoogleStreetViewSubject.onNext(entity)
        }
      }
    }
  }

  /**
   * The chart and its divider are shown together. The summary text is only filled when
   * availability data exists.
   */
  private fun populateAvailabilityChart() {
    if (hasAvailabilityData()) {
      binding.availabilityChartLayout.visibility = VISIBLE
      binding.availabilityChartLayoutDivider.root.visibility = VISIBLE
      populateAvailabilitySummary(
        binding.availabilityMarkerExpanded,
        binding.availabilityTextExpanded,
      )
    } else {
      binding.availabilityChartLayout.visibility = GONE
      binding.availabilityChartLayoutDivider.root.visibility = GONE
    }
  }

  /**
   * A null capacity or count becomes 0. The plural form is chosen by total, not by the available
   * count. Example: 3 available of 10 selects the plural for 10, formats both numbers, and bolds
   * the highlight string built from the same values.
   */
  private fun populateAvailabilitySummary(
    marker: ImageView,
    text: TextView
  ) {
    with(selectedBayEntity.entity) {
      val total = parkingEntity.totalCapacity ?: 0
      val available = availabilityData.count ?: 0
      marker.setImageResource(availabilityState.toBgResId())
      val availableCountString = activity.resources.getQuantityString(
        R.plurals.availability_realtime_space_plural,
        total,
        available,
        total
      )
      val realTimeTextRes =
        if (hasRealtimeAvailability) {
          R.string.availability_realtime_baycount
        } else {
          R.string.availability_predictive_baycount
        }
      val markdownString = activity.getString(realTimeTextRes, availableCountString)
      text.text = SpanString(markdownString).boldText(
        activity.getString(
          R.string.availability_realtime_bay_count_highlight,
          available,
          total
        )
      )
    }
  }

  /**
   * Uses the entity's own subscriptionStatus, which populate also copies into the field, so this
   * matches the margin added in measurePeekHeight.
   */
  private fun populateSubscriptionNote() {
    with(binding) {
      if (HideBehindPaywallUtil.restrictionsBlockedBySubscription(
          selectedBayEntity.entity.subscriptionStatus,
          selectedBayEntity.entity,
          selectedBayEntity.filters.operatorContext,
          paywallFeatureConfig
        )
      ) {
        subscriptionLayout.root.show()
      } else {
        subscriptionLayout.root.hide()
      }
    }
  }

  /**
   * The golden-rules click handler is always set, but the section and its divider are shown only
   * for single or double yellow line bays. A null or other type hides them.
   */
  private fun populateFollowHighwayCode() {
    val followHighwayCodeButton =
      binding.followHighwayCode.root.findViewById<View>(R.id.follow_highway_code_button)
    followHighwayCodeButton.setSafeClickListener {
      mainViewModel.analyticsOpenGoldenRules()
      GenericWebViewActivity.openGoldenRulesScreen(activity)
    }

    val displayOnStreetParkingLabel =
      when (selectedBayEntity.entity.parkingEntity.prioritizedOnStreetParkingType) {
        OnStreetParkingType.SINGLE_YELLOW_LINE_BAY -> true
        OnStreetParkingType.DOUBLE_YELLOW_LINE_BAY -> true
        OnStreetParkingType.STANDARD_BAY -> false
        OnStreetParkingType.MOTORCYCLE_BAY -> false
        null -> false
        else -> false
      }
    if (displayOnStreetParkingLabel) {
      binding.followHighwayCode.root.show()
      binding.followHighwayCodeLayoutDivider.root.show()
    } else {
      binding.followHighwayCode.root.hide()
      binding.followHighwayCodeLayoutDivider.root.hide()
    }
  }

  private fun resetPayClickDebounce() {
    payButtonClickListener.resetDebounce()
  }

  /**
   * Requires realtime or predicted availability, a known total capacity, and a session that is not
   * no-parking; otherwise the chart would render with a 0 total.
   */
  private fun hasAvailabilityData(): Boolean {
    return (selectedBayEntity.entity.hasRealtimeAvailability || selectedBayEntity.entity.hasPredictedAvailability)
            && (selectedBayEntity.entity.parkingEntity.totalCapacity != null)
            && !isNoParkingSession()
  }

  /**
   * Both immediate and later no-parking results count as a no-parking session.
   */
  private fun isNoParkingSession(): Boolean {
    return selectedBayEntity.entity.parkingAllowed() == ParkingAllowed.NO_PARKING ||
            selectedBayEntity.entity.parkingAllowed() == ParkingAllowed.PARK_LATER_NO_PARKING

  }

  /**
   * All conditions must hold: a no-parking session, no cashless support, not a barrierless
   * carpark, and a yellow-line or null on-street type. Unlike populateFollowHighwayCode, a null
   * type counts as true here.
   */
  private fun hasNoRelevantInformation(): Boolean = isNoParkingSession()
          && !selectedBayEntity.entity.supportsCashless() &&
          !selectedBayEntity.entity.isBarrierlessCarpark() &&

          when (selectedBayEntity.entity.parkingEntity.prioritizedOnStreetParkingType) {
            OnStreetParkingType.SINGLE_YELLOW_LINE_BAY -> true
            OnStreetParkingType.DOUBLE_YELLOW_LINE_BAY -> true
            OnStreetParkingType.STANDARD_BAY -> false
            OnStreetParkingType.MOTORCYCLE_BAY -> false
            null -> true
            else -> false
          }
}
