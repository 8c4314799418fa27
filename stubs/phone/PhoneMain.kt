// The start: the phone (see Phone.kt) running the app under Robolectric, driven by commands read from
// standard input, one a line. It first starts the backend replacement and points the app at it.
package phone

import backend.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneSession {
    private var mailsSeen = 0

    /** The person's mailbox: e-mails the backend sent since the last command, with their links. */
    private fun newMails() = synchronized(server.state) { server.state.outbox.drop(mailsSeen).also { mailsSeen += it.size } }
        .forEach { println("mail to ${it.to}: ${it.subject}" + (it.link?.let { l -> " $l" } ?: "")) }

    /** What reached the person since the last command: e-mails, pushes, and what the world around the app shows. */
    private fun news(phone: Phone) {
        newMails()
        phone.cloud.newPushLines().forEach(::println)
        phone.world.news().forEach(::println)
    }

    private fun newestLink() = synchronized(server.state) { server.state.outbox.lastOrNull { it.link != null }?.link }

    /** A link opened on the phone (without one: the link of the newest e-mail): in the app when one of its intent
     *  filters takes it, as Android does, else in the browser, which shows the page's text; one that no app takes
     *  is reported as such. */
    private fun open(phone: Phone, url: String): Boolean {
        val view = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
            .addCategory(android.content.Intent.CATEGORY_BROWSABLE)
        val takers = phone.app.packageManager.queryIntentActivities(view, 0)
        if (takers.any { it.activityInfo.packageName == phone.app.packageName }) {
            phone.open(url); return true
        }
        if (takers.isEmpty()) { println("no app on the phone takes $url"); return true }
        val c = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        println(text.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim())
        return c.responseCode < 400
    }

    private val server = BackendServer()

    @Test
    fun run() {
        BackendServer.pointAppAt(server.start())
        try { session() } finally { server.stop() }
    }

    private fun session() {
        val phone = Phone()
        phone.start()
        var shown = phone.screenLines()
        shown.forEach(::println)
        news(phone)
        while (true) {
            val line = readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            println("> $line")
            val words = line.split(Regex("\\s+"), limit = 3)
            val ok = runCatching {
                when (words[0]) {
                    "quit" -> return
                    "screen" -> { phone.screenLines().forEach(::println); true }
                    "tap" -> if (line == "tap notification") phone.tapNotification()
                        else if (words.size == 3 && !words[1].startsWith("\"")) phone.tap(words[1], words[2].toInt())
                        else phone.tap(line.substringAfter(' ').trim())
                    "transition" -> phone.transition(words[1], words[2])
                    "type" -> phone.type(words[1], words.getOrElse(2) { "" })
                    "back" -> { phone.back(); true }
                    "wait" -> { phone.waitSeconds(words[1].toDouble()); true }
                    "location" -> { phone.location(words[1].toDouble(), words[2].toDouble()); true }
                    "maptap" -> phone.mapTap(words[1].toDouble(), words[2].toDouble())
                    "mapmove" -> line.split(Regex("\\s+")).let { w -> phone.mapMove(w[1].toDouble(), w[2].toDouble(), w.getOrNull(3)?.toDouble()) }
                    "grant" -> { phone.grant(words[1]); true }
                    "push" -> {
                        phone.push(line.substringAfter(' ').split(' ').filter { '=' in it }
                            .associate { it.substringBefore('=') to it.substringAfter('=') }); true
                    }
                    "open" -> open(phone, words.getOrNull(1) ?: newestLink() ?: "")
                    "scroll" -> phone.scroll(words[1], words[2].toInt())
                    "relaunch" -> { phone.stop(); phone.start(); true }
                    "home" -> { phone.home(); true }
                    "launch" -> { phone.launcher(); true }
                    "shot" -> { phone.shot(words[1]); println("saved ${words[1]}"); true }
                    else -> { println("unknown command: ${words[0]}"); true }
                }
            }.getOrElse { println("failed: $it"); false }
            if (!ok) println("not found (or disabled, behind a dialog, with no size or off the screen): ${line.substringAfter(' ')}")
            val now = phone.screenLines()
            if (words[0] != "screen") {
                if (now.first() != shown.first()) now.forEach(::println)
                else (now - shown.toSet()).forEach { println("+ $it") }
            }
            shown = now
            news(phone)
        }
    }
}

fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore().run(Request.method(PhoneSession::class.java, "run"))
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
