// The backend replacement's card-registration page (what the app's add-card WebView loads from
// ${appy.url.card}?userId=<appyUserId> with the header `Authorization: <ID token>`). The form posts
// back here; the card is added to the token's user and the page redirects to
// /card/RegistrationCompleted?paymentCardId=<id>, or to /card/RegistrationFailed?error=<code>, the
// two URLs the app's AddCardWebViewClient / PaymentCardUrlUseCase watch for.
// Test numbers: any Luhn-valid Visa (4...) or MasterCard (51-55, 2221-2720) number; one ending in
// 0002 registers but declines every charge (the amount becomes debt).
package backend

import org.joda.time.DateTime
import java.net.URLEncoder
import java.util.UUID

private fun esc(s: String?) = (s ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

private fun page(title: String, body: String) = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(title)}</title>
<style>body{font-family:sans-serif;margin:16px;color:#222}label{display:block;margin-top:12px;font-size:14px}
input{width:100%;box-sizing:border-box;padding:10px;font-size:16px;border:1px solid #aaa;border-radius:6px}
.row{display:flex;gap:8px}.row label{flex:1}button{margin-top:20px;width:100%;padding:14px;font-size:16px;
background:#1a7f37;color:#fff;border:0;border-radius:8px}.note{font-size:12px;color:#666}</style></head>
<body>$body</body></html>"""

fun registerCardPage(server: BackendServer) {
    val st = server.state
    // One-time form keys: the WebView sends the token only with the first GET, not with the form post.
    val formKeys = HashMap<String, Pair<String, DateTime>>()

    fun html(status: Int, title: String, body: String) = Reply(status, page(title, body), "text/html; charset=utf-8")
    fun redirect(to: String) = Reply(303, "", "text/html; charset=utf-8", mapOf("Location" to to))
    fun failed(code: String) = redirect("/card/RegistrationFailed?error=" + URLEncoder.encode(code, "UTF-8"))

    server.raw("/card/") { c ->
        when {
            c.path == "/card/register" && c.exchange.requestMethod == "GET" -> {
                val u = st.userFromBearer(c.header("Authorization"))
                    ?: return@raw html(401, "Sign in needed", "<h2>Sign in needed</h2><p>Open this page from the app while signed in.</p>")
                val asked = c.query["userId"]
                if (!asked.isNullOrEmpty() && asked != u.appyUserId) return@raw html(403, "Wrong account", "<h2>This page belongs to another account.</h2>")
                val key = UUID.randomUUID().toString()
                formKeys[key] = u.appyUserId to server.now().plusMinutes(30)
                html(200, "Add a payment card", """
<h2>Add a payment card</h2>
<form method="post" action="/card/register" autocomplete="off">
<input type="hidden" name="formKey" value="$key">
<label>Name on card<input name="holder" required maxlength="60"></label>
<label>Card number<input name="number" required inputmode="numeric" pattern="[0-9 ]{12,23}" maxlength="23"></label>
<div class="row"><label>Month (MM)<input name="month" required inputmode="numeric" pattern="[0-9]{1,2}" maxlength="2"></label>
<label>Year (YYYY)<input name="year" required inputmode="numeric" pattern="[0-9]{2,4}" maxlength="4"></label>
<label>CVC<input name="cvc" required inputmode="numeric" pattern="[0-9]{3,4}" maxlength="4"></label></div>
<label>Card name (optional)<input name="description" maxlength="40"></label>
<button type="submit">Save card</button>
<p class="note">Account ${esc(u.email)}. Test numbers: 4242 4242 4242 4242 (Visa), 5555 5555 5555 4444 (MasterCard);
4000 0000 0000 0002 is accepted here but declines payments.</p>
</form>""")
            }
            c.path == "/card/register" && c.exchange.requestMethod == "POST" -> {
                val form = parseQuery(c.rawBody)
                val (userId, until) = formKeys.remove(form["formKey"].orEmpty()) ?: return@raw failed("session_expired")
                if (server.now().isAfter(until)) return@raw failed("session_expired")
                val u = st.userByAppyId(userId) ?: return@raw failed("unknown_user")
                val number = form["number"].orEmpty().filter { it.isDigit() }
                val type = cardTypeOf(number)
                if (number.length !in 12..19 || !luhnValid(number) || type == null) return@raw failed("invalid_card_number")
                val month = form["month"]?.trim()?.toIntOrNull() ?: 0
                val year = form["year"]?.trim()?.toIntOrNull()?.let { if (it < 100) 2000 + it else it } ?: 0
                if (month !in 1..12) return@raw failed("invalid_expiry")
                val now = server.now()
                if (year < now.year || (year == now.year && month < now.monthOfYear)) return@raw failed("card_expired")
                if (form["cvc"].orEmpty().trim().let { it.length !in 3..4 || !it.all(Char::isDigit) }) return@raw failed("invalid_cvc")
                val card = addCard(st, u, number.takeLast(4), null, month, year, type, null, number.endsWith("0002"), form["description"]?.trim()?.takeIf { it.isNotEmpty() })
                redirect("/card/RegistrationCompleted?paymentCardId=" + URLEncoder.encode(card.id, "UTF-8"))
            }
            c.path.endsWith("RegistrationCompleted", ignoreCase = true) -> html(200, "Card added", "<h2>Card added</h2><p>You can return to the app.</p>")
            c.path.endsWith("RegistrationFailed", ignoreCase = true) -> html(200, "Card not added", "<h2>The card could not be added</h2><p>${esc(c.query["error"])}</p>")
            else -> fail(404, "no such page")
        }
    }
}
