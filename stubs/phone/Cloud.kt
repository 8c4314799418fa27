// The cloud service around the phone that can't be had here: Firebase Cloud Messaging, delivering to
// the app's MessagingService the pushes of the backend replacement for the users the app registered
// with Azure Notification Hubs (its tag: the signed-in user), as they are sent; and, playing Braze's
// server, the content cards of stubs/braze-cards.json, once, to the user the app identified to Braze.
package phone

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import backend.BackendServer
import com.braze.Braze
import com.braze.Constants
import com.google.firebase.messaging.RemoteMessage
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import org.json.JSONObject
import org.robolectric.Robolectric
import java.io.File

class Cloud(private val phone: Phone) {
    private var pushesSeen = 0
    private val delivered = ArrayList<Map<String, String>>()
    private val cardsSentTo = HashSet<String>()

    // A new phone has no Notification Hubs installation yet.
    init { NotificationHub.clearTags() }

    /** One step of the phone: the pushes sent since the last one arrive. */
    fun step() {
        val server = BackendServer.running ?: return
        val sent = synchronized(server.state) { server.state.pushes.drop(pushesSeen).also { pushesSeen += it.size } }
        val tags = NotificationHub.getTags()
        sent.filter { it.userId in tags }.forEach { deliver(it.data) }
        // Braze's server sends to the user the SDK told it of (changeUser): here the signed-in user.
        if (tags.any { it !in cardsSentTo }) Braze.getInstance(phone.app).currentUser?.userId
            ?.takeIf { it in tags && cardsSentTo.add(it) }?.let(::brazeCards)
    }

    /** Each card as Braze sends it: a silent data push whose extras carry the serialized card and its user. */
    private fun brazeCards(user: String) {
        val file = File("stubs/braze-cards.json").takeIf { it.exists() } ?: return
        val cards = JSONObject(file.readText()).getJSONArray("cards")
        for (i in 0 until cards.length()) {
            // Braze's image host can't be reached: a card's image is a plain picture of one colour on the phone.
            val card = cards.getJSONObject(i).apply { put("i", picture(getString("i"))) }
            deliver(mapOf(Constants.BRAZE_PUSH_BRAZE_KEY to "true", Constants.BRAZE_PUSH_CONTENT_CARD_SYNC_DATA_KEY to card.toString(),
                Constants.BRAZE_PUSH_CONTENT_CARD_SYNC_USER_ID_KEY to user))
        }
    }

    private fun picture(name: String): String = File(phone.app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.toURI().toString()

    /** Delivers a data message to the app's MessagingService, as FCM does. */
    fun deliver(data: Map<String, String>) {
        val bundle = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }
        val cls = Class.forName("${phone.app.packageName}.services.MessagingService")
        val service = Robolectric.buildService(cls.asSubclass(android.app.Service::class.java)).create().get()
        cls.getMethod("onMessageReceived", RemoteMessage::class.java).invoke(service, RemoteMessage(bundle))
        delivered += data
    }

    /** The pushes delivered since the last call: `push: key=value...` (the title and text show in the notification). */
    fun newPushLines(): List<String> = delivered.map { data ->
        "push: " + data.filterKeys { it != "messageTitle" && it != "message" }.entries.joinToString(" ") { "${it.key}=${it.value}" }
    }.also { delivered.clear() }
}
