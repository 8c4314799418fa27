/*
 * Registers Koin definitions for a scope: two scoped factory types and a set of view models, all
 * added to whatever ScopeDSL block invokes the single object below. Each definition body delegates
 * to a matching Definition function, passing the resolving Scope as this and the injection-time
 * ParametersHolder as it, so construction and parameter handling happen in those functions rather
 * than here. Nothing is built at registration time; Koin runs a body only when its type is
 * requested from a live scope instance, so the order of these lines does not change what a lookup
 * returns.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryViewModel
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.details.ParkingHistoryDetailsViewModel
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingHistoryListViewModel
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardViewModel
import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddCardViewModel
import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddGooglePayPaymentMethodViewModel
import com.jalvoria.mobile.appyparking.ui.account.payment.cardname.CustomCardNameViewModel
import com.jalvoria.mobile.appyparking.ui.account.payment.viewcard.PaymentCardDetailViewModel
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleViewModel
import com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails.VehicleDetailsViewModel
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.YourAccountViewModel
import com.jalvoria.mobile.appyparking.ui.authentication.AuthenticationViewModel
import com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount.DeleteAccountViewModel
import com.jalvoria.mobile.appyparking.ui.authentication.emailVerification.EmailVerificationViewModel
import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprViewModel
import com.jalvoria.mobile.appyparking.ui.billing.PaywallViewModel
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionStatusViewModel
import com.jalvoria.mobile.appyparking.ui.buildVersion.BuildVersionViewModel
import com.jalvoria.mobile.appyparking.ui.filter.FilterViewModel
import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersViewModel
import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowViewModel
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.SelectedEntityViewModelFactory
import com.jalvoria.mobile.appyparking.ui.main.SelectedZoneEntityFactory
import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierCheckDetailsViewModel
import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierOverviewViewModel
import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListViewModel
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.charger.ChargerConnectionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.connectors.SelectConnectorViewModel
import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingViewModel
import com.jalvoria.mobile.appyparking.ui.parking.duration.ParkingDurationViewModel
import com.jalvoria.mobile.appyparking.ui.parking.extend.ExtendParkingSessionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.paymentmethods.ParkingGooglePayCardViewModel
import com.jalvoria.mobile.appyparking.ui.parking.paymentmethods.ParkingPaymentCardViewModel
import com.jalvoria.mobile.appyparking.ui.parking.receipt.SessionReceiptViewModel
import com.jalvoria.mobile.appyparking.ui.parking.reminder.ParkingReminderViewModel
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.SettleBalanceViewModel
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.selectPaymentMethod.SettleBalanceSelectPaymentMethodViewModel
import com.jalvoria.mobile.appyparking.ui.parking.vehicles.ParkingVehiclesViewModel
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchViewModel
import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenViewModel
import com.jalvoria.mobile.appyparking.ui.trialoffer.TrialOptInViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL

/**
 * Because it implements (ScopeDSL) -> Unit, the object is a plain function value. Kotlin treats a
 * function type with a receiver as compatible with one that takes that receiver as its first
 * parameter, so the object can be passed to a Koin scope builder that expects a ScopeDSL.() ->
 * Unit block. As an object with no fields it holds no state, so invoking it on several scopes adds
 * the same definitions to each of them.
 */
internal object ViewModelRegistrations : (ScopeDSL) -> Unit {
    // The two entity factories live once per scope; every view model is a new factory instance.
    override fun invoke(scope: ScopeDSL) {
        // Koin caches a scoped instance on the scope instance. The first lookup runs the
        // definition with that lookup's parameters; later lookups in the same scope get the cached
        // object, and any parameters they pass are not used. The object is dropped when the scope
        // closes. The two factory definitions do not depend on each other, so their order here
        // carries no meaning.
        scope.scoped<SelectedEntityViewModelFactory> { SelectedEntityViewModelFactoryDefinition(this, it) }
        scope.scoped<SelectedZoneEntityFactory> { SelectedZoneEntityFactoryDefinition(this, it) }
        // Each viewModel entry is keyed by the class in angle brackets, and the lambda must return
        // that type, so the definition function has to produce exactly it. A type missing from
        // this list fails when something tries to resolve it, not at startup. A new view model
        // therefore needs an entry here as well as its own definition function.
        scope.viewModel<MainViewModel> { MainViewModelDefinition(this, it) }
        scope.viewModel<PlaceSearchViewModel> { PlaceSearchViewModelDefinition(this, it) }
        scope.viewModel<MainParkingSessionViewModel> { MainParkingSessionViewModelDefinition(this, it) }
        scope.viewModel<FilterViewModel> { FilterViewModelDefinition(this, it) }
        scope.viewModel<MapFiltersViewModel> { MapFiltersViewModelDefinition(this, it) }
        scope.viewModel<TimeWindowViewModel> { TimeWindowViewModelDefinition(this, it) }
        scope.viewModel<BuildVersionViewModel> { BuildVersionViewModelDefinition(this, it) }
        scope.viewModel<BayListViewModel> { BayListViewModelDefinition(this, it) }
        // The entries from here on follow the same one-line pattern. Values a caller passes with
        // parametersOf reach each lambda unchanged in it, so their count and order must match what
        // the corresponding definition function expects.
        scope.viewModel<PaywallViewModel> { PaywallViewModelDefinition(this, it) }
        scope.viewModel<SubscriptionStatusViewModel> { SubscriptionStatusViewModelDefinition(this, it) }
        scope.viewModel<AuthenticationViewModel> { AuthenticationViewModelDefinition(this, it) }
        scope.viewModel<EmailVerificationViewModel> { EmailVerificationViewModelDefinition(this, it) }
        scope.viewModel<TrialOptInViewModel> { TrialOptInViewModelDefinition(this, it) }
        scope.viewModel<GdprViewModel> { GdprViewModelDefinition(this, it) }
        scope.viewModel<SplashScreenViewModel> { SplashScreenViewModelDefinition(this, it) }
        scope.viewModel<YourAccountViewModel> { YourAccountViewModelDefinition(this, it) }
        scope.viewModel<DeleteAccountViewModel> { DeleteAccountViewModelDefinition(this, it) }
        scope.viewModel<AddVehicleViewModel> { AddVehicleViewModelDefinition(this, it) }
        scope.viewModel<BarrierOverviewViewModel> { BarrierOverviewViewModelDefinition(this, it) }
        scope.viewModel<BarrierCheckDetailsViewModel> { BarrierCheckDetailsViewModelDefinition(this, it) }
        scope.viewModel<VehicleDetailsViewModel> { VehicleDetailsViewModelDefinition(this, it) }
        scope.viewModel<PaymentCardDetailViewModel> { PaymentCardDetailViewModelDefinition(this, it) }
        scope.viewModel<AddCardViewModel> { AddCardViewModelDefinition(this, it) }
        scope.viewModel<CustomCardNameViewModel> { CustomCardNameViewModelDefinition(this, it) }
        scope.viewModel<ParkingHistoryViewModel> { ParkingHistoryViewModelDefinition(this, it) }
        scope.viewModel<ParkingHistoryListViewModel> { ParkingHistoryListViewModelDefinition(this, it) }
        scope.viewModel<ParkingHistoryDetailsViewModel> { ParkingHistoryDetailsViewModelDefinition(this, it) }
        scope.viewModel<DetailParkingViewModel> { DetailParkingViewModelDefinition(this, it) }
        scope.viewModel<ParkingSessionViewModel> { ParkingSessionViewModelDefinition(this, it) }
        scope.viewModel<ParkingDurationViewModel> { ParkingDurationViewModelDefinition(this, it) }
        scope.viewModel<ParkingReminderViewModel> { ParkingReminderViewModelDefinition(this, it) }
        scope.viewModel<ParkingPaymentCardViewModel> { ParkingPaymentCardViewModelDefinition(this, it) }
        scope.viewModel<ParkingGooglePayCardViewModel> { ParkingGooglePayCardViewModelDefinition(this, it) }
        scope.viewModel<AddGooglePayPaymentMethodViewModel> { AddGooglePayPaymentMethodViewModelDefinition(this, it) }
        scope.viewModel<AddPaymentCardViewModel> { AddPaymentCardViewModelDefinition(this, it) }
        scope.viewModel<ParkingVehiclesViewModel> { ParkingVehiclesViewModelDefinition(this, it) }
        // Every definition receives the same resolving Scope. Any of them that asks that scope for
        // one of the two scoped factories therefore gets the shared cached instance, not a new
        // one.
        scope.viewModel<ActiveParkingSessionViewModel> { ActiveParkingSessionViewModelDefinition(this, it) }
        scope.viewModel<SessionReceiptViewModel> { SessionReceiptViewModelDefinition(this, it) }
        scope.viewModel<ExtendParkingSessionViewModel> { ExtendParkingSessionViewModelDefinition(this, it) }
        scope.viewModel<SelectConnectorViewModel> { SelectConnectorViewModelDefinition(this, it) }
        scope.viewModel<ChargerConnectionViewModel> { ChargerConnectionViewModelDefinition(this, it) }
        scope.viewModel<SettleBalanceViewModel> { SettleBalanceViewModelDefinition(this, it) }
        // Each class in this list appears once, so each lookup maps to a single definition; keep
        // it that way when adding entries.
        scope.viewModel<SettleBalanceSelectPaymentMethodViewModel> { SettleBalanceSelectPaymentMethodViewModelDefinition(this, it) }
    }
}
