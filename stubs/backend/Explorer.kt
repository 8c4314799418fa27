// The backend replacement's explorer (map) endpoints: viewport searches, quotes, entities,
// authorities, zones and their default rules, operating hours, capabilities, location codes,
// availability (realtime and predicted) and the index definitions.
package backend

import org.joda.time.DateTime
import org.joda.time.LocalDate

fun registerExplorer(server: BackendServer) {
    val seed = server.seed
    val t = server.tariffs
    fun zone() = seed.zone

    fun entity(id: String) = seed.entityById[id] ?: fail(404, "unknown entity $id")
    fun timeOf(c: Call, vararg names: String) = parseTime(c.body.str(*names), zone())

    fun searchResult(e: SEntity, q: Quote, requestedStart: DateTime, from: Pair<Double, Double>?, rank: Int) = mapOf(
        "entityId" to e.id, "entityType" to e.type, "quotes" to listOf(t.quoteWire(q)),
        "parkingAllowed" to q.parkingAllowed, "suitabilityRanking" to rank,
        "noParkingReason" to if (q.parkingAllowed == 3) mapOf("reasonType" to if (q.qualifies) 1 else 2) else null,
        "entityETag" to e.etag, "requestedStartTime" to requestedStart.wire(),
        "distance" to from?.let { distanceMetres(it.first, it.second, e.lng, e.lat) },
    )

    fun searchResponse(c: Call, ids: List<SEntity>, applyFilters: Boolean): Map<String, Any?> {
        val start = timeOf(c, "startTime", "fromTime") ?: server.now()
        val end = timeOf(c, "endTime", "toTime") ?: start.plusHours(1)
        if (end.isBefore(start)) fail(400, "endTime before startTime")
        val ctx = Ctx.of(c.body.obj("vehicleOperatorContext", "currentOperatorContext"))
        val loc = c.body.obj("distanceCalculationLocation", "locationOfInterest")?.let { l ->
            val coords = l.arr("coordinates")
            if (coords != null) coords[0].asDouble to coords[1].asDouble else (l.dbl("lng", "longitude") ?: 0.0) to (l.dbl("lat", "latitude") ?: 0.0)
        }
        val f = c.body.obj("filters")
        val quoted = ids.map { it to t.displayQuote(it, ctx, start, end) }.filter { (e, q) ->
            if (!applyFilters || f == null) return@filter true
            val pa = q.parkingAllowed
            !(f.bool("excludePaidParking") == true && pa != 3 && q.cost > 0) &&
                !(f.bool("excludeFreeParking") == true && pa != 3 && q.cost == 0.0) &&
                !(f.bool("excludeNoParking") == true && pa == 3) &&
                !(f.bool("excludeTruncatedParking") == true && pa == 2) &&
                !(f.dbl("excludeCostGreaterThan")?.let { q.cost > it } ?: false) &&
                e.type !in f.ints("excludeEntityTypes")
        }
        // Best first: parkable for the whole window, then truncated, then none; cheaper, then nearer.
        val ranked = quoted.sortedWith(compareBy({ it.second.parkingAllowed }, { it.second.cost }, { e -> loc?.let { distanceMetres(it.first, it.second, e.first.lng, e.first.lat) } ?: 0.0 }))
        val rank = ranked.withIndex().associate { it.value.first.id to it.index }
        val ordered = if (loc != null) quoted.sortedBy { distanceMetres(loc.first, loc.second, it.first.lng, it.first.lat) } else quoted
        return mapOf(
            "parking" to ordered.map { (e, q) -> searchResult(e, q, start, loc, rank.getValue(e.id)) },
            "requestedStartTime" to start.wire(),
            "requestedDuration" to durationWire(end.millis - start.millis),
        )
    }

    server.open("/v1/explorer/findParkingQuotesByViewport") { c ->
        val ring = ringOf(c.body.obj("viewport", "polygon"))
        searchResponse(c, seed.entities.filter { ringContains(ring, it.lng, it.lat) }, applyFilters = true)
    }

    server.open("/v1/explorer/fetchParkingQuotesByIds") { c ->
        val found = c.body.strings("ids", "entityIds").mapNotNull { seed.entityById[it] }
        if (found.isEmpty()) fail(404, "none of the ids is a bay or car park")
        searchResponse(c, found, applyFilters = false)
    }

    server.open("/v1/explorer/fetchParkingQuoteById") { c ->
        @Suppress("UNCHECKED_CAST")
        (searchResponse(c, listOf(entity(c.body.need("entityId", "id"))), applyFilters = false)["parking"] as List<Any>).first()
    }

    fun authorityWire(a: SAuthority) = mapOf(
        "entityId" to a.id, "eTag" to a.etag, "name" to a.name, "entityType" to 4,
        "freeParkingOutsideZone" to a.freeParkingOutsideZone, "countryId" to a.countryId,
        "paymentProviders" to a.paymentProviders.map {
            mapOf("paymentProviderId" to it.paymentProviderId, "name" to it.name, "cardPaymentsExternalUrl" to it.cardPaymentsExternalUrl, "paymentsTelephone" to it.paymentsTelephone)
        },
    )

    fun entityWire(e: SEntity) = mapOf(
        "entityId" to e.id, "entityType" to e.type, "name" to e.name, "eTag" to e.etag, "authorityId" to e.authorityId,
        "address" to mapOf("street" to e.street, "city" to seed.town, "postcode" to e.postcode, "country" to "United Kingdom"),
        "locationCode" to e.locationCode, "totalCapacity" to e.capacity, "zoneId" to e.zoneId,
        "features" to mapOf("type" to "FeatureCollection", "features" to listOf(mapOf(
            "type" to "Feature", "properties" to mapOf("name" to e.name),
            "geometry" to mapOf("type" to "GeometryCollection", "geometries" to listOf(pointJson(e.lng, e.lat), polygonJson(e.outline))),
        ))),
        "onStreetParkingTypeIds" to e.bayTypes, "venueId" to e.venueId,
    )

    fun zoneWire(z: SZone) = mapOf(
        "eTag" to z.etag, "entityId" to z.id, "entityType" to 3,
        "geometry" to mapOf("type" to "GeometryCollection", "geometries" to listOf(polygonJson(z.area))),
        "zoneType" to z.zoneType, "name" to z.name, "venueId" to z.venueId, "authorityId" to z.authorityId,
    )

    server.open("/v1/explorer/fetchEntitiesByIds") { c ->
        val ids = c.body.strings("ids", "entityIds").distinct()
        val auths = ids.mapNotNull { seed.authorityById[it] }
        mapOf(
            "parkingEntities" to ids.mapNotNull { seed.entityById[it] }.map { entityWire(it) },
            "zones" to ids.mapNotNull { seed.zoneById[it] }.map { zoneWire(it) },
            "paymentProviders" to auths.flatMap { a -> a.paymentProviders.map { it.paymentProviderId } }.distinct(),
            "authorities" to auths.map { authorityWire(it) },
        )
    }

    server.open("/v1/explorer/fetchAuthorityById") { c ->
        val id = c.body.need("id", "entityId", "authorityId")
        authorityWire(seed.authorityById[id] ?: fail(404, "unknown authority $id"))
    }

    server.open("/v1/explorer/findAuthorityIdsByViewport") { c ->
        val ring = ringOf(c.body.obj("viewport", "polygon"))
        mapOf("authorities" to seed.authorities.filter { ringsIntersect(ring, it.area) }.map { mapOf("entityId" to it.id, "entityETag" to it.etag) })
    }

    server.open("/v1/explorer/fetchLocationCodesByAuthorityIds") { c ->
        mapOf("authorityLocationCodes" to c.body.strings("ids", "authorityIds").filter { it in seed.authorityById }.map { a ->
            mapOf("authorityId" to a, "locationCodes" to seed.entities.filter { it.authorityId == a && it.locationCode != null }
                .map { mapOf("code" to it.locationCode, "entityId" to it.id) })
        })
    }

    // Not enveloped in the app's declaration, but {"result":{...}} reads the same.
    server.open("/v1/explorer/fetchCapabilitiesByIds") { c ->
        c.body.strings("ids", "entityIds").mapNotNull { seed.entityById[it] }.associate { it.id to it.capabilities }
    }

    // ---- operating hours ----

    fun hoursWire(e: SEntity, ctx: Ctx, from: LocalDate, days: Int): Map<String, Any?> {
        val periods = (0 until days).flatMap { t.openPeriods(e, from.plusDays(it)) }
        val permitted = t.permittedContext(e, ctx)
        return mapOf(
            "entityId" to e.id, "entityType" to e.type, "entityETag" to e.etag, "timeZoneId" to seed.zone.id,
            "operatingHours" to listOf(mapOf("paymentMethodsIds" to e.paymentMethods, "permittedContext" to permitted.wire(), "openPeriods" to periods)),
            "notApplicableOperatingHours" to emptyList<Any>(),
            // Special bays say whom the hours are for; ordinary ones send none (the app then reads operatingHours alone).
            "applicableOperatingHoursDetail" to (e.requires?.let { r ->
                listOf(mapOf(
                    "paymentMethodIds" to e.paymentMethods,
                    "requirements" to mapOf(
                        "vehicleTypeIds" to r.vehicleTypeIds, "activityTypeIds" to r.activityTypeIds, "fuelTypeIds" to r.fuelTypeIds,
                        "permits" to r.permits?.map { mapOf("permitTypeId" to it) },
                    ),
                    "openPeriods" to periods,
                ))
            } ?: emptyList<Any>()),
        )
    }

    fun dateOf(text: String?): LocalDate = text?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrElse { fail(400, "bad date $text") } } ?: server.now().toLocalDate()

    server.open("/v1/explorer/fetchOperatingHoursByIds") { c ->
        val ctx = Ctx.of(c.body.obj("vehicleOperatorContext", "currentOperatorContext"))
        val date = dateOf(c.body.str("date", "startDate"))
        c.body.strings("ids", "entityIds").mapNotNull { seed.entityById[it] }.map { hoursWire(it, ctx, date, 7) }
    }

    server.open("/v1/explorer/fetchOperatingHoursById") { c ->
        val ctx = Ctx.of(c.body.obj("vehicleOperatorContext", "currentOperatorContext"))
        val from = dateOf(c.body.str("startDate", "date"))
        val to = c.body.str("endDate")?.let { dateOf(it) } ?: from.plusDays(6)
        val days = (org.joda.time.Days.daysBetween(from, to).days + 1).coerceIn(1, 31)
        hoursWire(entity(c.body.need("entityId", "id")), ctx, from, days)
    }

    // ---- zones ----

    fun zoneDefaults(z: SZone, from: DateTime, to: DateTime): List<Map<String, Any?>> =
        z.defaults.groupBy { it.type }.map { (type, rules) ->
            val times = ArrayList<Pair<DateTime, DateTime>>()
            val maxStays = HashMap<Pair<DateTime, DateTime>, Int?>()
            var date = from.withZone(zone()).toLocalDate()
            while (!date.toDateTimeAtStartOfDay(zone()).isAfter(to)) {
                val dow = if (seed.holidays[seed.authorityById[z.authorityId]?.countryId ?: "GB"]?.contains(date) == true) 7 else date.dayOfWeek
                for (r in rules.filter { dow in it.days }) {
                    val s = maxOf(t.at(date, r.start), from)
                    val e = minOf(if (r.end == "00:00") date.plusDays(1).toDateTimeAtStartOfDay(zone()) else t.at(date, r.end), to)
                    if (e.isAfter(s)) { times += s to e; maxStays[s to e] = r.maxStay }
                }
                date = date.plusDays(1)
            }
            times.sortBy { it.first }
            val gaps = ArrayList<Pair<DateTime, DateTime>>()
            var cursor = from
            for ((s, e) in times) { if (s.isAfter(cursor)) gaps += cursor to s; if (e.isAfter(cursor)) cursor = e }
            if (to.isAfter(cursor)) gaps += cursor to to
            mapOf(
                "applicableTimes" to times.map { mapOf("startTime" to it.first.wire(), "endTime" to it.second.wire(), "maxStay" to maxStays[it]) },
                "onStreetParkingTypeId" to type,
                "notApplicableTimes" to gaps.map { mapOf("startTime" to it.first.wire(), "endTime" to it.second.wire()) },
            )
        }

    fun window(c: Call): Pair<DateTime, DateTime> {
        val from = timeOf(c, "startTime", "fromTime") ?: server.now().withTimeAtStartOfDay()
        val to = timeOf(c, "endTime", "toTime") ?: from.plusDays(1)
        if (to.isBefore(from)) fail(400, "endTime before startTime")
        return from to to
    }

    server.open("/v1/explorer/fetchZoneDefaultRulesById") { c ->
        val id = c.body.need("id", "entityId", "zoneId")
        val z = seed.zoneById[id] ?: fail(404, "unknown zone $id")
        val (from, to) = window(c)
        mapOf("defaults" to zoneDefaults(z, from, to), "entityETag" to z.etag, "entityId" to z.id)
    }

    server.open("/v1/explorer/findZoneDefaultRulesByViewport") { c ->
        val ring = ringOf(c.body.obj("viewport", "polygon"))
        val (from, to) = window(c)
        val (cx, cy) = centroid(ring)
        mapOf("zones" to seed.zones.filter { ringsIntersect(ring, it.area) }.map { z ->
            val (zx, zy) = centroid(z.area)
            mapOf("defaults" to zoneDefaults(z, from, to), "distance" to distanceMetres(cx, cy, zx, zy).toInt(), "entityETag" to z.etag, "entityId" to z.id)
        })
    }

    // ---- availability: capacity less an occupancy curve by hour and weekday, less in-app sessions ----

    fun occupancy(e: SEntity, at: DateTime): Double {
        val h = at.withZone(zone()).hourOfDay
        val base = when (h) { in 0..6 -> 0.15; in 7..8 -> 0.45; in 9..16 -> 0.8; in 17..19 -> 0.6; else -> 0.3 }
        val weekend = if (at.withZone(zone()).dayOfWeek >= 6) -0.1 else 0.0
        val jitter = ((e.id.hashCode() and 0xff) / 255.0 - 0.5) * 0.2
        return (base + weekend + jitter).coerceIn(0.0, 1.0)
    }

    fun confidence(e: SEntity) = if (e.sensors and 1L != 0L) 0.9 else if (e.sensors != 0L) 0.75 else 0.5

    server.open("/v1/availability-realtime/queries/fetchAvailabilityByEntityIds") { c ->
        val now = server.now()
        c.body.strings("ids", "entityIds").mapNotNull { seed.entityById[it] }.map { e ->
            val inApp = server.state.sessions.values.count { it.entity.id == e.id && it.status == 200 && now.isBefore(it.scheduledEnd) }
            val taken = Math.round(e.capacity * occupancy(e, now)).toInt() + inApp
            mapOf("entityId" to e.id, "entityType" to e.type, "totalSpaces" to e.capacity, "availableSpaces" to (e.capacity - taken).coerceIn(0, e.capacity))
        }
    }

    server.open("/v1/availability-prediction/queries/fetchAvailabilityPredictionByEntityIds") { c ->
        val at = timeOf(c, "dateTime", "startTime") ?: server.now()
        c.body.strings("ids", "entityIds").mapNotNull { seed.entityById[it] }.map { e ->
            mapOf("entityId" to e.id, "occupancyRatio" to money(occupancy(e, at)), "confidence" to confidence(e))
        }
    }

    server.open("/v1/availability-prediction/queries/fetchDailyAvailabilityPredictionsByEntityId") { c ->
        val e = entity(c.body.need("id", "entityId"))
        val day = (timeOf(c, "dateTime", "date") ?: server.now()).withZone(zone()).withTimeAtStartOfDay()
        mapOf(
            "globalConfidence" to confidence(e), "sourceTypes" to e.sensors,
            "hourlyPredictions" to (0..23).associate { h ->
                h.toString() to mapOf("entityId" to e.id, "occupancyRatio" to money(occupancy(e, day.plusHours(h))), "confidence" to confidence(e))
            },
        )
    }

    // The index API (in-house builds) shares the /v1/explorer/ prefix.
    server.open("/v1/explorer/fetchAllIndicesDefinitions") { _ -> seed.indices }
}
