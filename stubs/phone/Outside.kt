// The world around the app on the phone (see Phone.kt): the other apps every phone has (a browser, the
// store, a mail app, maps, a share target, Android's own chooser, Settings and permission controller; they do
// not run here, so what the app hands them is kept in Phone.outside and reported), the toasts and
// notifications the app shows, the events the Firebase Analytics stand-in records, a tap on a notification
// in the shade, and Play services' part in activity recognition (it reports transitions to the PendingIntent
// the app subscribed with).
package phone

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.Settings
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowPendingIntent
import org.robolectric.shadows.ShadowToast

class Outside(private val phone: Phone) {
    private var installed = false
    private var intentsSeen = 0
    private var toastsSeen = 0
    private var eventsSeen = Firebase.analytics.loggedEvents.size
    private val notificationsSeen = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<android.app.Notification, Boolean>())

    private val toastText = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
    private val notifications get() = phone.app.getSystemService(NotificationManager::class.java)

    /** The other apps on the phone, each answering what such an app answers. */
    fun install() {
        if (installed) return
        installed = true
        app("com.android.chrome", "Chrome", IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
        })
        app("com.android.vending", "Google Play Store", IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market") },
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https"); addDataAuthority("play.google.com", null) })
        app("com.google.android.gm", "Gmail", IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") },
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("message/rfc822") })
        app("com.google.android.apps.maps", "Maps", IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("geo"); addDataScheme("google.navigation"); addDataScheme("google.streetview")
        })
        app("com.whatsapp", "WhatsApp", IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        app("com.android.intentresolver", "Chooser", IntentFilter(Intent.ACTION_CHOOSER))
        app("com.android.settings", "Settings", IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { addDataScheme("package") },
            IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS))
        app(ShadowApplicationPackageManager.PERMISSION_CONTROLLER_PACKAGE_NAME, "Permission controller", IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS))
    }

    private fun app(pkg: String, label: String, vararg filters: IntentFilter) {
        val component = ComponentName(pkg, "$pkg.Main")
        val pm = shadowOf(phone.app.packageManager)
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label
        filters.forEach { pm.addIntentFilterForActivity(component, it.apply { addCategory(Intent.CATEGORY_DEFAULT) }) }
    }

    /** What reached the world since the last call, one line each: intents handed to other apps, toasts,
     *  notifications posted, analytics events. */
    fun news(): List<String> {
        val lines = mutableListOf<String>()
        phone.outside.drop(intentsSeen).forEach { lines += "outside: ${describe(it)}" }
        intentsSeen = phone.outside.size
        val toasts = shadowOf(phone.app).shownToasts
        toasts.drop(toastsSeen).forEach { lines += "toast: ${toastText.get(shadowOf(it))}" }
        toastsSeen = toasts.size
        notifications.activeNotifications.map { it.notification }.filter { notificationsSeen.add(it) }.forEach {
            lines += "notification: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}"
        }
        val events = Firebase.analytics.loggedEvents
        events.drop(eventsSeen).forEach { (name, params) ->
            lines += "analytics: $name " + params?.keySet().orEmpty().sorted().joinToString(", ", "{", "}") { k ->
                "$k=" + params!!.get(k).let { v -> if (v is Array<*>) v.contentToString() else v }
            }
        }
        eventsSeen = events.size
        return lines
    }

    private fun describe(i: Intent): String = listOfNotNull(
        i.action, i.dataString, i.type, i.`package` ?: i.component?.packageName,
        i.getStringArrayExtra(Intent.EXTRA_EMAIL)?.joinToString(",", "to="),
        i.getStringExtra(Intent.EXTRA_SUBJECT)?.let { "subject=\"$it\"" },
        i.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { "text=\"${it.toString().replace("\n", "\\n")}\"" },
        i.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { "-> ${describe(it)}" },
    ).joinToString(" ")

    /** A tap on the newest notification in the shade: its content intent is sent, and it goes if it auto-cancels. */
    fun tapNotification(): Boolean {
        val newest = notifications.activeNotifications.maxByOrNull { it.notification.`when` } ?: return false
        newest.notification.contentIntent?.send() ?: return false
        if (newest.notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0) notifications.cancel(newest.tag, newest.id)
        phone.settle()
        return true
    }

    /** Play services reports an activity transition ([activity] as DetectedActivity names it, [type] ENTER or
     *  EXIT) to the PendingIntent the app subscribed with: the app's newest broadcast PendingIntent for a
     *  receiver of its own (Play services is not on this phone; Robolectric keeps what the app created). */
    fun transition(activity: String, type: String): Boolean {
        @Suppress("UNCHECKED_CAST")
        val created = ShadowPendingIntent::class.java.getDeclaredField("createdIntents").apply { isAccessible = true }
            .get(null) as List<PendingIntent>
        val subscribed = created.toList().lastOrNull {
            shadowOf(it).isBroadcast && !shadowOf(it).isCanceled &&
                shadowOf(it).savedIntent.component?.className?.startsWith(phone.app.packageName) == true
        } ?: return false
        val event = ActivityTransitionEvent(DetectedActivity::class.java.getField(activity).getInt(null),
            ActivityTransition::class.java.getField("ACTIVITY_TRANSITION_$type").getInt(null), SystemClock.elapsedRealtimeNanos())
        val result = Intent()
        SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(event)), result,
            "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        subscribed.send(phone.app, 0, result)
        phone.settle()
        return true
    }
}
