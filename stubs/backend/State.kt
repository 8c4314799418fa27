// The backend replacement's mutable state: users (made by the identity calls), their vehicles,
// cards, debt, trial and settings, parking sessions with their orders, EV charging sessions and an
// e-mail outbox. All access happens under the server's lock (see BackendServer.handle).
package backend

import org.joda.time.DateTime
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Consents(var marketing: Boolean = false, var termsOfUse: Boolean = false, var privacyPolicy: Boolean = false)

class Trial(val start: DateTime, val end: DateTime)

class Vehicle(
    val vrm: String, val ownerId: String, var description: String?, val manufactureDate: DateTime,
    val vehicleType: Int, val fuelType: Int, var optedInBarrierIntegration: Boolean, val created: DateTime, var isDefault: Boolean,
)

class Card(
    val id: String, val ownerId: String, val lastFour: String, val physicalLastFour: String?, var description: String?,
    val expiryYear: Int, val expiryMonth: Int, val cardType: Int, val created: DateTime, val walletType: Int?,
    val declines: Boolean, var isDefault: Boolean,
) {
    /** Expired after the last day of its expiry month. */
    fun expired(now: DateTime) = now.year > expiryYear || (now.year == expiryYear && now.monthOfYear > expiryMonth)
}

class User(val localId: String, val appyUserId: String, val email: String, val passwordHash: String, val created: DateTime) {
    var emailVerified = false
    var verificationPending = false
    var verificationCode: String? = null
    var deleted = false
    val consents = Consents()
    var reminderMinutes = 15
    var trial: Trial? = null
    val permissions = LinkedHashSet<String>()
    var debt = 0.0
    val vehicles = LinkedHashMap<String, Vehicle>()
    val cards = LinkedHashMap<String, Card>()
}

/** A payment order of a session (status: 0 new, 1 pending payment, 2 paid, 5 cancelled). */
class Order(var status: Int, var lastPaymentAttemptFailed: Boolean = false, var charged: Double = 0.0)

class Session(
    val id: String, val userId: String, val entity: SEntity, val sourceSystem: String,
    val start: DateTime, var scheduledEnd: DateTime, val vrm: String, val vehicleType: Int, val fuelType: Int,
    val card: Card, var reminderSeconds: Int, val referenceMode: Int?, val externalReferenceId: String,
) {
    var status = 200
    var end: DateTime? = null
    var parking = 0.0
    var surcharge = 0.0
    var convenience = 0.0
    var rating = 0
    var expiringSent = false
    val total get() = money(parking + surcharge + convenience)
    val order = Order(1)
}

class Charging(val id: String, val entityId: String, val evseId: String, val connectorId: String, val start: DateTime, var parkingSessionId: String = "") {
    var end: DateTime? = null
}

class Mail(val to: String, val kind: String, val subject: String, val at: DateTime, val link: String? = null)

/** A push message the real backend would send (FCM data, tag = the user's appyUserId); a harness may deliver it. */
class Push(val userId: String, val data: Map<String, String>, val at: DateTime)

/** Each push type's notification title and text. */
val PUSH_TEXTS = mapOf(
    "ParkingSessionStarted" to ("Parking session started" to "Your parking session has started."),
    "ParkingSessionExpiring" to ("Parking session ending soon" to "Your parking session is about to end. Extend it in the app."),
    "ParkingSessionEnded" to ("Parking session ended" to "Your parking session has ended."),
    "PaymentFailed" to ("Payment failed" to "We could not take the payment for your parking. Settle your balance in the app."),
    "DebtCollectionFailed" to ("Payment failed" to "Your outstanding balance could not be collected."),
    "DebtCollectionSucceeded" to ("Balance settled" to "Your outstanding balance has been paid."),
    "EvChargingSessionChargeStarted" to ("Charging started" to "Your vehicle has started charging."),
    "EvChargingSessionChargeEnded" to ("Charging ended" to "Your vehicle has stopped charging."),
)

class State(private val server: BackendServer) {
    val users = LinkedHashMap<String, User>()          // by localId (Firebase uid)
    val sessions = LinkedHashMap<String, Session>()
    val chargings = LinkedHashMap<String, Charging>()
    val outbox = ArrayList<Mail>()
    val pushes = ArrayList<Push>()
    private var counter = 0
    private val secret = UUID.randomUUID().toString().toByteArray()

    fun now() = server.now()
    fun nextId(prefix: String) = "$prefix-%04d-%s".format(++counter, UUID.randomUUID().toString().substring(0, 8))

    fun userByEmail(email: String) = users.values.firstOrNull { !it.deleted && it.email.equals(email.trim(), ignoreCase = true) }
    fun userByAppyId(id: String) = users.values.firstOrNull { !it.deleted && it.appyUserId == id }

    fun hash(password: String): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest((password + "|appy").toByteArray()))

    // ---- ID tokens: unsigned-style JWT (header.payload.sig), the sig an HMAC of this server ----

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    fun idToken(u: User): String {
        val now = now().millis / 1000
        val header = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64(gson.toJson(mapOf(
            "iss" to "https://securetoken.google.com/appyparking-local", "aud" to "appyparking-local",
            "auth_time" to now, "iat" to now, "exp" to now + 3600,
            "user_id" to u.localId, "sub" to u.localId, "email" to u.email,
            "emailVerified" to u.emailVerified, "email_verified" to u.emailVerified, "appyUserId" to u.appyUserId,
            "firebase" to mapOf("sign_in_provider" to "password", "identities" to mapOf("email" to listOf(u.email))),
        )).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return "$header.$payload.${b64(mac.doFinal("$header.$payload".toByteArray()))}"
    }

    /** The claims of a 3-part JWT, or null if it is not one. */
    fun claims(token: String): Map<String, Any?>? {
        val parts = token.trim().split('.')
        if (parts.size != 3) return null
        return runCatching {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson(String(Base64.getUrlDecoder().decode(parts[1].replace('+', '-').replace('/', '_').trimEnd('='))), Map::class.java) as Map<String, Any?>
        }.getOrNull()
    }

    /** The user of a token: its appyUserId (else user_id/sub), not expired, not deleted. */
    fun userFromToken(token: String?, allowExpired: Boolean = false): User? {
        val c = claims(token ?: return null) ?: return null
        val exp = (c["exp"] as? Number)?.toLong()
        if (!allowExpired && exp != null && exp * 1000 < now().millis) return null
        (c["appyUserId"] as? String)?.let { id -> return userByAppyId(id) }
        val uid = (c["user_id"] ?: c["sub"]) as? String ?: return null
        return users[uid]?.takeUnless { it.deleted }
    }

    /** `Authorization: Bearer <token>` (the card page sends the raw token, which is accepted too). */
    fun userFromBearer(header: String?): User? {
        val token = header?.trim()?.removePrefix("Bearer")?.trim() ?: return null
        if (token.isEmpty() || token == "no-access-token") return null
        return userFromToken(token)
    }

    fun createUser(email: String, password: String): User {
        val u = User(UUID.randomUUID().toString().replace("-", "").substring(0, 28), "usr-" + UUID.randomUUID(), email.trim(), hash(password), now())
        users[u.localId] = u
        return u
    }

    // ---- sessions ----

    /** Ends sessions whose time has run out (lazily, on each read): end = scheduled end, then payment. */
    fun refresh(s: Session) {
        if (s.status != 200) return
        if (!s.expiringSent && s.reminderSeconds > 0 && !now().isBefore(s.scheduledEnd.minusSeconds(s.reminderSeconds))) {
            s.expiringSent = true
            push(s.userId, "ParkingSessionExpiring", "parkingSessionId" to s.id)
        }
        if (!now().isBefore(s.scheduledEnd)) finish(s, s.scheduledEnd)
    }

    fun sessionsOf(u: User): List<Session> = sessions.values.filter { it.userId == u.appyUserId }.onEach { refresh(it) }

    /** Ends [s] at [at]: final amounts for the time used, the card is charged (a declining card leaves debt), EV charging stops. */
    fun finish(s: Session, at: DateTime) {
        s.status = 300
        s.end = at
        server.tariffs.apply {
            val segs = segments(s.entity, s.start, maxOf(at, s.start.plusMinutes(1)))
            val a = amounts(s.entity, s.fuelType, cost(segs, s.start, at))
            s.parking = a.parking; s.surcharge = a.surcharge; s.convenience = a.convenience
        }
        val owner = userByAppyId(s.userId) ?: users.values.first { it.appyUserId == s.userId }
        charge(owner, s, s.card)
        push(s.userId, "ParkingSessionEnded", "parkingSessionId" to s.id)
        chargings[s.externalReferenceId]?.takeIf { it.end == null }?.let {
            it.end = at
            push(s.userId, "EvChargingSessionChargeEnded", "chargingSessionId" to it.id)
        }
    }

    /** Takes the session's total from [card]; a declining or expired card fails and the amount becomes debt. */
    fun charge(owner: User, s: Session, card: Card) {
        val due = money(s.total - s.order.charged)
        if (due <= 0.0) {
            if (!s.order.lastPaymentAttemptFailed) s.order.status = 2
        } else if (card.declines || card.expired(now())) {
            if (!s.order.lastPaymentAttemptFailed) owner.debt = money(owner.debt + due)
            s.order.lastPaymentAttemptFailed = true
            s.order.status = 1
            pushPayment(owner, "PaymentFailed", card)
        } else {
            s.order.charged = money(s.order.charged + due)
            s.order.lastPaymentAttemptFailed = false
            s.order.status = 2
        }
    }

    fun mail(to: String, kind: String, subject: String, link: String? = null) { outbox += Mail(to, kind, subject, now(), link) }

    /** The verification e-mail: its link (GET /identity/verifyEmail?oobCode=) verifies the address. */
    fun sendVerification(u: User) {
        u.verificationPending = true
        val code = u.verificationCode ?: UUID.randomUUID().toString().also { u.verificationCode = it }
        mail(u.email, "verification", "Verify your e-mail for AppyParking", "${server.baseUrl}identity/verifyEmail?oobCode=$code")
    }

    /** A push with the title and text the app shows in its notification (`messageTitle`, `message`). */
    fun push(userId: String, type: String, vararg data: Pair<String, String>) {
        val (title, text) = PUSH_TEXTS[type] ?: (type to "")
        pushes += Push(userId, mapOf("messageType" to type, "messageTitle" to title, "message" to text) + data, now())
    }

    fun pushPayment(u: User, type: String, card: Card) = push(
        u.appyUserId, type, "paymentMethodId" to card.id, "paymentCardLastFourDigits" to card.lastFour,
        *listOfNotNull(card.physicalLastFour?.let { "paymentCardPhysicalLastFourDigits" to it },
            card.walletType?.let { "paymentDigitalWalletType" to it.toString() }).toTypedArray(),
    )
}
