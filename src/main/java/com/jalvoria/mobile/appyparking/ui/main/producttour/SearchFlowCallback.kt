/*
 * Serves as the main screen's side of the search flow state machine. Each request is forwarded to
 * MainViewModel, to a helper obtained through a Supplier, or to a lambda given by the host.
 * Because every Supplier is resolved with get() inside the call, the helper in use is the one
 * current at call time, not at construction. Several methods report back to SearchFlow.Info, such
 * as when the banner closes or parking entities load, so control returns to the state machine.
 * Bottom sheet changes go through forceUpdateBottomSheet.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.view.View
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.ViewFinder
import com.jalvoria.mobile.appyparking.ui.main.BottomSheetHelper
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionHelper
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber
import java.util.function.Supplier

/**
 * Callback used by the search flow state machine to act on the main screen.
 */
class SearchFlowCallback constructor(
    private val supporFragmentManager: FragmentManager,
    private val viewFinder: ViewFinder<View>,
    private val viewModel: MainViewModel,
    private val productTourTooltipHelper: ProductTourTooltipHelper,
    private val searchFlowSupplier: Supplier<SearchFlow.Info>,
    private val locationAccessResolutionHelperSupplier: Supplier<LocationAccessResolutionHelper>,
    private val bottomSheetHelperSupplier: Supplier<BottomSheetHelper>,
    private val searchFlowHelperSupplier: Supplier<SearchFlowHelper>,
    private val parkingEntitiesAwaitingUtil: ParkingEntitiesAwaitingUtil,
    private val analyticsService: AnalyticsService,
    private val provideSubscriptionStatusAction: () -> SubscriptionStatus,
    private val switchToBayViewAction: () -> Unit,
    private val moveToCurrentLocationRequest: () -> Unit,
    private val checkVisibleEntities: () -> Unit,
    private val panMapToShowCurrentAndNearestBayRequest: (clickedSearchNearMe: Boolean) -> Unit
) : SearchFlow.StateMachineListener.Callback {

    override fun showTimeTravelDialog() {
        searchFlowHelperSupplier.get().handleShowModalForTimeTravel()
    }

    /**
     * Clears the selected place to NoLocation carrying the flag, then emits relay data with both
     * flags false. openSearchScreen uses the same two steps but with both flags true.
     */
    override fun setCurrentLocation(setCurrentLocationOnSearchBar: Boolean) {
        viewModel.onPlaceSelected(SelectedPlace.NoLocation(setCurrentLocationOnSearchBar))
        viewModel.openPlaceSearchRelay.onNext(
            MainViewModel.OpenSearchRelayData(
                false,
                false
            )
        )
    }

    override fun showTooltip(
        anchorViewId: Int,
        productTourTooltipSpec: ProductTourTooltipSpec,
        isFreePlan: Boolean
    ) {
        Timber.d("ProductTour.FindParkingNearMe.StateMachineListener.Callback: showTooltip")
    }

    /**
     * checkVisibleEntities always runs first. With an active parking session the flow is told the
     * banner closed and the sheet is left as is. Otherwise the banner is shown only if
     * BottomSheetHelper allows it. If not, the close is reported and a collapsed ChoiceDrawer
     * replaces the banner.
     */
    override fun showBottomBanner() {
        checkVisibleEntities()
        if (viewModel.currentActiveParkingSession != null) {
            searchFlowSupplier.get().handleBottomBannerClose()
            return
        }
        if (bottomSheetHelperSupplier.get().shouldShowBottomBanner()) {
            viewModel.forceUpdateBottomSheet(BottomSheetContent.BottomBanner)
        } else {
            searchFlowSupplier.get().handleBottomBannerClose()
            viewModel.forceUpdateBottomSheet(BottomSheetContent.ChoiceDrawer(expanded = false))
        }
    }

    override fun ensureBottomBannerIsClosed() {
        Timber.d("TRACE: ensureBottomBannerIsClosed()")
        // Only banner or None content is replaced. Any other content is kept. A null current value
        // makes both checks null rather than true, so nothing changes.
        if (viewModel.bottomSheetContentSubject.value?.isItemTheSame(BottomSheetContent.BottomBanner) == true ||
            viewModel.bottomSheetContentSubject.value?.isItemTheSame(BottomSheetContent.None) == true
        ) {
            viewModel.forceUpdateBottomSheet(BottomSheetContent.ChoiceDrawer(expanded = false))
        }
    }

    override fun ensureBottomSheetIsHidden() {
        viewModel.forceUpdateBottomSheet(BottomSheetContent.None)
    }

    override fun setDefaultTimeWindow() {
        viewModel.updateTimeWindowToNowForce()
    }

    override fun showOverlayWithoutTooltip() {
        productTourTooltipHelper.showOverlayWithoutTooltip()
    }

    override fun ensureLocationAccess() {
        locationAccessResolutionHelperSupplier.get()
            .ensureLocationAccess(LocationAccessResolutionContext.SearchFlow)
    }

    /**
     * The lambda runs on every call, so the status is never cached here.
     */
    override fun provideSubscriptionStatus(): SubscriptionStatus = provideSubscriptionStatusAction.invoke()

    override fun switchToBayView() {
        switchToBayViewAction()
    }

    override fun ensureLocationCodesScreenIsVisible(recent: Boolean) {
        viewModel.openLocationCodesScreen(recent)
    }

    override fun openSearchScreen() {
        viewModel.onPlaceSelected(SelectedPlace.NoLocation(false))
        viewModel.openPlaceSearchRelay.onNext(
            MainViewModel.OpenSearchRelayData(
                true,
                true
            )
        )
    }

    override fun ensureTooltipDismissed() {
        productTourTooltipHelper.ensureTooltipDismissed()
    }

    override fun openTimePickerScreen() {
        viewModel.openDateTimeFiltersSubject.onNext(Unit)
    }

    override fun refreshBottomSheet() {
        viewModel.refreshBottomSheet()
    }

    override fun showLocationCodesEmptyState() {
        TODO("Not yet implemented")
    }

    override fun panMapToShowCurrentLocationAndNearestBay(clickedSearchNearMe: Boolean) {
        panMapToShowCurrentAndNearestBayRequest(clickedSearchNearMe)
    }

    override fun awaitForParkingEntities() {
        // Camera movement is started before the two streams are built. The data-ready stream maps
        // each fetch result to true only while it is a Progress. handleLoadedParkingEntities runs
        // when the awaiting util invokes the block.
        viewModel.startMovingToLocation()
        val cameraMovingEventFlow: Observable<Boolean> =
            viewModel.cameraMovingToCurrentLocationEventObservable()
        val locationDataReadyEventFlow: Observable<Boolean> =
            viewModel.dataFetchingBehaviourSubject.map { it is ResultWithProgress.Progress }

        // await for next event from [cameraMovingEventFlow] and [locationDataReadyEventFlow]
        parkingEntitiesAwaitingUtil.awaitForParkingEntities(
            cameraMovingEventFlow,
            locationDataReadyEventFlow
        ) {
            searchFlowSupplier.get().handleLoadedParkingEntities()
        }
    }

    /**
     * When a parking session is active the request is dropped after logging, so no second payment
     * flow starts.
     */
    override fun openPaymentFlow(parcelableCompat: PlaceSearchActivityResult.LocationCodePlace) {
        Timber.d("openPaymentFlow")
        if (viewModel.currentActiveParkingSession == null) {
            viewModel.openPaymentFlow(parcelableCompat)
        }
    }

    override fun requestMoveToCurrentLocation() {
        moveToCurrentLocationRequest.invoke()
    }

    /**
     * Has the same effect as setCurrentLocation(false).
     */
    override fun clearSearchField() {
        viewModel.onPlaceSelected(SelectedPlace.NoLocation(false))
        viewModel.openPlaceSearchRelay.onNext(
            MainViewModel.OpenSearchRelayData(
                false,
                false
            )
        )
    }

    /**
     * The view is looked up at once, but the visibility change is posted to the view's queue. It
     * therefore runs later on the UI thread, and successive calls apply in order. GONE also frees
     * the layout space.
     */
    override fun showProgress(show: Boolean) {
        val progressContainer = viewFinder.findViewById(R.id.mainProgressContainer)
        progressContainer.post {
            progressContainer.visibility =
                if (show) View.VISIBLE
                else View.GONE
        }
    }


}
