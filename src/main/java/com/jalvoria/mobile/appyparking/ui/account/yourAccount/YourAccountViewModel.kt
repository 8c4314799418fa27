/*
 * Backs the account screen: it exposes login state and logout, records taps as analytics CTA
 * events tied to the account screen, builds the account rows and drives background sync.
 * getAccountItems merges vehicles, payment cards and payment ability into one stream and rebuilds
 * the rows through the item builder whenever any of them emits. onRefresh enqueues the vehicle and
 * payment sync workers, and isDataLoading follows their run state.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.toAnalyticsPaymentType
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

@Suppress("TooManyFunctions")
class YourAccountViewModel(
    private val authenticationUseCase: AuthenticationUseCase,
    private val analyticsService: AnalyticsService,
    private val accountItemBuilder: AccountItemBuilder,
    private val syncVehicleWorker: SyncVehicleWorker.Enqueuer,
    private val syncPaymentWorker: SyncPaymentWorker.Enqueuer,
    private val vehicleUseCase: VehicleUseCase,
    private val paymentUseCase: PaymentUseCase
) : BaseViewModel() {

    fun isAuthenticated() = authenticationUseCase.isAuthenticated()

    /**
     * Sends no analytics event; the logout tap event goes out only through analyticsLogout.
     */
    fun logout() {
        authenticationUseCase.logoutActiveUser()
    }

    fun analyticsLogout() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Logout, AnalyticsScreenNames.yourAccount))
    }

    fun analyticsDeleteAccount() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Delete, AnalyticsScreenNames.yourAccount))
    }

    fun analyticsViewVehicle() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ViewVehicle, AnalyticsScreenNames.yourAccount)
        )
    }

    /**
     * The button name carries the card's payment type, mapped by toAnalyticsPaymentType, so taps
     * on different kinds of card are logged as different buttons.
     */
    fun analyticsViewPaymentCard(paymentCardMethod: PaymentCardMethod) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ViewPaymentCard(paymentCardMethod.toAnalyticsPaymentType()),
                AnalyticsScreenNames.yourAccount
            )
        )
    }

    fun analyticsViewParkingHistory() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ViewParkingHistory, AnalyticsScreenNames.yourAccount)
        )
    }

    /**
     * Logged under the ViewGdpr button name, not a name of its own.
     */
    fun analyticsCommunicationsSettings() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ViewGdpr, AnalyticsScreenNames.yourAccount)
        )
    }

    /**
     * Email and user name are read once, when this method is called, so later emissions reuse
     * those values even if the active user changes.
     */
    fun getAccountItems(): Observable<List<AccountActionItem>> {
        val email = authenticationUseCase.getActiveUserEmail()
        val userName = authenticationUseCase.getActiveUserName()
        val vehiclesList = vehicleUseCase.fetchVehiclesFromLocal()
        val paymentCardList = paymentUseCase.getPayments()
        // Repeated equal ability values are dropped so the rows are not rebuilt when the ability
        // has not changed.
        val paymentAbilityObservable = paymentUseCase.observePaymentAbility().distinctUntilChanged()
        // combineLatest emits nothing until all three sources have emitted at least once; after
        // that, each new value from any source rebuilds the whole list with the latest of the
        // other two.
        return Observable.combineLatest(vehiclesList, paymentCardList, paymentAbilityObservable) {
            // An empty Optional reaches the builder as a null paymentAbility.
            vehicle: List<Vehicle>,
            paymentList: List<PaymentCardMethod>,
            paymentAbility: Optional<PaymentAbility> ->
            accountItemBuilder.build(
                email = email,
                userName = userName,
                vehicles = vehicle,
                payments = paymentList,
                paymentAbility = paymentAbility.getOrNull()
            )
        }
    }

    // True while either the vehicle or the payment sync worker is running.
    val isDataLoading: LiveData<Boolean> = syncVehicleWorker.status().combineWith(syncPaymentWorker.status()) { s1, s2 ->
        s1 == WorkInfo.State.RUNNING || s2 == WorkInfo.State.RUNNING
    }

    /**
     * The two enqueues happen one after the other; isDataLoading reports true while either worker
     * is running.
     */
    fun onRefresh() {
        syncVehicleWorker.enqueue()
        syncPaymentWorker.enqueue()
    }
}
