/*
 * Registers the app's object graph with Koin. Each binding pairs a type, sometimes with a string
 * qualifier, with a definition value that builds the instance. A single binding keeps one instance
 * per Koin container, while a factory binding builds a new one on each lookup. The many
 * SharedPreferences bindings share one type, so callers must ask for them by qualifier. One scope
 * groups definitions whose lifetime follows a scope instance rather than the whole container.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import androidx.security.crypto.MasterKey
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.Toaster
import com.jalvoria.mobile.appyparking.core.activityrecognition.ActivityRecognitionSubscriber
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.session.UserSessionDataMigrationHelper
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.settleBalance.SettleBalanceMessageHandler
import com.jalvoria.mobile.appyparking.core.trial.UserTrialStorage
import com.jalvoria.mobile.appyparking.core.util.CredentialStorage
import com.jalvoria.mobile.appyparking.core.util.DeleteSharedPreferencesHelper
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.SharedPreferencesProvider
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessenger
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeAnalyticHelper
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeHandler
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeStorage
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayEventMapper
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import com.firebase.ui.auth.AuthUI
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import org.koin.core.qualifier.named
import org.koin.dsl.module

val appModule = module {
    // createdAtStart = false keeps the Toaster lazy: its definition runs on first injection, not
    // when Koin starts.
    single<Toaster>(
        createdAtStart = false,
        definition = ToasterDefinition,
    )
    // A factory, so every injection gets a fresh SlideMessenger, and callers cannot share state
    // through one instance.
    factory<SlideMessenger>(definition = SlideMessengerDefinition)
    single<MapContentMapper>(definition = MapContentMapperDefinition)
    // The SharedPreferences bindings below differ only by their named qualifier. An injection site
    // must pass exactly the same string to reach a given store, and renaming a qualifier here
    // breaks every lookup that still uses the old name.
    single<SharedPreferences>(
        named("view_model_state_storage"),
        createdAtStart = false,
        definition = ViewModelStateStoragePreferencesDefinition,
    )

    single<SharedPreferences>(
        named("default_shared_preferences"),
        createdAtStart = false,
        definition = DefaultSharedPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("session_shared_preferences"),
        createdAtStart = false,
        definition = SessionTrackerStorageDefinition,
    )
    single<SharedPreferences>(
        named("location_permissions_shared_preferences"),
        createdAtStart = false,
        definition = LocationPermissionsPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("purchase_items_storage_shared_preferences"),
        createdAtStart = false,
        definition = PurchaseItemsStorageDefinition,
    )
    single<SharedPreferences>(
        named("billing_sku_config_storage_shared_preferences"),
        createdAtStart = false,
        definition = BillingSkuConfigStorageDefinition,
    )
    single<SharedPreferences>(
        named("paywall_features_config_storage_shared_preferences"),
        createdAtStart = false,
        definition = PaywallFeaturesConfigPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("environment_shared_preferences"),
        createdAtStart = false,
        definition = EnvironmentPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("24h_subscription_status_storage_shared_preferences"),
        createdAtStart = false,
        definition = SubscriptionStatusPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("24h_subscription_time_storage_shared_preferences"),
        createdAtStart = false,
        definition = SubscriptionTimePreferencesDefinition,
    )
    single<SharedPreferences>(
        named("payments_shared_preferences"),
        createdAtStart = false,
        definition = PaymentsPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("warning_modal_shared_preferences"),
        createdAtStart = false,
        definition = WarningModalPreferencesDefinition,
    )
    single<SharedPreferences>(
        named("active_parking_session_shared_preferences"),
        createdAtStart = false,
        definition = ActiveParkingSessionPreferencesDefinition,
    )
    // Definitions added by userSessionScopeDefinition resolve only inside a scope created with
    // this qualifier. Their instances live as long as that scope, not as long as the container
    // like the singles around them.
    scope(named("scope_id_user_session")) {
        userSessionScopeDefinition()
    }

    // FirebaseAuth, FirebaseApp and AuthUI are factories, so their definitions run again on every
    // injection. Any reuse of an underlying instance depends on what those definitions return.
    factory<FirebaseAuth>(definition = FirebaseAuthDefinition)
    factory<FirebaseApp>(definition = FirebaseAppDefinition)
    factory<AuthUI>(definition = AuthUIDefinition)

    single<CredentialStorage>(
        createdAtStart = false,
        definition = CredentialStorageDefinition,
    )
    // UserSessionManager and UserSessionScopeHelper are container-wide singles, so every consumer
    // sees the same instance, separate from the user-session scope above.
    single<UserSessionManager>(definition = UserSessionManagerDefinition)
    single<UserSessionScopeHelper>(definition = UserSessionScopeHelperDefinition)
    single<ActivityRecognitionSubscriber>(definition = ActivityRecognitionSubscriberDefinition)
    single<MetadataTokenParser>(definition = MetadataTokenParserDefinition)

    // This is the only SharedPreferencesProvider binding here, yet it is qualified. Injection
    // sites therefore have to name it to resolve it.
    single<SharedPreferencesProvider>(
        named("credential_storage_shared_preferences_provider"),
        createdAtStart = false,
        definition = SharedPreferencesProviderDefinition,
    )
    single<DeleteSharedPreferencesHelper>(definition = DeleteSharedPreferencesHelperDefinition)
    single<UserSessionDataMigrationHelper>(definition = UserSessionDataMigrationHelperDefinition)
    single<PermissionUtils>(definition = PermissionUtilsDefinition)
    // A lazy single, so one MasterKey is built on first use and then shared by everything that
    // injects it.
    single<MasterKey>(
        createdAtStart = false,
        definition = MasterKeyDefinition,
    )
    // A bare String can only be told apart by its qualifier, so injecting String without this
    // exact name will not find it.
    single<String>(
        named("mapbox_access_token"),
        createdAtStart = false,
        definition = MapboxAccessTokenDefinition,
    )
    single<BankHolidayEventMapper>(definition = BankHolidayEventMapperDefinition)
    single<UserWalletStorage>(definition = UserWalletStorageDefinition)
    single<UserTrialStorage>(definition = UserTrialStorageDefinition)
    single<ScreenStatusProvider>(definition = ScreenStatusProviderDefinition)
    single<FollowMeAnalyticHelper>(definition = FollowMeAnalyticHelperDefinition)
    single<FollowMeStorage>(definition = FollowMeStorageDefinition)
    // A factory: each injection gets its own FollowMeHandler, while FollowMeStorage and
    // FollowMeAnalyticHelper stay shared singles.
    factory<FollowMeHandler>(definition = FollowMeHandlerDefinition)
    single<WarningModalInfoStorage>(definition = WarningModalInfoStorageDefinition)
    // A factory as well, so each injection site gets a separate SettleBalanceMessageHandler
    // instance.
    factory<SettleBalanceMessageHandler>(definition = SettleBalanceMessageHandlerDefinition)
}
