/*
 * Holds the main map screen's view state and logs its analytics. Screen state lives in LiveData
 * and RxJava BehaviorSubjects, so late subscribers get the latest value and the UI derives button
 * visibility from it. Walking-distance checks read the stored filter parameters. Modal and tooltip
 * flags persist in the default SharedPreferences. Reverse geocoding and bay reports run on
 * subscriptions that are disposed when the view model is cleared, and navigation requests go out
 * through a buffered coroutine channel.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.jalvoria.mobile.appyparking.analytics.AnalyticsBottomSheetNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.AnalyticsSliderActions
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.location.toAppyLatLng
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchViewModel
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import java.util.Optional
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * Preference key for the product-tour reminder flag; it reads false until
 * setProductTourReminderTooltipShown writes true.
 */
private const val PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN = "product_tour_tooltip_reminder_shown"

/**
 * Public preference key for the zone-view reminder flag, read and written by the zone-view tooltip
 * methods below.
 */
const val ZONE_VIEW_TOOLTIP_REMINDER_SHOWN = "zone_view_tooltip_reminder_shown"

/**
 * Collaborators come in through the constructor, while all mutable screen state is owned by the
 * fields below and reset only when a new instance is created.
 */
class MainViewModel(
    private val placeSearchViewModel: PlaceSearchViewModel,
    private val authenticationUseCase: AuthenticationUseCase,
    private val analyticsService: AnalyticsService,
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase,
    private val filterParamsStorage: FilterParamsStorage,
    private val defaultSharedPreferences: SharedPreferences
) : BaseViewModel() {

    /**
     * Held weakly so the view model does not keep the helper alive; it stays null until
     * setProductTourStartHelper is called.
     */
    private var productTourStartHelper: WeakReference<ProductTourStartHelper>? = null

    /**
     * Starts with a default State, so its value is available before any emission;
     * analyticsClickZoomToParking reads its zoneSelection.
     */
    private val persistentViewModelState = BehaviorSubject.createDefault(State())

    /**
     * Buffered, so send in requestOpenNavigation suspends only once the buffer is full, and events
     * queue until a collector receives them.
     */
    private val navigationEventChannel = Channel<NavParkingEntity>(Channel.BUFFERED)

    /**
     * A null or INITIAL sheet type makes the action button visible; the specific bay and zone
     * types drive the smart action instead.
     */
    private val bottomSheetTypeLive: MutableLiveData<BottomSheetType?> = MutableLiveData()

    /**
     * Created without a default, so isBottomButtonsVisible emits nothing until the first content
     * is pushed.
     */
    private val bottomSheetContentSubject = BehaviorSubject.create<BottomSheetContent>()

    /**
     * Written by searchCurrentLocation on the main thread and read by analyticsOnPayClicked; it is
     * null until a reverse lookup succeeds.
     */
    private val selectedPlaceState = MutableLiveData<SelectedPlace?>()

    /**
     * Current street parking type, null until setZoneTypeChanged runs; the zone analytics use it
     * to pick the matching zone default.
     */
    private val onZoneTypeChanged = MutableLiveData<StreetParkingType>()

    /**
     * Null means no session icon, which the smart action treats as free to show for both bay and
     * zone sheets.
     */
    private val activeParkingSessionIconState: MutableLiveData<ActiveParkingSessionIconState?> =
        MutableLiveData()

    /**
     * Set to true when a move to the current location starts and false when it finishes, so
     * subscribers see the latest phase.
     */
    private val cameraMoveTriggeredByCurrentLocationSubject = BehaviorSubject.create<Boolean>()

    /**
     * Latest map content; reportBays takes one value from it, so a report waits until content has
     * been emitted at least once.
     */
    private val mapContentBehaviorSubject = BehaviorSubject.create<MapContent>()

    fun analyticsHomeTryPremiumClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.TryPremium(), AnalyticsScreenNames.home)
        )
    }

    fun analyticsParkingBayTryPremiumClicked(bayType: String, status: ParkingAllowed, free: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.TryPremium(bayType, status, free),
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    // 450 px per minute of walking
    fun getWalkingDistanceRadiusInPixels(): Float =
        (filterParamsStorage.get().walkingDistanceMinutes * 450).toFloat()

    /**
     * The filter counts as set only for 1 to 9 stored minutes, and, when start is given, only if
     * start exceeds it. With 5 stored minutes, start 7 gives true, start 5 gives false, and 0 or
     * 10 stored minutes always give false.
     */
    fun isWalkingDistanceFilterSet(start: Int? = null): Boolean {
        val walkingDistanceMinutes = filterParamsStorage.get().walkingDistanceMinutes
        return (start == null || start > walkingDistanceMinutes) && walkingDistanceMinutes in 1..9
    }

    /**
     * Positive when start lies beyond the stored walking distance: start 7 with 5 stored minutes
     * gives 2. A smaller start gives a negative result.
     */
    fun outsideWalkingDistanceInMinutes(start: Int): Int =
        start - filterParamsStorage.get().walkingDistanceMinutes

    /**
     * The enum constant's name is the preference key, so a modal shows by default until
     * setDontShowAgainModal stores false under that name.
     */
    fun shouldShowModalFor(
        key: DialogType, defaultValue: Boolean = true
    ): Boolean {
        return defaultSharedPreferences.getBoolean(key.name, defaultValue)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    fun setDontShowAgainModal(key: DialogType) {
        defaultSharedPreferences.edit().putBoolean(key.name, false).apply()
    }

    fun isAuthenticated(): Boolean = authenticationUseCase.isAuthenticated()

    fun setZoneTypeChanged(streetParkingType: StreetParkingType) {
        onZoneTypeChanged.value = streetParkingType
    }

    fun clickedZoomToNearbyParkingForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ZoomToNearByParking)
        )
    }

    fun showParkingNearbyScreenForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ParkingPreview(AnalyticsSliderActions.parkingAvailableNearby)
            )
        )
    }

    fun showRequestMappingScreenForAnalytics() {
        // The current viewport is expected to exist here; the event records its center point, and
        // a null viewport makes the !! below throw.
        val currentViewport: Viewport? = viewportUpdatesUseCase.currentViewport
        val point: Point = currentViewport!!.center()
        analyticsService.addAction(
            AnalyticsEvent.ShowBottomSheet(
                AnalyticsScreenNames.parkingPreview,
                AnalyticsBottomSheetNames.RequestMapping(point)
            )
        )
    }

    fun openPreferencesFromBayDetails() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenPreferences(null))
        )
    }

    /**
     * An empty Optional does nothing. Otherwise the location is reverse-geocoded and the resulting
     * place is paired with the raw location. The result is observed on the main thread because a
     * LiveData value may only be set there.
     */
    fun searchCurrentLocation(value: Optional<Location>) {
        if (value.isPresent) {
            placeSearchViewModel.reverseRequest(
                value.get().toPoint().toAppyLatLng()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe({ place ->
                selectedPlaceState.value = SelectedPlace(place, value.get())
            }, {
                // failures of the reverse lookup are ignored
            }).disposeOnCleared()
        }
    }

    /**
     * Reads the latest map content once on the io scheduler. The visible entity ids are always
     * reported. The non-visible ids are reported only when every bay and zone id on the map is in
     * nonVisibleBays. For example, map ids [a, b] with nonVisibleBays [a, b, c] report both lists,
     * but [a] alone reports only the visible ones. Empty map content makes containsAll true.
     */
    fun reportBays(nonVisibleBays: List<String>, visibleEntities: List<String>) {
        this.mapContentBehaviorSubject.take(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe { mapContent ->
                val streetAndCarBays =
                    (mapContent.bays?.map { it.id } ?: listOf()) +
                            (mapContent.zones?.map { it.getId() } ?: listOf())

                // containsAll over an empty id list is true, so a map with no bays or zones always
                // reports the non-visible list.
                if (nonVisibleBays.containsAll(streetAndCarBays)) {
                    viewportUpdatesUseCase.reportNonVisibleBaysIds(nonVisibleBays)
                }
                viewportUpdatesUseCase.reportVisibleEntitiesIds(visibleEntities)
            }.disposeOnCleared()
    }

    /**
     * Maps each bottom-sheet content to a flag: zone content shows the buttons only when it is not
     * for a car park, bay and car-park contents always show them, and any other content hides
     * them.
     */
    fun isBottomButtonsVisible(): Observable<Boolean> {
        return bottomSheetContentSubject.map {
            when {
                it is BottomSheetContent.ZoneBottomSheetContent -> {
                    !it.forCarPark
                }
                it is BottomSheetContent.BayBottomSheetContent -> {
                    true
                }
                it is BottomSheetContent.ZoneCarParkBottomSheetContent ||
                        it is BottomSheetContent.BayCarParkBottomSheetContent -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * Each access builds a new LiveData from the getter. The session icon state takes part in the
     * combine but not in the result, and distinctUntilChanged drops repeated values.
     */
    val isActionButtonVisible: LiveData<Boolean>
        get() = bottomSheetTypeLive.combineWith(activeParkingSessionIconState) { bottomSheetType, _ ->
            bottomSheetType == null || bottomSheetType == BottomSheetType.INITIAL
        }.distinctUntilChanged()

    /**
     * For bay and car-park sheets, the smart action shows when there is no session icon or the
     * icon is one of the RunningSoon variants. For a plain zone sheet, it shows only with no icon,
     * and every other sheet type hides it.
     */
    val isSmartActionVisible: LiveData<Boolean>
        get() = bottomSheetTypeLive.combineWith(activeParkingSessionIconState) { bottomSheetType, parkingState ->
            when (bottomSheetType) {
                BottomSheetType.SPECIFIC_BAY,
                BottomSheetType.SPECIFIC_BAY_CAR_PARK,
                BottomSheetType.SPECIFIC_ZONE_CAR_PARK -> {
                    parkingState == null || parkingState is ActiveParkingSessionIconState.RunningSoon ||
                            parkingState is ActiveParkingSessionIconState.RunningSoonDarkTheme
                }
                BottomSheetType.SPECIFIC_ZONE -> {
                    parkingState == null
                }
                else -> {
                    false
                }
            }
        }.distinctUntilChanged()

    fun onMoveToCurrentLocationFinished() {
        cameraMoveTriggeredByCurrentLocationSubject.onNext(false)
    }

    /**
     * hide() exposes the subject as a plain Observable, so callers cannot push values into it.
     */
    fun cameraMovingToCurrentLocationEventObservable(): Observable<Boolean> =
        cameraMoveTriggeredByCurrentLocationSubject.hide()

    fun startMovingToLocation() {
        cameraMoveTriggeredByCurrentLocationSubject.onNext(true)
    }

    /**
     * Defaults to false, so the reminder counts as not shown until the flag is written.
     */
    private fun wasProductTourTooltipReminderShown(): Boolean = defaultSharedPreferences.getBoolean(
        PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN, false
    )

    private fun setProductTourReminderTooltipShown() = defaultSharedPreferences.edit()
        .putBoolean(PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN, true).apply()

    fun wasZoneViewTooltipReminderShown(): Boolean =
        defaultSharedPreferences.getBoolean(ZONE_VIEW_TOOLTIP_REMINDER_SHOWN, false)

    fun setZoneViewReminderTooltipShown() = defaultSharedPreferences.edit()
        .putBoolean(ZONE_VIEW_TOOLTIP_REMINDER_SHOWN, true).apply()

    /**
     * Sends inside viewModelScope because send may suspend on a full buffer; the coroutine is
     * cancelled when the view model is cleared.
     */
    fun requestOpenNavigation(navParkingEntity: NavParkingEntity) {
        viewModelScope.launch {
            navigationEventChannel.send(navParkingEntity)
        }
    }

    /**
     * The event is logged only when the persisted state has a zone selection; otherwise nothing is
     * recorded.
     */
    fun analyticsClickZoomToParking() {
        val value = persistentViewModelState.value
        if (value != null) {
            val zoneSelection = value.zoneSelection
            if (zoneSelection != null) {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.ZoomToParking(
                            onZoneTypeChanged.value, analyticsGetPayTypeFromZone(zoneSelection)
                        ), AnalyticsScreenNames.zoneView
                    )
                )
            }
        }
    }

    /**
     * Records the current zone type next to the pay type derived for the given zone selection.
     */
    fun analyticsChangeZoneParkingType(selectedZoneEntity: SelectedZoneEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ChangingParkingType(
                    onZoneTypeChanged.value, analyticsGetPayTypeFromZone(selectedZoneEntity)
                ), AnalyticsScreenNames.zoneView
            )
        )
    }

    fun analyticsSelectZone(selectedZoneEntity: SelectedZoneEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.TapZone(
                    onZoneTypeChanged.value, analyticsGetPayTypeFromZone(selectedZoneEntity)
                ), AnalyticsScreenNames.zoneView
            )
        )
    }

    fun analyticsCloseZone() = analyticsService.addAction(
        AnalyticsEvent.CTA(AnalyticsButtonNames.Close(), AnalyticsScreenNames.zoneView)
    )

    fun analyticsCloseBayDetails(screen: AnalyticsScreenNames) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Close(screen), AnalyticsScreenNames.home
            )
        )
    }

    /**
     * Picks the last zone default whose street parking type id equals the current zone type, then
     * lets a fresh MapContentMapper derive the pay type at the time window's start. It returns
     * null when no default matches, including when no zone type has been set yet.
     */
    fun analyticsGetPayTypeFromZone(selectedZoneEntity: SelectedZoneEntity): ZoneParkingType? {
        val mapper = MapContentMapper()
        val typeString = selectedZoneEntity.entity.zoneSearchResult.defaults.lastOrNull {
            it.onStreetParkingTypeId == onZoneTypeChanged.value
        }
        return typeString?.run {
            mapper.getZonePayType(
                selectedZoneEntity.entity.timeWindow.start, typeString
            )
        }
    }

    /**
     * true logs Skip and false logs Back, both on the skip-tour modal screen.
     */
    fun analyticsSkipProductTourModal(skip: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                if (skip) {
                    AnalyticsButtonNames.Skip()
                } else {
                    AnalyticsButtonNames.Back()
                }, AnalyticsScreenNames.modalSkipAppTour
            )
        )
    }

    /**
     * true logs Skip and false logs a tap on the map, both on the app tour screen.
     */
    fun analyticsAppTourDismissBySkipOrTapMap(skip: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                if (skip) {
                    AnalyticsButtonNames.Skip()
                } else {
                    AnalyticsButtonNames.Tapmap()
                }, AnalyticsScreenNames.appTour
            )
        )
    }

    /**
     * The flag chooses between the terms-of-use and privacy-policy button names.
     */
    fun analyticsClickOnTermsOfUseOrPrivacyPolicy(isTermsOfUse: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                if (isTermsOfUse) {
                    AnalyticsButtonNames.TermsOfUse
                } else {
                    AnalyticsButtonNames.PrivacyPolicy
                }
            )
        )
    }

    fun analyticsCollapse(screen: AnalyticsScreenNames) = analyticsService.addAction(
        AnalyticsEvent.Collapse(screen)
    )

    fun analyticsExpand(screen: AnalyticsScreenNames) = analyticsService.addAction(
        AnalyticsEvent.Expand(screen)
    )

    fun analyticsSelectDailyOperatingHours(screen: AnalyticsScreenNames) = analyticsService.addAction(
        AnalyticsEvent.CTA(
            AnalyticsButtonNames.DailyOperatingHours, screen
        )
    )

    fun analyticsSelectWeeklyOperatingHours(screen: AnalyticsScreenNames) =
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.WeeklyOperatingHours, screen
            )
        )

    fun analyticsMapFiltersClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.MapFilters)
        )
    }

    /**
     * Replaces any earlier helper; only the weak reference is kept.
     */
    fun setProductTourStartHelper(productTourStartHelper: ProductTourStartHelper) {
        this.productTourStartHelper = WeakReference(productTourStartHelper)
    }

    fun analyticsClickSuggestEditButton(screen: AnalyticsScreenNames) {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.SuggestEdit, screen))
    }

    fun analyticsShowMaxWalkingDistanceWarningModal() {
        analyticsService.addAction(
            AnalyticsEvent.ShowModal(AnalyticsScreenNames.modalOverMaxWalkingDistance)
        )
    }

    /**
     * Combines the selected bay, its time window and the last reverse-geocoded place, which may
     * still be null.
     */
    fun analyticsOnPayClicked(selectedBayEntity: SelectedBayEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Pay(
                    selectedBayEntity.entity, selectedBayEntity.timeWindow,
                    withPlaceData(selectedPlaceState.value)
                )
            )
        )
    }

    fun analyticsOnShowWalkingDirectionsClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.WalkingDirections)
        )
    }

    /**
     * Logs a subscription action with false and a null second argument.
     */
    fun analyticsNotSubscribed() {
        analyticsService.addAction(
            AnalyticsEvent.SubscriptionAction(false, null)
        )
    }

    /**
     * Logs the subscription state as a property rather than as an action.
     */
    fun analyticsSubscriptionProperty(isSubscribed: Boolean) {
        analyticsService.addAction(AnalyticsEvent.SubscriptionProperty(isSubscribed))
    }
}
