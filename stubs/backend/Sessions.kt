// The backend replacement's parking sessions: cost quotes, begin / extend / end (also by expiry),
// current cost, reminders, history pages, order statuses, receipts, ratings, and EV charging.
package backend

import java.util.Base64

private const val PAGE_SIZE = 10

fun registerSessions(server: BackendServer) {
    val seed = server.seed
    val st = server.state
    val t = server.tariffs

    fun entity(id: String) = seed.entityById[id] ?: fail(404, "unknown entity $id")

    fun sessionWire(s: Session): Map<String, Any?> {
        val a = seed.authorityById[s.entity.authorityId]
        return mapOf(
            "parkingSessionId" to s.id, "sourceSystem" to s.sourceSystem, "userId" to s.userId,
            "externalReferenceId" to s.externalReferenceId, "entityId" to s.entity.id,
            "startTime" to s.start.wire(), "createdTimestamp" to s.start.wire(),
            "endTime" to s.end?.wire(), "scheduledEndTime" to s.scheduledEnd.wire(),
            "locationNumber" to (s.entity.locationCode ?: ""), "city" to seed.town, "postCode" to s.entity.postcode,
            "street" to (s.entity.street ?: s.entity.name),
            "vehicleRegistrationMark" to s.vrm, "vehicleType" to s.vehicleType,
            "totalAmount" to s.total, "parkingAmount" to s.parking, "convenienceAmount" to s.convenience, "surchargeAmount" to s.surcharge,
            "paymentMethodId" to s.card.id, "paymentMethodLastFourDigits" to s.card.lastFour,
            "parkingSessionStatus" to s.status, "expiryReminderDurationInSeconds" to s.reminderSeconds,
            "latitude" to s.entity.lat, "longitude" to s.entity.lng,
            "paymentMethodDigitalWalletType" to s.card.walletType, "paymentMethodPhysicalLastFourDigits" to s.card.physicalLastFour,
            "authorityId" to (a?.id ?: s.entity.authorityId), "sessionReferenceMode" to s.referenceMode,
        )
    }

    fun mySession(c: Call, vararg names: String): Session {
        val id = c.body.need(*names)
        val s = st.sessions[id]?.takeIf { it.userId == c.me.appyUserId } ?: fail(404, "unknown parking session $id")
        st.refresh(s)
        return s
    }

    /** Sets a session's amounts for its scheduled window. */
    fun price(s: Session) {
        val segs = t.segments(s.entity, s.start, s.scheduledEnd)
        val a = t.amounts(s.entity, s.fuelType, t.cost(segs, s.start, s.scheduledEnd))
        s.parking = a.parking; s.surcharge = a.surcharge; s.convenience = a.convenience
    }

    // ---- cost quote (open to anonymous callers: the price is shown before signing in) ----

    server.open("/parking/v1/sessions/fetchCost") { c ->
        val e = entity(c.body.need("entityId", "id"))
        val start = parseTime(c.body.str("startTime", "startDateTime"), seed.zone) ?: server.now()
        val duration = parseDuration(c.body.str("duration")) ?: fail(400, "missing duration")
        if (duration < 0) fail(400, "negative duration")
        val ctx = Ctx(c.body.int("vehicleType", "vehicleTypeId") ?: 1, 1, c.body.int("fuelType", "fuelTypeId") ?: 1)
        val q = t.quote(e, ctx, start, start.plus(duration))
        val a = t.amounts(e, ctx.fuelTypeId, q.cost)
        val firstPaid = seed.tariffs[e.tariff]?.rules?.firstOrNull { it.type == "paid" }
        mapOf(
            "validUntil" to server.now().plusMinutes(5).wire(),
            "maxEndDateTime" to if (!q.allowed) start.wire() else if (q.unlimited) null else q.limit.wire(),
            "totalCost" to a.total, "parkingCost" to a.parking, "surchargeCost" to a.surcharge,
            "convenienceCost" to a.convenience, "convenienceVatRate" to seed.convenienceVatRate,
            "minimumParkingCost" to (firstPaid?.minCost ?: 0.0),
            "minimumDuration" to durationWire((firstPaid?.step ?: 1) * 60_000L),
            "quoteStatus" to q.parkingAllowed,
            "restrictionReason" to if (q.allowed) 0 else if (q.qualifies) 1 else 2,
        )
    }

    // ---- begin / extend / end ----

    fun begin(c: Call, e: SEntity, vrmRaw: String, cardId: String, duration: Long, referenceMode: Int?, source: String, externalId: String?): Session {
        val u = c.me
        val now = server.now()
        if (duration <= 0) fail(400, "duration must be positive")
        if ("cashless" !in e.capabilities) fail(409, "this location does not take in-app payments")
        val v = u.vehicles[normaliseVrm(vrmRaw)] ?: fail(404, "vehicle $vrmRaw is not registered to this user")
        val card = u.cards[cardId] ?: fail(404, "unknown payment card $cardId")
        if (card.expired(now)) fail(409, "payment card expired")
        if (u.debt > 0) fail(403, "outstanding debt must be settled first")
        if (st.sessionsOf(u).any { it.status == 200 }) fail(409, "there is already an active parking session")
        val ctx = Ctx(c.body.int("vehicleType", "vehicleTypeId") ?: v.vehicleType, 1, c.body.int("fuelType", "fuelTypeId") ?: v.fuelType)
        val q = t.quote(e, ctx, now, now.plus(duration))
        if (!q.allowed) fail(409, "parking is not allowed here now for this vehicle")
        if (q.limit.isBefore(now.plus(duration).minusMinutes(1))) fail(409, "the stay may not go beyond ${q.limit.wire()}")
        val id = st.nextId("ps")
        val s = Session(id, u.appyUserId, e, source, now, minOf(now.plus(duration), q.limit), v.vrm, ctx.vehicleTypeId, ctx.fuelTypeId,
            card, u.reminderMinutes * 60, referenceMode, externalId ?: "ext-$id")
        price(s)
        st.sessions[id] = s
        st.push(u.appyUserId, "ParkingSessionStarted", "parkingSessionId" to id)
        return s
    }

    server.user("/parking/v1/sessions/beginScheduledParkingSession") { c ->
        val e = entity(c.body.need("entityId"))
        begin(c, e, c.body.need("vehicleRegistrationMark", "vrm"), c.body.need("paymentMethodId", "paymentCardId"),
            parseDuration(c.body.str("duration")) ?: fail(400, "missing duration"), c.body.int("sessionReferenceMode"), "appyparking", null).id
    }

    server.user("/parking/v1/sessions/extendParkingSession") { c ->
        val s = mySession(c, "id", "parkingSessionId")
        if (s.status != 200) fail(409, "the parking session has ended")
        val by = parseDuration(c.body.str("extensionDuration", "extendBy", "duration")) ?: fail(400, "missing extensionDuration")
        if (by <= 0) fail(400, "extension must be positive")
        val q = t.quote(s.entity, Ctx(s.vehicleType, 1, s.fuelType), s.start, s.scheduledEnd.plus(by))
        if (q.limit.isBefore(s.scheduledEnd.plus(by).minusMinutes(1))) fail(409, "the stay may not go beyond ${q.limit.wire()}")
        s.scheduledEnd = s.scheduledEnd.plus(by)
        price(s)
        Unit
    }

    server.user("/parking/v1/sessions/endParkingSessionNow") { c ->
        val s = mySession(c, "parkingSessionId", "id", "sessionId")
        if (s.status != 200) fail(409, "the parking session has already ended")
        // Parking is sold by the started minute: the session ends with its last started minute, at least one (the receipt
        // rounds up to it, the history counts whole minutes from start to end).
        val minutes = ((server.now().millis - s.start.millis + 59_999) / 60_000).toInt().coerceAtLeast(1)
        st.finish(s, minOf(s.start.plusMinutes(minutes), s.scheduledEnd))
        Unit
    }

    server.user("/parking/v1/sessions/fetchCurrentParkingSessionCost") { c ->
        val s = mySession(c, "parkingSessionId", "id")
        val upTo = minOf(s.end ?: server.now(), s.scheduledEnd)
        val a = t.amounts(s.entity, s.fuelType, t.cost(t.segments(s.entity, s.start, maxOf(upTo, s.start.plusMinutes(1))), s.start, upTo))
        mapOf("totalAmount" to a.total, "parkingAmount" to a.parking, "surchargeAmount" to a.surcharge,
            "convenienceAmount" to a.convenience, "convenienceVatRate" to seed.convenienceVatRate)
    }

    server.user("/parking/v1/sessions/setParkingSessionPrePaidExpiryReminder") { c ->
        val s = mySession(c, "id", "activeParkingSessionId", "parkingSessionId")
        val seconds = c.body.int("expiryReminderDurationInSeconds") ?: fail(400, "missing expiryReminderDurationInSeconds")
        if (seconds < 0) fail(400, "negative reminder")
        s.reminderSeconds = seconds
        Unit
    }

    server.user("/parking/v1/sessions/changeParkingSessionRating") { c ->
        val s = mySession(c, "id", "parkingSessionId")
        val r = c.body.int("newRating", "rating") ?: fail(400, "missing newRating")
        if (r !in 0..2) fail(400, "rating must be 0, 1 or 2")
        s.rating = r
        Unit
    }

    server.user("/parking/v1/notification/sendParkingSessionReceipt") { c ->
        val s = mySession(c, "sessionId", "parkingSessionId", "id")
        if (s.status != 300) fail(409, "a receipt is sent once the session has ended")
        st.mail(c.me.email, "receipt:${s.id}", "Your parking receipt: ${s.entity.name}, £%.2f".format(s.total))
        Unit
    }

    server.user("/parking/v1/sessions/fetchParkingSessionById") { c -> sessionWire(mySession(c, "parkingSessionId", "id")) }

    server.user("/parking/v1/sessions/findParkingSessions") { c ->
        val status = c.body.int("sessionStatus", "status")
        val all = st.sessionsOf(c.me).filter { status == null || it.status == status }.sortedByDescending { it.start.millis }
        val offset = c.body.str("continuationToken")?.let { tok ->
            runCatching { String(Base64.getUrlDecoder().decode(tok)).removePrefix("offset:").toInt() }.getOrElse { fail(400, "bad continuationToken") }
        } ?: 0
        val page = all.drop(offset).take(PAGE_SIZE)
        val next = offset + page.size
        mapOf(
            "items" to page.map { sessionWire(it) },
            "continuationToken" to if (next < all.size) Base64.getUrlEncoder().encodeToString("offset:$next".toByteArray()) else null,
        )
    }

    server.user("/parking/v1/payments/fetchOrderStatuses") { c ->
        val mine = st.sessionsOf(c.me).associateBy { it.id }
        c.body.strings("clientServiceReferences", "ids").mapNotNull { mine[it] }.map {
            mapOf("clientServiceReference" to it.id, "status" to it.order.status, "lastPaymentAttemptFailed" to it.order.lastPaymentAttemptFailed)
        }
    }

    // ---- EV charging ----

    fun connectorBusy(e: SEntity, ch: SCharger) = ch.outOfOrder || st.chargings.values.any {
        it.entityId == e.id && it.evseId == ch.evseId && it.connectorId == ch.connectorId && it.end == null &&
            st.sessions[it.parkingSessionId]?.also { s -> st.refresh(s) }?.status == 200
    }

    server.user("/parking/v1/evcharging/fetchChargePointsByEntityId") { c ->
        val e = entity(c.body.need("entityId", "id"))
        e.chargers.map { mapOf("displayName" to it.displayName, "connectorId" to it.connectorId, "evseId" to it.evseId, "status" to if (connectorBusy(e, it)) 0 else 1) }
    }

    server.user("/parking/v1/evcharging/beginEvChargingSession") { c ->
        val e = entity(c.body.need("entityId"))
        val evse = c.body.need("evseId")
        val connector = c.body.need("connectorId")
        val ch = e.chargers.firstOrNull { it.evseId == evse && it.connectorId == connector } ?: fail(404, "unknown connector $evse/$connector")
        if (connectorBusy(e, ch)) fail(409, "the connector is not available")
        val charging = Charging(st.nextId("evc"), e.id, evse, connector, server.now())
        val s = begin(c, e, c.body.need("vehicleRegistrationMark"), c.body.need("paymentMethodId"),
            parseDuration(c.body.str("duration")) ?: fail(400, "missing duration"), null, "evcharging", charging.id)
        charging.parkingSessionId = s.id
        st.chargings[charging.id] = charging
        st.push(c.me.appyUserId, "EvChargingSessionChargeStarted", "chargingSessionId" to charging.id)
        s.id
    }

    server.user("/parking/v1/evcharging/fetchEvChargingSessionDetailsById") { c ->
        val id = c.body.need("sessionId", "id", "chargingSessionId")
        val ch = st.chargings[id]?.takeIf { st.sessions[it.parkingSessionId]?.userId == c.me.appyUserId } ?: fail(404, "unknown charging session $id")
        st.sessions[ch.parkingSessionId]?.let { st.refresh(it) }
        mapOf(
            "id" to ch.id, "evseId" to ch.evseId, "connectorId" to ch.connectorId,
            "status" to if (ch.end != null) 4 else 2,
            "chargeStartTime" to ch.start.wire(), "chargeEndTime" to ch.end?.wire(),
        )
    }
}

fun normaliseVrm(vrm: String) = vrm.uppercase().filter { it.isLetterOrDigit() }
