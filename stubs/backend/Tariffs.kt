// The backend replacement's rules engine: what a bay or car park allows and costs over a time
// window, from its weekly tariff, bank holidays and special-bay requirements.
package backend

import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/** Who is asking: vehicle type, activity, fuel and permits (the app's VehicleOperatorContext). */
data class Ctx(val vehicleTypeId: Int = 1, val activityTypeId: Int = 1, val fuelTypeId: Int = 1, val permits: List<Int> = emptyList()) {
    fun wire() = mapOf(
        "vehicleTypeId" to vehicleTypeId, "activityTypeId" to activityTypeId, "fuelTypeId" to fuelTypeId,
        "permits" to permits.map { mapOf("permitTypeId" to it) },
    )

    companion object {
        fun of(o: JsonObject?): Ctx = if (o == null) Ctx() else Ctx(
            o.int("vehicleTypeId", "vehicleType") ?: 1,
            o.int("activityTypeId", "activityType") ?: 1,
            o.int("fuelTypeId", "fuelType") ?: 1,
            o.arr("permits")?.mapNotNull { p -> if (p.isJsonObject) p.asJsonObject.int("permitTypeId") else runCatching { p.asInt }.getOrNull() } ?: emptyList(),
        )
    }
}

/** A stretch of time with one state: kind is paid, free or noparking; [rule] null = the tariff's "otherwise". */
class Seg(val from: DateTime, val to: DateTime, val kind: String, val rule: SRule?)

/** What parking from [start] to [end] gives (the basis of quotes, costs and sessions). */
class Quote(
    val entity: SEntity,
    val start: DateTime,
    val end: DateTime,
    val allowed: Boolean,
    val qualifies: Boolean,
    val limit: DateTime,
    val unlimited: Boolean,
    val effectiveEnd: DateTime,
    val cost: Double,
    val rulesApplyUntil: DateTime,
    val freeUntil: DateTime?,
    val becomesFreeAt: DateTime?,
    val noReturnUntil: DateTime?,
    val minCost: Double?,
    val permitted: Ctx,
) {
    /** 1 FULL_SESSION, 2 TRUNCATED_SESSION, 3 NO_PARKING. */
    val parkingAllowed: Int get() = if (!allowed) 3 else if (!limit.isBefore(end)) 1 else 2
}

class Tariffs(private val server: BackendServer) {
    private val seed get() = server.seed
    private val zone get() = seed.zone

    fun tariffOf(e: SEntity): STariff = seed.tariffs.getValue(e.tariff)

    fun qualifies(e: SEntity, ctx: Ctx): Boolean {
        val r = e.requires ?: return true
        return (r.vehicleTypeIds == null || ctx.vehicleTypeId in r.vehicleTypeIds) &&
            (r.activityTypeIds == null || ctx.activityTypeId in r.activityTypeIds) &&
            (r.fuelTypeIds == null || ctx.fuelTypeId in r.fuelTypeIds) &&
            (r.permits == null || ctx.permits.any { it in r.permits })
    }

    /** The context a quote applies to: the bay's requirements filled in from the asker's context. */
    fun permittedContext(e: SEntity, ctx: Ctx): Ctx {
        val r = e.requires ?: return ctx
        return Ctx(
            r.vehicleTypeIds?.takeUnless { ctx.vehicleTypeId in it }?.first() ?: ctx.vehicleTypeId,
            r.activityTypeIds?.takeUnless { ctx.activityTypeId in it }?.first() ?: ctx.activityTypeId,
            r.fuelTypeIds?.takeUnless { ctx.fuelTypeId in it }?.first() ?: ctx.fuelTypeId,
            r.permits ?: ctx.permits,
        )
    }

    fun isHoliday(e: SEntity, date: LocalDate): Boolean {
        val country = seed.authorityById[e.authorityId]?.countryId ?: "GB"
        return seed.holidays[country]?.contains(date) == true
    }

    fun at(date: LocalDate, hhmm: String): DateTime {
        if (hhmm == "00:00" || hhmm == "24:00") return date.toDateTimeAtStartOfDay(zone)
        var ldt = date.toLocalDateTime(LocalTime.parse(hhmm))
        while (zone.isLocalDateTimeGap(ldt)) ldt = ldt.plusMinutes(30)
        return ldt.toDateTime(zone)
    }

    private fun endAt(date: LocalDate, hhmm: String): DateTime =
        if (hhmm == "00:00" || hhmm == "24:00") date.plusDays(1).toDateTimeAtStartOfDay(zone) else at(date, hhmm)

    /** The day's states, midnight to midnight, from the tariff ([days] of a rule; holidays use Sunday). */
    fun daySegments(e: SEntity, date: LocalDate): List<Seg> {
        val t = tariffOf(e)
        val dow = if (isHoliday(e, date)) 7 else date.dayOfWeek
        val out = ArrayList<Seg>()
        var cursor = date.toDateTimeAtStartOfDay(zone)
        for (r in t.rules.filter { dow in it.days }.sortedBy { at(date, it.start) }) {
            val s = at(date, r.start)
            val en = endAt(date, r.end)
            if (s.isAfter(cursor)) out += Seg(cursor, s, t.otherwise, null)
            if (en.isAfter(s) && en.isAfter(cursor)) out += Seg(maxOf(s, cursor), en, r.type, r)
            if (en.isAfter(cursor)) cursor = en
        }
        val midnight = date.plusDays(1).toDateTimeAtStartOfDay(zone)
        if (cursor.isBefore(midnight)) out += Seg(cursor, midnight, t.otherwise, null)
        return out
    }

    /** The states from [from] to [to], clipped, with neighbours of the same state and rule merged. */
    fun segments(e: SEntity, from: DateTime, to: DateTime): List<Seg> {
        val out = ArrayList<Seg>()
        var date = from.withZone(zone).toLocalDate()
        while (date.toDateTimeAtStartOfDay(zone).isBefore(to)) {
            for (s in daySegments(e, date)) {
                if (!s.to.isAfter(from) || !s.from.isBefore(to)) continue
                val clipped = Seg(maxOf(s.from, from), minOf(s.to, to), s.kind, s.rule)
                val last = out.lastOrNull()
                if (last != null && last.kind == clipped.kind && last.rule === clipped.rule && last.to == clipped.from) {
                    out[out.size - 1] = Seg(last.from, clipped.to, last.kind, last.rule)
                } else out += clipped
            }
            date = date.plusDays(1)
        }
        return out
    }

    /** The price of [minutes] in one paid period under [r]. */
    fun price(r: SRule, minutes: Long): Double {
        if (minutes <= 0) return 0.0
        val p = if (r.bands.isNotEmpty()) {
            // Past the longest band the price repeats per band length (e.g. per day in a 24-hour car park).
            val longest = r.bands.last()
            val whole = if (longest.upTo > 0) (minutes - 1) / longest.upTo else 0
            val rest = minutes - whole * longest.upTo
            whole * longest.price + (r.bands.firstOrNull { it.upTo >= rest } ?: longest).price
        } else {
            val step = r.step.coerceAtLeast(1)
            val charged = (minutes + step - 1) / step * step
            r.rate * charged / 60.0
        }
        return money(Math.max(p, r.minCost))
    }

    /** The parking cost of [from]..[to] over the paid periods in [segs]. */
    fun cost(segs: List<Seg>, from: DateTime, to: DateTime): Double = money(segs.sumOf { s ->
        if (s.kind != "paid" || s.rule == null) 0.0 else {
            val a = maxOf(s.from, from)
            val b = minOf(s.to, to)
            if (b.isAfter(a)) price(s.rule, (b.millis - a.millis + 59_999) / 60_000) else 0.0
        }
    })

    /** Everything about parking [e] from [start] to [end] for [ctx] (looking 7 days ahead for the longest stay). */
    fun quote(e: SEntity, ctx: Ctx, start: DateTime, end: DateTime): Quote {
        val horizon = start.plusDays(7)
        val segs = segments(e, start, maxOf(end, horizon))
        val first = segs.first()
        val qualifies = qualifies(e, ctx)
        var limit = horizon
        for (s in segs) {
            if (s.kind == "noparking") { limit = s.from; break }
            val max = s.rule?.maxStay
            if (max != null) {
                val cap = maxOf(start, s.from).plusMinutes(max)
                if (cap.isBefore(s.to)) { limit = cap; break }
            }
        }
        val allowed = qualifies && first.kind != "noparking" && limit.isAfter(start)
        val effEnd = if (allowed) minOf(end, limit) else start
        val cost = cost(segs, start, effEnd)
        val nextPaid = segs.firstOrNull { it.kind == "paid" && it.from.isAfter(start) }
        val firstNotPaid = segs.firstOrNull { it.kind != "paid" }
        val firstRule = segs.firstOrNull { it.kind == "paid" }?.rule
        return Quote(
            entity = e, start = start, end = end, allowed = allowed, qualifies = qualifies,
            limit = limit, unlimited = !limit.isBefore(horizon), effectiveEnd = effEnd, cost = cost,
            rulesApplyUntil = first.to,
            freeUntil = if (first.kind == "free") nextPaid?.from else null,
            becomesFreeAt = if (first.kind == "paid") firstNotPaid?.from else null,
            // No return applies when the stay ends while the rule that set it is still in force.
            noReturnUntil = first.rule?.noReturn?.takeIf { allowed && !effEnd.isAfter(first.to) }?.let { effEnd.plusMinutes(it) },
            minCost = firstRule?.minCost,
            permitted = permittedContext(e, ctx),
        )
    }

    /** A quote whose asker does not qualify for the bay is priced for those who do (to show the bay's kind). */
    fun displayQuote(e: SEntity, ctx: Ctx, start: DateTime, end: DateTime): Quote {
        val q = quote(e, ctx, start, end)
        if (q.qualifies) return q
        val p = quote(e, q.permitted, start, end)
        return Quote(e, start, end, false, false, p.limit, p.unlimited, p.effectiveEnd, p.cost, p.rulesApplyUntil, p.freeUntil, p.becomesFreeAt, p.noReturnUntil, p.minCost, p.permitted)
    }

    fun quoteWire(q: Quote): Map<String, Any?> = mapOf(
        "cost" to q.cost,
        "currency" to seed.currency,
        "minCost" to q.minCost,
        "canExtendUntil" to q.limit.wire(),
        "pricedUntil" to q.effectiveEnd.wire(),
        "noReturnUntil" to q.noReturnUntil?.wire(),
        "isFreeParking" to (q.cost == 0.0),
        "paymentMethodIds" to q.entity.paymentMethods,
        "permittedContext" to q.permitted.wire(),
        "rulesApplyUntil" to q.rulesApplyUntil.wire(),
        "freeUntil" to q.freeUntil?.wire(),
        "becomesFreeAt" to q.becomesFreeAt?.wire(),
    )

    /** Amounts of an in-app session: parking, diesel surcharge (authority rule), convenience fee, total. */
    class Amounts(val parking: Double, val surcharge: Double, val convenience: Double) {
        val total get() = money(parking + surcharge + convenience)
    }

    fun amounts(e: SEntity, fuelType: Int, parking: Double): Amounts {
        val pct = if (fuelType == 2) seed.authorityById[e.authorityId]?.dieselSurchargePercent ?: 0.0 else 0.0
        val surcharge = money(parking * pct / 100)
        val convenience = if (parking > 0) seed.convenienceFee else 0.0
        return Amounts(money(parking), surcharge, convenience)
    }

    /** Open periods (parking allowed) of [date] as the app's OpenPeriod list; status "1" free, "2" paid. */
    fun openPeriods(e: SEntity, date: LocalDate): List<Map<String, Any?>> =
        segments(e, date.toDateTimeAtStartOfDay(zone), date.plusDays(1).toDateTimeAtStartOfDay(zone))
            .filter { it.kind != "noparking" }
            .map { s ->
                mapOf(
                    "date" to date.toString(),
                    "start" to s.from.withZone(zone).toString("HH:mm"),
                    "end" to s.to.withZone(zone).toString("HH:mm"),
                    "status" to if (s.kind == "paid") "2" else "1",
                )
            }
}
