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
import android.widget.AbsSeekBar
import android.widget.Checkable
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.google.android.material.slider.Slider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

class Phone {
    private class Started(val controller: ActivityController<out Activity>, val requestCode: Int?, val caller: Activity?)

    private val stack = ArrayList<Started>()
    /** The app's task is behind the launcher (after the Home button) or another app's screen. */
    private var background = false
        set(value) { field = value; if (!value) away = null }
    val app get() = RuntimeEnvironment.getApplication()
    val activity: Activity? get() = stack.lastOrNull()?.controller?.get()
    /** What the app asked of other apps (intents no activity of the app answers), in order. */
    val outside = ArrayList<Intent>()
    /** Another app's screen that the app started for a result, in front of it until Back: its intent and caller. */
    private var away: Pair<Intent, Activity>? = null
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
        // startActivity of an intent that no activity on the phone takes throws ActivityNotFoundException, as on a device.
        shadowOf(app).checkActivities(true)
        // A new process starts without the last run's WorkManager and androidx.startup record of what it
        // initialised (the JVM keeps library statics between runs).
        runCatching {
            val wm = Class.forName("androidx.work.impl.WorkManagerImpl")
            listOf("sDelegatedInstance", "sDefaultInstance").forEach { wm.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
            Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
        installProviders()
        world.install()
        launcher()
    }

    /** The launcher's icon: the app's task, if it runs, comes to the front; else the launcher activity starts. */
    fun launcher() {
        if (stack.isNotEmpty()) {
            // Another app's screen that the app started stays on top of its task.
            if (background && away == null) stack.last().controller.restart().resume().windowFocusChanged(true)
            background = away != null
            settle()
            return
        }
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
        // Another app's screen (a chooser, the store, a mail app) is not run here; it is kept for a look. One started
        // for a result comes in front of the app (stopped behind it) until Back returns to it (the permission dialog
        // is answered with grant).
        val cls = component?.let { runCatching { Class.forName(it.className) }.getOrNull() }?.asSubclass(Activity::class.java)
            ?: run {
                outside += intent
                if (requestCode != null && caller != null && !background && intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS) {
                    stack.last().controller.windowFocusChanged(false).pause().stop()
                    background = true
                    away = intent to caller
                }
                return
            }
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
            if (wasTop && !background) c.pause() else c.restart()
            c.newIntent(intent).resume().windowFocusChanged(true)
            background = false
            tasks()
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.controller.get().javaClass == cls }) {
            while (stack.last().controller.get().javaClass != cls) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        }
        val wasBackground = background
        if (!background) stack.lastOrNull()?.controller?.windowFocusChanged(false)?.pause()
        background = false
        tasks()
        // The window in front has the input focus (an AutoCompleteTextView shows its list only then). An activity
        // started from another in the task is not its root.
        val controller = Robolectric.buildActivity(cls, intent)
        shadowOf(controller.get()).setIsTaskRoot(stack.all { it.controller.get().isFinishing })
        // One that finishes in onCreate is destroyed at once, neither started nor resumed, as on a device (not
        // Robolectric's setup()); the one below comes back.
        if (controller.create().get().isFinishing) {
            controller.destroy()
            if (requestCode != null && caller != null) shadowOf(caller).receiveResult(intent, shadowOf(controller.get()).resultCode, shadowOf(controller.get()).resultIntent)
            stack.lastOrNull()?.controller?.let { if (wasBackground) it.restart(); it.resume().windowFocusChanged(true) }
                ?: shadowOf(controller.get()).nextStartedActivityForResult?.let { launch(it.intent, null, null) }
            return
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true)
        stack.add(Started(controller, requestCode, caller))
        val below = stack.getOrNull(stack.size - 2) ?: return
        below.controller.stop()
        // One that the manifest (or its intent) marks noHistory finishes once another screen is started over it.
        val a = below.controller.get()
        if (a.intent.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0 ||
                app.packageManager.getActivityInfo(a.componentName, 0).flags and ActivityInfo.FLAG_NO_HISTORY != 0) {
            a.finish()
            stack.remove(below)
            below.controller.destroy()
            tasks()
        }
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
        var finished = stack.indexOfLast { it.controller.get().isFinishing }
        if (finished >= 0) {
            // finishAffinity(): those below it in the task finish with it (Robolectric finishes the one only).
            if ((shadowOf(stack[finished].controller.get()) as? TaskShadow)?.affinityFinished == true) {
                repeat(finished) { stack.removeAt(0).controller.pause().stop().destroy() }
                finished = 0
            }
            val done = stack.removeAt(finished)
            val result = shadowOf(done.controller.get())
            done.controller.pause()
            val below = stack.getOrNull(finished - 1)
            if (below != null && finished == stack.size && !background) below.controller.restart().resume().windowFocusChanged(true)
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

    /** The app's task as ActivityManager reports it (its first and top activities), as on a device; its root is
     *  its lowest activity that is not finishing. */
    private fun tasks() {
        stack.forEachIndexed { i, s -> shadowOf(s.controller.get()).setIsTaskRoot(stack.take(i).all { it.controller.get().isFinishing }) }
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

    /** Whether the main looper has work due soon (an animation running, a delayed step of a flow); a scroll bar's
     *  fade is none that a person waits for. */
    private fun busy(): Boolean {
        var m = MESSAGES.get(Looper.getMainLooper().queue) as android.os.Message?
        while (m != null && m.callback?.javaClass?.name == "android.view.View\$ScrollabilityCache") m = NEXT.get(m) as android.os.Message?
        return m != null && m.`when` - SystemClock.uptimeMillis() < BUSY_MS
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
        val top = activity?.takeUnless { background } ?: return emptyList()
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
        if (background) return listOf(away?.let { "(another app in front: ${app.packageManager.resolveActivity(it.first, 0)?.loadLabel(app.packageManager)})" }
            ?: "(home screen: the app is in the background)")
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

    /** The view showing [text]: one with that exact text before a longer one that contains it. */
    private fun showing(all: List<View>, text: String): View? = all.lastOrNull { (it as? TextView)?.text?.toString() == text }
        ?: all.lastOrNull { (it as? TextView)?.text?.toString()?.contains(text, ignoreCase = true) == true }

    /** The view a finger reaches (what lies behind a dialog or a drop-down list is not reached); of several with
     *  the id [target], the [nth] as the screen lists them. */
    private fun find(target: String, nth: Int = 1): View? {
        val all = reachableRoots().flatMap { views(it).toList() }
        all.filterIsInstance<WebView>().firstOrNull { pages.has(it, target) }?.let { return it }
        if (target.startsWith("\"")) {
            val hit = showing(all, target.trim('"')) ?: return null
            var v: View? = hit
            while (v != null && !v.isClickable) v = v.parent as? View
            return v ?: hit
        }
        return all.filter { idName(it) == target }.getOrNull(nth - 1)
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

    private fun await(target: String, nth: Int = 1): View? {
        var v: View? = null
        waitUntil { find(target, nth).also { v = it } != null }
        return v
    }

    fun tap(target: String, nth: Int = 1): Boolean {
        val v = await(target, nth) ?: return false
        if (v is WebView && v.isEnabled) { pages.tap(v, target); settle(); return true }
        // A link inside a text (a ClickableSpan) is what a finger on that text reaches.
        val spans = ((v as? TextView)?.text as? Spanned)?.let { it.getSpans(0, it.length, ClickableSpan::class.java) }.orEmpty()
        if (!v.isEnabled) return false // a disabled view does nothing under a finger
        // The finger presses the text it reads (a row of a list), else the view's centre.
        val on = if (target.startsWith("\"")) showing(views(v).toList(), target.trim('"')) ?: v else v
        // A finger reaches only what is drawn: a view with a size, on the screen.
        if (listOf(v, on).any { !it.getGlobalVisibleRect(android.graphics.Rect()) }) return false
        // A touch that the view doesn't take (a row's picture) goes on to the clickable view around it.
        val at = if (target.startsWith("\"") || v.isClickable) v else generateSequence(v.parent as? View) { it.parent as? View }.firstOrNull { it.isClickable } ?: v
        if (spans.isNotEmpty() && !v.hasOnClickListeners()) spans.last().onClick(v) else centre(at, on).let { touch(at, listOf(it, it)) }
        settle()
        return true
    }

    /** The centre of [on] in [v]. */
    private fun centre(v: View, on: View = v): Pair<Float, Float> {
        val at = IntArray(2).also(on::getLocationInWindow)
        val origin = IntArray(2).also(v::getLocationInWindow)
        return at[0] - origin[0] + on.width / 2f to at[1] - origin[1] + on.height / 2f
    }

    /** A finger on [v] (its window in front): down at the first of [points] (in [v]), moved to each next, a frame
     *  apart, and up at the last, the phone's clock running meanwhile. The touch goes to [v] itself (its touch
     *  listeners, its rows). */
    private fun touch(v: View, points: List<Pair<Float, Float>>) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            v.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /** A finger drags the scrollable view [target] (or the first inside it: a list, a drawer's menu, a scroll
     *  view, a wheel) by [items] of its rows (negative: back), in strokes that stay on the screen, each held still
     *  before it lets go (no fling), so that the view settles as on a device; a slider, by [items] of its steps. */
    fun scroll(target: String, items: Int): Boolean {
        val t = await(target) ?: return false
        val v = views(t).firstOrNull { it is AbsSeekBar || it is Slider || it.canScrollVertically(1) || it.canScrollVertically(-1) }
        if (v == null || isSheet(t)) return dragSheet(t, items)
        if (v is AbsSeekBar || v is Slider) return slide(v, items)
        val content = if (v is ScrollView || v is androidx.core.widget.NestedScrollView) (v as ViewGroup).getChildAt(0) else v
        val row = (content as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt).firstOrNull { it.isShown && it.height > 0 } }?.height ?: return false
        // The view starts scrolling once the finger has moved past the touch slop.
        val perStroke = maxOf(1, ((v.height - slop(v)) / row).toInt())
        var left = items
        while (left != 0) {
            val n = left.coerceIn(-perStroke, perStroke)
            // The finger touches the window: the views around [v] (a bottom sheet that holds it) see the touch first, and
            // where [v] moves under the finger (the sheet dragged by its nested scroll) its touch moves with the finger.
            val (x, y) = centre(v.rootView, v)
            stroke(v.rootView, x, y, -n * row.toFloat()) // forward: the finger moves up
            repeat(25) { step() }
            left -= n
        }
        settle()
        return true
    }

    /** A finger drags the bottom sheet that [t] is (or, with nothing scrollable in it, lies in) by its top edge, up by [rows] rows of 48 dp
     *  (negative: down), on the CoordinatorLayout that holds it, as a finger on a device does. */
    private fun dragSheet(t: View, rows: Int): Boolean {
        val sheet = generateSequence(t) { it.parent as? View }.firstOrNull(::isSheet) ?: return false
        stroke(sheet.parent as View, sheet.left + sheet.width / 2f, sheet.top + slop(sheet), -rows * 48 * sheet.resources.displayMetrics.density)
        settle()
        return true
    }

    private fun isSheet(v: View) = (v.layoutParams as? androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)?.behavior is
        com.google.android.material.bottomsheet.BottomSheetBehavior<*>

    /** How far a finger moves before a view takes it for a drag. */
    private fun slop(v: View) = ViewConfiguration.get(v.context).scaledTouchSlop + 1f

    /** A finger on [v] down at [x], [y], past the touch slop, then [dy] further (negative: up), held still before it
     *  lets go (no fling). */
    private fun stroke(v: View, x: Float, y: Float, dy: Float) {
        val start = y + Math.signum(dy) * slop(v)
        touch(v, (listOf(y, start) + (1..10).map { start + dy * it / 10 } + List(11) { start + dy }).map { x to it })
    }

    /** A finger drags the slider [s] (a SeekBar, a Material Slider) by [steps] of its steps (negative: to the
     *  left): down on its thumb, along its track, then up; its listeners see a user's drag. */
    private fun slide(s: View, steps: Int): Boolean {
        // Where the thumb is on the track (0..1), where it is to go, and the track's ends.
        val (from, to, ends) = when (s) {
            is AbsSeekBar -> Triple((s.progress - s.min).toFloat() / (s.max - s.min), (s.progress - s.min + steps).toFloat() / (s.max - s.min),
                s.paddingLeft to s.width - s.paddingRight)
            is Slider -> (s.valueTo - s.valueFrom).let { r -> Triple((s.value - s.valueFrom) / r,
                (s.value - s.valueFrom + steps * (s.stepSize.takeIf { it > 0 } ?: (r / 100))) / r, s.trackSidePadding to s.trackSidePadding + s.trackWidth) }
            else -> return false
        }
        val y = s.height / 2f
        touch(s, (0..10).map { (ends.first + (from + (to - from) * it / 10).coerceIn(0f, 1f) * (ends.second - ends.first)) to y }.let { it + it.last() })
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
        // Another app's screen started for a result closes: the app comes back with its result (cancelled, as Settings answers).
        away?.let { (intent, caller) ->
            background = false
            val c = stack.last().controller.restart()
            shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null)
            c.resume().windowFocusChanged(true)
            settle(); return
        }
        if (background) return // the launcher is in front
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
        if (!background) stack.lastOrNull()?.controller?.windowFocusChanged(false)?.pause()?.stop()
        background = stack.isNotEmpty()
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

    /** A finger drags the map of the current screen, in strokes that stay on it, until its centre is at [lat], [lng];
     *  with [zoom], two fingers pinch it to that zoom (before the drag when they zoom out, after it when in). The
     *  touches go through the map's own touch handling: the app's move and camera listeners see a user's gestures. */
    fun mapMove(lat: Double, lng: Double, zoom: Double?): Boolean {
        val view = reachableRoots().flatMap { views(it).toList() }.filterIsInstance<com.mapbox.maps.MapView>().firstOrNull() ?: return false
        val map = view.getMapboxMap()
        fun fingers(action: Int, down: Long, vararg at: Pair<Float, Float>) {
            val props = Array(at.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(at.size) { MotionEvent.PointerCoords().apply { x = at[it].first; y = at[it].second; pressure = 1f; size = 1f } }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.size, props, coords, 0, 0, 1f, 1f, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        // Two fingers about the map's centre, each stroke zooming by a factor of 4 at most.
        fun pinch() = repeat(20) {
            val factor = Math.pow(2.0, zoom!! - map.cameraState.zoom).coerceIn(0.25, 4.0).toFloat()
            if (Math.abs(factor - 1) < 1e-4) return
            val c = map.pixelForCoordinate(map.cameraState.center)
            val r0 = view.width * (if (factor < 1) 0.4f else 0.1f)
            fun at(r: Float) = arrayOf(c.x.toFloat() - r to c.y.toFloat(), c.x.toFloat() + r to c.y.toFloat())
            val down = SystemClock.uptimeMillis()
            val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
            fingers(MotionEvent.ACTION_DOWN, down, at(r0)[0])
            fingers(MotionEvent.ACTION_POINTER_DOWN or second, down, *at(r0))
            (1..10).forEach { fingers(MotionEvent.ACTION_MOVE, down, *at(r0 + (r0 * factor - r0) * it / 10)) }
            fingers(MotionEvent.ACTION_POINTER_UP or second, down, *at(r0 * factor))
            fingers(MotionEvent.ACTION_UP, down, at(r0 * factor)[0])
        }
        if (zoom != null && zoom < map.cameraState.zoom) pinch()
        val slop = slop(view)
        for (i in 0 until 200) {
            // The finger lays the target's pixel onto the centre's, a third of the map's size at most per stroke.
            val c = map.pixelForCoordinate(map.cameraState.center)
            val p = map.pixelForCoordinate(com.mapbox.geojson.Point.fromLngLat(lng, lat))
            val dx = (c.x - p.x).toFloat()
            val dy = (c.y - p.y).toFloat()
            val d = maxOf(Math.abs(dx), Math.abs(dy))
            if (d < 0.5f) break
            val k = minOf(1f, minOf(view.width, view.height) / 3f / d)
            val (sx, sy) = c.x.toFloat() - dx * k / 2 to c.y.toFloat() - dy * k / 2
            // First past the touch slop (a short stroke too), then along to its end, held there before it lets go.
            touch(view, listOf(sx to sy, sx + dx / d * slop to sy + dy / d * slop) +
                (1..10).map { sx + dx * k * it / 10 to sy + dy * k * it / 10 } + List(2) { sx + dx * k to sy + dy * k })
        }
        if (zoom != null && zoom > map.cameraState.zoom) pinch()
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
        private val MESSAGES = android.os.MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        private val NEXT = android.os.Message::class.java.getDeclaredField("next").apply { isAccessible = true }
    }
}

/** Android's part in finishAffinity(): Robolectric finishes the activity alone; Phone.step also finishes those
 *  below it in its task, as Android does. */
@Implements(Activity::class)
class TaskShadow : ShadowActivity() {
    var affinityFinished = false

    @Implementation
    override fun finishAffinity() {
        affinityFinished = true
        super.finishAffinity()
    }
}
