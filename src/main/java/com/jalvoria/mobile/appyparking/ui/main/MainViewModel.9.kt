/*
 * Backs the main map screen: it turns streams from the parking-session, holiday and warning-modal
 * sources into LiveData values that the screen observes, builds map-entity requests, and sends
 * user actions to analytics. The init block starts four pipelines, and each subscription is passed
 * to disposeOnCleared so it ends with the view model. Most pipelines read BehaviorSubjects such as
 * persistentViewModelState, so they replay the latest value to new subscribers and produce nothing
 * until a first value arrives. The map fetches read selectedPlaceState, subscriptionStatusState
 * and mapViewTypeState at call time, so those must be set before any fetch runs.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsDrawerActions
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.activityrecognition.ActivityRecognitionSubscriber
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfo
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.distanceTo
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHoliday
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapNavigationEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GetBankHolidayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayEventMapper
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import org.joda.time.LocalDate

/**
 * analyticsService is internal rather than private, so other code in the same module can log
 * through this instance.
 */
class MainViewModel(
    private val fetchMapEntitiesUseCase: FetchMapEntitiesUseCase,
    private val fetchMapNavigationEntitiesUseCase: FetchMapNavigationEntitiesUseCase,
    internal val analyticsService: AnalyticsService,
    private val activityRecognitionSubscriber: ActivityRecognitionSubscriber,
    private val getBankHolidayUseCase: GetBankHolidayUseCase,
    private val bankHolidayEventMapper: BankHolidayEventMapper,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val warningModalInfoStorage: WarningModalInfoStorage
) : BaseViewModel() {

    /**
     * Read synchronously by getDistanceCalculationLocation when a fetch is built, not observed as
     * a stream.
     */
    private val selectedPlaceState = MutableLiveData<SelectedPlace>()

    /**
     * Receives true each time the camera is moved to the user's location, and keeps that last
     * value for any later subscriber.
     */
    private val cameraMoveTriggeredByCurrentLocationSubject = BehaviorSubject.create<Boolean>()

    /**
     * Shared state source: each pipeline maps out one field and drops repeats, so a change to an
     * unrelated field triggers no reload.
     */
    private val persistentViewModelState = BehaviorSubject.create<State>()

    /**
     * Must hold a value before fetchMapEntities runs, because it is read there with !! and would
     * throw NullPointerException if unset.
     */
    private val subscriptionStatusState = MutableLiveData<SubscriptionStatus>()

    /**
     * Read with !! in fetchMapEntities, so it must be set first; observeActiveParkingSession
     * switches it to BAY_VIEW on every session emission.
     */
    private val mapViewTypeState = MutableLiveData<MapViewType>()

    /**
     * Holds the most recent user action; openDateTimeFilters pushes clickTimeFilter into it.
     */
    private val lastUserActionRelay = BehaviorSubject.create<UserActionType>()

    /**
     * Maps each date to its holiday or event UI model; observeEventDays publishes it on the main
     * thread.
     */
    private val _bankHolidaysLive = MutableLiveData<Map<LocalDate, BankHolidayUiModel>>()

    /**
     * Receives only present warnings, so an empty Optional from storage leaves the previous value
     * in place.
     */
    private val _warningModalLive = MutableLiveData<WarningModalInfo>()

    /**
     * Wraps the session in Optional so that "no active session" is itself a value that can reset
     * the icon to None.
     */
    private val currentActiveParkingSessionSubject = BehaviorSubject.create<Optional<ActiveParkingSession>>()

    /**
     * Keeps the active-session icon in sync: session changes feed a duration stream, which is
     * combined with the animation flag from persistentViewModelState.
     */
    private fun observeActiveParkingSession() {
        disposeOnCleared(
            parkingSessionUseCase.observeCurrentActiveParkingSession()
                .applyDefaultSchedulers()
                .subscribe(
                    {
                        currentActiveParkingSessionSubject.onNext(it)
                        // Every emission, including an empty Optional, forces the map into bay
                        // view.
                        onMapViewTypeChanged(MapViewType.BAY_VIEW)
                    },
                    { it.printStackTrace() }
                )
        )
        // switchMap drops the previous session's duration stream when a new Optional arrives, so
        // only the current session's timer drives the icon.
        val activeSessionStateFlow = currentActiveParkingSessionSubject.switchMap<ActiveParkingSessionIconState> {
            val activeParkingSession = it.getOrNull()

            if (activeParkingSession != null) {
                parkingSessionUseCase.observeParkingSessionDuration(activeParkingSession.parkingSessionId)
                    .map { duration -> ActiveParkingSessionIconState.Active(duration) }
            } else Observable.just(ActiveParkingSessionIconState.None)
        }

        // distinctUntilChanged means a state update that leaves the animation flag unchanged does
        // not re-emit the icon.
        val animateCarFlow = persistentViewModelState
            .map { it.shouldAnimateActiveParkingSessionIcon }.distinctUntilChanged()

        // combineLatest waits until both streams have emitted once. Only an Active state takes the
        // flag: Active(duration) with shouldAnimate true becomes a copy with shouldAnimate = true,
        // while None with true stays None.
        disposeOnCleared(
            Observable.combineLatest(
                activeSessionStateFlow,
                animateCarFlow,
                BiFunction { iconState: ActiveParkingSessionIconState, shouldAnimate: Boolean ->
                    if (shouldAnimate && iconState is ActiveParkingSessionIconState.Active) {
                        iconState.copy(shouldAnimate = true)
                    } else {
                        iconState
                    }
                }
            )
                .applyDefaultSchedulers()
                .subscribe(
                    { activeParkingSessionIconState.value = it },
                    { it.printStackTrace() }
                )
        )
    }

    /**
     * Builds a map-entity request from the given viewport, filters and time window, plus the
     * current selected place, subscription status and map view type. It runs on Schedulers.io();
     * shouldTransformViewport defaults to true.
     */
    private fun fetchMapEntities(
        viewportUpdate: ViewportUpdate,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        currentActiveSessionEntityId: String?,
        shouldTransformViewport: Boolean = true
    ): Single<Result<CompositeParkingData>> {
        // selectedPlaceLocation is null when no selected place carries place data.
        return fetchMapEntitiesUseCase.fetchMapEntities(
            viewportUpdate = viewportUpdate,
            filterParams = filterParams,
            timeWindow = timeWindow,
            selectedPlaceLocation = getDistanceCalculationLocation(),
            subscriptionStatus = subscriptionStatusState.value!!,
            shouldTransformViewport = shouldTransformViewport,
            mapViewType = mapViewTypeState.value!!,
            currentActiveSessionEntityId = currentActiveSessionEntityId
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Same inputs as fetchMapEntities but without subscription status or view type, so it has no
     * !! preconditions; it also runs on Schedulers.io().
     */
    private fun fetchMapNavigationEntities(
        viewportUpdate: ViewportUpdate,
        filterParams: FilterParams,
        timeWindow: TimeWindow
    ): Single<Result<List<NavParkingEntity>>> {
        return fetchMapNavigationEntitiesUseCase.fetchMapNavigationEntities(
            viewportUpdate = viewportUpdate,
            filterParams = filterParams,
            timeWindow = timeWindow,
            selectedPlaceLocation = getDistanceCalculationLocation()
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Returns the selected place's point as a domain LatLng, or null when withPlaceData() reports
     * false. For example, a point at longitude -0.12 and latitude 51.5 becomes LatLng(latitude =
     * 51.5, longitude = -0.12).
     */
    private fun getDistanceCalculationLocation(): LatLng? = selectedPlaceState.value.let {
        if (it.withPlaceData()) {
            val point = it!!.placeData!!.point
            LatLng(
                latitude = point.latitude(),
                longitude = point.longitude()
            )
        } else {
            null
        }
    }

    /**
     * Derives the per-day holiday and event markers for the current time window from the shared
     * state.
     */
    private fun observeEventDays() {
        val timeWindow = persistentViewModelState
            .map { it.timeWindow }
            .distinctUntilChanged()

        val venueId = persistentViewModelState
            .map { it.venueId }
            .distinctUntilChanged()

        val countryId = persistentViewModelState
            .map { it.countryId }
            .distinctUntilChanged()

        // Holidays reload when either the time window or the country changes, and switchMap drops
        // the query for a superseded pair. The range runs from start to forecastDate, both reduced
        // to local dates.
        val bankHolidaysFlow = Observable.combineLatest(
            timeWindow,
            countryId,
            BiFunction { window: TimeWindow, country: String -> Pair(window, country) }
        )
            .switchMap {
                getBankHolidayUseCase.getHolidays(
                    start = it.first.start.toLocalDate(),
                    end = it.first.forecastDate.toLocalDate(),
                    country = it.second
                )
            }

        // Region events use the same date range, keyed by venueId instead of country.
        val regionEventsFlow = Observable.combineLatest(
            venueId,
            timeWindow,
            BiFunction { venue: String, window: TimeWindow -> Pair(venue, window) }
        )
            .switchMap {
                getBankHolidayUseCase.getRegionEvent(
                    region = it.first,
                    start = it.second.start.toLocalDate(),
                    end = it.second.forecastDate.toLocalDate()
                )
            }

        // Nothing is published until the window, the holidays and the region events have each
        // emitted once. Setting LiveData.value must happen on the main thread, hence the observeOn
        // before subscribe.
        disposeOnCleared(
            Observable
                .combineLatest(
                    timeWindow,
                    bankHolidaysFlow,
                    regionEventsFlow,
                    Function3<TimeWindow, List<CountryHoliday>, List<VenueEvent>, Map<LocalDate, BankHolidayUiModel>> { t1, t2, t3 ->
                        bankHolidayEventMapper.map(
                            timeWindow = t1,
                            countryHolidays = t2,
                            venueEvents = t3
                        )
                    })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    _bankHolidaysLive.value = it
                }
        )
    }

    /**
     * Repeated equal Optionals are dropped, so the same warning is not pushed twice in a row.
     */
    private fun observeWarningModal() {
        disposeOnCleared(
            warningModalInfoStorage
                .observeItem()
                .distinctUntilChanged()
                .subscribe { warningInfoOptional ->
                    warningInfoOptional.takeIf { it.isPresent }?.let {
                        _warningModalLive.value = it.get()
                    }
                }
        )
    }

    /**
     * Each of these two subjects only ever receives true, from the callbacks below.
     */
    private val startAnimationFinishedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val locationCheckFinishedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * The two callbacks can arrive in either order; observeStartFlow waits for both.
     */
    fun onStartAnimationFinished() = startAnimationFinishedSubject.onNext(true)
    fun onLocationCheckFinished() = locationCheckFinishedSubject.onNext(true)

    private val _startFlowLive = MutableLiveData<Unit>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every subject
     * these pipelines use must be declared above this block, as they are.
     */
    init {
        observeActiveParkingSession()
        observeEventDays()
        observeWarningModal()
        observeStartFlow()
    }

    // Emits once both the start animation and the location check have finished
    private fun observeStartFlow() {
        // Both inputs only ever carry true, and distinctUntilChanged on each input and on the
        // result means _startFlowLive gets Unit at most once, even if a callback repeats.
        disposeOnCleared(
            Observables.combineLatest(
                startAnimationFinishedSubject.distinctUntilChanged(),
                locationCheckFinishedSubject.distinctUntilChanged()
            )
                .map { (appStartCompleted, locationCheckCompleted) ->
                    appStartCompleted && locationCheckCompleted
                }
                .filter { flowCompleted -> flowCompleted }
                .distinctUntilChanged()
                .subscribe {
                    _startFlowLive.value = Unit
                }
        )
    }

    /**
     * Only logs the permission result; nothing is stored here.
     */
    fun locationPermission(granted: LocationStatusType) {
        analyticsService.addAction(AnalyticsEvent.LocationStatus(granted))
    }

    fun activityRecognitionPermission(granted: ActivityRecognitionStatusType) {
        analyticsService.addAction(
            AnalyticsEvent.ActivityRecognitionStatus(granted)
        )
    }

    /**
     * Delegates to the subscriber; this class keeps no record of whether it has already
     * subscribed.
     */
    fun subscribeToActivityTransitions() {
        activityRecognitionSubscriber.subscribe()
    }

    fun openFilters() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.OpenFilters))
    }

    /**
     * Besides logging the tap, records it as the last user action for subscribers of
     * lastUserActionRelay.
     */
    fun openDateTimeFilters() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.OpenTimeWindow))
        lastUserActionRelay.onNext(UserActionType.clickTimeFilter)
    }

    /**
     * Marks the move as location-triggered before logging. distance is null when no current point
     * is known, and otherwise is the distance from current to new.
     */
    fun onMoveToCurrentLocation(current: Point?, `new`: Point, accuracy: Float) {
        cameraMoveTriggeredByCurrentLocationSubject.onNext(true)
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.UserLocation(distance = current?.distanceTo(`new`), accuracy = accuracy))
        )
    }

    /**
     * Maps each drawer status to one Drawer analytics action. Any status not listed falls to else
     * and logs nothing.
     */
    fun onDrawerState(status: DrawerStatus) {
        when (status) {
            DrawerStatus.OPEN -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.show))
            )
            DrawerStatus.CLOSE -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.close))
            )
            DrawerStatus.CLICK_FEEDBACK -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.feedback))
            )
            DrawerStatus.CLICK_ABOUT -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.about))
            )
            DrawerStatus.CLICK_HELP_CENTER -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.helpCenter))
            )
            DrawerStatus.CLICK_PARKING_PREFS -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.parkingPreferences))
            )
            DrawerStatus.CLICK_SUBSCRIPTION -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.subscription))
            )
            DrawerStatus.CLICK_GOLDEN_RULES -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.goldenRules))
            )
            DrawerStatus.CLICK_SHARE_APP -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.share))
            )
            DrawerStatus.CLICK_RATE_APP -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.rate))
            )
            DrawerStatus.CLICK_SIGNUP_LOGIN -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.signup_login))
            )
            DrawerStatus.CLICK_YOUR_ACCOUNT -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.myAccount))
            )
            DrawerStatus.CLICK_NEWS -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.news))
            )
            else -> {}
        }
    }
}
