/*
 * Checks premium rules on the app's own billing classes under Robolectric, with Play Billing
 * replaced by BillingStandIn, whose shared purchase list each test fills and which is reset after
 * every test. The billing helper joins a BillingManager, the billing status provider and the
 * 24-hour pass provider over one BillingClient and per-name preferences. A ReferenceRepository
 * proxy makes the server clock return a fixed time. Every pass check goes through refreshed, which
 * first brings the manager's purchases up to date and only then asks the pass provider for its
 * status. The formatter and paywall tests call their classes directly and need none of this
 * wiring.
 */
package com.jalvoria.mobile.appyparking

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.jalvoria.mobile.appyparking.core.MockSubscription24hTotalTimeStorage
import com.jalvoria.mobile.appyparking.core.billing.AcknowledgePurchasesWorker
import com.jalvoria.mobile.appyparking.core.billing.BillingConnectionHelper
import com.jalvoria.mobile.appyparking.core.billing.BillingConnector
import com.jalvoria.mobile.appyparking.core.billing.BillingFeatureSupportChecker
import com.jalvoria.mobile.appyparking.core.billing.BillingManager
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.PurchaseItemsStorage
import com.jalvoria.mobile.appyparking.core.billing.PurchaseItemsStorageMapper
import com.jalvoria.mobile.appyparking.core.billing.PurchasesUpdatedListenerProxy
import com.jalvoria.mobile.appyparking.core.billing.RefreshPurchasesStateWorker
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider.Status
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusStorage
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusStorageMapper
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTimeProvider
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfig
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfigStorage
import com.jalvoria.mobile.appyparking.core.billing.sku.SkuConfigStorageMapper
import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonUtils
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.usecase.FetchServerTimeUseCase
import com.android.billingclient.api.BillingClient.BillingResponseCode as Play
import com.android.billingclient.api.BillingResult
import com.jalvoria.mobile.appyparking.core.billing.BillingResponseCode
import com.jalvoria.mobile.appyparking.ui.billing.DialogType
import com.jalvoria.mobile.appyparking.ui.billing.PaywallFeaturesComparisonDialogFragment
import com.jalvoria.mobile.appyparking.ui.billing.PaywallViewModel
import com.jalvoria.mobile.appyparking.ui.billing.PurchaseFlowErrorToDialogConfigMapper
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionDataLoadingErrorToDialogConfigMapper
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionRemainTimeFormatter
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** Rules the premium jobs rest on: the 24-hour pass and its remaining time, Play's answers on the paywall. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PremiumRulesTest {
    /**
     * A getter, so each use asks Robolectric for the running test's application instead of keeping
     * one captured when the class was built.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds, the unit of the purchase times set below and of the remaining time
     * inside Status.Active.
     */
    private val hour = TimeUnit.HOURS.toMillis(1)

    /**
     * BillingStandIn is reached through its class, so its purchases are shared state; without the
     * reset, one test's purchases would show up as owned in the next.
     */
    @After
    fun forgetPurchases() = BillingStandIn.reset()

    /**
     * Each storage gets its own file name ("sku", "purchases", "24h"), so their keys are kept
     * apart.
     */
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The server's clock, as the reference repository answers it. */
    private fun serverTime(now: Long) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReferenceRepository::class.java)) { _, m, _ ->
        if (m.name == "fetchServerTime") Single.just(DateTime(now)) else error("not used: ${m.name}")
    } as ReferenceRepository

    /**
     * What a test drives: the manager to refresh purchases and the pass provider to read the
     * status. The billing status provider is also handed to the pass provider, which builds on it.
     */
    private class Billing(val manager: BillingManager, val status: BillingStatusProvider, val pass: Subscription24hStatusProvider)

    /** The app's billing objects as billingModule joins them, over the Play Billing stand-in. */
    private fun billing(now: Long): Billing {
        /**
         * WorkManager.initialize throws if WorkManager is already initialised, so runCatching lets
         * billing be built again in a later test without failing.
         */
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        /**
         * One work manager serves both enqueuers handed to the manager.
         */
        val workManager = WorkManager.getInstance(context)
        /**
         * The proxy is the client's purchases-updated listener and also a manager argument, so
         * updates the client reports reach the manager through it.
         */
        val proxy = PurchasesUpdatedListenerProxy()
        /**
         * Play Billing's builder refuses to build a client unless pending purchases are enabled.
         */
        val client = BillingClient.newBuilder(context).setListener(proxy).enablePendingPurchases().build()
        /**
         * One Gson serves both storage mappers below.
         */
        val gson = GsonUtils.buildGson()
        /**
         * The manager, the connector and the feature checker all receive the same client instance.
         */
        val manager = BillingManager(
            client,
            SkuConfigStorage(prefs("sku"), SkuConfigStorageMapper(gson), SkuConfig.DEFAULT),
            proxy,
            PurchaseItemsStorage(prefs("purchases"), PurchaseItemsStorageMapper()),
            BillingConnectionHelper(BillingConnector(client), BillingFeatureSupportChecker(client)),
            AcknowledgePurchasesWorker.Enqueuer(workManager),
            RefreshPurchasesStateWorker.Enqueuer(workManager),
        )
        /**
         * Status reads from the same manager, so both providers see one purchase list.
         */
        val status = BillingStatusProvider(manager)
        /**
         * The time provider gets its clock from serverTime(now), so the remaining time is measured
         * from the test's now and not from the device clock.
         */
        val pass = Subscription24hStatusProvider(
            manager,
            Subscription24hStatusStorage(prefs("24h"), Subscription24hStatusStorageMapper(gson)),
            status,
            Subscription24hTimeProvider(FetchServerTimeUseCase(serverTime(now)), MockSubscription24hTotalTimeStorage()),
        )
        /**
         * The test keeps only these three objects; the storages and the client are reached through
         * them.
         */
        return Billing(manager, status, pass)
    }

    /** What the app does on start and after a purchase: ask Play what is owned, then work out the pass. */
    private fun Billing.refreshed(): Status {
        runBlocking { manager.refreshPurchasesState() }
        // blockingGet waits on the Rx result, so the test reads the status on its own thread.
        return pass.updateAndGetStatus().blockingGet()
    }

    @Test
    fun dayPassCountsDownFromThePurchaseThenExpiresOnceItLapses() {
        // The purchase times and the faked server clock both come from this one value, so the
        // remaining times come out as exact hours.
        val now = System.currentTimeMillis()
        val app = billing(now)
        // Nothing is owned yet, so the status is None, not Expired.
        assertEquals(Status.None, app.refreshed())

        BillingStandIn.addPurchase(context.packageName, SKU_SUBSCRIPTION_24H, purchaseTime = now - 5 * hour)
        // Bought 5 h before the server's now, so 24 − 5 = 19 h of the pass remain.
        assertEquals(Status.Active(19 * hour), app.refreshed())
        // Bought and acknowledged, as Play requires within three days.
        assertEquals(true, BillingStandIn.purchases.single().isAcknowledged)

        // A day later Play no longer lists the pass: it shows as expired until the expiry dialog clears it.
        BillingStandIn.purchases.clear()
        // A purchase time 25 h back puts the 24 h end of the pass one hour in the past.
        BillingStandIn.addPurchase(context.packageName, SKU_SUBSCRIPTION_24H, purchaseTime = now - 25 * hour)
        assertEquals(Status.Expired, app.refreshed())
        // Expired holds over a second refresh; only clearStatus brings the status back to None, as
        // the next two lines show.
        assertEquals(Status.Expired, app.refreshed())
        app.pass.clearStatus()
        // After the clear, the same lapsed purchase no longer counts as Expired.
        assertEquals(Status.None, app.refreshed())

        // A renewable subscription makes a pass bought alongside it irrelevant.
        BillingStandIn.addPurchase(context.packageName, SKU_SUBSCRIPTION_MONTHLY, purchaseTime = now - hour)
        // Both purchases are an hour old, so the pass alone would still have 23 h left.
        BillingStandIn.addPurchase(context.packageName, SKU_SUBSCRIPTION_24H, purchaseTime = now - hour)
        // None, even with a live pass, because the monthly subscription is owned too.
        assertEquals(Status.None, app.refreshed())
    }

    @Test
    fun remainingTimeIsShownInWholeHoursOrAsLessThanAnHour() {
        // The formatter takes a context to read its text from string resources.
        val formatter = SubscriptionRemainTimeFormatter(context)
        // Zero, like any time under an hour, reads "less than 1 hour".
        assertEquals("less than 1 hour", formatter.format(0))
        assertEquals("less than 1 hour", formatter.format(hour - 1))
        // 1.5 h reads "1 hour": part hours are dropped, not rounded up.
        assertEquals("1 hour", formatter.format(hour + hour / 2))
        // One millisecond short of a day still drops to 23, so "24 hours" does not appear here.
        assertEquals("23 hours", formatter.format(24 * hour - 1))
    }

    @Test
    fun playAnswersBecomeRetryErrorOrSuccessDialogsOnThePaywall() {
        // Wraps a Play result that carries only a response code into the paywall's billing error,
        // the input both mappers take.
        fun answer(code: Int) = PaywallViewModel.Error.Billing.of(BillingResult.newBuilder().setResponseCode(code).build())
        // Maps errors raised while buying a plan.
        val buying = PurchaseFlowErrorToDialogConfigMapper()
        // Maps errors raised while loading the plans to show.
        val loading = SubscriptionDataLoadingErrorToDialogConfigMapper()

        // A lost connection to Play can be retried, while loading the plans and while buying.
        val retry = buying.map(answer(Play.SERVICE_UNAVAILABLE))
        // SERVICE_UNAVAILABLE while buying counts as recoverable.
        assertEquals(DialogType.PurchaseFlowError.Recoverable, retry.dialogType)
        // Retry is the primary button and Close the secondary one.
        assertEquals(listOf(R.string.retry, R.string.close), listOf(retry.primaryButtonTextResId, retry.secondaryButtonTextResId))
        // SERVICE_DISCONNECTED while loading also gives the recoverable loading dialog.
        assertEquals(DialogType.SubscriptionDataLoadingError.Recoverable, loading.map(answer(Play.SERVICE_DISCONNECTED)).dialogType)
        // An answer the paywall has no entry for (a network error) reads as an unexpected error.
        assertEquals(DialogType.PurchaseFlowError.Unexpected(BillingResponseCode.ERROR), buying.map(answer(Play.NETWORK_ERROR)).dialogType)
        // FEATURE_NOT_SUPPORTED while loading gets its own subscriptions-unavailable dialog rather
        // than an error that can be retried.
        assertEquals(DialogType.SubscriptionDataLoadingError.SubscriptionsUnavailable, loading.map(answer(Play.FEATURE_NOT_SUPPORTED)).dialogType)
        // Buying what the user already owns ends as a purchase; cancelling shows no error at all.
        assertEquals(PaywallFeaturesComparisonDialogFragment.Configuration.PURCHASE_SUCCESS, buying.map(answer(Play.ITEM_ALREADY_OWNED)))
        // The cancel code sets isUserCanceled on the wrapped error.
        assertTrue(answer(Play.USER_CANCELED).isUserCanceled)
        // A plain ERROR does not set it, so only cancelling is told apart this way.
        assertFalse(answer(Play.ERROR).isUserCanceled)
    }
}
