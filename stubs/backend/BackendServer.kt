// A small local replacement of the app's backend (the JalvoRia explorer, parking, user, token,
// security and reference APIs and the index API), of the Mapbox geocoding and search-box web APIs,
// of the Firebase identity calls the Firebase Auth stand-in makes, and of the card-registration
// page, for the start program and the tests. It listens on 127.0.0.1 only, keeps its state in
// memory and computes every answer from that state and from a small seed file (a town's bays, car
// parks, tariffs, zones, holidays, venues, events and a gazetteer; see seed.json).
// Start it alone with `java -cp <classes>:<class path> backend.BackendServerKt [port]`.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** An answer that is not a success: [status] is the HTTP status (never 500-505 for business errors). */
class ApiError(val status: Int, message: String) : Exception(message)

fun fail(status: Int, message: String): Nothing = throw ApiError(status, message)

/** One request as the handlers see it. */
class Call(
    val exchange: HttpExchange,
    val path: String,
    val query: Map<String, String>,
    val rawBody: String,
) {
    val body: JsonObject by lazy {
        if (rawBody.isBlank()) JsonObject()
        else runCatching { JsonParser.parseString(rawBody).asJsonObject }.getOrElse { fail(400, "body is not a JSON object") }
    }
    var user: User? = null
    val me: User get() = user ?: fail(401, "not signed in")
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
}

/** A raw answer (status, content type, body, extra headers). */
class Reply(val status: Int, val body: String, val contentType: String = JSON, val headers: Map<String, String> = emptyMap())

const val JSON = "application/json; charset=utf-8"

private enum class Auth { USER, OPEN, NONE }

class BackendServer(seedPath: String = System.getProperty("appy.backend.seed", "stubs/backend/seed.json")) {
    val seed: Seed = Seed.load(File(seedPath))
    val state = State(this)

    /** Added to the real clock; tests may move time forward (session expiry, trial end, tokens). */
    @Volatile
    var clockOffsetMillis: Long = 0

    fun now(): DateTime = DateTime(System.currentTimeMillis() + clockOffsetMillis, seed.zone)

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var clock: ScheduledExecutorService? = null
    private val apiRoutes = HashMap<String, Pair<Auth, (Call) -> Any?>>()
    private val rawRoutes = ArrayList<Pair<String, (Call) -> Reply>>()
    private val log = System.getProperty("appy.backend.log") == "true"

    internal val tariffs = Tariffs(this)

    init {
        registerIdentity(this)
        registerExplorer(this)
        registerSessions(this)
        registerWallet(this)
        registerUsers(this)
        registerReference(this)
        registerMapbox(this)
        registerCardPage(this)
    }

    /** An enveloped endpoint `{"success":true,"result":...}` that needs a signed-in user. */
    internal fun user(path: String, handler: (Call) -> Any?) { apiRoutes[path] = Auth.USER to handler }

    /** An enveloped endpoint open to a Bearer token or an anonymous (API-KEY) caller. */
    internal fun open(path: String, handler: (Call) -> Any?) { apiRoutes[path] = Auth.OPEN to handler }

    /** An endpoint that writes its own JSON (no envelope, no auth), e.g. identity and Mapbox. */
    internal fun plain(path: String, handler: (Call) -> Any?) { apiRoutes[path] = Auth.NONE to handler }

    /** A raw endpoint matched by path prefix (HTML pages, Mapbox paths with parameters). */
    internal fun raw(prefix: String, handler: (Call) -> Reply) { rawRoutes += prefix to handler }

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), port), 0)
        val ex = Executors.newCachedThreadPool { r -> Thread(r, "backend-http").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        executor = ex
        // As the real backend does, a session's reminder push, its end and the end's push come when their time comes, asked or not.
        clock = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "backend-clock").apply { isDaemon = true } }.apply {
            scheduleWithFixedDelay({ runCatching { synchronized(state) { state.sessions.values.forEach(state::refresh) } } }, 1, 1, TimeUnit.SECONDS)
        }
        running = this
        return s.address.port
    }

    /** Where the server listens, e.g. http://127.0.0.1:PORT/ (for links in its e-mails). */
    val baseUrl get() = "http://127.0.0.1:${server?.address?.port}/"

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        clock?.shutdownNow()
        clock = null
        if (running === this) running = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.let { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            val call = Call(exchange, path, parseQuery(exchange.requestURI.rawQuery), exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            synchronized(state) { route(call) }
        } catch (e: ApiError) {
            Reply(e.status, gson.toJson(mapOf("success" to false, "error" to mapOf("code" to e.status, "message" to e.message))))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(400, gson.toJson(mapOf("success" to false, "error" to mapOf("code" to 400, "message" to e.toString()))))
        }
        if (log) System.err.println("backend: ${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.responseHeaders.add("Cache-Control", "no-store")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(call: Call): Reply {
        apiRoutes[call.path]?.let { (auth, handler) ->
            if (call.exchange.requestMethod != "POST") fail(405, "use POST")
            when (auth) {
                Auth.USER -> call.user = state.userFromBearer(call.header("Authorization")) ?: fail(401, "a valid Bearer token is required")
                Auth.OPEN -> call.header("Authorization")?.let { call.user = state.userFromBearer(it) ?: fail(401, "invalid Bearer token") }
                Auth.NONE -> Unit
            }
            val result = handler(call)
            return when {
                auth == Auth.NONE -> Reply(200, gson.toJson(result))
                result is Unit -> Reply(200, gson.toJson(mapOf("success" to true)))
                else -> Reply(200, gson.toJson(mapOf("success" to true, "result" to result)))
            }
        }
        rawRoutes.firstOrNull { call.path.startsWith(it.first) }?.let { return it.second(call) }
        fail(404, "no such endpoint: ${call.path}")
    }

    companion object {
        /** The server started last and still running (whose pushes the phone's push service delivers). */
        @Volatile
        var running: BackendServer? = null
            private set

        /** Points the app's settings (Java system properties) at a server on 127.0.0.1:[port]. */
        @JvmStatic
        fun pointAppAt(port: Int) {
            val base = "http://127.0.0.1:$port/"
            System.setProperty("appy.url.api", base)
            System.setProperty("appy.url.geocoding", "${base}geocoding/v5/")
            System.setProperty("appy.url.searchbox", "${base}search/searchbox/v1/")
            System.setProperty("appy.url.index", "${base}v1/explorer/")
            System.setProperty("appy.url.card", "${base}card/register")
            System.setProperty("appy.url.identity", "${base}identity/")
        }
    }
}

fun main(args: Array<String>) {
    val server = BackendServer()
    val port = server.start(args.firstOrNull()?.toInt() ?: System.getProperty("appy.backend.port")?.toInt() ?: 0)
    println("BackendServer listening on http://127.0.0.1:$port/ (seed: ${server.seed.town})")
}

// ---- JSON and time helpers shared by the handlers ----

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

fun parseQuery(raw: String?): Map<String, String> =
    raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
        else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    } ?: emptyMap()

private fun JsonObject.first(names: Array<out String>): JsonElement? =
    names.firstNotNullOfOrNull { n -> get(n)?.takeUnless { it.isJsonNull } }

fun JsonObject.str(vararg names: String): String? = first(names)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.int(vararg names: String): Int? = first(names)?.let { runCatching { it.asInt }.getOrNull() }
fun JsonObject.dbl(vararg names: String): Double? = first(names)?.let { runCatching { it.asDouble }.getOrNull() }
fun JsonObject.bool(vararg names: String): Boolean? = first(names)?.let { runCatching { it.asBoolean }.getOrNull() }
fun JsonObject.obj(vararg names: String): JsonObject? = first(names)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.arr(vararg names: String): JsonArray? = first(names)?.takeIf { it.isJsonArray }?.asJsonArray
fun JsonObject.need(vararg names: String): String = str(*names)?.takeIf { it.isNotBlank() } ?: fail(400, "missing ${names.joinToString("|")}")
fun JsonObject.strings(vararg names: String): List<String> = arr(*names)?.mapNotNull { e -> e.takeUnless { it.isJsonNull }?.asString } ?: emptyList()
fun JsonObject.ints(vararg names: String): List<Int> = arr(*names)?.mapNotNull { e -> runCatching { e.asInt }.getOrNull() } ?: emptyList()

private val isoWriter = ISODateTimeFormat.dateTime()
private val isoParser = ISODateTimeFormat.dateTimeParser()

/** DateTime as the app's DateTimeConverter writes it, in the town's zone (always with an offset). */
fun DateTime.wire(): String = isoWriter.print(this)

fun parseTime(text: String?, zone: DateTimeZone): DateTime? = text?.let {
    runCatching<DateTime> { isoParser.withZone(zone).parseDateTime(it) }.getOrElse { fail(400, "bad date-time: $text") }
}

/** The app's Duration wire form, .NET TimeSpan style: `[-]d.hh:mm:ss.fffffff`. */
fun durationWire(millis: Long): String {
    val neg = millis < 0
    var m = Math.abs(millis)
    val days = m / 86_400_000; m %= 86_400_000
    val h = m / 3_600_000; m %= 3_600_000
    val min = m / 60_000; m %= 60_000
    val s = m / 1000
    return (if (neg) "-" else "") + "%d.%02d:%02d:%02d.0000000".format(days, h, min, s)
}

/** Reads `[-][d.]hh:mm:ss[.f...]` (also ISO `PT..` and a plain number of minutes, leniently) into millis. */
fun parseDuration(text: String?): Long? {
    if (text.isNullOrBlank()) return null
    if (text.startsWith("P") || text.startsWith("-P")) return runCatching { org.joda.time.Period.parse(text).toStandardDuration().millis }.getOrNull()
    text.toDoubleOrNull()?.let { return (it * 60_000).toLong() }
    val neg = text.startsWith("-")
    val parts = text.removePrefix("-").split(':')
    if (parts.size != 3) fail(400, "bad duration: $text")
    val dh = parts[0].split('.')
    val days = if (dh.size == 2) dh[0].toLong() else 0L
    val hours = dh.last().toLong()
    val sec = parts[2].toDouble()
    val total = ((days * 24 + hours) * 60 + parts[1].toLong()) * 60_000 + (sec * 1000).toLong()
    return if (neg) -total else total
}

fun money(x: Double): Double = Math.round(x * 100) / 100.0
