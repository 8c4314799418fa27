/*
 * Turns the main view model's state streams into one flow of results for the bay list. The
 * project's combine helper joins fetch progress, camera movement, map content, selected place,
 * bottom-sheet content and subscription status. For each combination it either reports progress or
 * maps the current parking entities into list items, marks the selected bay and picks an
 * empty-list state. The mapping runs on the IO dispatcher.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist

import androidx.lifecycle.asFlow
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.combine
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx3.asFlow

class SourceDataTransformer(
    private val mainViewModel: MainViewModel
) {

    fun getTransformedDataFlow(): Flow<ResultWithProgress<BayListSourceData>> {
        val progressFlow = mainViewModel.dataFetchingBehaviourSubject.asFlow()
            .map { it is ResultWithProgress.Progress }

        // distinctUntilChanged drops consecutive equal camera-move flags, so a repeated value does
        // not start another recomputation.
        val latch = mainViewModel.cameraMoveInActionSubject.distinctUntilChanged().asFlow()

        val contentFlow = mainViewModel.mapContentBehaviorSubject.asFlow()

        // Seeding with null, meaning no place selected, gives this source a value before the user
        // picks any place.
        val selectedPlaceFlow = mainViewModel.selectedPlaceState.asFlow()
            .onStart<SelectedPlace?> { emit(null) }

        // Only a BayPreview sheet yields a selected entity; any other sheet content maps to null,
        // so no item is marked selected.
        val selectedEntityFlow = mainViewModel.bottomSheetContentSubject.asFlow().map { sheet ->
            when (sheet) {
                is BottomSheetContent.BayPreview -> sheet.payload.entity
                else -> null
            }
        }

        val subscriptionStatusFlow = mainViewModel.subscriptionStatusState.asFlow()

        val combinedFlow = combine(
            progressFlow,
            latch,
            contentFlow,
            selectedPlaceFlow,
            selectedEntityFlow,
            subscriptionStatusFlow
        ) { isProgress, isCameraMoving, content, selectedPlace, selectedEntity, subscriptionStatus ->

            // 1. Handle Loading State
            if (isProgress || isCameraMoving) {
                // Either flag being true hides the data entirely, so the list never shows entities
                // while a fetch runs or the camera moves.
                ResultWithProgress.Progress<BayListSourceData>()
            } else {
                // 2. Extract Data
                val timeWindow = content.timeWindow
                val filterParams = content.filterParams
                val placeData = selectedPlace?.placeData

                // Use current viewport if available, otherwise fallback to global data
                val sourceData = content.compositeParkingDataCurrentViewport ?: content.compositeParkingData
                val parkingEntities = sourceData.parkingEntities

                // 3. Map & Filter
                val items = parkingEntities
                    .filter { it.parkingAllowed() != ParkingAllowed.NO_PARKING }
                    .map { entity ->
                        BayListSourceData.BayItem(
                            entity = entity,
                            selected = entity.parkingEntity.entityId == selectedEntity?.parkingEntity?.entityId,
                            timeWindow = timeWindow,
                            filters = filterParams,
                            destination = placeData
                        )
                    }

                // 4. Calculate Empty State
                val emptyState = when {
                    // Order matters: a non-empty item list always wins. For example, three
                    // entities that are all NO_PARKING leave items empty, and the helper then
                    // selects the parking suggestion.
                    items.isNotEmpty() -> BayListSourceData.EmptyListState.NONE
                    shouldShowNoDataParkingSuggestion(filterParams, parkingEntities) -> BayListSourceData.EmptyListState.NO_DATA_PARKING_SUGGESTION
                    else -> BayListSourceData.EmptyListState.NO_DATA_REQUEST_MAPPING
                }

                // 5. Return Final Object
                ResultWithProgress.Success(
                    BayListSourceData(
                        bayItemList = items,
                        destination = placeData,
                        subscriptionStatus = subscriptionStatus,
                        emptyListState = emptyState
                    )
                )
            }
        }.flowOn(Dispatchers.IO)

        return combinedFlow

    }

    /**
     * True in two cases: an empty source list while a price or special-restriction filter is
     * applied, or a non-empty list in which every entity is NO_PARKING. An empty list with neither
     * filter applied returns false, which leads to the request-mapping state.
     */
    private fun shouldShowNoDataParkingSuggestion(
        filterParams: FilterParams,
        originalList: List<CompositeParkingEntity>
    ): Boolean {
        return if (originalList.isEmpty() &&
            (filterParams.isPriceFiltersApplied() || filterParams.isSpecialRestrictionFiltersApplied())

        ) {
            true
        } else originalList.isNotEmpty() && originalList.none { it.parkingAllowed() != ParkingAllowed.NO_PARKING }
    }
}
