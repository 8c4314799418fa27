/*
 * Turns a stream of map viewport changes into map content for the screen, and keeps bay and zone
 * selections in step with each new result. Each viewport emission is wrapped with the stored
 * filter params, time window and active session id, paired with the latest global configuration,
 * and fetched; a newer emission cancels a fetch still in flight. Fresh results are merged with the
 * previous map content on a computation thread, so bays or zones near the old view are kept,
 * capped by the bays bucket configuration. The main thread then publishes the content, rebuilds
 * selections by entity id and reports progress, success or error.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.domain.model.BaysBucketConfig
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import timber.log.Timber

class MainViewModel(
    private val selectedEntityViewModelFactory: SelectedEntityViewModelFactory,
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase,
    private val mapContentMapper: MapContentMapper,
    private val filterParamsStorage: FilterParamsStorage,
    private val timeWindowStorage: TimeWindowStorage,
    private val selectedZoneEntityFactory: SelectedZoneEntityFactory,
    private val configurationRepository: ConfigurationRepository,
) : BaseViewModel() {

    /**
     * Hold the last pin and zone content as Optional, starting empty; every new fetch resets both
     * to empty before any request is made.
     */
    private val mapContentPinsStateRelay = BehaviorSubject.createDefault<Optional<MapContentPins>>(Optional.empty())
    private val mapContentZonesStateRelay = BehaviorSubject.createDefault<Optional<MapContentZones>>(Optional.empty())

    /**
     * Last successfully mapped content. Besides being published to observers, its
     * compositeParkingData is the old side of each merge; it has no value until the first fetch
     * succeeds, so that first merge uses only new data.
     */
    val mapContentBehaviorSubject: BehaviorSubject<MapContent> = BehaviorSubject.create()

    /**
     * Starts from a default State, so value is never null and the !! reads below cannot fail.
     */
    private val persistentViewModelState = BehaviorSubject.createDefault(State())

    /**
     * The viewport success handler resets this to false before signalling, so each time it is set
     * the signal fires once.
     */
    private var showActiveParkingSessionAfterViewPortUpdated = false

    /**
     * Builds and subscribes the whole fetch pipeline, tying the subscription to the view model
     * lifetime; onSuccess runs on the main thread after the selection state has been updated.
     */
    private fun doFetchMapContent(
        observable: Observable<FetchMapEntitiesContext>,
        configurationRepository: ConfigurationRepository,
        onSuccess: ((MapContent) -> Unit)? = null
    ) {
        // withLatestFrom drops any context that arrives before globalConfig() has emitted once,
        // and switchMapSingle disposes the pending fetch when a newer context arrives, so only the
        // latest viewport's result reaches the merge.
        val disposable = observable
            .doOnNext {
                // Runs before the request: it clears non-visible bays and stale pins and zones and
                // signals progress, so old pins are not shown while new data loads.
                nonVisibleBaysListSubject.onNext(emptyList())
                dataFetchingBehaviourSubject.onNext(ResultWithProgress.Progress())
                mapContentPinsStateRelay.onNext(Optional.empty())
                mapContentZonesStateRelay.onNext(Optional.empty())
            }.withLatestFrom(
                configurationRepository.globalConfig(),
                BiFunction { context: FetchMapEntitiesContext, configuration: GlobalConfiguration ->
                    context to configuration
                }
            )
            .switchMapSingle { (context, configuration) ->
                fetchMapEntities(
                    viewportUpdate = context.viewportUpdate,
                    filterParams = context.filterParams
                        .let { params ->
                            val showParkableBayThreshold =
                                configuration.baysBucket?.showParkableBaysOnlyZoomLevel?.toInt()
                            // Example: showParkableBaysOnlyZoomLevel 15.9 becomes 15 through
                            // toInt. At zoom 14.5 the params are copied with isParkable false, and
                            // at zoom 15.2 the stored params are used unchanged, as they also are
                            // when the bays bucket or its level is null.
                            if (showParkableBayThreshold != null
                                && context.viewportUpdate.viewport.zoom < showParkableBayThreshold
                            ) {
                                // Only the request sees this copy; the mapper below still receives
                                // context.filterParams as stored.
                                params.copy(isParkable = false)
                            } else null
                        } ?: context.filterParams,
                    timeWindow = context.timeWindow,
                    currentActiveSessionEntityId = context.currentActiveSessionEntityId,
                ).map { result -> Triple(result, context, configuration) }
            }
            .observeOn(Schedulers.computation())
            .map { (result, context, configuration) ->
                result.fold({ data ->
                    val oldCompositeData = mapContentBehaviorSubject.value?.compositeParkingData
                    // Reads the previous content on the computation thread while it is written on
                    // the main thread, so the merge base is whichever result was published last.
                    val mergedData = combineParkingBays(
                        oldData = oldCompositeData,
                        newData = data,
                        baysBucketConfig = configuration.baysBucket,
                        zoom = context.viewportUpdate.viewport.zoom
                    )
                    // A failed fetch becomes Error instead of an exception, which keeps the
                    // subscription alive for later viewport changes; this map only yields Success
                    // or Error, so the else branch below is not reached from it.
                    ResultWithProgress.Success(
                        mapContentMapper.map(
                            compositeParkingData = mergedData,
                            parkingDataSharedPresentationEntity = data,
                            filterParams = context.filterParams,
                            timeWindow = context.timeWindow,
                            viewportUpdate = context.viewportUpdate,
                            canShowParkingSessionIcon = selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId = context.currentActiveSessionEntityId,
                            activeParkingSessionIconState = activeParkingSessionIconState.value,
                            hasActivePayBySmsSession = currentActiveParkingSession?.isLocationCodeStartedSession() ?: false
                        )
                    )
                }, { ResultWithProgress.Error(it) })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                when (result) {
                    is ResultWithProgress.Error -> {
                        // Errors leave mapContentBehaviorSubject and the selections as they were;
                        // only the fetching state reports the error.
                        Timber.d("doFetchMapContent: error ${result.error}")
                        dataFetchingBehaviourSubject.onNext(ResultWithProgress.Error(result.error))
                    }

                    is ResultWithProgress.Success -> {
                        Timber.d("doFetchMapContent: success")
                        mapContentBehaviorSubject.onNext(result.payload)
                        // Selections are rebuilt against the new data by entity id: a selected bay
                        // missing from the new result becomes null, clearing the bay selection.
                        val baySelection = persistentViewModelState.value!!.baySelection
                        val selectedBay = baySelection?.let { selection ->
                            result.payload.compositeParkingData.parkingEntities.firstOrNull { entity ->
                                (entity.parkingEntity.entityId == selection.entity.parkingEntity.entityId)
                            }?.let { entity ->
                                selectedEntityViewModelFactory.create(this, entity, result.payload.filterParams, result.payload.timeWindow)
                            }
                        }

                        // A selected zone is kept even when the new result lacks it, using the old
                        // entity copied with the new time window, so the zone selection survives
                        // panning away.
                        val zoneSelection = persistentViewModelState.value!!.zoneSelection
                        val zone = zoneSelection?.let { selection ->
                            result.payload.compositeParkingData.zones.firstOrNull { zone ->
                                (zone.parkingZone.entityId == selection.entity.parkingZone.entityId)
                            } ?: selection.entity.copy(timeWindow = result.payload.timeWindow)
                        }

                        val selectedZone = zone?.let { selectedZoneEntityFactory.create(this, it) }

                        // State is replaced with a copy, so subscribers such as the filter badge
                        // stream see a new emission.
                        persistentViewModelState.onNext(
                            persistentViewModelState.value!!.copy(
                                baySelection = selectedBay,
                                zoneSelection = selectedZone
                            )
                        )

                        // onSuccess runs before progress is reported as Success, so work it
                        // triggers, such as selecting a pin, sees the updated selections.
                        onSuccess?.invoke(result.payload)
                        dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
                    }

                    else -> throw IllegalArgumentException()
                }
            }
        disposeOnCleared(disposable)
    }

    /**
     * The result keeps every new zone first, then old zones whose entity id is absent from the new
     * data. Example: old A, B and new B, C give B (new), C, A. Null old data gives exactly the new
     * zones.
     */
    private fun combineParkingZones(
        oldData: CompositeParkingData?,
        newData: CompositeParkingData
    ): List<CompositeZone> {
        // combine old and new data
        val oldCompositeZones =
            oldData?.zones?.groupBy {
                it.parkingZone.entityId
            }

        val newCompositeZones =
            newData.zones.groupBy {
                it.parkingZone.entityId
            }

        val mergedResults = oldCompositeZones?.filterKeys { keyId ->
            newCompositeZones.keys.contains(keyId).not()
        }?.values?.flatten() ?: emptyList()

        //final list
        return newCompositeZones.values.flatten() + mergedResults
    }

    /**
     * Example: threshold 100, 80 distinct new entity ids and 50 old leftovers keep the new bays
     * plus the first 20 leftovers. With 120 new ids the cap becomes 0 and no leftovers remain.
     * With no config every leftover is kept.
     */
    private fun combineParkingEntities(
        config: BaysBucketConfig?,
        zoom: Double,
        oldData: CompositeParkingData?,
        newData: CompositeParkingData
    ): List<CompositeParkingEntity> {
        // drop old non-parkable bays once the zoom passes the configured level
        val oldCompositeEntities = oldData?.parkingEntities?.filter { entity ->
            if (config != null) {
                val zoomThreshold = config.showParkableBaysOnlyZoomLevel
                // An old bay is dropped only when a level is configured, the zoom is above it and
                // the bay is neither FULL_SESSION nor TRUNCATED_SESSION; with level 15 and zoom
                // 16, a bay with any other value is removed.
                !(zoomThreshold != null && zoomThreshold < zoom
                        && entity.parkingAllowed() != ParkingAllowed.FULL_SESSION
                        && entity.parkingAllowed() != ParkingAllowed.TRUNCATED_SESSION)
            } else true
        }?.groupBy {
            it.parkingEntity.entityId
        }

        val newCompositeEntities =
            newData.parkingEntities.groupBy {
                it.parkingEntity.entityId
            }

        val mergedResults = oldCompositeEntities?.filterKeys { keyId ->
            newCompositeEntities.keys.contains(keyId).not()
        }?.values?.flatten() ?: emptyList()

        //final list
        val maxAllowedLeftBays =
            config?.let { (it.threshold - newCompositeEntities.values.size).coerceAtLeast(0) }
                ?: mergedResults.size

        // New bays come first, so the cap trims only the leftovers, which keep their old order.
        return newCompositeEntities.values.flatten() + mergedResults.subList(
            0,
            maxAllowedLeftBays.coerceAtMost(mergedResults.size)
        ) // coerceAtMost prevents an index out of bounds
    }

    /**
     * The merged content holds either bays or zones, never both.
     */
    private fun combineParkingBays(
        oldData: CompositeParkingData?,
        newData: CompositeParkingData,
        baysBucketConfig: BaysBucketConfig?,
        zoom: Double
    ): CompositeParkingData {
        // Zones mode is chosen only when the new data has zones and no bays, and then all bays,
        // old and new, are dropped. Any other case, including both lists empty, takes the bays
        // path and drops every zone.
        if (newData.parkingEntities.isEmpty() && newData.zones.isNotEmpty()) {
            return CompositeParkingData(
                emptyList(),
                combineParkingZones(oldData, newData)
            )
        } else {
            return CompositeParkingData(
                combineParkingEntities(baysBucketConfig, zoom, oldData, newData),
                emptyList()
            )
        }
    }

    /**
     * Filters, time window and active session id are read from storage at each emission, so a
     * change to them takes effect on the next viewport update.
     */
    private fun observeViewportChanges() {
        doFetchMapContent(
            observable = viewportUpdatesUseCase.observeViewportChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Clears on the main thread as soon as the viewport changes, before the
                    // context reaches the fetch pipeline.
                    nonVisibleBaysListSubject.onNext(emptyList())
                    mapContentPinsStateRelay.onNext(Optional.empty())
                    mapContentZonesStateRelay.onNext(Optional.empty())
                }.map {
                    Timber.d("observeViewportChanges: doFetchMapContent triggered")
                    FetchMapEntitiesContext(
                        viewportUpdate = it,
                        filterParams = filterParamsStorage.get(),
                        timeWindow = timeWindowStorage.get(),
                        currentActiveSessionEntityId = currentActiveSessionEntityId
                    )
                },
            configurationRepository,
            onSuccess = { mapContent ->
                val selectParkingEntityId =
                    mapContent.lastViewportUpdate?.entityIdToSelectAfterUpdate
                if (selectParkingEntityId != null) {
                    // An entity id requested with the viewport update takes priority, and the
                    // pending active-session signal stays set for a later update.
                    onPinSelected(selectParkingEntityId)
                } else if (showActiveParkingSessionAfterViewPortUpdated) {
                    showActiveParkingSessionAfterViewPortUpdated = false
                    showActiveParkingSessionAfterViewPortUpdatedLive.value = true
                }
            }
        )
    }

    /**
     * Emits the badge flag only when hasFilterChanges flips, not on every state copy such as
     * selection updates.
     */
    private fun observeFilterChangesForBadge() {
        persistentViewModelState
            .map { state -> state.hasFilterChanges }
            .distinctUntilChanged()
            .subscribe {
                filterChangeForBadge.postValue(it)
            }.also(::disposeOnCleared)
    }
}
