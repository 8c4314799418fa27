package com.jalvoria.mobile.appyparking.core.di

import org.koin.core.qualifier.named
import org.koin.dsl.module

val appModule = module {
    // A single Toaster for the whole app, so it is built from the Koin context rather than from
    // any activity.
    single { ToasterDefinition.invoke(this, it) }
    // Factory, because each SlideMessenger is bound to the activity passed in at injection, so one
    // must never be shared.
    factory { SlideMessengerDefinition.invoke(this, it) }
    // Each qualifier matches its preferences file name, so consumers must inject with the same
    // string.
    single(named("environment_shared_preferences")) { EnvironmentPreferencesDefinition.invoke(this, it) }
    single(named("warning_modal_shared_preferences")) {
        WarningModalPreferencesDefinition.invoke(this, it)
    }

    single(named("payments_shared_preferences")) {
        PaymentsPreferencesDefinition.invoke(this, it)
    }

    single(named("paywall_features_config_storage_shared_preferences")) {
        PaywallFeaturesConfigPreferencesDefinition.invoke(
            this,
            it
        )
    }

    single(named("active_parking_session_shared_preferences")) {
        ActiveParkingSessionPreferencesDefinition.invoke(
            this,
            it
        )
    }

    single(named("24h_subscription_time_storage_shared_preferences")) {
        SubscriptionTimePreferencesDefinition.invoke(this, it)
    }

    single(named("24h_subscription_status_storage_shared_preferences")) {
        SubscriptionStatusPreferencesDefinition.invoke(
            this,
            it
        )
    }
    // Factories here only return the library's default instances, so each injection gets the same
    // shared object.
    factory { FirebaseAppDefinition.invoke(this, it) }
    factory { FirebaseAuthDefinition.invoke(this, it) }
    factory { AuthUIDefinition.invoke(this, it) }
    // Storages in this scope live and die with each AppScope instance.
    scope<AppScope> {
        StorageScopeDefinition.invoke(this)
    }
}
