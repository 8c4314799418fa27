/*
 * Runs the main screen's bottom sheet: renderBottomSheet takes the next BottomSheetContent and
 * chooses how to reach it, either an in-place update, a direct show, a slide up from the bottom, a
 * slide out and back in, or a hide. It sets up the Material BottomSheetBehavior (peek height, max
 * height, hideability and state) from the per-content preview helpers. A sheet callback keeps
 * those settings consistent on every slide and state change, records expansion for storage and
 * analytics, and publishes progress through percentExpanded and stateLiveData. currentContent is
 * the state every path reads, and it is assigned at the end of renderBottomSheet, so transition
 * code still sees the outgoing content.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.getSlideValue
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewBottomSheetBinding
import com.jalvoria.mobile.appyparking.ui.main.helper.BottomBannerPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.ChoiceDrawerPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.NoDataMappingRequestPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.NoDataNearestParkingPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.NoDataParkingSuggestionPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.NoDataZoneOptionsPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.NonePreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.helper.SheetPreviewHelper
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.BayPreview
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.BottomBanner
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.ChoiceDrawer
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.NoDataMappingRequest
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.NoDataNearestParking
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.NoDataParkingSuggestion
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.NoDataZoneOptions
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.None
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent.ZonePreview
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import timber.log.Timber

/**
 * Implements BottomSheetActions for the helpers that receive this instance. parkingPayButtonHelper
 * is not kept as a field; it is only handed on to ParkingPreviewHelper.
 */
class BottomSheetHelper(
    private val viewModel: MainViewModel,
    private val activity: MainActivity,
    private val bottomSheetBehavior: BottomSheetBehavior<LinearLayout>,
    private val binding: ViewBottomSheetBinding,
    private val productTourStartHelper: ProductTourStartHelper,
    private val paywallFeatureConfig: PaywallFeatureConfig,
    parkingPayButtonHelper: ParkingPreviewActionButtonHelper
) : BottomSheetActions {
    /**
     * Holds the container returned by BottomSheetVisibilityUtils.enableContainer in showSheet. It
     * is null until the first showSheet and is read by the height-setting code and by the
     * content-to-content animation.
     */
    private var currentVisibleContainer: ViewGroup? = null
    /**
     * The sheet's root view, which is the view that gets translated, hidden, measured and restyled
     * while sliding.
     */
    private val root = binding.root
    private val mappingRequestBinding = binding.mappingRequestContainer

    /**
     * Storage shared with most lazy helpers; it records expanded contents and whether the bottom
     * banner was closed.
     */
    private val bottomSheetStorageState = viewModel.bottomSheetStorageState

    /**
     * The parking and zone helpers are built eagerly with the sheet. The other helpers below are
     * lazy and are only created the first time getPreviewHelper or the callback reaches them.
     */
    private val parkingPreviewHelper: ParkingPreviewHelper = ParkingPreviewHelper(
        mainViewModel = viewModel,
        activity = activity,
        binding = binding.parkingInfoPreviewContainer,
        paywallFeatureConfig = paywallFeatureConfig,
        parkingPayButtonHelper = parkingPayButtonHelper
    )
    private val zonePreviewHelper: ZonePreviewHelper =
        ZonePreviewHelper(viewModel, activity, binding.zoneInfoPreviewContainer)
    private val noDataMappingRequestPreviewHelper: NoDataMappingRequestPreviewHelper by lazy {
        // Receives this instance as BottomSheetActions, so the helper can call back into toggle or
        // onHeaderCloseClicked.
        NoDataMappingRequestPreviewHelper(binding.mappingRequestContainer, bottomSheetStorageState, this)
    }
    private val noDataNearestParkingPreviewHelper: NoDataNearestParkingPreviewHelper by lazy {
        NoDataNearestParkingPreviewHelper(binding.noParkingNearbyAvailableContainer, bottomSheetStorageState, this)
    }
    private val noDataParkingSuggestionPreviewHelper: NoDataParkingSuggestionPreviewHelper by lazy {
        NoDataParkingSuggestionPreviewHelper(binding.noParkingOptionsContainer, bottomSheetStorageState, this)
    }
    private val noDataZoneOptionsPreviewHelper: NoDataZoneOptionsPreviewHelper by lazy {
        NoDataZoneOptionsPreviewHelper(binding.noZoneOptionsContainer, bottomSheetStorageState)
    }
    private val choiceDrawerPreviewHelper: ChoiceDrawerPreviewHelper by lazy {
        ChoiceDrawerPreviewHelper(
            binding = binding.choiceDrawerContainer,
            bottomSheetStorage = bottomSheetStorageState,
            bottomSheetHelper = this,
            viewModel = viewModel,
            productTourStartHelper = productTourStartHelper
        )
    }
    private val bottomBannerPreviewHelper: BottomBannerPreviewHelper by lazy {
        BottomBannerPreviewHelper(
            binding = binding.bottomBannerContainer,
            bottomSheetStorageState = bottomSheetStorageState,
            bottomSheetHelper = this,
            viewModel = viewModel,
            productTourStartHelper = productTourStartHelper
        )
    }
    /**
     * Backs None content, so getPreviewHelper and refresh always have a helper to call, even when
     * no sheet is shown.
     */
    private val nonePreviewHelper: NonePreviewHelper by lazy {
        NonePreviewHelper()
    }

    /**
     * The running discover animation, if any. It is kept so showSheet and hideSheet can end it
     * before changing the sheet.
     */
    private var expandDiscoverAnimatorSet: AnimatorSet? = null
    /**
     * Starts as None, so the first renderBottomSheet call always takes the currentContent is None
     * branch.
     */
    private var currentContent: BottomSheetContent = None

    /**
     * Carries the sheet's visible height with its content. showSheet and the slide animations post
     * the real height, while updateSheetState posts height 0 with None.
     */
    val stateLiveData = MutableLiveData<BottomSheetState>()

    /**
     * Fraction from 0 to 1 of the way from peek to max height. It is forced to 0 for content that
     * does not resize, or while the sheet is below its collapsed position.
     */
    val percentExpanded = MutableLiveData<Float>()

    init {
        // An empty listener makes the root clickable, so taps on the sheet's blank areas are
        // consumed by it instead of reaching the views behind it.
        root.setOnClickListener {}

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // The content seen at the end of the previous onStateChanged call. The no-data branch
            // uses it to decide which content to mark as expanded.
            var previousContent: BottomSheetContent = None
            // Set when a no-data sheet reaches STATE_EXPANDED. Nothing here clears it, so later
            // drags are still measured from that moment.
            var noDataSheetExpandedStartTime: Long? = null

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // BottomSheetBehavior reports negative offsets between hidden and collapsed and 0
                // to 1 between collapsed and expanded, so only upward movement above the peek
                // drives the fraction.
                if (currentContent.resizeContentAsExpanded && slideOffset >= 0) {
                    percentExpanded.value = expandedFraction()
                    // Stretches the shown container to the currently visible height, so resizable
                    // content grows with the finger instead of being clipped at its peek height.
                    setContainerHeightExplicitly(getDrawerVisibleHeight())
                } else {
                    percentExpanded.value = 0f
                }

                applyUIChangesWhileSliding()
                // The bay helper receives the normalized fraction, while the choice drawer
                // receives BottomSheetBehavior's raw slideOffset.
                if (currentContent is BayPreview) {
                    parkingPreviewHelper.onExpandingPercentageChanged(percentExpanded.value ?: 0f)
                }

                if (currentContent is ChoiceDrawer) {
                    choiceDrawerPreviewHelper.onExpandingPercentageChanged(slideOffset)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Timber.d("SLIMA: onStateChanged($currentContent , $newState)")
                when (currentContent) {
                    is BayPreview, is ZonePreview -> {
                        // Only resizable previews that actually reach full expansion are recorded
                        // as expanded.
                        if (newState == BottomSheetBehavior.STATE_EXPANDED && currentContent.resizeContentAsExpanded) {
                            bottomSheetStorageState.setBottomSheetExpanded(currentContent)
                        }
                        // The peek height is re-measured on every state change, because the
                        // preview's collapsed layout can change between states.
                        bottomSheetBehavior.peekHeight = getPreviewHelper(currentContent).measurePeekHeight()
                    }
                    is NoDataMappingRequest, is NoDataParkingSuggestion, is NoDataNearestParking, is NoDataZoneOptions, None -> {
                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                                // Example: the sheet expands at t=0 and is dragged at t=3500 ms;
                                // 3500 is greater than the 3000 threshold, so previousContent is
                                // stored as expanded. A drag at t=2000 stores nothing.
                                noDataSheetExpandedStartTime?.let {
                                    if (System.currentTimeMillis() - it > NO_DATA_SHEET_WAS_EXPANDED_THRESHOLD) {
                                        bottomSheetStorageState.setBottomSheetExpanded(previousContent)
                                    }
                                }
                            }
                            BottomSheetBehavior.STATE_EXPANDED -> {
                                noDataSheetExpandedStartTime = System.currentTimeMillis()
                            }
                        }
                    }
                    is ChoiceDrawer -> {
                        // The choice drawer can never be swiped away. Its helper is told the state
                        // given by the content's expanded flag, not newState, and drag starts are
                        // ignored.
                        bottomSheetBehavior.isHideable = false
                        bottomSheetBehavior.peekHeight = choiceDrawerPreviewHelper.measurePeekHeight()
                        if (newState != BottomSheetBehavior.STATE_DRAGGING) {
                            if ((currentContent as ChoiceDrawer).expanded) {
                                choiceDrawerPreviewHelper.onStateChanged(BottomSheetBehavior.STATE_EXPANDED)
                            } else if (!(currentContent as ChoiceDrawer).expanded) {
                                choiceDrawerPreviewHelper.onStateChanged(BottomSheetBehavior.STATE_COLLAPSED)
                            }
                        }
                    }
                    BottomBanner -> {
                        // The banner is pinned: its peek equals its full measured height, dragging
                        // is off, and every state change is forced back to the helper's default
                        // state.
                        bottomSheetBehavior.peekHeight = bottomBannerPreviewHelper.measureMaxHeight()
                        bottomSheetBehavior.isDraggable = false
                        bottomSheetBehavior.state = bottomBannerPreviewHelper.defaultState()
                    }
                }
                // Once collapsed, any content except the choice drawer stops being hideable, so a
                // swipe down cannot dismiss it. hideSheet turns hideability back on when it hides
                // the sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED &&
                    currentContent !is ChoiceDrawer
                ) {
                    bottomSheetBehavior.isHideable = false
                }
                // None content keeps the sheet hideable with no visible peek.
                if (currentContent is None) {
                    bottomSheetBehavior.isHideable = true
                    bottomSheetBehavior.peekHeight = 0
                }

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.peekHeight = 0
                }

                // Snaps a settling sheet to the nearer end. For example, a fraction of 0.6 goes to
                // STATE_EXPANDED, and 0.5 or less goes to STATE_COLLAPSED. The choice drawer is
                // left to settle on its own.
                if (newState == BottomSheetBehavior.STATE_SETTLING &&
                    currentContent !is ChoiceDrawer
                ) {
                    bottomSheetBehavior.state = if (expandedFraction() > 0.5)
                        BottomSheetBehavior.STATE_EXPANDED
                    else
                        BottomSheetBehavior.STATE_COLLAPSED
                }

                // Assigned after the branch above, so during this call the no-data rule still saw
                // the content from the previous state change.
                previousContent = currentContent

                // Expand and collapse analytics are sent only for zone and bay previews.
                trackDrawerDragEvent(newState)
            }
        })

        // Turning off isFitToContents makes BottomSheetBehavior honor expandedOffset and
        // halfExpandedRatio. showSheet switches it per content afterwards.
        bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.peekHeight = 0
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // Saves only the hideable flag across the behavior's state restore.
        bottomSheetBehavior.setSaveFlags(BottomSheetBehavior.SAVE_HIDEABLE)
        // The mapping-request button is wired once here and is not part of updateContent.
        mappingRequestBinding.requestMappingButton.setSafeClickListener {
            activity.openMappingRequestEmail()
        }
    }

    /**
     * Replaces the container's layout params outright, so only a MATCH_PARENT width and the given
     * height remain. It does nothing while no container has been shown.
     */
    private fun setContainerHeightExplicitly(height: Int) {
        currentVisibleContainer?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )
    }

    /**
     * Entry point for content changes. When isItemTheSame matches, the contents are only
     * repopulated, and only if isContentTheSame reports a difference. In that case no animation
     * runs and the sheet state is not touched.
     */
    fun renderBottomSheet(nextContent: BottomSheetContent) {
        if (nextContent.isItemTheSame(currentContent)) {
            val isContentChanged = !nextContent.isContentTheSame(currentContent)
            Timber.d("SLIMA: isContentChanged = $isContentChanged")
            if (isContentChanged) {
                updateContent(nextContent)
            }
        } else {
            // The branches are checked in order and the first match wins. For example, a
            // ChoiceDrawer coming from None is shown directly by the first branch and never
            // reaches the ChoiceDrawer branches.
            when {
                currentContent is None -> {
                    // Returns before currentContent is assigned, so it stays None and the next
                    // render again goes through this branch.
                    if (nextContent is NoDataNearestParking && nextContent.hideDrawer) {
                        hideSheet()
                        panMapToShowPinAndNearest(nextContent)
                        return
                    }
                    showSheet(nextContent as BottomSheetContent)
                    // Showing from None has no slide transition, so the discover hint is checked
                    // right away instead of in an animation end action.
                    showExpandDiscoverAnimationIfNeeded(nextContent)
                }

                nextContent is None -> hideSheet()

                nextContent is BottomBanner -> animateContentFromBottomToContent(nextContent)

                // Between two choice drawers only the behavior state changes, chosen from the new
                // expanded flag. The drawer is not re-shown.
                nextContent is ChoiceDrawer && currentContent is ChoiceDrawer -> {
                    updateSheetState(
                        if ((nextContent as ChoiceDrawer).expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                    )
                }

                // The sheet is hidden first, and then the bay preview slides in from below the
                // screen.
                nextContent is BayPreview && currentContent is ChoiceDrawer -> {
                    hideSheet()
                    animateContentFromBottomToContent(nextContent)
                }

                nextContent is ChoiceDrawer -> {
                    animateContentFromBottomToContent(nextContent)
                }

                nextContent is BayPreview -> showSheet(nextContent)

                else -> animateContentToContent(nextContent)
            }
        }

        // Every branch above has at least started its transition, so any end actions that run
        // later still capture nextContent through their own parameter.
        currentContent = nextContent
    }

    /**
     * Shows the new content hidden, parks the root below the screen by its measured height, posts
     * that height, and then slides the root up by the same amount over 200 ms.
     */
    private fun animateContentFromBottomToContent(nextContent: BottomSheetContent) {
        root.isVisible = false
        showSheet(nextContent)
        root.clearAnimation()
        // Cannot be null here, because None is routed to hideSheet before any call reaches this
        // method.
        val newContainer = mapToViewContainer(nextContent)!!
        root.isVisible = false
        val newHeight = newContainer.measuredHeight
        // Places the root's top edge at the visible screen bottom, so the slide starts fully
        // off-screen.
        root.top = getScreenHeight(activity)
        root.translationY = newHeight.toFloat()

        stateLiveData.postValue(BottomSheetState(newHeight, nextContent))

        root
            .animate()
            .translationYBy(-newHeight.toFloat())
            .setDuration(ANIMATION_DURATION_CONTENT_SHOW_MS)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                // The root and its container become visible only when the slide starts, so the
                // content is never seen in its parked position.
                root.isVisible = true
                currentVisibleContainer?.isVisible = true
            }
            .withEndAction { showExpandDiscoverAnimationIfNeeded(nextContent) }
    }

    /**
     * Slides the current container down by its own height in 50 ms, swaps the content, and slides
     * up by the new height in 200 ms. For example, with translationY t, an old height of 600 and a
     * new height of 400: after the drop it is t+600, it is then reset to t+600-200 = t+400, and
     * the rise of 400 lands back at t.
     */
    private fun animateContentToContent(nextContent: BottomSheetContent) {
        val oldHeight = currentVisibleContainer!!.height.toFloat()
        root.clearAnimation()
        root
            .animate()
            .translationYBy(oldHeight)
            .setDuration(ANIMATION_DURATION_CONTENT_HIDE_MS)
            .withEndAction {
                showSheet(nextContent)

                val newContainer = mapToViewContainer(nextContent)!!
                root.isVisible = false
                val newHeight = newContainer.measuredHeight
                // Compensates for the difference between the old and new heights, so the rise
                // always ends at the translation the root had before the swap.
                root.translationY = root.translationY - (oldHeight - newHeight)

                stateLiveData.postValue(BottomSheetState(newHeight, nextContent))

                root
                    .animate()
                    .translationYBy(-newHeight.toFloat())
                    .setDuration(ANIMATION_DURATION_CONTENT_SHOW_MS)
                    .withStartAction {
                        root.isVisible = true
                    }
                    .withEndAction { showExpandDiscoverAnimationIfNeeded(nextContent) }
            }
    }

    /**
     * Example: maxHeight 1200, peekHeight 400 and a visible height of 800 give (800-400)/800 =
     * 0.5. A visible height of 300 gives a negative value, which is clamped to 0.
     */
    private fun expandedFraction(): Float {
        val expandableHeight = bottomSheetBehavior.maxHeight - bottomSheetBehavior.peekHeight
        return ((getDrawerVisibleHeight().toFloat() - bottomSheetBehavior.peekHeight) / expandableHeight)
            .coerceAtLeast(0f)
    }

    /**
     * Prepares one content for display: it ends any discover hint, repopulates views, enables the
     * matching container, sets sizing and state through the content's helper, and posts the
     * resulting height. It returns the peek height when the default state is collapsed, otherwise
     * the max height.
     */
    private fun showSheet(bottomSheetContent: BottomSheetContent): Int {
        cancelExpandDiscoverAnimation()

        // Content is populated before the container is enabled and measured, so the peek and max
        // height measurements see the new data.
        updateContent(bottomSheetContent)

        root.clearAnimation()

        when (bottomSheetContent) {
            is ZonePreview -> {
                currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.zoneInfoPreviewContainer)
                enableZoneScrolling()
            }

            is BayPreview -> {
                currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.parkingInfoPreviewContainer)
                enableParkingScrolling()
            }

            is NoDataZoneOptions -> currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.noZoneOptionsContainer)
            is NoDataParkingSuggestion -> currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.noParkingOptionsContainer)
            NoDataMappingRequest -> currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.mappingRequestContainer)
            is NoDataNearestParking -> currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.noParkingNearbyAvailableContainer)
            is BottomBanner -> {
                currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.bottomBannerContainer)
                // Only the banner swaps the rounded background for a transparent one.
                // applyUIChangesWhileSliding then finds no GradientDrawable and skips the corner
                // radius.
                root.background = ContextCompat.getDrawable(root.context, R.color.transparent)
            }

            None -> {
                // None has no container; renderBottomSheet sends None to hideSheet instead of
                // calling this method.
                throw IllegalStateException("Can't show sheet with content $bottomSheetContent")
            }
            is ChoiceDrawer -> {
                currentVisibleContainer = BottomSheetVisibilityUtils.enableContainer(root, CONTAINER_ID_LIST, R.id.choiceDrawerContainer)
            }
        }

        // Resizable content needs isFitToContents off, so that the expandedOffset set in
        // setDrawerMaxHeight limits how far the sheet opens.
        bottomSheetBehavior.isFitToContents = !bottomSheetContent.resizeContentAsExpanded

        if (bottomSheetContent.resizeContentAsExpanded) {
            // Resizable content starts with its container cut to the peek height, and it grows
            // through onSlide while dragged. Fixed content only needs a peek height.
            resetCurrentContainerHeight(bottomSheetContent)
            setDrawerMaxHeight(bottomSheetContent)

            root.invalidate()
            root.forceLayout()
        } else {
            setDrawerPeekHeight(bottomSheetContent)
            root.invalidate()
            root.forceLayout()
        }

        // updateSheetState posts a (0, None) state. The post below comes later in the same pass,
        // and LiveData.postValue delivers only the latest pending value, so observers receive this
        // height.
        val defaultState = getPreviewHelper(bottomSheetContent).defaultState()
        updateSheetState(
            newState = defaultState,
            sheetContent = bottomSheetContent
        )
        root.clearAnimation()
        val oldHeight = if (defaultState == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.peekHeight
        } else {
            bottomSheetBehavior.maxHeight
        }
        stateLiveData.postValue(BottomSheetState(oldHeight, bottomSheetContent))

        return oldHeight
    }

    /**
     * A when expression with no else branch, so adding a BottomSheetContent type without a helper
     * fails to compile here.
     */
    private fun getPreviewHelper(content: BottomSheetContent): SheetPreviewHelper =
        when (content) {
            is BayPreview -> parkingPreviewHelper
            is ZonePreview -> zonePreviewHelper
            is NoDataMappingRequest -> noDataMappingRequestPreviewHelper
            is NoDataNearestParking -> noDataNearestParkingPreviewHelper
            is NoDataParkingSuggestion -> noDataParkingSuggestionPreviewHelper
            is NoDataZoneOptions -> noDataZoneOptionsPreviewHelper
            is ChoiceDrawer -> choiceDrawerPreviewHelper
            is None -> nonePreviewHelper
            is BottomBanner -> bottomBannerPreviewHelper
        }

    private fun setDrawerPeekHeight(content: BottomSheetContent) {
        val previewHelper = getPreviewHelper(content)
        bottomSheetBehavior.peekHeight = previewHelper.measurePeekHeight()
    }

    /**
     * Shrinks the container to its peek height and makes that the collapsed peek, so a resizable
     * preview starts collapsed at exactly its measured preview size.
     */
    private fun resetCurrentContainerHeight(content: BottomSheetContent) {
        val previewHelper = getPreviewHelper(content)
        val newHeight = previewHelper.measurePeekHeight()
        resetCurrentContainerHeightTo(newHeight)
    }

    /**
     * Keeps the container height and the behavior's peek in step. The discover animation calls
     * this on every frame.
     */
    private fun resetCurrentContainerHeightTo(newHeight: Int) {
        setContainerHeightExplicitly(newHeight)
        bottomSheetBehavior.peekHeight = newHeight
    }

    /**
     * Called from outside to fold an expanded no-data sheet back to collapsed. Previews, the
     * choice drawer, the banner and None are left as they are.
     */
    fun collapseNoDataBottomSheetIfExpanding() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) return

        when (currentContent) {
            is BayPreview, is ZonePreview, None, is ChoiceDrawer, BottomBanner -> return
            is NoDataMappingRequest, is NoDataParkingSuggestion, is NoDataNearestParking, is NoDataZoneOptions ->
                updateSheetState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    private fun hideSheet() {
        // Passes the bottom_sheet key with false to the activity before the sheet goes away.
        activity.setTemporaryNavigationHiddenceFlag(TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC, false)
        if (currentContent is BayPreview) {
            parkingPreviewHelper.resetMotionLayoutState()
        }
        // Hidden with dragging off, so the user cannot pull an empty sheet back up. The peek
        // height is re-measured for the content that is still current.
        updateSheetState(
            newState = BottomSheetBehavior.STATE_HIDDEN,
            draggable = false
        )
        cancelExpandDiscoverAnimation()
    }

    /**
     * Applies a state to the behavior. draggable defaults to true, and the content defaults to
     * currentContent when measuring the peek height.
     */
    private fun updateSheetState(
        newState: Int,
        draggable: Boolean = true,
        sheetContent: BottomSheetContent = currentContent
    ) {
        bottomSheetBehavior.apply {
            // BottomSheetBehavior will not move to STATE_HIDDEN unless it is hideable, so
            // hideability is switched on before the state is set.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                isHideable = true
            }
            isDraggable = draggable
            state = newState
            peekHeight = getPreviewHelper(sheetContent).measurePeekHeight()
            // With isFitToContents off, the half-expanded state sits at 35% of the parent's
            // height.
            halfExpandedRatio = 0.35f
            // Always posts height 0 with None, whatever newState is. Callers that know the real
            // height post again afterwards.
            stateLiveData.postValue(
                BottomSheetState(
                    height = 0,
                    content = None
                )
            )
        }
    }

    /**
     * Binds data only. Container visibility and sizing are handled by showSheet.
     */
    private fun updateContent(content: BottomSheetContent) {
        when (content) {
            is BayPreview -> {
                // The bay preview receives the current expansion fraction, so re-binding while
                // expanded keeps its expanded look.
                parkingPreviewHelper.populate(content, percentExpanded.value ?: 0f)
            }

            is ZonePreview -> {
                zonePreviewHelper.populate(content)
            }

            is NoDataNearestParking -> {
                // Showing these no-data screens also reports an analytics screen view, so each
                // repopulation reports again.
                viewModel.showParkingNearbyScreenForAnalytics()
                populateNoOptionsNearby(content)
            }

            is NoDataMappingRequest -> {
                viewModel.showRequestMappingScreenForAnalytics()
            }

            is ChoiceDrawer,
            is NoDataParkingSuggestion,
            is NoDataZoneOptions,
            None -> {
                // Nothing to do
            }
            is BottomBanner -> {
                // No Op
            }
        }
    }

    /**
     * Wires the zoom button to the closest entity held by this content. The listener captures
     * content, so it is set again each time this content is populated.
     */
    private fun populateNoOptionsNearby(content: NoDataNearestParking) {
        binding.noParkingNearbyAvailableContainer.zoomToNearbyParkingButton.setSafeClickListener {
            viewModel.clickedZoomToNearbyParkingForAnalytics()
            // The map flies to the closest entity's point over 1000 ms. If the point is null, the
            // button only records analytics.
            activity.withMapboxMap { mapboxMap ->
                content.closestEntity.point?.let { point ->
                    mapboxMap.flyTo(
                        CameraOptions.Builder().center(point).build(),
                        MapAnimationOptions.mapAnimationOptions {
                            duration(1000)
                            animatorListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                    // Nothing yet
                                }

                                // The closest entity's pin is selected only after the camera
                                // arrives. If the animation is cancelled, no pin is selected.
                                override fun onAnimationEnd(animation: Animator) {
                                    viewModel.onPinSelected(content.closestEntity.entityId)
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                    // Nothing yet
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                    // nothing intended here
                                }
                            })
                        }
                    )
                }
            }
        }
    }

    /**
     * Used when a nearest-parking result should keep the sheet hidden. The camera frames both the
     * closest entity and the user's selected place.
     */
    private fun panMapToShowPinAndNearest(content: NoDataNearestParking) {
        val handler = Handler(activity.mainLooper)
        // Delayed by the content-show duration of 200 ms before the camera moves.
        handler.postDelayed({
            activity.withMapboxMap { mapboxMap ->
                content.closestEntity.point?.let { closestPoint ->
                    val selectedPlace = viewModel.selectedPlaceState.value?.placeData?.point
                    // Both the closest point and the selected place point are required; if either
                    // is null, the camera does not move.
                    selectedPlace?.let { userSelectedPoint ->
                        val padding = UIUtils.dpToPx(100f, activity.resources)
                        val cameraForCoordinates = mapboxMap.cameraForCoordinates(
                            coordinates = listOf(closestPoint, userSelectedPoint),
                            padding = EdgeInsets(padding, padding, padding * 3, padding)
                        )
                        // The zoom never drops below 13.5. For example, a fitted zoom of 12 is
                        // raised to 13.5, while 15 is kept and only the pitch is flattened. When
                        // the fit returns no zoom, the camera does not move.
                        val cameraWithCap = cameraForCoordinates.zoom?.let { cameraZoom ->
                            when {
                                cameraZoom > 13.5 -> {
                                    cameraForCoordinates.toBuilder()
                                        .pitch(0.0)
                                        .build()
                                }
                                else -> {
                                    cameraForCoordinates.toBuilder()
                                        .zoom(13.5)
                                        .build()
                                }
                            }
                        }
                        cameraWithCap?.let {
                            mapboxMap.flyTo(
                                it,
                                MapAnimationOptions.mapAnimationOptions {
                                    duration(1000L)
                                }
                            )
                        }
                    }
                }
            }
        }, ANIMATION_DURATION_CONTENT_SHOW_MS)
    }

    /**
     * Forwards the debounce reset to the parking preview, which holds the dialog buttons.
     */
    fun resetDialogClickDebounce(dialogType: DialogType) = parkingPreviewHelper.resetDialogClickDebounce(dialogType)

    /**
     * Maps content to the root of its container in the binding. Only None has no container.
     */
    private fun mapToViewContainer(content: BottomSheetContent): ViewGroup? = when (content) {
        is BayPreview -> binding.parkingInfoPreviewContainer.root
        is ZonePreview -> binding.zoneInfoPreviewContainer.root
        is NoDataMappingRequest -> binding.mappingRequestContainer.root
        is NoDataParkingSuggestion -> binding.noParkingOptionsContainer.root
        is NoDataZoneOptions -> binding.noZoneOptionsContainer.root
        is NoDataNearestParking -> binding.noParkingNearbyAvailableContainer.root
        is ChoiceDrawer -> binding.choiceDrawerContainer.root
        is BottomBanner -> binding.bottomBannerContainer.root
        None -> null
    }

    /**
     * Only the expanded and collapsed states are reported. Dragging, settling, half-expanded and
     * hidden are ignored.
     */
    private fun trackDrawerDragEvent(bottomSheetState: Int) {
        when (bottomSheetState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                mapToAnalyticsScreen(currentContent)?.let {
                    viewModel.analyticsExpand(it)
                }
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                mapToAnalyticsScreen(currentContent)?.let {
                    viewModel.analyticsCollapse(it)
                }
            }
        }
    }

    /**
     * Only zone and bay previews have analytics screen names; every other content returns null and
     * is not tracked.
     */
    private fun mapToAnalyticsScreen(content: BottomSheetContent): AnalyticsScreenNames? {
        return if (content is ZonePreview) {
            AnalyticsScreenNames.zoneView
        } else if (content is BayPreview) {
            AnalyticsScreenNames.parkingPreview
        } else {
            null
        }
    }

    /**
     * Both previews contain a NestedScrollView with the id nestedScroll, so each lookup is scoped
     * to its own container root. Only the shown preview takes part in nested scrolling, and it
     * starts scrolled to the top.
     */
    private fun enableZoneScrolling() {
        binding.parkingInfoPreviewContainer.root.findViewById<NestedScrollView>(R.id.nestedScroll)
            .isNestedScrollingEnabled = false
        binding.zoneInfoPreviewContainer.root.findViewById<NestedScrollView>(R.id.nestedScroll).apply {
            isNestedScrollingEnabled = true
            scrollY = 0
        }
    }

    private fun enableParkingScrolling() {
        binding.parkingInfoPreviewContainer.root.findViewById<NestedScrollView>(R.id.nestedScroll).apply {
            isNestedScrollingEnabled = true
            scrollY = 0
        }
        binding.zoneInfoPreviewContainer.root.findViewById<NestedScrollView>(R.id.nestedScroll)
            .isNestedScrollingEnabled = false
    }

    /**
     * Calling end rather than cancel jumps the animators to their final values, so the collapse
     * animator leaves the container at its original peek height.
     */
    private fun cancelExpandDiscoverAnimation() {
        expandDiscoverAnimatorSet?.end()
        expandDiscoverAnimatorSet = null
    }

    /**
     * The discover hint is only for resizable bay or zone previews, and only until either one has
     * been recorded as expanded.
     */
    private fun showExpandDiscoverAnimationIfNeeded(content: BottomSheetContent) {
        if ((content !is BayPreview && content !is ZonePreview)) return

        val wasDrawerEverExpanded = bottomSheetStorageState.bayWasExpanded() || bottomSheetStorageState.zoneWasExpanded()
        val canBeExpanded = content.resizeContentAsExpanded
        if (!wasDrawerEverExpanded && canBeExpanded) {
            showExpandDiscoverAnimation()
        }
    }

    /**
     * Nudges the sheet up and back down once to show it can be expanded. For example, with a peek
     * of 300 px and an animation height dimension of 80 px, it waits 200 ms, grows 300 to 380 over
     * 500 ms, waits 5 ms, and shrinks back to 300 over 500 ms.
     */
    private fun showExpandDiscoverAnimation() {
        val peekHeight = bottomSheetBehavior.peekHeight
        val bottomSheetAnimationHeight = peekHeight + root.context.resources
            .getDimensionPixelOffset(R.dimen.bottom_sheet_animation_height)
        // The start and end heights are captured when the animation is built, so a peek change
        // made during the hint is overwritten on each frame.
        val expandAnimation = ValueAnimator.ofInt(peekHeight, bottomSheetAnimationHeight)
            .setDuration(DISCOVER_ANIMATION_ONE_DIRECTION_DURATION_MS)
            .apply {
                startDelay = DISCOVER_ANIMATION_BOTTOM_DELAY_MS
                // Each frame sets both the container height and the behavior's peek, so the whole
                // sheet rises instead of the content only.
                addUpdateListener { valueAnimator ->
                    resetCurrentContainerHeightTo(valueAnimator.animatedValue as Int)
                }
            }

        val collapseAnimation = ValueAnimator.ofInt(bottomSheetAnimationHeight, peekHeight)
            .setDuration(DISCOVER_ANIMATION_ONE_DIRECTION_DURATION_MS)
            .apply {
                startDelay = DISCOVER_ANIMATION_TOP_DELAY_MS
                addUpdateListener { valueAnimator ->
                    resetCurrentContainerHeightTo(valueAnimator.animatedValue as Int)
                }
            }

        // The interpolator set on the AnimatorSet is applied to both child animators.
        expandDiscoverAnimatorSet = AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
        }
        expandDiscoverAnimatorSet?.playSequentially(expandAnimation, collapseAnimation)
        expandDiscoverAnimatorSet?.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Dragging is blocked while the hint runs, so user drags and frame updates do
                    // not both change the peek height. onAnimationEnd turns it back on, including
                    // when the set is ended early.
                    bottomSheetBehavior.isDraggable = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    bottomSheetBehavior.isDraggable = true
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Nothing required
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // Nothing required
                }
            }
        )

        expandDiscoverAnimatorSet?.start()
    }

    /**
     * Example: a visible screen height of 2000 px and a measured max height of 900 px give
     * maxHeight 900 and expandedOffset 1100, so the fully expanded sheet's top edge sits 1100 px
     * down.
     */
    private fun setDrawerMaxHeight(content: BottomSheetContent) {
        val screenHeight = getScreenHeight(activity)
        val newMaxHeight = getPreviewHelper(content).measureMaxHeight()
        bottomSheetBehavior.maxHeight = newMaxHeight
        bottomSheetBehavior.expandedOffset = screenHeight - newMaxHeight
    }

    /**
     * Example: a screen height of 2000 px with the root's top at 1400 gives 600 px of visible
     * sheet.
     */
    private fun getDrawerVisibleHeight(): Int = getScreenHeight(activity) - root.top

    /**
     * The collapsed and expanded values of corner radius and elevation are passed to getSlideValue
     * together with the current fraction. The fraction falls back to 0 when no value has been set.
     */
    private fun applyUIChangesWhileSliding() {
        val percentExpanded = percentExpanded.value ?: 0f
        val sheetElevationAEX = activity.resources.getDimension(R.dimen.bottom_sheet_collapsed_elevation)
        val sheetElevationCEX = activity.resources.getDimension(R.dimen.bottom_sheet_expanded_elevation)

        val sheetCornerRadiusAEX = activity.resources.getDimension(R.dimen.bottom_sheet_collapsed_radius)
        val sheetCornerRadiusCEX = activity.resources.getDimension(R.dimen.bottom_sheet_expanded_radius)

        (root.background as? GradientDrawable)?.cornerRadius = getSlideValue(
            sheetCornerRadiusAEX,
            sheetCornerRadiusCEX,
            percentExpanded
        )

        root.elevation = getSlideValue(
            sheetElevationAEX,
            sheetElevationCEX,
            percentExpanded
        )
    }

    /**
     * Screen height minus the bottom inset. All of this class's height and offset arithmetic uses
     * this value.
     */
    private fun getScreenHeight(activity: Activity) =
        UIUtils.getScreenHeight(activity, false) - UIUtils.getScreenInsets(activity).bottom

    /**
     * Only acts while a choice drawer is shown. Any behavior state other than STATE_EXPANDED
     * (collapsed, half-expanded or hidden) toggles to expanded.
     */
    override fun toggle() {
        val isDrawerExpanded = (currentContent as? ChoiceDrawer)?.expanded
        Timber.d("SLIMA: bottomSheetBehavior.state = ${bottomSheetBehavior.state} , expanded = $isDrawerExpanded")

        if (isDrawerExpanded != null) {
            val stateToBeSet = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                BottomSheetBehavior.STATE_COLLAPSED
            } else {
                BottomSheetBehavior.STATE_EXPANDED
            }
            clearAnimationAndSetBottomSheetState(stateToBeSet)
        }
    }

    /**
     * Re-renders the choice drawer by forcing a bottom sheet update, then resets the last user
     * action to none.
     */
    override fun onHeaderCloseClicked() {
        Timber.d("On Header Close Button Clicked...")
        // When the desired-expanded subject has no value yet, the drawer is treated as expanded.
        val currentExpandedState = viewModel.choiceDrawerDesireExpandedSubject.value ?: true
        viewModel.forceUpdateBottomSheet(ChoiceDrawer(expanded = currentExpandedState))
        viewModel.lastUserActionRelay.onNext(UserActionType.none)
    }

    /**
     * Clears any view animation on the root before setting the new state.
     */
    private fun clearAnimationAndSetBottomSheetState(newBottomSheetState: Int) {
        root.clearAnimation()
        bottomSheetBehavior.state = newBottomSheetState
    }

    /**
     * Exposes the behavior's live state, not currentContent.
     */
    override val state: Int get() {
        return bottomSheetBehavior.state
    }


    /**
     * Asks whichever helper backs the current content to refresh; with None, nonePreviewHelper
     * receives the call.
     */
    fun refresh() {
        getPreviewHelper(currentContent).refreshOnResume()
    }

    /**
     * The banner should show until the user has closed it once; dontShowBottomBannerAgain records
     * that closing.
     */
    fun shouldShowBottomBanner() = !bottomSheetStorageState.wasBottomBannerClosed()

    fun dontShowBottomBannerAgain() = bottomSheetStorageState.bottomBannerClosed()

    /**
     * Frames the nearest bay together with the selected place and last known location. On every
     * exit path except the fly path, it calls finishedAnimationToCurrentLocationAndBay on
     * productTourStartHelper directly. On the fly path, it makes that call when the flight ends.
     */
    fun panMapToCurrentAndNearestBayRequest(
        coordinatesBay: Point?,
        lastKnownLocation: Point?,
        selectedPlace: Point?,
        isCurrentLocation: Boolean
    ) {
        val handler = Handler(activity.mainLooper)
        // When the search came from the current location, no camera move happens and the tour is
        // told at once that the step has finished.
        if (isCurrentLocation)
        {
            productTourStartHelper.finishedAnimationToCurrentLocationAndBay()
            return
        }
        if (coordinatesBay == null)
            productTourStartHelper.finishedAnimationToCurrentLocationAndBay()

        if (coordinatesBay == null) return
        // Delayed by 200 ms, the content-show duration, before the camera moves.
        handler.postDelayed({
            activity.withMapboxMap { mapboxMap ->
                val padding = UIUtils.dpToPx(100f, activity.resources)
                // With a selected place, it first tries to fit all three points. If the fit gives
                // a zoom below 13.5, it refits only the bay and the place, dropping the last known
                // location. If a fit gives no zoom, the let yields null and the fallback below
                // frames the bay and the last known location.
                val cameraForCoordinates = selectedPlace?.let {
                    val cameraWithBoth = mapboxMap.cameraForCoordinates(
                        coordinates = listOfNotNull(
                            coordinatesBay,
                            Point.fromLngLat(it.longitude(), it.latitude()),
                            lastKnownLocation
                        ),
                        padding = EdgeInsets(padding, padding, padding * 3, padding)
                    )
                    val finalCamera = cameraWithBoth.zoom?.let { cameraZoom ->
                        when {
                            cameraZoom >= 13.5 -> cameraWithBoth
                            else -> {
                                mapboxMap.cameraForCoordinates(
                                    coordinates = listOf(
                                        coordinatesBay,
                                        Point.fromLngLat(it.longitude(), it.latitude())
                                    ),
                                    padding = EdgeInsets(padding, padding, padding * 3, padding)
                                )
                            }
                        }
                    }
                    finalCamera
                } ?: mapboxMap.cameraForCoordinates(
                    coordinates = listOfNotNull(coordinatesBay, lastKnownLocation),
                    padding = EdgeInsets(padding, padding, padding * 3, padding)
                )

                // The camera flies only when the zoom is above 13.5 and no more than
                // ZoomLevel.DEFAULT, with the pitch flattened. For example, a zoom of 13 skips the
                // flight and ends the tour step immediately.
                val cameraWithCap = cameraForCoordinates.zoom?.let { cameraZoom ->
                    when {
                        cameraZoom <= ZoomLevel.DEFAULT.value && cameraZoom > 13.5 -> {
                            cameraForCoordinates.toBuilder()
                                .pitch(0.0)
                                .build()
                        }
                        else -> {
                            productTourStartHelper.finishedAnimationToCurrentLocationAndBay()
                            null
                        }
                    }
                }
                cameraWithCap?.let {
                    mapboxMap.flyTo(
                        it,
                        MapAnimationOptions.mapAnimationOptions {
                            duration(1000L)
                            animatorListener(
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        // The tour step ends only after the camera has arrived.
                                        productTourStartHelper.finishedAnimationToCurrentLocationAndBay()
                                    }
                                }
                            )
                        }
                    )
                }
            }
        }, ANIMATION_DURATION_CONTENT_SHOW_MS)
    }

    /**
     * The value posted to stateLiveData: the sheet's visible height in pixels with the content it
     * belongs to. Height 0 with None is posted on every behavior state update.
     */
    data class BottomSheetState(
        val height: Int,
        val content: BottomSheetContent
    )

    companion object {
        /**
         * Timings for the discover hint: a delay before rising, the length of each direction, and
         * a short pause before falling.
         */
        const val DISCOVER_ANIMATION_BOTTOM_DELAY_MS = 200L
        const val DISCOVER_ANIMATION_ONE_DIRECTION_DURATION_MS = 500L
        const val DISCOVER_ANIMATION_TOP_DELAY_MS = 5L
        /**
         * Milliseconds a no-data sheet must stay expanded before leaving it records
         * previousContent as expanded.
         */
        const val NO_DATA_SHEET_WAS_EXPANDED_THRESHOLD = 3_000
        private const val ANIMATION_DURATION_CONTENT_SHOW_MS = 200L
        private const val ANIMATION_DURATION_CONTENT_HIDE_MS = 50L
        /**
         * All eight container ids, passed to BottomSheetVisibilityUtils.enableContainer together
         * with the id to enable.
         */
        private val CONTAINER_ID_LIST = listOf(
            R.id.parkingInfoPreviewContainer,
            R.id.noParkingOptionsContainer,
            R.id.noZoneOptionsContainer,
            R.id.mappingRequestContainer,
            R.id.noParkingNearbyAvailableContainer,
            R.id.zoneInfoPreviewContainer,
            R.id.choiceDrawerContainer,
            R.id.bottomBannerContainer
        )
        /**
         * Key passed to setTemporaryNavigationHiddenceFlag on the activity when the sheet is
         * hidden.
         */
        const val TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC = "bottom_sheet"
    }
}
