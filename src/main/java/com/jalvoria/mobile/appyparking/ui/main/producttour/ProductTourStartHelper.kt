/*
 * Routes a chosen tour option to the matching start call on the search flow, runs the supplied
 * callback, and publishes whether the search flow is busy. The busy state goes through a
 * BehaviorSubject seeded with false. Subscribers to isBusyOnTour get the latest value at once and
 * after that see only changes, because of distinctUntilChanged. The subject is refreshed after
 * each start, cancel or banner close by asking the search flow again, and the other queries
 * delegate straight to it.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

class ProductTourStartHelper(private val searchFlow: SearchFlow.Info, private val analyticsService: AnalyticsService, private val choosenOption: () -> Unit) {


    private val isBusyOnTourRelay: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val isBusyOnTour: Observable<Boolean> = isBusyOnTourRelay.distinctUntilChanged()


    fun onProductTourOptionClicked(productTourType: ChoiceDrawerTourType) {
        when (productTourType) {
            // For this option the callback runs before the tour starts, while the other two
            // options start first.
            ChoiceDrawerTourType.PARKING_NEAR_ME -> {
                Timber.d(" ChoiceDrawerTourType.PARKING_NEAR_ME  ")
                choosenOption()
                searchFlow.startParkingNearMe()
            }
            ChoiceDrawerTourType.PARKING_NEAR_DESTINATION -> {
                Timber.d(" ChoiceDrawerTourType.PARKING_NEAR_DESTINATION  ")
                searchFlow.startParkingAtDestination()
                choosenOption()
            }
            ChoiceDrawerTourType.SELECT_LOCATION_AND_PAY -> {
                Timber.d(" ChoiceDrawerTourType.SELECT_LOCATION_AND_PAY  ")
                searchFlow.startPayWithLocationCode()
                choosenOption()
            }
        }
        // The flow is read only after the start call, so the published value includes the tour
        // that just started.
        isBusyOnTourRelay.onNext(isAnyTourActive())
    }

    fun isAnyTourActive(): Boolean {
        return searchFlow.isBusy()
    }

    fun isNotStarting() = searchFlow.isNotStarting()

    fun isShowingBottomBanner() = searchFlow.isShowingBottomBanner()

    fun cancelAnyToursShown() {
        searchFlow.handleCancel()
        isBusyOnTourRelay.onNext(isAnyTourActive())
    }

    fun closeBannerAndCancelTours() {
        // The banner is closed before the cancel call.
        searchFlow.handleBottomBannerClose()
        searchFlow.handleCancel()
        isBusyOnTourRelay.onNext(isAnyTourActive())
    }

    /**
     * This call does not refresh the busy state.
     */
    fun finishedAnimationToCurrentLocationAndBay() {
        searchFlow.handlePannedToCurrentAndNearestBay()
    }

    fun isBusyOnTour(): Observable<Boolean> {
        return isBusyOnTour
    }
}
