package com.jalvoria.mobile.appyparking.ui.filter

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Parking preferences screen: vehicle type, fuel type, blue badge and walking time, edited on a
 * copy of the stored filter params and written back only on apply.
 */
class FilterViewModel(
    private val filterParamsStorage: FilterParamsStorage,
    private val filterParams: ViewModelStateStorage<FilterParams>,
    private val analyticsService: AnalyticsService,
    private val context: Context,
    private val preferences: SharedPreferences,
) : BaseViewModel() {

    private val filterParamsViewState = MutableLiveData<FilterParamsViewState>()

    private val _applyButtonEnableState = MutableLiveData<Boolean>()
    val applyButtonEnableState: LiveData<Boolean> = _applyButtonEnableState.asImmutable()

    private val _errorBannerVisibleState = MutableLiveData<Boolean>()
    val errorBannerVisibleState: LiveData<Boolean> = _errorBannerVisibleState.asImmutable()

    private val state = BehaviorSubject.create<FilterParams>()

    /**
     * Snapshot taken when the screen opens; apply and unsaved-change checks compare against it.
     */
    private val initialState: FilterParams = filterParamsStorage.get().copy()

    private var initialAction = false

    /**
     * The subject stays empty until onInitState, so this block first runs then, and again on every
     * change.
     */
    init {
        state
            .subscribe {
                filterParamsViewState.postValue(FilterParamsMapHelper.mapToContent(context, it))
                val isValid = FilterParamsMapHelper.validatePricingFilters(it)
                _errorBannerVisibleState.value = !isValid
                _applyButtonEnableState.value = isValid && initialState != it
            }.disposeOnCleared()
    }

    fun getFilterParamsViewState(): LiveData<FilterParamsViewState> = filterParamsViewState

    /**
     * A clean start drops any saved selection. Otherwise saved state is restored only if the
     * subject is still empty, so selections held in memory are never overwritten.
     */
    fun onInitState(cleanStart: Boolean) {
        when {
            cleanStart -> {
                filterParams.clear()
                state.onNext(initialState)
            }

            !state.hasValue() -> {
                state.onNext(filterParams.get(initialState))
            }
        }
    }

    fun onSaveState() {
        val currentState = state.value
        // With nothing to save, or a put that returns null, storage is cleared so an older
        // selection cannot be restored later.
        if (currentState == null || filterParams.put(currentState) == null) {
            filterParams.clear()
        }
    }

    /**
     * Marks the screen as part of the initial flow (first start), where applying moves on to the
     * main screen.
     */
    fun setInitialAction() {
        initialAction = true
    }

    fun isInitialAction() = initialAction

    /**
     * Throws if called before onInitState has emitted.
     */
    private fun currentState() = state.value!!

    fun hasUnsavedDataChanges() = state.hasValue() && initialState != currentState()

    fun setIsDisabledChecked(isChecked: Boolean) {
        val operatorContext = currentState().operatorContext
        val permits = operatorContext.permits.orEmpty()
        val newPermits = if (isChecked) permits + BLUE_BADGE_PERMIT else permits - BLUE_BADGE_PERMIT
        state.onNext(currentState().copy(operatorContext = operatorContext.copy(permits = newPermits)))
    }

    fun setFuelType(fuelTypeId: Int) {
        val operatorContext = currentState().operatorContext
        state.onNext(currentState().copy(operatorContext = operatorContext.copy(fuelTypeId = fuelTypeId)))
    }

    fun setVehicleType(vehicleTypeId: Int) {
        val operatorContext = currentState().operatorContext
        state.onNext(currentState().copy(operatorContext = operatorContext.copy(vehicleTypeId = vehicleTypeId)))
    }

    fun updateWalkingDistance(walkingDistanceMinutes: Int) {
        state.onNext(currentState().copy(walkingDistanceMinutes = walkingDistanceMinutes))
    }

    /**
     * Stores the edited params; in the initial flow this also marks the filter screen as passed.
     * isSave tells the "save" button from the initial flow's "get started" one.
     */
    fun onApplyClicked(isSave: Boolean) {
        val appliedState = currentState()
        filterParamsStorage.set(appliedState)
        if (initialAction) {
            with(InitialFlowUtils) { preferences.setFilterScreenPassed() }
        }
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = if (isSave) {
                    AnalyticsButtonNames.SaveFilters(filters = appliedState)
                } else {
                    AnalyticsButtonNames.GetStartedFilters(filters = appliedState)
                },
                screenName = AnalyticsScreenNames.parkingPreferences,
            )
        )
        filterParamsViewState.postValue(FilterParamsViewState.ParamsAppliedOrReset)
    }

    /**
     * dismiss is true when the user confirmed discarding unsaved changes.
     */
    fun closeScreen(dismiss: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.CloseFilters(dismiss = dismiss),
                screenName = AnalyticsScreenNames.parkingPreferences,
            )
        )
    }

    companion object {
        /**
         * The blue badge (disabled parking) permit, as FilterParamsMapHelper reads it.
         */
        private val BLUE_BADGE_PERMIT = Permit(2)
    }
}
