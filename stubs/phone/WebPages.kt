// The phone's web engine: stands for the browser engine behind the app's WebViews, which Robolectric does
// not have (its WebView only records what it was asked to load). When a WebView on screen is asked to load
// a URL, a page served on 127.0.0.1 is fetched with the headers the app gave and the WebView's user agent,
// and the WebView's client is told what the engine would tell it: page started and finished, and each
// redirect offered to shouldOverrideUrlLoading (followed unless the client takes it). The page's form is
// kept: its fields, which `type NAME text` fills, and its buttons, whose tap submits the form. Pages
// elsewhere are not fetched (the phone reaches only 127.0.0.1): the screen shows their URL alone.
package phone

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.WeakHashMap

class WebPages {
    private class Field(val name: String, val type: String, val label: String, var value: String)
    private class Page(val url: String, val title: String = "", val action: String = url, val method: String = "get",
                       val fields: List<Field> = emptyList(), val buttons: List<Field> = emptyList())

    /** Per WebView: what it was last asked to load (URL and the headers' map), and the page it shows. */
    private class Shown(val asked: Pair<String, Map<String, String>?>, var page: Page? = null)
    private val shown = WeakHashMap<WebView, Shown>()

    /** Loads what [web] was asked to load since the phone last looked. */
    fun load(web: WebView) {
        val asked = shadowOf(web).let { (it.lastLoadedUrl ?: return) to it.lastAdditionalHttpHeaders }
        // Each loadUrl with headers gives a new map; a load without them is told apart by its URL.
        shown[web]?.asked?.let { if (it.first == asked.first && it.second === asked.second) return }
        shown[web] = Shown(asked)
        navigate(web, asked.first, asked.second.orEmpty())
    }

    /** The page's lines for the screen: its URL and title, its fields (name, label, value) and buttons. */
    fun lines(web: WebView): List<String> {
        val page = shown[web]?.page ?: return emptyList()
        return listOf("- WebPage \"${page.url}\"" + page.title.let { if (it.isEmpty()) "" else " \"$it\"" }) +
            page.fields.filter { it.type != "hidden" }.map { f -> "${f.name.ifEmpty { "-" }} WebInput \"${f.label}\"" + if (f.value.isEmpty()) "" else " \"${f.value}\"" } +
            page.buttons.map { "${it.name.ifEmpty { "-" }} WebButton \"${it.label}\"" }
    }

    private fun field(web: WebView, target: String) = shown[web]?.page?.fields?.firstOrNull { it.type != "hidden" && it.name == target }
    private fun button(web: WebView, target: String) = shown[web]?.page?.buttons?.lastOrNull {
        if (target.startsWith("\"")) it.label.equals(target.trim('"'), ignoreCase = true) else it.name == target
    }

    /** Whether [web]'s page has a field or button [target] (a name, or a button's "text"). */
    fun has(web: WebView, target: String) = field(web, target) != null || button(web, target) != null

    fun type(web: WebView, target: String, text: String): Boolean {
        val f = field(web, target) ?: return false
        f.value = text
        return true
    }

    /** A tap on a button submits its form (with the button's own name and value); a tap on a field is a focus. */
    fun tap(web: WebView, target: String) {
        val page = shown[web]?.page ?: return
        val button = button(web, target) ?: return
        val form = (page.fields + listOfNotNull(button.takeIf { it.name.isNotEmpty() })).filter { it.name.isNotEmpty() }
            .joinToString("&") { "${URLEncoder.encode(it.name, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
        if (page.method == "post") navigate(web, page.action, post = form)
        else navigate(web, Uri.parse(page.action).buildUpon().encodedQuery(form).build().toString(), gesture = true)
    }

    private fun navigate(web: WebView, url: String, headers: Map<String, String> = emptyMap(), post: String? = null,
                         redirect: Boolean = false, gesture: Boolean = false) {
        val client = web.webViewClient
        // The engine offers the client each navigation but the app's own loadUrl and a form's post.
        if ((redirect || gesture) && client.shouldOverrideUrlLoading(web, request(url, redirect, gesture))) return
        val entry = shown[web] ?: return
        if (Uri.parse(url).host != "127.0.0.1") { entry.page = Page(url); return }
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        web.settings.userAgentString?.let { c.setRequestProperty("User-Agent", it) }
        headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
        val html = try {
            if (post != null) {
                c.requestMethod = "POST"
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                c.outputStream.use { it.write(post.toByteArray()) }
            }
            val location = c.getHeaderField("Location")
            if (c.responseCode in 300..399 && location != null) return navigate(web, URL(URL(url), location).toString(), redirect = true)
            ((if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText()).orEmpty()
        } catch (e: IOException) {
            client.onReceivedError(web, request(url, redirect, gesture), object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_CONNECT
                override fun getDescription() = e.toString()
            })
            return
        }
        client.onPageStarted(web, url, null)
        entry.page = parse(url, html)
        client.onPageFinished(web, url)
    }

    private fun request(url: String, redirect: Boolean, gesture: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = gesture
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The page's title and its (first) form: inputs with their labels, and buttons. */
    private fun parse(url: String, html: String): Page {
        val title = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)?.groupValues?.get(1)
        val form = Regex("<form\\b([^>]*)>(.*?)</form>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)
            ?: return Page(url, text(title))
        val formAttrs = attrs(form.groupValues[1])
        val fields = ArrayList<Field>()
        val buttons = ArrayList<Field>()
        val body = form.groupValues[2]
        var inLabel = false
        var pending: Map<String, String>? = null // a <button> whose text comes before its end tag
        var last = 0
        for (m in Regex("<(/?)(label|input|button)\\b([^>]*)>", RegexOption.IGNORE_CASE).findAll(body)) {
            val before = text(body.substring(last, m.range.first))
            last = m.range.last + 1
            val a = attrs(m.groupValues[3])
            val end = m.groupValues[1] == "/"
            when (m.groupValues[2].lowercase()) {
                "label" -> inLabel = !end
                "button" -> if (!end) pending = a else pending?.let { b ->
                    if (b["type"] != "button" && b["type"] != "reset") buttons += Field(b["name"].orEmpty(), "submit", before, b["value"].orEmpty())
                    pending = null
                }
                "input" -> when (val type = a["type"]?.lowercase() ?: "text") {
                    "submit" -> buttons += Field(a["name"].orEmpty(), type, a["value"] ?: "Submit", a["value"].orEmpty())
                    "button", "reset", "image" -> {}
                    else -> fields += Field(a["name"].orEmpty(), type, if (inLabel) before else a["placeholder"].orEmpty(), a["value"].orEmpty())
                }
            }
        }
        val action = URL(URL(url), formAttrs["action"]?.ifEmpty { null } ?: url).toString()
        return Page(url, text(title), action, formAttrs["method"]?.lowercase() ?: "get", fields, buttons)
    }

    private fun attrs(tag: String): Map<String, String> =
        Regex("([\\w-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?").findAll(tag).associate { m ->
            m.groupValues[1].lowercase() to text(m.groupValues[2] + m.groupValues[3] + m.groupValues[4])
        }

    /** A piece of HTML as a person reads it: tags dropped, entities and white space as shown. */
    private fun text(html: String?) = (html ?: "").replace(Regex("<[^>]*>"), " ").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&").replace(Regex("\\s+"), " ").trim()
}
