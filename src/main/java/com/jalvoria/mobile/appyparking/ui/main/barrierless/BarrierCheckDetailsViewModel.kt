/*
 * Supplies the barrier check details screen with its combined vehicle and payment list, records
 * analytics tap events, and enqueues a vehicle sync. Every analytics method sends one CTA event
 * tagged with the barrierCheckDetailsScreen name and differs only in the button name.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem
import io.reactivex.rxjava3.core.Observable

class BarrierCheckDetailsViewModel(
    private val analyticsService: AnalyticsService,
    private val barrierCheckDetailsItemBuilder: BarrierCheckDetailsItemBuilder,
    private val vehicleUseCase: VehicleUseCase,
    private val paymentUseCase: PaymentUseCase,
    private val syncVehicleWorker: SyncVehicleWorker.Enqueuer,
) : BaseViewModel() {

    fun getAccountItems(): Observable<List<AccountActionItem>> {
        // combineLatest emits nothing until both sources have emitted at least once. After that,
        // each emission from either source rebuilds the whole list from the latest value of each.
        // An error from either source ends the stream.
        return Observable.combineLatest(
            vehicleUseCase.fetchVehiclesFromLocal(),
            paymentUseCase.getPayments(),
            barrierCheckDetailsItemBuilder::build,
        )
    }

    fun analyticsClickCancel() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.Cancel, AnalyticsScreenNames.barrierCheckDetailsScreen)
        )
    }

    fun analyticsClickBack() {
        // Back and AddCard take an argument, which is passed as null here.
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.Back(null), AnalyticsScreenNames.barrierCheckDetailsScreen)
        )
    }

    fun analyticsAddVehicle() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.AddVehicle, AnalyticsScreenNames.barrierCheckDetailsScreen)
        )
    }

    fun analyticsAddPaymentCard() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.AddCard(null), AnalyticsScreenNames.barrierCheckDetailsScreen)
        )
    }

    fun analyticsOpenMyAccount() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenMyAccount, AnalyticsScreenNames.barrierCheckDetailsScreen)
        )
    }

    fun analyticsOpenVehicleDetails() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ViewVehicle, AnalyticsScreenNames.barrierCheckDetailsScreen)
        )
    }

    fun triggerUpdateVehicles() {
        // Only enqueues the work and returns at once. The shown list changes only if
        // fetchVehiclesFromLocal later emits again.
        syncVehicleWorker.enqueue()
    }
}
