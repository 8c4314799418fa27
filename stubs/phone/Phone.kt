// The phone: stands for the Android device that runs the app. Robolectric is the host here; this does
// the phone's part and no more: it starts the app from its launcher intent, launches each activity the
// app starts (delivering results back), finishes those that finish, runs the main looper as time goes
// by, answers permission dialogs, delivers pushes and positions, and shows what is on the screen.
package phone

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inspector.WindowInspector
import android.webkit.WebView
import android.widget.Checkable
import android.widget.EditText
import android.widget.ScrollView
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
    /** The engine behind the WebViews on screen. */
    private val pages = WebPages()
    /** The push service around the phone. */
    val cloud = Cloud(this)
    /** The world around the app: other apps, toasts, notifications, analytics, Play services (Outside.kt). */
    val world = Outside(this)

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
        world.install()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        launch(intent, null, null)
        // The launcher's screen (a splash) hands on once the app has loaded what it needs: a person waits for that.
        val first = activity
        waitUntil { activity !== first }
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
        // A running activity that the manifest marks singleTask (or singleTop, when on top) takes the intent
        // through onNewIntent, the activities above it finishing, instead of a second copy.
        val mode = app.packageManager.getActivityInfo(component!!, 0).launchMode
        val running = stack.indexOfLast { it.controller.get().let { a -> a.javaClass == cls && !a.isFinishing } }
        val singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (running >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK == 0 && (mode >= ActivityInfo.LAUNCH_SINGLE_TASK ||
                singleTop && (running == stack.size - 1 || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0))) {
            val wasTop = running == stack.size - 1
            while (stack.size - 1 > running) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            val c = stack[running].controller
            if (wasTop) c.pause() else c.restart()
            c.newIntent(intent).resume().windowFocusChanged(true)
            tasks()
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.controller.get().javaClass == cls }) {
            while (stack.last().controller.get().javaClass != cls) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        }
        stack.lastOrNull()?.controller?.windowFocusChanged(false)?.pause()
        tasks()
        // The window in front has the input focus (an AutoCompleteTextView shows its list only then).
        val controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true)
        stack.add(Started(controller, requestCode, caller))
        stack.getOrNull(stack.size - 2)?.controller?.stop()
    }

    /** One step of the phone: runs what is due on the main looper, starts and finishes activities. */
    private fun step(): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
        cloud.step()
        // A frame's draw pass advances the views' scroll animations (a drawer sliding open; nothing draws here)
        // and the WebViews' engine loads what they were asked to.
        roots().forEach { root -> views(root).forEach { it.computeScroll(); if (it is WebView) pages.load(it) } }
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
            if (below != null && finished == stack.size) below.controller.restart().resume().windowFocusChanged(true)
            if (done.requestCode != null && done.caller != null && !done.caller.isDestroyed) {
                shadowOf(done.caller).receiveResult(done.controller.intent, result.resultCode, result.resultIntent)
            }
            done.controller.stop().destroy()
            tasks()
            // What the last activity started as it finished (itself again, the next screen) starts now.
            if (stack.isEmpty()) shadowOf(done.controller.get()).nextStartedActivityForResult?.let { launch(it.intent, null, null) }
            changed = true
        }
        return changed
    }

    /** The app's process ends: every activity still open is destroyed (their view models cleared). */
    fun stop() {
        while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.let { c ->
            runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() }
        }
        tasks()
    }

    /** The app's task as ActivityManager reports it (its first and top activities), as on a device. */
    private fun tasks() {
        val task = stack.firstOrNull()?.let { base ->
            android.app.ActivityManager.RunningTaskInfo().apply {
                baseActivity = base.controller.get().componentName
                topActivity = stack.last().controller.get().componentName
                numActivities = stack.size
            }
        }
        shadowOf(app.getSystemService(android.app.ActivityManager::class.java)).setTasks(listOfNotNull(task))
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
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && ownerOf(it.ownerActivity ?: it.context).let { o -> o == null || o === activity } }

    private fun ownerOf(context: Context?): Activity? {
        var c = context
        while (c is android.content.ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /** The windows on the screen, front first: the pop-ups (drop-down lists, slide-in messages) and dialogs of
     *  the activity in front, then its own. */
    private fun roots(): List<View> {
        val top = activity ?: return emptyList()
        val shown = dialogs().mapNotNull { it.window?.decorView }
        val windows = WindowInspector.getGlobalWindowViews().filter { it in shown || it.isShown && popup(it) && ownerOf(it.context) === top }
        return (windows.reversed() + shown.reversed() + top.window.decorView).distinct()
    }

    private fun popup(root: View) = (root.layoutParams as? WindowManager.LayoutParams)?.type in
        WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW

    /** Whether a window takes every touch, none reaching the windows behind it (a dialog, a drop-down list, the
     *  activity); a slide-in message or a toast lets the touches around it through. */
    private fun blocks(root: View): Boolean = (root.layoutParams as? WindowManager.LayoutParams)?.flags.let { f ->
        f == null || f and (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
    }

    /** The windows a finger reaches, front first: down to the first that takes every touch. */
    private fun reachableRoots(): List<View> = roots().let { r -> r.take(r.indexOfFirst(::blocks).let { if (it < 0) r.size else it + 1 }) }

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
        roots().filter(::popup).forEach { p ->
            lines += "popup " + generateSequence(p) { (it as? ViewGroup)?.takeIf { g -> g.childCount == 1 }?.getChildAt(0) }.last().javaClass.name
        }
        for (root in roots()) for (v in views(root)) {
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            val id = idName(v)
            if (id.isEmpty() && text == null && v !is WebView) continue
            val state = buildList {
                if (v is Checkable) add(if (v.isChecked) "checked" else "unchecked")
                if (!v.isEnabled) add("disabled")
            }.joinToString(",")
            lines += listOf(id.ifEmpty { "-" }, v.javaClass.simpleName, text?.let { "\"${it.replace("\n", "\\n")}\"" }, state.ifEmpty { null })
                .filterNotNull().joinToString(" ")
            if (v is WebView) lines += pages.lines(v)
        }
        return lines
    }

    /** The view a finger reaches (what lies behind a dialog or a drop-down list is not reached). */
    private fun find(target: String): View? {
        val all = reachableRoots().flatMap { views(it).toList() }
        all.filterIsInstance<WebView>().firstOrNull { pages.has(it, target) }?.let { return it }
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
        if (v is WebView && v.isEnabled) { pages.tap(v, target); settle(); return true }
        // A link inside a text (a ClickableSpan) is what a finger on that text reaches.
        val spans = ((v as? TextView)?.text as? Spanned)?.let { it.getSpans(0, it.length, ClickableSpan::class.java) }.orEmpty()
        if (!v.isEnabled) return false // a disabled view does nothing under a finger
        // The finger presses the text it reads (a row of a list), else the view's centre.
        val on = if (target.startsWith("\"")) views(v).lastOrNull { (it as? TextView)?.text?.toString()?.contains(target.trim('"'), true) == true } ?: v else v
        if (spans.isNotEmpty() && !v.hasOnClickListeners()) spans.last().onClick(v) else if (!touch(v, on, emptyList())) v.performClick()
        settle()
        return true
    }

    /** A finger on [v] (its window in front): down at the centre of [on] (in [v]), moved by each of [moves]
     *  (vertical offsets from there, a frame apart), then up, the phone's clock running meanwhile. The touch
     *  goes to [v] itself (its touch listeners, its rows).
     *  False when [v] has no size. */
    private fun touch(v: View, on: View, moves: List<Float>): Boolean {
        if (v.width == 0 || v.height == 0) return false
        val at = IntArray(2).also(on::getLocationInWindow)
        val origin = IntArray(2).also(v::getLocationInWindow)
        val x = at[0] - origin[0] + on.width / 2f
        val y = at[1] - origin[1] + on.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, dy: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy, 0)
            v.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, 0f)
        moves.forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, moves.lastOrNull() ?: 0f)
        return true
    }

    /** A finger drags the scrollable view [target] (or the first inside it: a list, a drawer's menu, a scroll
     *  view, a wheel) by [items] of its rows (negative: back), in strokes that stay on the screen, each held still
     *  before it lets go (no fling), so that the view settles as on a device. */
    fun scroll(target: String, items: Int): Boolean {
        val v = await(target)?.let { t -> views(t).firstOrNull { it.canScrollVertically(1) || it.canScrollVertically(-1) } } ?: return false
        val content = if (v is ScrollView || v is androidx.core.widget.NestedScrollView) (v as ViewGroup).getChildAt(0) else v
        val row = (content as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt).firstOrNull { it.isShown && it.height > 0 } }?.height ?: return false
        // The view starts scrolling once the finger has moved past the touch slop.
        val slop = ViewConfiguration.get(v.context).scaledTouchSlop + 1f
        val perStroke = maxOf(1, ((v.height - slop) / row).toInt())
        var left = items
        while (left != 0) {
            val n = left.coerceIn(-perStroke, perStroke)
            val start = -Integer.signum(n) * slop // forward: the finger moves up
            val end = start - n * row
            if (!touch(v, v, listOf(start) + (1..10).map { start + (end - start) * it / 10 } + List(10) { end })) return false
            repeat(25) { step() }
            left -= n
        }
        settle()
        return true
    }

    fun type(target: String, text: String): Boolean {
        val found = await(target)
        if (found is WebView) return pages.type(found, target, text).also { settle() }
        val v = found as? EditText ?: return false
        v.requestFocus()
        v.setText(text)
        settle()
        return true
    }

    fun back() {
        // A drop-down list in front closes.
        roots().firstOrNull()?.takeIf { popup(it) && blocks(it) }?.let { p ->
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { p.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            settle(); return
        }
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
        cloud.deliver(data)
        settle()
    }

    /** A tap on the newest notification in the shade. */
    fun tapNotification(): Boolean = world.tapNotification()

    /** Play services reports an activity transition, e.g. IN_VEHICLE EXIT. */
    fun transition(activity: String, type: String): Boolean = world.transition(activity, type)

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
        val map = reachableRoots().flatMap { views(it).toList() }.filterIsInstance<com.mapbox.maps.MapView>().firstOrNull() ?: return false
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
