// The cloud service around the phone that can't be had here: Firebase Cloud Messaging, delivering to
// the app's MessagingService the pushes of the backend replacement for the users the app registered
// with Azure Notification Hubs (its tag: the signed-in user), as they are sent.
package phone

import android.os.Bundle
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import org.robolectric.Robolectric

class Cloud(private val phone: Phone) {
    private var pushesSeen = 0
    private val delivered = ArrayList<Map<String, String>>()

    // A new phone has no Notification Hubs installation yet.
    init { NotificationHub.clearTags() }

    /** One step of the phone: the pushes sent since the last one arrive. */
    fun step() {
        val server = BackendServer.running ?: return
        val sent = synchronized(server.state) { server.state.pushes.drop(pushesSeen).also { pushesSeen += it.size } }
        val tags = NotificationHub.getTags()
        sent.filter { it.userId in tags }.forEach { deliver(it.data) }
    }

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
