/*
 * Keeps the filter screen's working copy of FilterParams in a BehaviorSubject and turns each new
 * value into checkbox lists and button states for the view. The subject starts empty, so
 * onInitState must run first: it emits either the stored params or a snapshot restored from
 * stateStorage. Toggles and resets emit new params, and the init subscription recomputes every
 * LiveData from them. onSaveState keeps a snapshot in stateStorage, and onApplyClicked writes the
 * params back to filterParamsStorage.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.ui.filter.MapLayerConstants.Companion.DEFAULT_MAP_LAYER_FILTERS
import com.jalvoria.mobile.appyparking.ui.filter.MapLayerConstants.ParamCategory

import io.reactivex.rxjava3.subjects.BehaviorSubject

class MapFiltersViewModel(
    private val filterParamsStorage: FilterParamsStorage,
    private val stateStorage: ViewModelStateStorage<FilterParams>,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    /**
     * True only when the pricing filters pass validation and the edited params differ from
     * initialState.
     */
    private val _applyButtonEnableState = MutableLiveData<Boolean>()
    val applyButtonEnableState: LiveData<Boolean> = _applyButtonEnableState.asImmutable()

    /**
     * Holds the params being edited. It has no value until onInitState emits one.
     */
    private val state = BehaviorSubject.create<FilterParams>()

    /**
     * Snapshot of the stored params taken once, when the view model is built. Apply-enable,
     * hasUnsavedDataChanges and the reset target all compare with it or copy from it, and
     * onApplyClicked does not update it.
     */
    private val initialState: FilterParams = filterParamsStorage.get().copy()

    private val _priceCategoryParamsState = MutableLiveData<List<MapFilterItem>>()
    val priceCategoryParamsState: LiveData<List<MapFilterItem>> = _priceCategoryParamsState.asImmutable()

    private val _typeCategoryParamsState = MutableLiveData<List<MapFilterItem>>()
    val typeCategoryParamsState: LiveData<List<MapFilterItem>> = _typeCategoryParamsState.asImmutable()

    private val _resetTextButtonEnabledState = MutableLiveData(false)
    val resetTextButtonEnabledState: LiveData<Boolean> = _resetTextButtonEnabledState.asImmutable()

    /**
     * Read once from initialState, so later edits never add or remove the EV and Blue Badge rows.
     */
    private val evChargingEnabled = initialState.isEVChargingEnabled()
    private val blueBadgeEnabled = initialState.isBlueBadgeEnabled()

    init {
        state
            .subscribe {
                val flagsMap = it.convertParamsToMap()
                // EV charging and Blue Badge are listed only when the stored vehicle has them.
                val mapLayerItems = DEFAULT_MAP_LAYER_FILTERS.filter { controlItem ->
                    (controlItem.paramKey != SHOW_EV_CHARGING || evChargingEnabled) &&
                        (controlItem.paramKey != SHOW_BLUE_BADGE || blueBadgeEnabled)
                }.map { controlItem ->
                    val value = flagsMap[controlItem.paramKey] ?: false
                    controlItem.copy(isChecked = value)
                }
                // Each list keeps the order of DEFAULT_MAP_LAYER_FILTERS. A row lands in the price
                // list or the type list by its category.
                _priceCategoryParamsState.postValue(mapLayerItems.filter { controlItem ->
                    controlItem.category == ParamCategory.PRICE
                })
                _typeCategoryParamsState.postValue(mapLayerItems.filter { controlItem ->
                    controlItem.category == ParamCategory.TYPE
                })
                // BehaviorSubject stores the value before it notifies subscribers, so
                // currentState() here is the value just emitted.
                _resetTextButtonEnabledState.value = currentState() != defaultMapLayersParamsOnly()

                if (FilterParamsMapHelper.validatePricingFilters(it)) {
                    _applyButtonEnableState.value = initialState != it
                } else {
                    _applyButtonEnableState.value = false
                }
            }.disposeOnCleared()
    }

    /**
     * If cleanStart is false and a value is already present, nothing is emitted, so edits held by
     * this view model survive.
     */
    fun onInitState(cleanStart: Boolean) {
        when {
            cleanStart -> {
                stateStorage.clear()
                state.onNext(initialState)
            }

            !state.hasValue() -> {
                val restoredState = stateStorage.get(initialState)
                state.onNext(restoredState)
            }
        }
    }
    /**
     * Throws if called before onInitState has emitted a value.
     */
    private fun currentState() = state.value!!

    /**
     * Stored defaults, but with maxCost, operatorContext and walkingDistanceMinutes taken from
     * initialState, so a reset clears only the map-layer flags. For example, a non-default maxCost
     * in initialState survives a reset.
     */
    private fun defaultMapLayersParamsOnly() = filterParamsStorage.getDefault().copy(
        maxCost = initialState.maxCost,
        operatorContext = initialState.operatorContext,
        walkingDistanceMinutes = initialState.walkingDistanceMinutes
    )

    fun hasUnsavedDataChanges() = initialState != currentState()

    fun onSaveState() {
        val currentState = state.value
        // If there is nothing to save or put returns null, the snapshot is cleared, so a later
        // restore does not read an older one.
        if (currentState == null || stateStorage.put(currentState) == null) {
            stateStorage.clear()
        }
    }

    fun onApplyClicked() {
        // Because initialState is left unchanged, the apply button stays enabled after applying
        // while the params still differ from it.
        filterParamsStorage.set(state.value!!)
    }

    /**
     * Changes one flag through a single-entry map such as ("showLoading", true). The new emission
     * redraws both lists.
     */
    fun toggleParamSelection(paramKey: String, isChecked: Boolean) {
        state.onNext(
            currentState().updateFilterParamsFromMap(
                mapOf(paramKey to isChecked)
            )
        )
    }

    fun resetFiltersToDefault() {
        state.onNext(defaultMapLayersParamsOnly())
    }

    fun analyticsResetFiltersClicked() {
        analyticsService.addAction(
            action = AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Reset,
                screenName = AnalyticsScreenNames.mapFilters,
            )
        )
    }

    fun analyticsCancelClicked() {
        analyticsService.addAction(
            action = AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Cancel,
                screenName = AnalyticsScreenNames.mapFilters,
            )
        )
    }

    fun analyticsApplyClicked() {
        analyticsService.addAction(
            action = AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.SaveMapFilters(filters = state.value),
                screenName = AnalyticsScreenNames.mapFilters,
            )
        )
    }
}
