/*
 * Checks the network layer's rules through the app's own components. The Gson built by GsonUtils
 * is read and written directly to check the wire forms. An OkHttp client puts
 * NetworkConnectionInterceptor in front of a lambda interceptor that scripts each response or
 * exception, so the mapping and the error states pushed to NetworkStatusHelper can be watched in
 * order. A signed-up user's profile call is made after the test server's clock moves forward.
 * Koin, the phone and the server come from AppTest.
 */
package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.NetworkConnectionErrorState
import com.jalvoria.mobile.appyparking.core.util.NetworkStatusHelper
import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonUtils
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.OrderStatus
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import com.jalvoria.mobile.appyparking.network.NetworkConnectionException
import com.jalvoria.mobile.appyparking.network.NetworkConnectionInterceptor
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.SocketTimeoutException
import android.net.ConnectivityManager
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** The rules of the network layer: wire converters, error mapping, re-authentication on 401. */
class NetworkRulesTest : AppTest() {
    /**
     * Built by GsonUtils, so the assertions cover whatever adapters it installs rather than plain
     * Gson defaults.
     */
    private val gson = GsonUtils.buildGson()

    /**
     * The reified T lets each assertion name its target type once. T::class.java drops type
     * arguments, so this suits only non-generic targets.
     */
    private inline fun <reified T> read(json: String): T = gson.fromJson(json, T::class.java)

    @Test
    fun convertersReadAndWriteTheWireForms() {
        // .NET TimeSpan durations: days, fraction of up to 7 digits, sign; written back in full.
        assertEquals(Duration.create(days = 1, hours = 2, minutes = 3, seconds = 4, millis = 500), read<Duration>("\"1.02:03:04.5\""))
        // The day part is optional, so "01:30:00" reads as 90 minutes.
        assertEquals(Duration.create(minutes = 90), read<Duration>("\"01:30:00\""))
        // The sign goes before the day count, and a zero day count is still written, so
        // "-0.01:00:00" is minus one hour.
        assertEquals(Duration.create(hours = 1).negated(), read<Duration>("\"-0.01:00:00\""))
        // The written form keeps the day count and all seven fraction digits even when they are
        // zero.
        assertEquals("\"0.01:00:00.0000000\"", gson.toJson(Duration.create(hours = 1)))
        assertEquals("\"7.00:00:00.0000000\"", gson.toJson(Duration.create(days = 7)))
        // 500 ms is written as .5000000 because the fraction is seven digits long, making 500 ms
        // equal to 5,000,000 units.
        assertEquals("\"-0.01:30:00.5000000\"", gson.toJson(Duration.create(hours = 1, minutes = 30, millis = 500).negated()))
        // Date-times keep the offset they came with.
        val time = read<DateTime>("\"2026-05-01T10:00:00.000+01:00\"")
        // 10:00 at +01:00 is 09:00 UTC, so the instant is read correctly.
        assertEquals(DateTime.parse("2026-05-01T09:00:00Z").millis, time.millis)
        // Writing the value back keeps +01:00 instead of normalising it to UTC.
        assertEquals("\"2026-05-01T10:00:00.000+01:00\"", gson.toJson(time))
        // Ids: known ones map, unknown ones fall back where the model says so.
        assertEquals(MapEntityType.CAR_PARK, read<MapEntityType>("2"))
        assertEquals(OnStreetParkingType.STANDARD_BAY, read<OnStreetParkingType>("-1"))
        assertEquals(OnStreetParkingType.SPECIAL_BAY, read<OnStreetParkingType>("999"))
        // Reading 999 gives SPECIAL_BAY, but SPECIAL_BAY is written as 10, so a fallback read does
        // not round-trip to the id it came from.
        assertEquals("10", gson.toJson(OnStreetParkingType.SPECIAL_BAY))
        assertEquals(OrderStatus.PAID, read<OrderStatus>("2"))
        assertEquals(OrderStatus.INVALID, read<OrderStatus>("42"))
        assertEquals(ParkingSessionStatus.Active, read<ParkingSessionStatus>("200"))
        assertEquals(ParkingSessionStatus.Init, read<ParkingSessionStatus>("7"))
        // Points travel as GeoJSON.
        val point = read<Point>("{\"type\":\"Point\",\"coordinates\":[-2.0783,51.8994]}")
        // GeoJSON puts longitude first, so the second coordinate is the latitude.
        assertEquals(51.8994, point.latitude(), 1e-9)
        assertEquals(-2.0783, point.longitude(), 1e-9)
    }

    @Test
    fun serverAndConnectionErrorsBecomeTheAppsErrors() {
        val koin = GlobalContext.get()
        val status = NetworkStatusHelper()
        // Subscribed before any call, so values() holds the states published by the calls below,
        // in order.
        val states = status.observeNetworkErrorState().test()
        // Each call builds a new client. The lambda interceptor returns or throws without calling
        // proceed, so nothing is sent to the address, and the result is whatever
        // NetworkConnectionInterceptor makes of the scripted outcome.
        fun call(answer: (Request) -> Response): Result<Int> {
            val client = OkHttpClient.Builder()
                .addInterceptor(NetworkConnectionInterceptor(status, koin.get<AnalyticsService>(), phone.app))
                .addInterceptor { answer(it.request()) }
                .build()
            // runCatching turns a thrown exception into a failed Result, and use closes the
            // response once its code has been read.
            return runCatching { client.newCall(Request.Builder().url("http://127.0.0.1:9/v1/x").build()).execute().use { it.code } }
        }
        // Request, protocol and message are all set because OkHttp's Response.Builder will not
        // build a response without them.
        fun answer(code: Int) = { r: Request ->
            Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(code).message("-").body("{}".toResponseBody()).build()
        }

        assertTrue(call(answer(503)).exceptionOrNull() is NetworkConnectionException.ServerNotAvailableException)
        assertEquals(404, call(answer(404)).getOrNull())                 // business errors reach the caller
        assertTrue(call(answer(506)).isSuccess)                          // only 500-505 mean "server not available"
        assertTrue(call { throw SocketTimeoutException() }.exceptionOrNull() is NetworkConnectionException.LowInternetConnectionException)
        // The exact class is compared, so other I/O errors must pass through unwrapped, not as any
        // subclass.
        assertTrue(call { throw IOException("reset") }.exceptionOrNull()?.javaClass == IOException::class.java)
        shadowOf(phone.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)   // offline
        // The same timeout now maps to a different exception, so the mapping depends on the active
        // network as well as on the exception.
        assertTrue(call { throw SocketTimeoutException() }.exceptionOrNull() is NetworkConnectionException.NoInternetConnectionException)
        // Six calls give only four states, so not every call publishes one; this list fixes which
        // calls do and their order.
        assertEquals(
            listOf(NetworkConnectionErrorState.SERVER_NOT_AVAILABLE, NetworkConnectionErrorState.NONE,
                NetworkConnectionErrorState.LOW_INTERNET, NetworkConnectionErrorState.NO_INTERNET),
            states.values(),
        )
    }

    @Test
    fun expiredTokenIsRenewedAndTheCallRetried() {
        signUp("rex@example.com")
        val koin = GlobalContext.get()
        val sessions = koin.get<UserSessionManager>()
        // The session id also names the Koin scope that holds this user's JalvoRiaUserApi.
        val userId = sessions.getActiveUserSessionId().get()
        val oldToken = sessions.getAccessTokenIfUserActive(userId).get()
        server.clockOffsetMillis = 2 * 3600_000L   // the token the app holds has expired
        val user = server.state.userByEmail("rex@example.com")!!
        // Written on an io thread and polled from the test thread by waitUntil.
        var result: Result<String>? = null
        koin.getScope(userId).get<JalvoRiaUserApi>().fetchUserProfile()
            .subscribeOn(Schedulers.io())
            .subscribe({ result = Result.success(it.result.userId) }, { result = Result.failure(it) })
        assertTrue(phone.waitUntil { result != null })
        assertEquals(user.appyUserId, result!!.getOrThrow())
        // A different token shows the expired one was renewed before the retried call succeeded.
        assertNotEquals(oldToken, sessions.getAccessTokenIfUserActive(userId).get())
        assertEquals(userId, sessions.getActiveUserSessionId().get())   // still signed in
    }
}
