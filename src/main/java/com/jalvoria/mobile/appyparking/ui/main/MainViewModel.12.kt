/*
 * Acts as the main map screen's hub between callers and reactive streams: methods push events into
 * Rx subjects that observers of the main screen consume, record analytics button taps, and read
 * back the latest map content. Bottom sheet content, search requests and map content sit in
 * BehaviorSubjects, so the last value is kept, while payment-flow requests go through
 * PublishSubjects and only reach current subscribers. The two temporary-hide streams each hold one
 * shared mutable map of per-key flags that is edited in place and re-emitted. Wallet reads, wallet
 * sync and modal bookkeeping are delegated to injected storages and a worker enqueuer.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.ui.main.helper.ChoiceDrawerOption
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

class MainViewModel : BaseViewModel() {

    companion object

    data class State(
        val baySelection: SelectedBayEntity? = null,
        val zoneSelection: SelectedZoneEntity? = null,
        val filterParams: com.jalvoria.mobile.appyparking.core.util.FilterParams,
        val timeWindow: TimeWindow,
        val viewType: MapViewType,
        val sessionCachedData: ParkingSessionDialogFragment.Flow.NewSession? = null
    )

    data class OpenSearchRelayData(
        val openSearch: Boolean,
        val moveMapOnClose: Boolean,
        val showNearbyTab: Boolean = false,
        val loadEntitiesBeforeOpeningSearch: Boolean = false,
        val fromBayDetailsScreen: Boolean = false,
    )

    /**
     * Every lateinit field below must be assigned before any method touches it; otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetContentSubject: BehaviorSubject<BottomSheetContent>
    private lateinit var temporaryHideBottomSheetSubject: BehaviorSubject<MutableMap<String, Boolean>>
    private lateinit var temporaryHideSelectedPinSubject: BehaviorSubject<MutableMap<String, Boolean>>
    private lateinit var analyticsService: AnalyticsService
    private lateinit var userWalletStorage: UserWalletStorage
    private lateinit var warningModalInfoStorage: WarningModalInfoStorage
    private lateinit var syncPaymentWorker: SyncPaymentWorker.Enqueuer

    private lateinit var openPlaceSearchRelay: BehaviorSubject<OpenSearchRelayData>
    /**
     * PublishSubjects replay nothing, so a payment request emitted while no one is subscribed is
     * not delivered later.
     */
    private lateinit var openPaymentFlowSubject: PublishSubject<PlaceSearchActivityResult.LocationCodePlace>
    private lateinit var openPaymentFlowStateSubject: PublishSubject<ParkingSessionDialogFragment.Flow>

    private var latestChoosenDrivingType: NavigationActivity.SmartDrivingType? = null
    private lateinit var mapContentBehaviorSubject: BehaviorSubject<MapContent>
    private lateinit var isSmartCityVisibleObservable: Observable<Boolean>

    // region analytics
    fun analyticsOpenStreetView(openGoogleMapsEntity: OpenGoogleMapsEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.OpenStreetView(openGoogleMapsEntity.type),
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun analyticsCopyAddress(openGoogleMapsEntity: OpenGoogleMapsEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.CopyAddress(openGoogleMapsEntity.type),
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun analyticsOpenGoldenRules() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ShowGoldenRules,
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun setLatestNavigationType(drivingType: NavigationActivity.SmartDrivingType) {
        this.latestChoosenDrivingType = drivingType
    }

    fun analyticsSetDestination() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.SetDestination,
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun setChoiceDrawerSelection(selectLocationCodePay: ChoiceDrawerOption) {
        Timber.d("Set Choice Drawer Selection $selectLocationCodePay")
        // A new subscription is made on every call and handed to disposeOnCleared; each value the
        // observable emits logs one CTA event, so an observable that emits twice logs the tap
        // twice.
        isSmartCityVisibleObservable.subscribe { isSmartCityVisible ->
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    when (selectLocationCodePay) {
                        ChoiceDrawerOption.SELECT_LOCATION_CODE_PAY -> AnalyticsButtonNames.ChoiceDrawerLocationCode(
                            isSmartCityVisible
                        )
                        ChoiceDrawerOption.FIND_PARKING_NEAR_DESTINATION -> AnalyticsButtonNames.ChoiceDrawerNearDestination(
                            isSmartCityVisible
                        )
                        ChoiceDrawerOption.FIND_PARKING_NEAR_ME -> AnalyticsButtonNames.ChoiceDrawerNearMe(
                            isSmartCityVisible
                        )
                    }
                )
            )
        }.disposeOnCleared()
    }
    // endregion analytics

    fun forceUpdateBottomSheet(bottomSheetContent: BottomSheetContent) {
        bottomSheetContentSubject.onNext(bottomSheetContent)
    }

    /**
     * The flag is inverted: showRecentTab = true gives showNearbyTab = false, and false opens the
     * nearby tab; search always opens, moves the map on close and loads entities first.
     */
    fun openLocationCodesScreen(showRecentTab: Boolean) {
        openPlaceSearchRelay.onNext(
            OpenSearchRelayData(
                openSearch = true,
                moveMapOnClose = true,
                showNearbyTab = !showRecentTab,
                loadEntitiesBeforeOpeningSearch = true
            )
        )
    }

    fun openPaymentFlow(data: PlaceSearchActivityResult.LocationCodePlace?) {
        // A null place is dropped without emitting anything.
        data?.let {
            openPaymentFlowSubject.onNext(it)
        }
    }

    fun openPaymentFlow(flow: ParkingSessionDialogFragment.Flow) {
        Timber.d("openPaymentFlow(flow: ParkingSessionDialogFragment.Flow)")
        openPaymentFlowStateSubject.onNext(flow)
    }

    // Location of the nearest bay where a paid session can be started
    fun getClosestPaidBayCoordinates(): Point? {
        // Returns null when there is no map content or parking data, or when no entity allows a
        // truncated or full session. Example: a FULL_SESSION bay at 120, a TRUNCATED_SESSION bay
        // at 40 and a bay with another ParkingAllowed value at 10 give the location of the bay at
        // 40. sortedBy is stable, so bays at equal distance keep their list order.
        return mapContentBehaviorSubject.value?.compositeParkingData?.parkingEntities
            ?.filter {
                when (it.parkingAllowed()) {
                    ParkingAllowed.TRUNCATED_SESSION, ParkingAllowed.FULL_SESSION -> true
                    else -> false
                }
            }
            ?.sortedBy { it.distance }
            ?.map { it.location }
            ?.firstOrNull()
    }

    fun setTemporaryHideBottomSheet(key: String, hide: Boolean) {
        // The current map is reused and mutated in place rather than copied, so earlier emissions
        // see the change as well. Keys are independent: setting "a" to true and then "b" to false
        // yields {a=true, b=false}. With no value yet, a fresh map is started.
        val state: MutableMap<String, Boolean> =
            temporaryHideBottomSheetSubject.value ?: mutableMapOf()
        state[key] = hide
        temporaryHideBottomSheetSubject.onNext(state)
    }

    fun setTemporaryHideSelectPin(key: String, hide: Boolean) {
        // Same per-key, in-place update as the bottom sheet map, applied to the selected-pin
        // stream.
        val state: MutableMap<String, Boolean> =
            temporaryHideSelectedPinSubject.value ?: mutableMapOf()
        state[key] = hide
        temporaryHideSelectedPinSubject.onNext(state)
    }

    fun getUserWallet(): UserWallet {
        // Returns whatever the storage holds at call time.
        return userWalletStorage.item
    }

    fun syncUserWallet() {
        // Only schedules the sync; the stored wallet is not refreshed before this returns.
        syncPaymentWorker.enqueue()
    }

    fun onWarningModalShow() {
        warningModalInfoStorage.onModalShown()
    }
}
