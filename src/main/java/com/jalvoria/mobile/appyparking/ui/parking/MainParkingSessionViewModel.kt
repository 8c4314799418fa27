/*
 * Builds the state for the parking-session screen, either by loading an entity from its id or from
 * a session that is already running, and publishes it through LiveData. initWithEntityId fetches
 * the map entity and its maximum duration in parallel and caps the offered duration. It reports
 * Progress, then Success or Error, on progressStateLiveData and also sets selectedEntityState.
 * initWithActiveSession fills selectedEntityState straight from the passed flow with no request.
 * The active-session and animation streams come straight from ParkingSessionUseCase.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.capability.isCarPark
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.toSmallAddress
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.roundZeroMins
import com.jalvoria.mobile.appyparking.domain.usecase.SearchLocationCodesUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayTypeSpec

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Optional

import kotlin.Unit

import org.joda.time.DateTime

/**
 * The storages and the subscription provider are read when initWithEntityId runs, not when the
 * view model is built, so each fetch uses their current values.
 */
class MainParkingSessionViewModel(
    private val searchLocationCodesUseCase: SearchLocationCodesUseCase,
    private val fetchMapEntitiesUseCase: FetchMapEntitiesUseCase,
    private val timeWindowStorage: TimeWindowStorage,
    private val filterParamsStorage: FilterParamsStorage,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val parkingSessionUseCase: ParkingSessionUseCase,
) : BaseViewModel() {

    /**
     * On the entity path activeSession is null, and on the active-session path entity is null.
     * maxDuration keeps the raw limit, while timeWindowDuration holds the duration actually
     * offered.
     */
    data class State(
        val activeSession: ActiveParkingSession?,
        val entity: CompositeParkingEntity?,
        val locationCode: String?,
        val address: String?,
        val maxDuration: Duration?,
        val timeWindowDuration: Duration,
        val start: DateTime,
        val parkingPayType: ParkingSessionType = ParkingSessionType.NORMAL,
        val sessionReferenceMode: Int?
    )

    /**
     * Both init paths set this on the main thread; callers get only the read-only view.
     */
    private val _selectedEntityStateLive: MutableLiveData<State> = MutableLiveData()
    val selectedEntityState: LiveData<State> = _selectedEntityStateLive.asImmutable()

    /**
     * Only initWithEntityId writes this; initWithActiveSession leaves it untouched.
     */
    val progressStateLiveData: MutableLiveData<ResultWithProgress<State>> = MutableLiveData()

    /**
     * Car parks are labelled by the primary label of their bay-type spec. Other entities use their
     * short address, which is null when the entity has no address.
     */
    private fun getSubTitleFromEntity(
        compositeParkingEntity: CompositeParkingEntity,
        context: Context
    ): String? {
        return if (compositeParkingEntity.isCarPark()) {
            mapParkingToBayTypeSpec(compositeParkingEntity, context).primaryLabel
        } else {
            compositeParkingEntity.parkingEntity.address?.toSmallAddress()
        }
    }

    /**
     * Returns the use case's own subject, so every subscriber shares one stream of animation
     * events.
     */
    fun observeActiveSessionForAnimation(): PublishSubject<Unit> =
        parkingSessionUseCase.startedSessionAnimation

    fun observeCurrentActiveParkingSession(): Observable<Optional<ActiveParkingSession>> {
        return parkingSessionUseCase.observeCurrentActiveParkingSession()
    }

    /**
     * Progress is set synchronously before the requests start, so observers see loading before the
     * result arrives on the main thread.
     */
    fun initWithEntityId(entityId: String, fromLocationCode: Boolean, context: Context) {
        progressStateLiveData.value = ResultWithProgress.Progress()

        // Both requests below use this one start, so the entity and the maximum duration refer to
        // the same moment.
        val timeWindow =
            TimeWindow(
                parkingSessionUseCase.currentTimeFromServer().roundZeroMins(),
                timeWindowStorage.get().duration,
            )

        (
            Single.zip(
                fetchMapEntitiesUseCase.fetchMapEntity(
                    entityId = entityId,
                    filterParams = filterParamsStorage.get(),
                    timeWindow = timeWindow,
                    subscriptionStatus = subscriptionStatusProvider.getSubscriptionStatus(),
                ),
                parkingSessionUseCase.fetchMaxDuration(
                    entityId = entityId,
                    startTime = timeWindow.start,
                ),
                { compositeData, ds -> ensureNoFailure(compositeData, ds) }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val parkingEntity = data.first.parkingEntities.first()
                    // The offered duration is the smaller of the server limit and the requested
                    // duration, or the requested one when no limit comes back. For example, a
                    // limit of 7,200,000 ms with 3,600,000 ms requested gives 3,600,000, while a
                    // limit of 1,800,000 ms gives 1,800,000.
                    val maxDuration = data.second?.millis?.let {
                        if (it >= parkingEntity.requestedDuration.millis) parkingEntity.requestedDuration.millis
                        else it
                    } ?: parkingEntity.requestedDuration.millis
                    // The first fetched entity is used, and its requested start time becomes the
                    // state's start.
                    val newState =
                        State(
                            entity = parkingEntity,
                            maxDuration = data.second,
                            timeWindowDuration = Duration.create(millis = maxDuration),
                            start = parkingEntity.requestedStartTime,
                            locationCode = parkingEntity.parkingEntity.locationCode,
                            address = getSubTitleFromEntity(
                                compositeParkingEntity = parkingEntity,
                                context = context
                            ),
                            activeSession = null,
                            parkingPayType = if (parkingEntity.currentParkingPayType() == ParkingPayType.evChargingOnly) {
                                // Only the evChargingOnly pay type maps to EV; every other pay
                                // type gives a normal session.
                                ParkingSessionType.EV
                            } else {
                                ParkingSessionType.NORMAL
                            },
                            sessionReferenceMode = if (fromLocationCode) {
                                // This is 1 only when the screen was opened from a location code;
                                // otherwise it is null.
                                1
                            } else {
                                null
                            },
                        )
                    _selectedEntityStateLive.value = newState
                    progressStateLiveData.value = ResultWithProgress.Success(newState)


                }, {
                    // A failure in either request fails the zip, and selectedEntityState keeps its
                    // previous value.
                    progressStateLiveData.value = ResultWithProgress.Error(it)
                })
        ).disposeOnCleared()
    }

    /**
     * Builds the state with no request, using the flow's limit and duration as given and applying
     * no capping.
     */
    fun initWithActiveSession(activeSessionFlow: ParkingSessionDialogFragment.Flow.ActiveSession) {
        _selectedEntityStateLive.value =
            State(
                entity = null,
                maxDuration = activeSessionFlow.maxDuration,
                locationCode = activeSessionFlow.activeParkingSession.locationNumber,
                timeWindowDuration = activeSessionFlow.timeWindowDuration,
                start = activeSessionFlow.activeParkingSession.startTime,
                address = activeSessionFlow.activeParkingSession.toSmallAddress(),
                activeSession = activeSessionFlow.activeParkingSession,
                parkingPayType = if (activeSessionFlow.activeParkingSession.isEvChargingSession) {
                    // Here EV comes from the session's own charging flag, not from a pay type.
                    ParkingSessionType.EV
                } else {
                    ParkingSessionType.NORMAL
                },
                sessionReferenceMode = activeSessionFlow.sessionReferenceMode,
            )
    }

    fun initWithLocationCode(locationCode: String) {
    }
}
