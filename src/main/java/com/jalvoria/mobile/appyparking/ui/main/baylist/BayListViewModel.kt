/*
 * Turns a stream of bay list source data and the current sorting options into a sorted,
 * size-capped list for the UI, exposed as LiveData. Two state flows feed a combined pipeline
 * started in init, so a change to either reruns it: non-success results pass straight through,
 * while success results are sorted by the selected option and capped. Data arrives only after
 * setSourceDataTransformer is called, and each successful payload rebuilds the sorting options
 * from a destination-dependent default while keeping the earlier choice. Every sorting change is
 * published as LiveData and written to sortingStorage, and user selections also send an analytics
 * event.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.computeWithMinTimeLimit
import com.jalvoria.mobile.appyparking.domain.util.BayListSortingStorage
import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingSpec
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BayListViewModel(
    private val sortingStorage: BayListSortingStorage,
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    /**
     * Emits once for each acknowledgeSortingChooserDismissed call; a PublishSubject keeps no
     * replay, so subscribers see only dismissals that happen after they subscribe.
     */
    val sortingChooserDismissedSubject = PublishSubject.create<Unit>()

    private val _listLiveData = MutableLiveData<ResultWithProgress<BayListSourceData>>()
    val listLiveData: LiveData<ResultWithProgress<BayListSourceData>> = _listLiveData.asImmutable()

    private val _sortingSpecLiveData = MutableLiveData<SortingSpec>()
    val sortingSpecLiveData: LiveData<SortingSpec> = _sortingSpecLiveData.asImmutable()

    /**
     * Starts in Progress, so the combined pipeline first publishes a progress state until the
     * transformer supplies data.
     */
    private val sourceDataFlow =
        MutableStateFlow<ResultWithProgress<BayListSourceData>>(ResultWithProgress.Progress())
    /**
     * An empty spec has no selected option, so nothing is sorted or written to storage until a
     * real spec is emitted.
     */
    private val sortingSpecFlow = MutableStateFlow(SortingSpec(emptyList()))

    init {
        sourceDataFlow
            .combine(sortingSpecFlow) { dataResult, sortingSpec ->
                dataResult to sortingSpec
            }
            .onEach { (dataResult, sortingSpec) ->
                if (dataResult !is ResultWithProgress.Success) {
                    // Progress and failure results are forwarded unchanged, with no sorting.
                    _listLiveData.value = dataResult
                    return@onEach
                }

                // Progress is published before sorting starts, so the list shows loading during
                // the minimum sort time.
                _listLiveData.value = ResultWithProgress.Progress()
                val data = dataResult.payload
                // Sorting is kept visible for at least the minimum time to avoid UI flicker
                val sortedBayItemList = computeWithMinTimeLimit(
                    MINIMUM_SORTING_TIME_MILLIS
                ) {
                    // With no selected option the original order is kept; in both cases only the
                    // first MAX_LIST_SIZE items survive, so 120 bays become 50.
                    val sorting =
                        sortingSpec.list.firstOrNull { it.selected }?.sorting
                    (sorting?.comparator?.let { data.bayItemList.sortedWith(it) }
                        ?: data.bayItemList)
                        .take(MAX_LIST_SIZE)
                }
                // copy keeps the payload's other fields and replaces only the bay list.
                _listLiveData.value =
                    ResultWithProgress.Success(data.copy(bayItemList = sortedBayItemList))
            }
            .launchIn(viewModelScope)

        sortingSpecFlow
            .onEach { sortingSpec ->
                _sortingSpecLiveData.value = sortingSpec
                // Writes to storage only when an option is selected.
                sortingSpec.list
                    .firstOrNull { it.selected }
                    ?.sorting
                    ?.let { sortingStorage.set(it) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Each call launches another collector in viewModelScope, so calling it twice leaves two
     * sources feeding the same flows.
     */
    fun setSourceDataTransformer(sourceDataTransformer: SourceDataTransformer) {
        sourceDataTransformer.getTransformedDataFlow()
            .onEach { sourceData ->
                if (sourceData is ResultWithProgress.Success) {
                    // The spec is refreshed before the data, so the combine can run once with the
                    // previous data and new spec before pairing the new data with it.
                    sortingSpecFlow.tryEmit(updatedSortingSpecForSourceData(sourceData.payload))
                }
                sourceDataFlow.value = sourceData
            }.launchIn(viewModelScope)
    }

    /**
     * Replaces the selection on the current spec; this reruns sorting and stores the choice
     * through the init collectors.
     */
    fun selectSorting(sorting: SortingSpec.Sorting) {
        sortingSpecFlow.tryEmit(
            sortingSpecFlow.value.getUpdatedWithSelection(
                selection = sorting
            )
        )
        analyticsSortApplied()
    }

    fun acknowledgeSortingChooserDismissed() {
        sortingChooserDismissedSubject.onNext(Unit)
    }

    private fun updatedSortingSpecForSourceData(sourceData: BayListSourceData): SortingSpec {
        // The in-memory selection wins; the stored sorting is used only when nothing is selected
        // yet, such as on the first payload.
        val lastUserSelectedSorting =
            sortingSpecFlow.value.list
                .firstOrNull { it.selected }
                ?.sorting
                ?: sortingStorage.get()
        // Only the no-destination default builds its NEAREST entry with extra constructor
        // arguments.
        val defaultForExistingDestination =
            if (sourceData.destination != null) DESTINATION_SET_DEFAULT_SORTING_SPEC
            else DESTINATION_NOT_SET_DEFAULT_SORTING_SPEC
        return defaultForExistingDestination.getUpdatedWithSelection(
            selection = lastUserSelectedSorting
        )
    }

    /**
     * Called from selectSorting, so each selection sends one Sort action for the list view.
     */
    fun analyticsSortApplied(){
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Sort, AnalyticsScreenNames.listView))
    }

    fun analyticsBayClicked(){
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.OpenBay, AnalyticsScreenNames.listView))
    }

    fun analyticsMapFiltersClicked(){
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.MapFilters, AnalyticsScreenNames.listView))
    }

    companion object {
        /**
         * The cap is applied after sorting, so the kept items are the top ones under the chosen
         * order.
         */
        const val MAX_LIST_SIZE = 50
        const val MINIMUM_SORTING_TIME_MILLIS = 500L
        val DESTINATION_SET_DEFAULT_SORTING_SPEC = SortingSpec(
            listOf(
                SortingSpec.SortingOption(SortingSpec.Sorting.NEAREST),
                SortingSpec.SortingOption(SortingSpec.Sorting.CHEAPEST),
                SortingSpec.SortingOption(SortingSpec.Sorting.LONGEST_STAY)
            )
        )
        val DESTINATION_NOT_SET_DEFAULT_SORTING_SPEC = SortingSpec(
            listOf(
                SortingSpec.SortingOption(SortingSpec.Sorting.NEAREST, false, false, true),
                SortingSpec.SortingOption(SortingSpec.Sorting.CHEAPEST),
                SortingSpec.SortingOption(SortingSpec.Sorting.LONGEST_STAY)
            )
        )
    }
}
