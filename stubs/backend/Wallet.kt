// The backend replacement's vehicles, payment cards (web-registered and digital-wallet), wallet and
// debt settlement, all per user.
package backend

import java.util.Base64

/** Adds a card to [u]'s wallet; the first card (or the first valid one) becomes the default. */
fun addCard(st: State, u: User, lastFour: String, physicalLastFour: String?, month: Int, year: Int, cardType: Int, walletType: Int?, declines: Boolean, description: String?): Card {
    val now = st.now()
    val card = Card(st.nextId("card"), u.appyUserId, lastFour, physicalLastFour, description, year, month, cardType, now, walletType, declines, false)
    u.cards[card.id] = card
    if (u.cards.values.none { it.isDefault && !it.expired(now) }) setDefaultCard(u, card)
    return card
}

fun setDefaultCard(u: User, card: Card) = u.cards.values.forEach { it.isDefault = it === card }

/** Card kind from the number: 1 Visa (4...), 2 MasterCard (51-55, 2221-2720). */
fun cardTypeOf(number: String): Int? = when {
    number.startsWith("4") -> 1
    number.take(2).toIntOrNull() in 51..55 || number.take(4).toIntOrNull() in 2221..2720 -> 2
    else -> null
}

fun luhnValid(number: String): Boolean = number.reversed().mapIndexed { i, ch ->
    val d = ch - '0'
    if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
}.sum() % 10 == 0

fun registerWallet(server: BackendServer) {
    val st = server.state
    val seed = server.seed

    fun vehicleWire(v: Vehicle) = mapOf(
        "vehicleRegistrationMark" to v.vrm, "ownerId" to v.ownerId, "description" to v.description,
        "manufactureDate" to v.manufactureDate.wire(), "vehicleType" to v.vehicleType, "fuelType" to v.fuelType,
        "optedInBarrierIntegration" to v.optedInBarrierIntegration, "createdTimestamp" to v.created.wire(), "isDefault" to v.isDefault,
    )

    fun myVehicle(c: Call, vararg names: String): Vehicle {
        val vrm = c.body.need(*names)
        return c.me.vehicles[normaliseVrm(vrm)] ?: fail(404, "vehicle $vrm is not registered to this user")
    }

    server.user("/parking/v1/vehicles/fetchVehiclesOwnedByUser") { c -> c.me.vehicles.values.map { vehicleWire(it) } }

    server.user("/parking/v1/vehicles/registerVehicleOwnership") { c ->
        val u = c.me
        val vrm = normaliseVrm(c.body.need("id", "vehicleRegistrationMark"))
        if (c.body.bool("ignoreVrmValidation") != true && !Regex("[A-Z0-9]{2,7}").matches(vrm)) fail(400, "not a valid registration mark")
        if (vrm.isEmpty()) fail(400, "empty registration mark")
        if (vrm in u.vehicles) fail(409, "vehicle $vrm is already registered")
        val info = seed.vehicleLookup[vrm] ?: SVehicleInfo()
        val now = server.now()
        u.vehicles[vrm] = Vehicle(
            vrm, u.appyUserId, c.body.str("description")?.takeIf { it.isNotBlank() }, now.withDate(info.year, 1, 1).withTimeAtStartOfDay(),
            info.vehicleType, info.fuelType, c.body.bool("optInBarrierIntegration", "optedInBarrierIntegration") ?: false, now,
            u.vehicles.values.none { it.isDefault },
        )
        Unit
    }

    server.user("/parking/v1/vehicles/unRegisterVehicleOwnership") { c ->
        val u = c.me
        val v = myVehicle(c, "vehicleRegistrationMark", "id")
        if (st.sessionsOf(u).any { it.status == 200 && it.vrm == v.vrm }) fail(409, "the vehicle has an active parking session")
        u.vehicles.remove(v.vrm)
        if (v.isDefault) u.vehicles.values.minByOrNull { it.created.millis }?.isDefault = true
        Unit
    }

    server.user("/parking/v1/vehicles/changeUserDefaultVehicle") { c ->
        val v = myVehicle(c, "newDefaultVehicle", "vehicleRegistrationMark", "id")
        c.me.vehicles.values.forEach { it.isDefault = it === v }
        Unit
    }

    server.user("/parking/v1/vehicles/changeUserVehicleDescription") { c ->
        val v = myVehicle(c, "id", "vehicleRegistrationMark")
        v.description = c.body.str("newDescription", "description")?.takeIf { it.isNotBlank() }
        Unit
    }

    server.user("/parking/v1/vehicles/optInBarrierIntegration") { c -> myVehicle(c, "vehicleRegistrationMark", "id").optedInBarrierIntegration = true; Unit }
    server.user("/parking/v1/vehicles/optOutBarrierIntegration") { c -> myVehicle(c, "vehicleRegistrationMark", "id").optedInBarrierIntegration = false; Unit }

    // ---- cards and wallet ----

    fun cardWire(card: Card) = mapOf(
        "id" to card.id, "lastFourDigits" to card.lastFour, "physicalLastFourDigits" to card.physicalLastFour,
        "description" to card.description, "expiryYear" to card.expiryYear, "expiryMonth" to card.expiryMonth,
        "paymentCardType" to card.cardType, "paymentMethodType" to 1, "isDefault" to card.isDefault,
        "isExpired" to card.expired(server.now()), "createdOn" to card.created.wire(), "digitalWalletType" to card.walletType,
    )

    fun myCard(c: Call, vararg names: String): Card {
        val id = c.body.need(*names)
        return c.me.cards[id] ?: fail(404, "unknown payment card $id")
    }

    server.user("/parking/v1/payments/fetchWalletByOwnerId") { c ->
        val u = c.me
        val now = server.now()
        mapOf(
            "isAllowedToMakeNewPayments" to (u.debt <= 0.0),
            "hasValidPaymentMethods" to u.cards.values.any { !it.expired(now) },
            "debtAmount" to u.debt,
            "paymentMethods" to u.cards.values.map { cardWire(it) },
        )
    }

    server.user("/parking/v1/payments/setDefaultPaymentCard") { c ->
        val card = myCard(c, "newDefaultPaymentCardId", "paymentCardId", "id")
        if (card.expired(server.now())) fail(409, "an expired card cannot be the default")
        setDefaultCard(c.me, card)
        Unit
    }

    server.user("/parking/v1/payments/deletePaymentCard") { c ->
        val u = c.me
        val card = myCard(c, "paymentCardId", "id")
        if (st.sessionsOf(u).any { it.status == 200 && it.card === card }) fail(409, "the card pays for an active parking session")
        u.cards.remove(card.id)
        val now = server.now()
        if (card.isDefault) u.cards.values.filter { !it.expired(now) }.minByOrNull { it.created.millis }?.let { setDefaultCard(u, it) }
        Unit
    }

    server.user("/parking/v1/payments/changePaymentMethodDescription") { c ->
        myCard(c, "paymentMethodId", "paymentCardId", "id").description = c.body.str("newDescription", "description")?.takeIf { it.isNotBlank() }
        Unit
    }

    server.user("/parking/v1/payments/reprocessAllTransactionsWithDebt") { c ->
        val u = c.me
        val card = myCard(c, "paymentMethodId", "paymentCardId", "id")
        if (card.expired(server.now())) fail(409, "payment card expired")
        if (card.declines) {
            st.pushPayment(u, "DebtCollectionFailed", card)
            fail(402, "the card was declined")
        }
        val had = u.debt > 0
        for (s in st.sessionsOf(u).filter { it.order.lastPaymentAttemptFailed }) {
            val due = money(s.total - s.order.charged)
            s.order.charged = s.total
            s.order.lastPaymentAttemptFailed = false
            s.order.status = 2
            u.debt = money(Math.max(0.0, u.debt - due))
        }
        u.debt = 0.0
        if (had) st.pushPayment(u, "DebtCollectionSucceeded", card)
        Unit
    }

    server.user("/parking/v1/payments/registerDigitalWalletPaymentCard") { c ->
        val u = c.me
        val walletType = c.body.int("walletType", "digitalWalletType") ?: 2
        if (walletType !in 1..2) fail(400, "walletType must be 1 (Apple Pay) or 2 (Google Pay)")
        val token = c.body.str("paymentToken", "encryptedToken") ?: fail(400, "missing paymentToken")
        val decoded = runCatching { String(Base64.getDecoder().decode(token)) }.getOrDefault(token)
        val physical = c.body.str("physicalLastFourDigits")?.takeLast(4)
            ?: Regex("\"cardDetails\"\\s*:\\s*\"(\\d{4})\"").find(decoded)?.groupValues?.get(1)
            ?: c.body.str("expDate")?.filter { it.isDigit() }?.takeLast(4)?.takeIf { it.length == 4 }
        val type = if (decoded.contains("MASTERCARD", ignoreCase = true)) 2 else 1
        // The wallet's device number differs from the physical card's: derive it from the token.
        val deviceFour = "%04d".format(Math.floorMod(token.hashCode(), 10_000))
        val exp = server.now().plusYears(3)
        val card = addCard(st, u, deviceFour, physical, exp.monthOfYear, exp.year, type, walletType, false, null)
        mapOf("paymentCardId" to card.id)
    }
}
