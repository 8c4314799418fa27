// The phone: stands for the Android device that runs the app. Robolectric is the host here; this does
// the phone's part and no more: it starts the app from its launcher intent, launches each activity the
// app starts (delivering results back), finishes those that finish, runs the main looper as time goes
// by, answers permission dialogs, delivers pushes and positions, and shows what is on the screen.
package phone

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

class Phone {
    private class Started(val controller: ActivityController<out Activity>, val requestCode: Int?, val caller: Activity?)

    private val stack = ArrayList<Started>()
    val app get() = RuntimeEnvironment.getApplication()
    val activity: Activity? get() = stack.lastOrNull()?.controller?.get()
    /** What the app asked of other apps (intents no activity of the app answers), in order. */
    val outside = ArrayList<Intent>()

    /** Starts the app as the launcher would and lets it settle. */
    fun start() {
        // The app runs in its own (default) process, as Android starts it; WorkManager runs work only there.
        app.applicationInfo.processName = app.applicationInfo.processName ?: app.packageName
        org.robolectric.shadows.ShadowApplication.setProcessName(app.applicationInfo.processName)
        online()
        // A new process starts without the last run's WorkManager and androidx.startup record of what it
        // initialised (the JVM keeps library statics between runs).
        runCatching {
            val wm = Class.forName("androidx.work.impl.WorkManagerImpl")
            listOf("sDelegatedInstance", "sDefaultInstance").forEach { wm.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
            Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
        installProviders()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        launch(intent, null, null)
        settle()
    }

    /** The phone is online: its default network (Wi-Fi) reaches the internet, validated as Android
     *  marks it (WorkManager's network constraint waits for that). */
    private fun online() {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Android creates the manifest's content providers when the app's process starts (androidx.startup's
     *  initializers, the Facebook SDK's...); Robolectric does not. */
    private fun installProviders() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().forEach { p ->
            runCatching {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider::class.java), p.authority)
            }.onFailure { System.err.println("phone: provider ${p.name} not started: $it") }
        }
    }

    private fun launch(intent: Intent, requestCode: Int?, caller: Activity?) {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        // Another app's screen (a chooser, the store, a mail app) is not run here; it is kept for a look.
        val cls = component?.let { runCatching { Class.forName(it.className) }.getOrNull() }?.asSubclass(Activity::class.java)
            ?: run { outside += intent; return }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.controller.get().javaClass == cls }) {
            while (stack.last().controller.get().javaClass != cls) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        }
        stack.lastOrNull()?.controller?.pause()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(Started(controller, requestCode, caller))
        stack.getOrNull(stack.size - 2)?.controller?.stop()
    }

    /** One step of the phone: runs what is due on the main looper, starts and finishes activities. */
    private fun step(): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
        // A frame's draw pass advances the views' scroll animations (a drawer sliding open); nothing draws here.
        roots().forEach { root -> views(root).forEach { it.computeScroll() } }
        var changed = false
        val top = activity
        if (top != null) {
            val next = shadowOf(top).nextStartedActivityForResult
            if (next != null) {
                launch(next.intent, next.requestCode.takeIf { it >= 0 }, top)
                changed = true
            }
        }
        val finished = stack.indexOfLast { it.controller.get().isFinishing }
        if (finished >= 0) {
            val done = stack.removeAt(finished)
            val result = shadowOf(done.controller.get())
            done.controller.pause()
            val below = stack.getOrNull(finished - 1)
            if (below != null && finished == stack.size) below.controller.restart().resume()
            if (done.requestCode != null && done.caller != null && !done.caller.isDestroyed) {
                shadowOf(done.caller).receiveResult(done.controller.intent, result.resultCode, result.resultIntent)
            }
            done.controller.stop().destroy()
            changed = true
        }
        return changed
    }

    /** The app's process ends: every activity still open is destroyed (their view models cleared). */
    fun stop() {
        while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.let { c ->
            runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() }
        }
    }

    /** Lets the app run, in real time for its background work, until the screen stays the same. */
    fun settle(maxMillis: Long = 15_000) {
        val end = System.currentTimeMillis() + maxMillis
        var last = screenLines()
        var quietSince = System.currentTimeMillis()
        var changedAt = quietSince
        while (System.currentTimeMillis() < end) {
            if (step()) { quietSince = System.currentTimeMillis(); changedAt = quietSince }
            Thread.sleep(STEP_MS)
            val now = screenLines()
            if (now != last) { last = now; quietSince = System.currentTimeMillis(); changedAt = quietSince }
            // An animation that runs on with the screen unchanged (a loop, a shimmer) is waited for a while only.
            else if (busy() && System.currentTimeMillis() - changedAt < BUSY_CAP_MS) quietSince = System.currentTimeMillis()
            if (System.currentTimeMillis() - quietSince > QUIET_MS) return
        }
    }

    /** Whether the main looper has work due soon (an animation running, a delayed step of a flow). */
    private fun busy(): Boolean {
        val next = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis()
        return next != 0L && next - SystemClock.uptimeMillis() < BUSY_MS
    }

    /** Advances the phone's clock (and real time) by [seconds]. */
    fun waitSeconds(seconds: Double) {
        var left = (seconds * 1000).toLong()
        while (left > 0) {
            step(); Thread.sleep(STEP_MS); left -= STEP_MS
        }
        settle()
    }

    /** The dialogs on the screen: those of the activity in front (another activity's stay behind it). */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && ownerOf(it).let { o -> o == null || o === activity } }

    private fun ownerOf(dialog: Dialog): Activity? {
        var c: android.content.Context? = dialog.ownerActivity ?: dialog.context
        while (c is android.content.ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    private fun roots(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(activity?.window?.decorView)

    private fun views(root: View): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun idName(v: View): String =
        if (v.id == View.NO_ID) "" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("#${v.id}")

    /** What the screen shows: the activity, its dialogs and each visible view that has an id or text. */
    fun screenLines(): List<String> {
        val top = activity ?: return listOf("(no activity)")
        val lines = mutableListOf("activity ${top.javaClass.name}")
        dialogs().forEach { lines += "dialog ${it.javaClass.name}" }
        for (root in roots()) for (v in views(root)) {
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            val id = idName(v)
            if (id.isEmpty() && text == null) continue
            val state = buildList {
                if (v is Checkable) add(if (v.isChecked) "checked" else "unchecked")
                if (!v.isEnabled) add("disabled")
            }.joinToString(",")
            lines += listOf(id.ifEmpty { "-" }, v.javaClass.simpleName, text?.let { "\"${it.replace("\n", "\\n")}\"" }, state.ifEmpty { null })
                .filterNotNull().joinToString(" ")
        }
        return lines
    }

    private fun find(target: String): View? {
        val all = roots().flatMap { views(it).toList() }
        if (target.startsWith("\"")) {
            val text = target.trim('"')
            val hit = all.lastOrNull { (it as? TextView)?.text?.toString() == text }
                ?: all.lastOrNull { (it as? TextView)?.text?.toString()?.contains(text, ignoreCase = true) == true }
                ?: return null
            var v: View? = hit
            while (v != null && !v.isClickable) v = v.parent as? View
            return v ?: hit
        }
        return all.firstOrNull { idName(it) == target }
    }

    /** Lets the app run until [condition] holds (as a person waits for a screen), at most [maxMillis]. */
    fun waitUntil(maxMillis: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + maxMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            step(); Thread.sleep(STEP_MS)
        }
        return true
    }

    private fun await(target: String): View? {
        var v: View? = null
        waitUntil { find(target).also { v = it } != null }
        return v
    }

    fun tap(target: String): Boolean {
        val v = await(target) ?: return false
        // A link inside a text (a ClickableSpan) is what a finger on that text reaches.
        val spans = ((v as? TextView)?.text as? Spanned)?.let { it.getSpans(0, it.length, ClickableSpan::class.java) }.orEmpty()
        if (spans.isNotEmpty() && !v.hasOnClickListeners()) spans.last().onClick(v) else v.performClick()
        settle()
        return true
    }

    fun type(target: String, text: String): Boolean {
        val v = await(target) as? EditText ?: return false
        v.requestFocus()
        v.setText(text)
        settle()
        return true
    }

    fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed()
        else (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: activity?.onBackPressed()
        settle()
    }

    /** The home button: the app's screen goes to the background (paused and stopped, kept). */
    fun home() {
        stack.lastOrNull()?.controller?.pause()?.stop()
        settle()
    }

    /** Answers the last permission request of the current activity: [permission] or every one asked ("all"). */
    fun grant(permission: String) {
        val top = activity ?: return
        val request = shadowOf(top).lastRequestedPermission
        val asked = request?.requestedPermissions?.toList().orEmpty()
        val granted = if (permission == "all") asked else listOf(permission.let { if ('.' in it) it else "android.permission.$it" })
        shadowOf(app).grantPermissions(*granted.toTypedArray())
        if (request != null) {
            top.onRequestPermissionsResult(request.requestCode, asked.toTypedArray(),
                asked.map { if (it in granted) 0 else -1 }.toIntArray())
        }
        settle()
    }

    /** Delivers a data message as the push service would. */
    fun push(data: Map<String, String>) {
        val bundle = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }
        val cls = Class.forName("${app.packageName}.services.MessagingService")
        val service = Robolectric.buildService(cls.asSubclass(android.app.Service::class.java)).create().get()
        cls.getMethod("onMessageReceived", com.google.firebase.messaging.RemoteMessage::class.java)
            .invoke(service, com.google.firebase.messaging.RemoteMessage(bundle))
        settle()
    }

    /** Opens a link (a tap on it in another app): the activity whose intent filter takes it starts. */
    fun open(uri: String) {
        launch(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE), null, null)
        settle()
    }

    /** The device's position, as its location provider reports it. */
    fun location(lat: Double, lng: Double) {
        val manager = app.getSystemService(android.location.LocationManager::class.java)
        for (provider in listOf(android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER)) {
            shadowOf(manager).setProviderEnabled(provider, true)
            shadowOf(manager).simulateLocation(android.location.Location(provider).apply {
                latitude = lat; longitude = lng; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        settle()
    }

    /** A tap on the map of the current screen where [lat], [lng] lies. */
    fun mapTap(lat: Double, lng: Double): Boolean {
        val map = roots().flatMap { views(it).toList() }.filterIsInstance<com.mapbox.maps.MapView>().firstOrNull() ?: return false
        map.performMapClick(com.mapbox.geojson.Point.fromLngLat(lng, lat))
        settle()
        return true
    }

    /** A picture of the current window (needs Robolectric's native graphics). */
    fun shot(file: String) {
        val root = roots().firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(file).absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        const val STEP_MS = 20L
        const val QUIET_MS = 600L
        const val BUSY_MS = 2_500L
        const val BUSY_CAP_MS = 5_000L
    }
}
