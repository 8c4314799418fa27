// The backend replacement's static data (read from seed.json) and the small geometry it needs.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import java.io.File

// Every property has a default, so Kotlin gives these classes a no-argument constructor and Gson
// keeps the defaults for keys the file leaves out.

class Seed(
    val town: String = "",
    val timeZone: String = "Europe/London",
    val currency: String = "GBP",
    val convenienceFee: Double = 0.0,
    val convenienceVatRate: Double = 0.2,
    val trialDays: Int = 30,
    val authorities: List<SAuthority> = emptyList(),
    val tariffs: Map<String, STariff> = emptyMap(),
    val entities: List<SEntity> = emptyList(),
    val zones: List<SZone> = emptyList(),
    val vehicleLookup: Map<String, SVehicleInfo> = emptyMap(),
    val countries: JsonArray = JsonArray(),
    val regions: JsonArray = JsonArray(),
    val indices: JsonArray = JsonArray(),
    val places: List<SPlace> = emptyList(),
) {
    /** The town's time zone; `-Dappy.backend.timeZone` sets another (a harness that wants the town's working hours now). */
    val zone: DateTimeZone get() = DateTimeZone.forID(System.getProperty("appy.backend.timeZone") ?: timeZone)
    val entityById by lazy { entities.associateBy { it.id } }
    val zoneById by lazy { zones.associateBy { it.id } }
    val authorityById by lazy { authorities.associateBy { it.id } }

    /** Bank holidays per country id (special days flagged isHoliday). */
    val holidays: Map<String, Set<LocalDate>> by lazy {
        countries.associate { c ->
            val o = c.asJsonObject
            o.need("id") to (o.arr("specialDays") ?: JsonArray()).map { it.asJsonObject }
                .filter { it.bool("isHoliday") == true }
                .flatMap { d -> d.strings("dates").map { LocalDate.parse(it) } }.toSet()
        }
    }

    /** Stops at start-up on a seed the engine could not answer from (unknown references, bad codes). */
    private fun check() {
        fun need(ok: Boolean, what: () -> String) { if (!ok) error("backend seed: ${what()}") }
        val kinds = setOf("paid", "free", "noparking")
        val hhmm = Regex("([01]\\d|2[0-3]):[0-5]\\d")
        tariffs.forEach { (name, t) ->
            need(t.otherwise in kinds) { "tariff $name: otherwise ${t.otherwise}" }
            t.rules.forEach { r -> need(r.type in kinds && hhmm.matches(r.start) && hhmm.matches(r.end) && r.days.all { it in 1..7 }) { "tariff $name: bad rule" } }
        }
        entities.forEach { e ->
            need(e.type in 1..2 && e.at.size == 2 && e.bayTypes.isNotEmpty()) { "entity ${e.id}: type, at or bayTypes" }
            need(e.tariff in tariffs) { "entity ${e.id}: unknown tariff ${e.tariff}" }
            need(e.authorityId in authorityById) { "entity ${e.id}: unknown authority ${e.authorityId}" }
            need(e.zoneId == null || e.zoneId in zoneById) { "entity ${e.id}: unknown zone ${e.zoneId}" }
        }
        zones.forEach { z ->
            need(z.authorityId in authorityById) { "zone ${z.id}: unknown authority" }
            need(z.defaults.all { it.type in setOf(1, 9, 11) }) { "zone ${z.id}: default types must be 1, 9 or 11" }
        }
        need(entityById.size == entities.size) { "duplicate entity ids" }
    }

    companion object {
        fun load(file: File): Seed {
            if (!file.isFile) error("backend seed not found: ${file.absolutePath} (set -Dappy.backend.seed=PATH)")
            return Gson().fromJson(file.readText(), Seed::class.java).also { it.check() }
        }
    }
}

class SAuthority(
    val id: String = "",
    val name: String = "",
    val countryId: String = "GB",
    val freeParkingOutsideZone: Boolean = true,
    val dieselSurchargePercent: Double = 0.0,
    val area: List<List<Double>> = emptyList(),
    val paymentProviders: List<SProvider> = emptyList(),
) {
    val etag get() = etagOf(id, name, area)
}

class SProvider(
    val paymentProviderId: String = "",
    val name: String = "",
    val cardPaymentsExternalUrl: String? = null,
    val paymentsTelephone: String? = null,
)

/** A weekly tariff: [rules] cover parts of days; the rest of the day is [otherwise] (free or noparking). */
class STariff(val otherwise: String = "free", val rules: List<SRule> = emptyList())

/**
 * One period of a day. [days] are ISO weekdays (1 Monday .. 7 Sunday; bank holidays use the Sunday
 * rules). [type] is paid, free or noparking. Price: [bands] (up to N minutes costs X), else [rate] per
 * hour charged in [step]-minute steps, at least [minCost]. [maxStay] and [noReturn] are minutes.
 */
class SRule(
    val days: List<Int> = listOf(1, 2, 3, 4, 5, 6, 7),
    val start: String = "00:00",
    val end: String = "00:00",
    val type: String = "paid",
    val rate: Double = 0.0,
    val step: Int = 1,
    val bands: List<SBand> = emptyList(),
    val minCost: Double = 0.0,
    val maxStay: Int? = null,
    val noReturn: Int? = null,
)

class SBand(val upTo: Int = 0, val price: Double = 0.0)

/** Who may use a special bay (any list left out does not restrict). */
class SReq(
    val vehicleTypeIds: List<Int>? = null,
    val activityTypeIds: List<Int>? = null,
    val fuelTypeIds: List<Int>? = null,
    val permits: List<Int>? = null,
)

class SCharger(val evseId: String = "", val connectorId: String = "", val displayName: String = "", val outOfOrder: Boolean = false)

/** An on-street bay (type 1) or a car park (type 2). [at] is [lng, lat]; [heading] turns the bay's outline. */
class SEntity(
    val id: String = "",
    val type: Int = 1,
    val name: String = "",
    val authorityId: String = "",
    val zoneId: String? = null,
    val venueId: String? = null,
    val street: String? = null,
    val postcode: String? = null,
    val locationCode: String? = null,
    val capacity: Int = 1,
    val bayTypes: List<Int> = listOf(1),
    val at: List<Double> = listOf(0.0, 0.0),
    val heading: Double = 0.0,
    val tariff: String = "",
    val paymentMethods: List<Int> = listOf(1, 5),
    val capabilities: List<String> = listOf("cashless"),
    val requires: SReq? = null,
    val chargers: List<SCharger> = emptyList(),
    val sensors: Long = 0,
) {
    val lng get() = at[0]
    val lat get() = at[1]
    val etag get() = etagOf(id, name, tariff, capacity, at, requires?.let { gsonPlain.toJson(it) })

    /** The outline: a bay is a strip of [capacity] spaces along [heading], a car park a square. */
    val outline: List<List<Double>> by lazy {
        if (type == 2) {
            val half = 6.0 * Math.sqrt(capacity.toDouble()) / 2
            square(lng, lat, half, half, heading)
        } else {
            square(lng, lat, 2.75 * capacity, 1.2, heading)
        }
    }
}

class SZoneDefault(
    val type: Int = 1,
    val days: List<Int> = listOf(1, 2, 3, 4, 5, 6),
    val start: String = "08:00",
    val end: String = "18:00",
    val maxStay: Int? = null,
)

class SZone(
    val id: String = "",
    val name: String = "",
    val authorityId: String = "",
    val zoneType: Int = 1,
    val venueId: String? = null,
    val area: List<List<Double>> = emptyList(),
    val defaults: List<SZoneDefault> = emptyList(),
) {
    val etag get() = etagOf(id, name, area, defaults.map { listOf(it.type, it.days, it.start, it.end, it.maxStay) })
}

class SVehicleInfo(val vehicleType: Int = 1, val fuelType: Int = 1, val year: Int = 2018)

/** A gazetteer entry (Mapbox replacement). [kind] is a Mapbox type id (address, poi, street, postcode...). */
class SPlace(
    val id: String = "",
    val name: String = "",
    val kind: String = "poi",
    val at: List<Double> = listOf(0.0, 0.0),
    val address: String? = null,
    val street: String? = null,
    val postcode: String? = null,
    val neighborhood: String? = null,
    val locality: String? = null,
    val place: String? = null,
    val district: String? = null,
    val region: String? = null,
    val regionCode: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val category: String? = null,
)

private val gsonPlain = Gson()

fun etagOf(vararg parts: Any?): String =
    "W/\"" + Integer.toHexString(parts.joinToString("|") { gsonPlain.toJson(it) }.hashCode()) + "\""

// ---- geometry (lng/lat pairs, rings closed or not) ----

private const val EARTH_M = 6_371_000.0

fun distanceMetres(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return 2 * EARTH_M * Math.asin(Math.min(1.0, Math.sqrt(a)))
}

/** A rectangle of half-sizes [halfLen] x [halfWidth] metres around a point, turned by [heading] degrees. */
fun square(lng: Double, lat: Double, halfLen: Double, halfWidth: Double, heading: Double): List<List<Double>> {
    val rad = Math.toRadians(heading)
    val mPerDegLat = 111_320.0
    val mPerDegLng = 111_320.0 * Math.cos(Math.toRadians(lat))
    val corners = listOf(halfLen to halfWidth, halfLen to -halfWidth, -halfLen to -halfWidth, -halfLen to halfWidth, halfLen to halfWidth)
    return corners.map { (x, y) ->
        val east = x * Math.cos(rad) - y * Math.sin(rad)
        val north = x * Math.sin(rad) + y * Math.cos(rad)
        listOf(lng + east / mPerDegLng, lat + north / mPerDegLat)
    }
}

fun pointInRing(lng: Double, lat: Double, ring: List<List<Double>>): Boolean {
    if (ring.size < 3) return false
    var inside = false
    var j = ring.size - 1
    for (i in ring.indices) {
        val (xi, yi) = ring[i][0] to ring[i][1]
        val (xj, yj) = ring[j][0] to ring[j][1]
        if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside
        j = i
    }
    return inside
}

/** Whether a point lies in a ring; a degenerate ring (all points alike, e.g. the app's location probe) counts as a point. */
fun ringContains(ring: List<List<Double>>, lng: Double, lat: Double): Boolean =
    if (isDegenerate(ring)) distanceMetres(ring[0][0], ring[0][1], lng, lat) < 1.0 else pointInRing(lng, lat, ring)

fun isDegenerate(ring: List<List<Double>>): Boolean =
    ring.isEmpty() || ring.all { Math.abs(it[0] - ring[0][0]) < 1e-9 && Math.abs(it[1] - ring[0][1]) < 1e-9 }

private fun segmentsCross(a: List<Double>, b: List<Double>, c: List<Double>, d: List<Double>): Boolean {
    fun orient(p: List<Double>, q: List<Double>, r: List<Double>) = Math.signum((q[0] - p[0]) * (r[1] - p[1]) - (q[1] - p[1]) * (r[0] - p[0]))
    return orient(a, b, c) != orient(a, b, d) && orient(c, d, a) != orient(c, d, b)
}

/** Whether two areas overlap (a vertex of one inside the other, or crossing edges). */
fun ringsIntersect(a: List<List<Double>>, b: List<List<Double>>): Boolean {
    if (a.isEmpty() || b.isEmpty()) return false
    if (isDegenerate(a)) return pointInRing(a[0][0], a[0][1], b)
    if (isDegenerate(b)) return pointInRing(b[0][0], b[0][1], a)
    if (a.any { pointInRing(it[0], it[1], b) } || b.any { pointInRing(it[0], it[1], a) }) return true
    for (i in 0 until a.size - 1) for (j in 0 until b.size - 1) if (segmentsCross(a[i], a[i + 1], b[j], b[j + 1])) return true
    return false
}

fun centroid(ring: List<List<Double>>): Pair<Double, Double> =
    (ring.map { it[0] }.average()) to (ring.map { it[1] }.average())

fun closed(ring: List<List<Double>>): List<List<Double>> =
    if (ring.isNotEmpty() && ring.first() != ring.last()) ring + listOf(ring.first()) else ring

fun polygonJson(ring: List<List<Double>>) = mapOf("type" to "Polygon", "coordinates" to listOf(closed(ring)))
fun pointJson(lng: Double, lat: Double) = mapOf("type" to "Point", "coordinates" to listOf(lng, lat))

/** The outer ring of a GeoJSON Polygon in a request ({"type":"Polygon","coordinates":[[[lng,lat],...]]}). */
fun ringOf(polygon: com.google.gson.JsonObject?): List<List<Double>> {
    val coords = polygon?.arr("coordinates") ?: fail(400, "missing viewport polygon")
    val outer = coords.firstOrNull()?.asJsonArray ?: fail(400, "empty polygon")
    return outer.map { p -> p.asJsonArray.let { listOf(it[0].asDouble, it[1].asDouble) } }
}
