/*
 * Registers the app's view models and UI helpers in a Koin module using three lifetimes: factory
 * definitions build a new object on each request, single definitions share one lazily created
 * object across the app, and scoped definitions live only as long as their scope. Dependencies are
 * fetched with get() at construction time, so every requested type must be defined in some loaded
 * module. The user-session and MainActivity blocks can be resolved only through an open scope of
 * that kind.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTimeProvider
import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.domain.usecase.AppUpgradeUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertViewModel
import com.jalvoria.mobile.appyparking.ui.billing.PaywallMultipleSubscriptionViewModel
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemBuilder
import com.jalvoria.mobile.appyparking.ui.buildVersion.BuildVersionViewModel
import com.jalvoria.mobile.appyparking.ui.main.ParkingPreviewActionButtonHelper
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.main.ParkingPreviewGoogleStreetsHelper
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationViewModel
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItemBuilder
import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val viewModelModule = module {
    // Every request builds a fresh storage, so view models never share one instance. Each caller
    // must pass the view model class and state class.
    factory<ViewModelStateStorage<*>>(definition = ViewModelStateStorageDefinition)

    // Definitions that live only while a user session scope is open.
    scope(named("scope_id_user_session")) {
        viewModel {
            // Its four dependencies are looked up when the view model is created, first in the
            // session scope and then in the root container.
            BuildVersionViewModel(
                get<IndexEnvironmentRepository>(),
                get<Subscription24hTimeProvider>(),
                get<AuthenticationUseCase>(),
                get<FakeDateTimeProvider>()
            )
        }
    }

    // Each resolution constructs a new NavigationViewModel, so callers never share one.
    factory {
        NavigationViewModel()
    }

    factory {
        AppConfigurationAlertViewModel(
            appUgradeUseCase = get<AppUpgradeUseCase>()
        )
    }

    factory {
        // The caller must pass isTrialNotGranted through parametersOf when resolving this; with no parameter
        // supplied, params.get() throws and the view model is not created.
        params ->
        PaywallMultipleSubscriptionViewModel(
            isTrialNotGranted = params.get(),
            paywallPlanItemBuilder = get<PaywallPlanItemBuilder>()
        )
    }

    factory {
        WelcomeViewModel(
            analyticsService = get<AnalyticsService>()
        )
    }

    // Created once, on first request, and then shared by every caller, so any state it holds is
    // visible to all screens that use it.
    single {
        ParkingPreviewActionButtonHelper()
    }

    single {
        ParkingPreviewGoogleStreetsHelper()
    }

    single {
        ParkingListItemBuilder()
    }

    // These entries need the activity's scope to be open when they are requested, and their
    // construction logic comes from the definition objects passed in.
    scope<MainActivity> {
        // One instance per MainActivity scope, shared by anything resolved from that scope and
        // released when the scope closes.
        scoped(definition = SelectedEntityViewModelFactoryDefinition)
        viewModel(definition = BayListViewModelDefinition)
        viewModel(definition = PaywallViewModelDefinition)
        viewModel(definition = SubscriptionStatusViewModelDefinition)
        viewModel(definition = AuthenticationViewModelDefinition)
        viewModel(definition = EmailVerificationViewModelDefinition)
        viewModel(definition = TrialOptInViewModelDefinition)
    }
}
