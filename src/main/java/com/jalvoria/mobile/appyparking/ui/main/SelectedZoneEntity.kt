/*
 * The zone counterpart of the selected-bay state. At construction it sets operatingHoursDataState
 * to LOADING and asks MainViewModel for the zone's operating hours. On success it fills the zone's
 * weekly timeline from the result's defaults. Because this is a data class, equality and hashing
 * also cover the view model and the context.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonExclude
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState

import org.joda.time.LocalDate

data class SelectedZoneEntity(
    @GsonExclude val mainViewModel: MainViewModel,
    @GsonExclude val context: Context,
    val entity: CompositeZone
) {

    @GsonExclude
    val operatingHoursDataState = MutableLiveData<LoadingDataState>()
    @GsonExclude
    val bankHolidaysLive: LiveData<Map<LocalDate, BankHolidayUiModel>> = mainViewModel.bankHolidaysLive

    init {
        // Set synchronously, so construction must happen on the main thread; the callbacks use
        // postValue, which any thread accepts.
        operatingHoursDataState.value = LoadingDataState.LOADING

        mainViewModel.fetchZoneOperatingHours(entity, {
            // The timeline is filled before DATA_AVAILABLE is posted, so observers reacting to
            // that state find it populated.
            entity.populateWeeklyTimelineEntriesPerStreetParkingType(it.defaults)

            operatingHoursDataState.postValue(LoadingDataState.DATA_AVAILABLE)
        }, {
            operatingHoursDataState.postValue((LoadingDataState.DATA_NOT_AVAILABLE))

        })
    }
}
