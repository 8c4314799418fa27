/*
 * Wires the billing layer into Koin. A single BillingClient is built once and shared by
 * BillingManager, its connector and its feature-support checker. A PurchasesUpdatedListenerProxy
 * is registered on the client and handed to the manager, so purchase updates reach the manager
 * through that proxy. Storages are built over qualified SharedPreferences with their own mappers,
 * and providers chain through BillingManager and BillingStatusProvider. Everything is a singleton
 * except PaywallPlanItemBuilder, which is a factory. Each get() is resolved when its definition is
 * first created, so declaration order within the module does not matter.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import androidx.work.WorkManager
import com.android.billingclient.api.BillingClient
import com.jalvoria.mobile.appyparking.core.billing.AcknowledgePurchasesWorker
import com.jalvoria.mobile.appyparking.core.billing.BillingConnectionHelper
import com.jalvoria.mobile.appyparking.core.billing.BillingConnector
import com.jalvoria.mobile.appyparking.core.billing.BillingFeatureSupportChecker
import com.jalvoria.mobile.appyparking.core.billing.BillingManager
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.PurchaseItemsStorage
import com.jalvoria.mobile.appyparking.core.billing.PurchaseItemsStorageMapper
import com.jalvoria.mobile.appyparking.core.billing.PurchasesUpdatedListenerProxy
import com.jalvoria.mobile.appyparking.core.billing.RefreshPurchasesStateWorker
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusStorage
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusStorageMapper
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTimeProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProviderHelper
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorage
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorageMapper
import com.jalvoria.mobile.appyparking.core.billing.mapper.SubscriptionProductMapper
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfig
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfigStorage
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfigStorageMapper
import com.jalvoria.mobile.appyparking.ui.billing.PurchaseFlowErrorToDialogConfigMapper
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionDataLoadingErrorToDialogConfigMapper
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionDiscountFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionFreePeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPeriodToMonthMapper
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPlanPeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPriceFormatter
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemBuilder
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionRemainTimeFormatter
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val billingModule = module {

    single {
        SubscriptionProductMapper()
    }
    single {
        // The proxy is created before the client because the builder takes the listener at build
        // time. The same instance is passed to BillingManager, so whatever the client reports to
        // the listener arrives at the proxy the manager holds.
        val listener = PurchasesUpdatedListenerProxy()
        // Pending purchases are enabled before build() because the Play Billing library requires
        // it for the client to be built.
        val billingClient = BillingClient.newBuilder(androidContext())
            .setListener(listener)
            .enablePendingPurchases()
            .build()

        // BillingConnector and BillingFeatureSupportChecker wrap the same client as the manager,
        // so they share its connection state. WorkManager.getInstance returns the process-wide
        // instance, so both worker enqueuers schedule on the same WorkManager.
        BillingManager(
            billingClient = billingClient,
            skuConfigStorage = get(),
            purchasesUpdatedListenerProxy = listener,
            purchaseItemsStorage = get(),
            billingConnectionHelper = BillingConnectionHelper(
                billingConnector = BillingConnector(billingClient),
                billingFeatureSupportChecker = BillingFeatureSupportChecker(billingClient)
            ),
            acknowledgePurchasesWorkerEnqueuer = AcknowledgePurchasesWorker.Enqueuer(
                workManager = WorkManager.getInstance(androidContext())
            ),
            refreshPurchasesStateWorkerEnqueuer = RefreshPurchasesStateWorker.Enqueuer(
                workManager = WorkManager.getInstance(androidContext())
            )
        )
    }
    single {
        BillingStatusProvider(
            billingManager = get()
        )
    }
    // Takes the singleton BillingManager and BillingStatusProvider, so product data and billing
    // status come from the same client instance.
    single {
        BillingProductProvider(
            billingManager = get(),
            skuConfigStorage = get(),
            subscriptionProductMapper = get(),
            billingStatusProvider = get()
        )
    }
    // totalTimeStorage and fetchServerTimeUseCase are not declared in this module, so they must be
    // bound elsewhere in the Koin graph for this single to be created.
    single {
        Subscription24hTimeProvider(
            totalTimeStorage = get(),
            fetchServerTimeUseCase = get()
        )
    }
    single {
        Subscription24hStatusProvider(
            billingManager = get(),
            subscription24hStatusStorage = get(),
            billingStatusProvider = get(),
            subscription24hTimeProvider = get()
        )
    }
    // The prefs binding is looked up by its exact qualifier string. If no SharedPreferences
    // definition carries that name, Koin throws when this storage is first requested.
    single {
        SkuConfigStorage(
            prefs = get(named("billing_sku_config_storage_shared_preferences")),
            mapper = SkuConfigStorageMapper(
                gson = get()
            ),
            defaultConfig = SkuConfig.DEFAULT
        )
    }
    single {
        PaywallFeaturesConfigStorage(
            prefs = get(named("paywall_features_config_storage_shared_preferences")),
            mapper = PaywallFeaturesConfigStorageMapper(
                gson = get()
            ),
            defaultConfig = PaywallFeatureConfig.DEFAULT
        )
    }
    // The price and discount formatters both receive the singleton SubscriptionPeriodToMonthMapper
    // declared further down. Resolution is deferred, so the later declaration is still found.
    single {
        SubscriptionPriceFormatter(
            periodToMonthMapper = get()
        )
    }
    single { SubscriptionPeriodFormatter() }
    single { SubscriptionPlanPeriodFormatter() }
    single { SubscriptionPeriodToMonthMapper() }
    single {
        SubscriptionDiscountFormatter(
            periodToMonthMapper = get()
        )
    }
    single { SubscriptionFreePeriodFormatter() }
    single { SubscriptionDataLoadingErrorToDialogConfigMapper() }
    single { PurchaseFlowErrorToDialogConfigMapper() }
    // androidApplication() supplies the Application context, which lives as long as the process,
    // so a singleton can keep it without holding on to an activity.
    single { SubscriptionRemainTimeFormatter(context = androidApplication()) }
    // The qualifier matches the file name passed to getSharedPreferences. Consumers must request
    // it with named("billing_shared_preferences") to get this file.
    single(named("billing_shared_preferences")) {
        androidContext().getSharedPreferences(
            "billing_shared_preferences",
            Context.MODE_PRIVATE
        )
    }
    single {
        PurchaseItemsStorage(
            prefs = get(named("purchase_items_storage_shared_preferences")),
            mapper = PurchaseItemsStorageMapper()
        )
    }
    single {
        Subscription24hStatusStorage(
            prefs = get(named("24h_subscription_status_storage_shared_preferences")),
            mapper = Subscription24hStatusStorageMapper(
                gson = get()
            )
        )
    }
    single {
        // The helper is built inline with two positional get() calls, whose types Koin infers from
        // the constructor parameters. It is not registered itself, so only this provider holds it.
        val subscriptionStatusProviderHelper = SubscriptionStatusProviderHelper(get(), get())
        SubscriptionStatusProvider(
            purchaseItemsStorage = get(),
            userSessionManager = get(),
            userTrialStorage = get(),
            helper = subscriptionStatusProviderHelper
        )
    }
    // Unlike the other definitions, this is a factory, so each injection gets a fresh builder. The
    // formatters and mapper inside it are still the shared singletons.
    factory {
        PaywallPlanItemBuilder(
            planPeriodFormatter = get(),
            periodFormatter = get(),
            discountFormatter = get(),
            periodToMonthMapper = get(),
            priceFormatter = get(),
            context = androidApplication(),
            freePeriodFormatter = get()
        )
    }
}
