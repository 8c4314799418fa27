/*
 * Builds the pin layer for a newly selected bay by asking the view model's map content mapper to
 * mark that bay as selected. Outside a parking session, or when there is no map content, the bay
 * is marked on top of the existing pins, or on an empty pin set if the content is null. During a
 * parking session with content, the pins are first rebuilt by mapping the content's parking data,
 * copied with its first field replaced by a list holding only the selected bay. That rebuilt pin
 * set is then marked selected.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData

/**
 * The session flag and map content are fixed when the mapper is built. The model's selected place,
 * session id, icon state and active session are read again on every invoke, so one instance can
 * produce different pins over time.
 */
class PinsSelectedBayMapper(
    private val isParkingSession: Boolean,
    private val mapContent: MapContent?,
    private val model: MainViewModel,
) : (SelectedBayEntity) -> MapContentPins {
    /**
     * Both branches pass the same walking-distance flag, which is true only when a place with data
     * is selected and the walking distance filter is set. The session branch also passes a
     * positional true that the other branch leaves at its default. For map it turns a null
     * location-code flag into false, but withSelected still receives the raw nullable value.
     */
    override fun invoke(bay: SelectedBayEntity) =
        if (!isParkingSession || mapContent == null)
            /**
             * Here mapContent may be null, so its pins fall back to an empty MapContentPins. The
             * bay is passed as a one-element list.
             */
            model.mapContentMapper.withSelected(
                mapContent?.pins ?: MapContentPins(emptyMap()),
                listOf(bay.entity),
                model.selectedPlaceState.value.withPlaceData() && model.isWalkingDistanceFilterSet(),
                model.currentActiveSessionEntityId,
                currentActiveSessionState = model.activeParkingSessionIconState.value,
                currentActiveSessionLocationCodeStarted = model.currentActiveParkingSession?.isLocationCodeStartedSession,
            )
        else model.mapContentMapper.withSelected(
            model.mapContentMapper.map(
                mapContent.compositeParkingData.copy(
                    listOf(bay.entity)
                ),
                null,
                mapContent.filterParams,
                mapContent.timeWindow,
                null,
                model.selectedPlaceState.value.withPlaceData() && model.isWalkingDistanceFilterSet(),
                model.currentActiveSessionEntityId,
                model.activeParkingSessionIconState.value,
                model.currentActiveParkingSession?.isLocationCodeStartedSession
                    ?: false,
            ).pins,
            listOf(bay.entity),
            model.selectedPlaceState.value.withPlaceData() && model.isWalkingDistanceFilterSet(),
            model.currentActiveSessionEntityId,
            true,
            model.activeParkingSessionIconState.value,
            model.currentActiveParkingSession?.isLocationCodeStartedSession,
        )
}
