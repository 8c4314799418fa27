/*
 * Holds what a bay list shows: its items, the destination, the subscription status and which
 * empty-list state applies. Each BayItem loads its own operating hours through MainViewModel and
 * tracks progress in a LiveData. Repeated calls do nothing while loading or after success, but a
 * failed load can be retried.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist

import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import timber.log.Timber

data class BayListSourceData(
    val bayItemList: List<BayItem>,
    val destination: PlaceData?,
    val subscriptionStatus: SubscriptionStatus,
    val emptyListState: EmptyListState
)  {


    data class BayItem(
        val entity: CompositeParkingEntity,
        val selected: Boolean,
        val timeWindow: TimeWindow,
        val filters: FilterParams,
        val destination: PlaceData?
    ) {
        /**
         * Starts with a null value, so the first fetchOperatingHours call always starts a request.
         */
        val operatingHoursDataState = MutableLiveData<LoadingDataState>()
        fun fetchOperatingHours(mainViewModel: MainViewModel) {
            // skip when a request is already running or the hours are already loaded
            if (operatingHoursDataState.value == LoadingDataState.LOADING
                || operatingHoursDataState.value == LoadingDataState.DATA_AVAILABLE) {
                return
            }
            Timber.v("fetching operating hours for entityId - ${entity.parkingEntity.entityId}")
            // Set synchronously, which must happen on the main thread, before the request starts,
            // so an immediate second call sees LOADING and returns.
            operatingHoursDataState.value = LoadingDataState.LOADING
            mainViewModel.fetchBayOperatingHours(entity, filters, timeWindow,
                {
                    // Hours are written into the entity before DATA_AVAILABLE is posted, so
                    // observers reacting to it find them filled.
                    entity.populateWeeklyOperatingHours(it)
                    operatingHoursDataState.postValue(LoadingDataState.DATA_AVAILABLE)
                },
                {
                    // DATA_NOT_AVAILABLE is not in the skip check above, so a later call fetches
                    // again.
                    operatingHoursDataState.postValue(LoadingDataState.DATA_NOT_AVAILABLE)
                }
            )
        }
    }

    enum class EmptyListState() {
        NONE,
        NO_DATA_REQUEST_MAPPING,
        NO_DATA_PARKING_SUGGESTION
    }
}
