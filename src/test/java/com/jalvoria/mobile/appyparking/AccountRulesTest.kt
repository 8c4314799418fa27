/*
 * Exercises the real account builders, use cases, paging source and view models under Robolectric
 * against fake collaborators. The fake helper turns a repository or listener interface into a
 * java.lang.reflect.Proxy that hands each call's method name and arguments to a lambda. Each test
 * can therefore choose the reply for each method and record the calls it receives. Results that
 * arrive asynchronously are awaited by polling for up to five seconds while idling the main
 * looper. Tests that touch storage each use their own SharedPreferences file name, so wallet, card
 * and history state are kept apart.
 */
package com.jalvoria.mobile.appyparking

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWalletResponse
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfile
import com.jalvoria.mobile.appyparking.domain.repository.UserProfileRepository
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity
import com.jalvoria.mobile.appyparking.domain.usecase.toDigitalWalletPaymentCardRequest
import com.jalvoria.mobile.appyparking.ui.account.payment.viewcard.PaymentCardDetailViewModel
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import androidx.paging.PagingSource
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsResponse
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.jalvoria.mobile.appyparking.domain.model.payment.OrderStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepository
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.domain.source.ParkingSessionPagingSource
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingHistoryListAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingSessionUtils
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.SessionUiStatus
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountAction
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemBuilder
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountItemDecoration
import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierCheckDetailsItemBuilder
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Rules the account jobs rest on: the account list, the VRM format, order statuses, history paging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountRulesTest {
    /**
     * A getter, so each read returns the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Only the registration, the description and the default flag vary; every other field is
     * fixed.
     */
    private fun vehicle(vrm: String, isDefault: Boolean = false, description: String? = null) =
        Vehicle(vrm, "u1", description, DateTime(2020, 1, 1, 0, 0), 1, 1, false, DateTime(2026, 1, 1, 0, 0), isDefault)

    /**
     * Only the id, the default and expired flags and the physical digits vary; the rest is fixed.
     */
    private fun card(id: String, isDefault: Boolean = false, isExpired: Boolean = false, physical: String? = null) =
        PaymentCardMethod(id, "4242", physical, null, 2030, 1, PaymentCardType.Visa, 1, isDefault, isExpired, DateTime(2026, 1, 1, 0, 0), null)

    @Test
    fun accountListHasFixedRowsAndSectionsForVehiclesAndCards() {
        val builder = AccountItemBuilder(context)
        // With no vehicles or cards the list has seven rows: a header with no action, then parking
        // history, add vehicle, add card, GDPR, log out and delete account.
        val empty = builder.build("a@b.c", null, emptyList(), emptyList(), PaymentAbility.PAYMENT_ALLOWED)
        assertEquals(listOf(null, AccountAction.ViewParkingHistory, AccountAction.AddVehicle, AccountAction.AddPaymentCard,
            AccountAction.Gdpr, AccountAction.LogOut, AccountAction.DeleteAccount), empty.map { it.action })
        // With no name given, the header falls back to the hello string, and PAYMENT_ALLOWED
        // leaves the history row without attention.
        assertEquals(context.getString(R.string.hello), (empty[0] as AccountActionItem.InfoHeader).name)
        assertEquals(false, (empty[1] as AccountActionItem.Item).hasAttention)

        // A named user, two vehicles, two cards and a blocked payment ability: the header takes
        // the name and the history row is flagged.
        val full = builder.build("a@b.c", "Ann", listOf(vehicle("AB12CDE", true, "Red"), vehicle("XY99ZZZ")),
            listOf(card("c1", physical = "1111"), card("c2", isDefault = true, isExpired = true)), PaymentAbility.PAYMENT_BLOCKED)
        assertEquals("Ann", (full[0] as AccountActionItem.InfoHeader).name)
        assertTrue((full[1] as AccountActionItem.Item).hasAttention)
        // Once vehicles exist, the add-vehicle row becomes a Section heading the vehicle rows. A
        // row's text joins the spaced VRM and the description, as in AB12 CDE Red, and the final
        // vehicle row is LastInList.
        val vehicles = full.subList(2, 5)
        assertTrue(vehicles[0] is AccountActionItem.Section && vehicles[0].action == AccountAction.AddVehicle)
        val v1 = vehicles[1] as AccountActionItem.SectionItem
        val v2 = vehicles[2] as AccountActionItem.SectionItem
        assertEquals(listOf("AB12 CDE Red", AccountItemDecoration.MiddleInList, true), listOf(v1.text, v1.decoration, v1.isDefault))
        assertEquals(listOf("XY99ZZZ", AccountItemDecoration.LastInList, false), listOf(v2.key, v2.decoration, v2.isDefault))
        val cards = full.subList(5, 8)
        assertTrue(cards[0] is AccountActionItem.Section && cards[0].action == AccountAction.AddPaymentCard)
        val c1 = cards[1] as AccountActionItem.SectionItem
        val c2 = cards[2] as AccountActionItem.SectionItem
        // A card row shows its physical digits after four stars, with a trailing space, and an
        // expired default card keeps both flags.
        assertEquals(listOf("**** 1111 ", false, AccountAction.ViewCard), listOf(c1.text, c1.isExpired, c1.action))
        assertEquals(listOf(true, true, AccountItemDecoration.LastInList), listOf(c2.isExpired, c2.isDefault, c2.decoration))
        // 11 rows: header, history, three vehicle rows, three card rows, then GDPR, log out and
        // delete account.
        assertEquals(11, full.size)
    }

    @Test
    fun barrierCheckShowsTheDefaultCardElseTheFirstElseAnAddRow() {
        val builder = BarrierCheckDetailsItemBuilder(context)
        // No vehicles or cards leaves only the two add rows.
        val none = builder.build(emptyList(), emptyList())
        assertEquals(listOf(AccountAction.AddVehicle, AccountAction.AddPaymentCard), none.map { it.action })
        val withDefault = builder.build(listOf(vehicle("AB12CDE")), listOf(card("c1"), card("c2", isDefault = true)))
        assertEquals(3, withDefault.size)
        // The default card is shown even though it is listed second.
        assertEquals("c2", (withDefault.last() as AccountActionItem.DefaultPaymentCard).key)
        val noDefault = builder.build(emptyList(), listOf(card("c1"), card("c2")))
        // Without a default card, the first card in the list is used.
        assertEquals("c1", (noDefault.last() as AccountActionItem.DefaultPaymentCard).key)
    }

    @Test
    fun registrationMarkIsSplitAfterFourCharacters() {
        // A space goes after the fourth character; four or fewer characters get none, and outer
        // spaces are trimmed first.
        assertEquals("AB12 CDE", "AB12CDE".formatAsVRM())
        assertEquals("AB12 C", "AB12C".formatAsVRM())
        assertEquals("AB12", "AB12".formatAsVRM())
        assertEquals("A1", " A1 ".formatAsVRM())
    }

    @Test
    fun historyStatusFollowsTheOrderAndAFailedPaymentWins() {
        // Wraps the mapper so each case varies only the status and the failed-payment flag.
        fun ui(status: OrderStatus, failed: Boolean = false) = ParkingSessionUtils.mapToSessionUiStatus(SessionOrderStatus("s", status, failed))
        assertEquals(SessionUiStatus.SUCCESS, ui(OrderStatus.PAID))
        // A failed payment turns even a PAID order into FAIL.
        assertEquals(SessionUiStatus.FAIL, ui(OrderStatus.PAID, failed = true))
        assertEquals(SessionUiStatus.FAIL, ui(OrderStatus.CANCELLED))
        assertEquals(SessionUiStatus.REFUND, ui(OrderStatus.PARTIAL_REFUNDED))
        assertEquals(SessionUiStatus.REFUND, ui(OrderStatus.REFUNDED))
        assertEquals(SessionUiStatus.PROGRESS, ui(OrderStatus.PENDING_PAYMENT))
        // Whatever fromId(9) yields falls to PROGRESS, like a pending payment.
        assertEquals(SessionUiStatus.PROGRESS, ui(OrderStatus.fromId(9)))
        // A session without a known order gets the default status, which maps to SUCCESS.
        assertEquals(SessionUiStatus.SUCCESS, ParkingSessionUtils.mapToSessionUiStatus(ParkingSessionUtils.getDefaultOrderStatus("s")))
    }

    // ---- history paging ----

    private fun session(id: String) = ParkingSession(
        id, SessionSourceSystem.APPY_PARKING, "u1", "ext-$id", "e1", DateTime(2026, 1, 1, 9, 0), DateTime(2026, 1, 1, 9, 0),
        DateTime(2026, 1, 1, 10, 0), null, "123", "Cheltenham", null, "High St", "AB12CDE", 1, 2.2, 2.0, 0.2, 0.0,
        "c1", "4242", ParkingSessionStatus.End, 0, 51.9, -2.07, null, null, "a1", null,
    )

    /**
     * Proxy only implements interfaces, so every type faked here must be one. Object methods such
     * as toString and hashCode reach answer too, and a call with no arguments gets an empty array
     * instead of null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m.name, args ?: emptyArray()) } as T

    @Test
    fun historyPagesFollowTheContinuationToken() {
        // Every continuation token the fake repository is asked for, in call order; null stands
        // for the first page.
        val asked = mutableListOf<String?>()
        // Two pages: the first answers with token t1, and the second with no token, which ends the
        // list.
        val pages = mapOf<String?, FetchParkingSessionsResponse>(
            null to FetchParkingSessionsResponse(listOf(session("s1"), session("s2")), "t1"),
            "t1" to FetchParkingSessionsResponse(listOf(session("s3")), null),
        )
        val sessions = fake(ParkingSessionRepository::class.java) { name, args ->
            check(name == "fetchParkingSessions")
            val key = args[0] as String?
            asked += key
            // A token missing from the map yields a failed Result inside the Single instead of a
            // thrown exception.
            Single.just(pages[key]?.let { Result.success(it) } ?: Result.failure(IllegalStateException("bad token")))
        }
        // Every vehicle lookup comes back empty.
        val vehicles = fake(VehicleRepository::class.java) { _, _ -> Maybe.empty<Any>() }
        val payments = fake(PaymentRepository::class.java) { name, args ->
            if (name == "fetchOrderStatuses") {
                // The server knows the order of s1 only: the others get the default (paid).
                val ids = args[0] as List<*>
                Single.just(Result.success(ids.filter { it == "s1" }.map { SessionOrderStatus("s1", OrderStatus.CANCELLED, false) }))
            } else Maybe.empty<Any>()
        }
        // The source joins each page of sessions with order statuses from the payment repository.
        val source = ParkingSessionPagingSource(sessions, vehicles, payments)

        // A Refresh with key null asks for the first page; 10 is the load size and placeholders
        // are off.
        val first = source.loadSingle(PagingSource.LoadParams.Refresh(null, 10, false)).blockingGet()
            as PagingSource.LoadResult.Page<String, CompositeParkingSession>
        // The next key is the token t1 from the response, and a first page has no previous key.
        assertEquals("t1", first.nextKey)
        assertNull(first.prevKey)
        assertEquals(listOf("s1", "s2"), first.data.map { it.parkingSession.parkingSessionId })
        assertEquals(listOf(OrderStatus.CANCELLED, OrderStatus.PAID), first.data.map { it.sessionOrderStatus.status })

        val second = source.loadSingle(PagingSource.LoadParams.Append("t1", 10, false)).blockingGet()
            as PagingSource.LoadResult.Page<String, CompositeParkingSession>
        // With no token in the response, the next key is null and paging stops.
        assertNull(second.nextKey)
        assertEquals(listOf("s3"), second.data.map { it.parkingSession.parkingSessionId })

        val failed = source.loadSingle(PagingSource.LoadParams.Append("gone", 10, false)).blockingGet()
        // A repository failure becomes a LoadResult.Error rather than an exception from
        // blockingGet.
        assertTrue(failed is PagingSource.LoadResult.Error)
        // Each load asked for its key once, in order.
        assertEquals(listOf(null, "t1", "gone"), asked)

        // The history list, refreshed, loads its first page again.
        val prefs = context.getSharedPreferences("account-history", 0)
        // The use case gets the same source and fakes, so the adapter's loads are recorded in
        // asked too.
        val useCase = ParkingSessionUseCase(source, sessions, FilterParamsStorage(Gson(), prefs),
            fake(ReferenceRepository::class.java) { _, _ -> null }, LastActiveParkingSessionStorage(prefs), payments, vehicles)
        val adapter = ParkingHistoryListAdapter(fake(ParkingHistoryListAdapter.OnClickListener::class.java) { _, _ -> null })
        // Each emitted PagingData is submitted to the adapter on the main scope; test() keeps the
        // subscription so errors can be checked later.
        val lists = useCase.fetchParkingSessions().doOnNext { MainScope().launch { adapter.submitData(it) } }.test()
        // Polls for up to 5 s, idling the main looper every 20 ms so posted coroutine work runs.
        // On timeout it just returns, and the assertions below catch it.
        fun waitFor(what: () -> Boolean) {
            val end = System.currentTimeMillis() + 5_000
            while (!what() && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        // The first page, s1 and s2, fills two rows.
        waitFor { adapter.itemCount == 2 }
        // Cleared so that only the keys asked for after the refresh are seen.
        asked.clear()
        adapter.refresh()
        waitFor { asked.isNotEmpty() && adapter.itemCount == 2 }
        lists.assertNoErrors()
        // The refresh starts again from the first page, key null, not from t1.
        assertEquals(listOf(null), asked.take(1))
        assertEquals(2, adapter.itemCount)
    }

    // ---- payment cards ----

    @Test
    fun cardDetailsSendOnlyWhatChangedAndNeverUnsetTheDefault() {
        // Each repository call is recorded as its method name followed by its arguments.
        val calls = mutableListOf<String>()
        val repository = fake(PaymentRepository::class.java) { name, args ->
            calls += "$name ${args.joinToString()}"
            // Every repository call succeeds, whatever its name.
            Single.just(Result.success(Unit))
        }
        val prefs = context.getSharedPreferences("account-rules", 0)
        val useCase = PaymentUseCase(repository, UserWalletStorage(prefs, Gson()), WarningModalInfoStorage(prefs, Gson()))
        val analytics = fake(AnalyticsService::class.java) { _, _ -> null }
        fun details(card: PaymentCardMethod) = PaymentCardDetailViewModel(card, useCase, analytics)
        // Calls update, then polls state until it leaves Loading or 5 s pass, and returns the
        // state current at that moment.
        fun PaymentCardDetailViewModel.saved(): PaymentCardDetailViewModel.State {
            update()
            val end = System.currentTimeMillis() + 5_000
            while (state.blockingFirst().let { it is PaymentCardDetailViewModel.State.Loading } && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return state.blockingFirst()
        }

        val work = details(card("c1").copy(description = "Work"))
        // Spaces alone count as no change against Work, while an empty string counts as a change;
        // typing Work back clears the change.
        work.updateCardDescription("   ")
        assertFalse(work.hasUnsavedData())
        work.updateCardDescription("")
        assertTrue(work.hasUnsavedData())
        work.updateCardDescription("Work")
        assertFalse(work.hasUnsavedData())
        // The saved description is trimmed, so " Home " goes out as Home.
        work.updateCardDescription(" Home ")
        work.updateDefault(true)
        assertEquals(PaymentCardDetailViewModel.State.Success.Updated, work.saved())
        // Compared as a set, so the order of the two calls isn't checked.
        assertEquals(setOf("updateCardDescription c1, Home", "setCardDefault c1"), calls.toSet())
        assertFalse(work.hasUnsavedData())

        calls.clear()
        val default = details(card("c2", isDefault = true))
        // Switching off the default counts as unsaved, yet saving reports Updated without calling
        // the repository.
        default.updateDefault(false)
        assertTrue(default.hasUnsavedData())
        assertEquals(PaymentCardDetailViewModel.State.Success.Updated, default.saved())
        assertEquals(emptyList<String>(), calls)

        // An expired card shows the expired banner and can't be made default; a valid card is the
        // reverse.
        val expired = details(card("c3", isDefault = true, isExpired = true)).screenDataLive.value!!
        assertEquals(listOf(true, false), listOf(expired.isShowExpiredBanner, expired.isDefaultSwitchEnabled))
        val valid = details(card("c4")).screenDataLive.value!!
        assertEquals(listOf(false, true), listOf(valid.isShowExpiredBanner, valid.isDefaultSwitchEnabled))
    }

    @Test
    fun googlePayDataBecomesAWalletCardRequest() {
        // Builds PaymentData from the JSON a Google Pay intent carries; the billing name is left
        // out when name is null.
        fun data(name: String?): PaymentData {
            val info = JSONObject().put("cardDetails", "1111")
            if (name != null) info.put("billingAddress", JSONObject().put("name", name))
            val json = JSONObject().put("paymentMethodData", JSONObject().put("info", info)
                .put("tokenizationData", JSONObject().put("token", "{\"t\":1}")))
            return PaymentData.getFromIntent(Intent().putExtra("com.google.android.gms.wallet.PaymentData", json.toString()))!!
        }
        val request = data("Ann Bee Cee").toDigitalWalletPaymentCardRequest()!!
        // The holder name splits at its first space: Ann Bee Cee gives Ann and Bee Cee.
        assertEquals(listOf(2, "1111", "Ann", "Bee Cee"),
            listOf(request.walletType, request.physicalLastFourDigits, request.paymentCardHolder.firstName, request.paymentCardHolder.lastName))
        // The request carries the raw token Base64-encoded.
        assertEquals("{\"t\":1}", String(android.util.Base64.decode(request.paymentToken, android.util.Base64.DEFAULT)))
        val single = data("Cher").toDigitalWalletPaymentCardRequest()!!.paymentCardHolder
        // A one-word name fills both the first and the last name.
        assertEquals(listOf("Cher", "Cher"), listOf(single.firstName, single.lastName))
        // Without a billing address there is no request.
        assertNull(data(null).toDigitalWalletPaymentCardRequest())
    }

    @Test
    fun googlePayWorksAgainAfterAFailedAttempt() {
        val info = JSONObject().put("cardDetails", "1111").put("billingAddress", JSONObject().put("name", "Ann Bee"))
        val json = JSONObject().put("paymentMethodData", JSONObject().put("info", info)
            .put("tokenizationData", JSONObject().put("token", "{\"t\":1}")))
        val data = PaymentData.getFromIntent(Intent().putExtra("com.google.android.gms.wallet.PaymentData", json.toString()))!!
        val useCase = GooglePayUseCase()
        val first = useCase.getPaymentAuthorizationRequestObserver().take(1).test()
        // The error ends the subscription made just above.
        useCase.handleError(Exception("Error: code = 8"))
        first.assertError(Exception::class.java)
        // The next tap attaches a fresh pipeline, as the add-card and parking screens do, and its result arrives.
        val second = useCase.getPaymentAuthorizationRequestObserver().take(1).test()
        useCase.handlePaymentSuccess(data)
        second.assertValue(data)
    }

    @Test
    fun profileFetchSucceedsWhenTheSettingsFetchFails() {
        val profile = UserProfile("u1", false, UserConsentInfo(false, true, true))
        // The profile fetch succeeds while every settings fetch fails as offline.
        val useCase = UserProfileUseCase(fake(UserProfileRepository::class.java) { name, _ ->
            when (name) {
                "fetchUserProfile", "fetchUserProfileWithToken" -> Single.just(Result.success(profile))
                "fetchUserSettingsById", "fetchUserSettingsWithToken" -> Single.just(Result.failure<Any>(IllegalStateException("offline")))
                else -> error(name)
            }
        })
        val result = useCase.fetchCompositeUserProfile().blockingGet()
        assertEquals(profile, result.getOrThrow().profile)
        // The failed settings fetch leaves settings null instead of failing the result, and the
        // token path behaves the same.
        assertNull(result.getOrThrow().settings)
        assertTrue(useCase.fetchCompositeUserProfileWithToken("t").blockingGet().isSuccess)
    }

    @Test
    fun walletRefreshReconcilesTheStoredCardsAndKeepsAPaymentInProgress() {
        fun entity(id: String) = PaymentMethodEntity(id, "4242", null, 2030, 1, PaymentCardType.Visa, 1, false, false, DateTime(2026, 1, 1, 0, 0), null, null)
        // Local entities a, b and c, against a wallet that lists b and d.
        var stored = listOf(entity("a"), entity("b"), entity("c"))
        val deleted = mutableListOf<List<*>>()
        var wallet: Result<UserWalletResponse> = Result.success(UserWalletResponse(false, true, 3.5, listOf(card("b"), card("d"))))
        // An in-memory local store: delete drops the given ids, and save replaces entries with
        // matching ids and appends the rest.
        val repository = fake(PaymentRepository::class.java) { name, args ->
            when (name) {
                "fetchUserWallet" -> Single.just(wallet)
                "fetchPaymentMethodsFromLocalSynchronously" -> stored
                "deletePaymentsFromLocal" -> { deleted += args[0] as List<*>; stored = stored.filter { it.id !in (args[0] as List<*>) }; Unit }
                "savePaymentsToLocal" -> { val saved = (args[0] as List<*>).map { it as PaymentMethodEntity }; stored = stored.filter { s -> saved.none { it.id == s.id } } + saved; Unit }
                else -> error(name)
            }
        }
        val prefs = context.getSharedPreferences("account-wallet", 0)
        val walletStorage = UserWalletStorage(prefs, Gson())
        val useCase = PaymentUseCase(repository, walletStorage, WarningModalInfoStorage(prefs, Gson()))
        fun ability() = useCase.observePaymentAbility().blockingFirst().orElse(null)

        assertTrue(useCase.fetchAndSaveUserWallet().blockingGet().isSuccess)
        // a and c, which are absent from the wallet, are deleted in one call; d is saved and b is
        // kept.
        assertEquals(listOf(listOf("a", "c")), deleted)
        assertEquals(setOf("b", "d"), stored.map { it.id }.toSet())
        // This first wallet response leaves payment BLOCKED.
        assertEquals(PaymentAbility.PAYMENT_BLOCKED, ability())

        walletStorage.updatePaymentAbility(PaymentAbility.PAYMENT_IN_PROGRESS)
        useCase.fetchAndSaveUserWallet().blockingGet()
        // A stored PAYMENT_IN_PROGRESS survives a refresh whose response gave BLOCKED before.
        assertEquals(PaymentAbility.PAYMENT_IN_PROGRESS, ability())

        wallet = Result.success(UserWalletResponse(true, true, 0.0, listOf(card("d"))))
        useCase.fetchAndSaveUserWallet().blockingGet()
        // With this response payment becomes ALLOWED and b is removed, leaving only d.
        assertEquals(PaymentAbility.PAYMENT_ALLOWED, ability())
        assertEquals(listOf("d"), stored.map { it.id })

        wallet = Result.failure(IllegalStateException("offline"))
        assertTrue(useCase.fetchAndSaveUserWallet().blockingGet().isFailure)
        // A failed fetch reports failure and leaves both the stored cards and the ability as they
        // were.
        assertEquals(listOf("d"), stored.map { it.id })
        assertEquals(PaymentAbility.PAYMENT_ALLOWED, ability())
    }
}
