/*
 * Drives the map's side drawer end to end through the phone set up by AppTest: each test puts a
 * new user on the map, opens one drawer entry by its visible title and checks where it leads,
 * either a screen of the app, a page loaded in a WebView, or an intent sent out of the app and
 * kept in phone.outside. Outside intents are read from the end of that list, so each check sees
 * the latest one. Analytics events and the clipboard are read back from the app's own services
 * after the taps.
 */
package com.jalvoria.mobile.appyparking

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.view.View
import android.widget.TextView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jalvoria.mobile.appyparking.ui.main.shareapp.ShareAppDialogFragment
import com.jalvoria.mobile.appyparking.ui.about.AboutActivity
import com.jalvoria.mobile.appyparking.ui.helpCenter.HelpCenterDrawerActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.marketing.AppyContentCardsActivity
import com.jalvoria.mobile.appyparking.ui.terms.GenericWebViewActivity
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The map's side drawer: news, share, rate, about, help center. */
class DrawerTest : AppTest() {

    /**
     * Signs a new user up onto the map, then opens the drawer; the title is quoted because the
     * taps here use quoted strings for visible text and bare names for view ids.
     */
    private fun openDrawerItem(email: String, title: String) {
        onMap(email)
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.tap("\"$title\""))
    }

    @Test
    fun newsShowsTheCardsAndTheBannerOpensItsLink() {
        openDrawerItem("nia@example.com", "News")
        assertTrue(phone.waitUntil { phone.activity is AppyContentCardsActivity })
        expect("the captioned card") { shows("Welcome to AppyParking") && shows("Find a bay on the map") }
        tap("com_braze_content_cards_image_only_card_image")
        // lastOrNull keeps expect waiting, rather than failing, while no intent has left the app
        // yet.
        expect("the banner's link") { phone.outside.lastOrNull()?.dataString == "https://www.example.com/appyparking/premium" }
        // AppyCardActionListener logged the tap with the card's extras.
        val click = Firebase.analytics.loggedEvents.last { it.first.endsWith("CONTENT_CARD_CLICK") }
        // The newest click event is taken, so earlier clicks cannot match; its second element is
        // the bundle of parameters logged with it.
        assertEquals("advertisement", click.second?.getString("type"))
    }

    @Test
    fun shareSheetCopiesTheInvitation() {
        openDrawerItem("sam@example.com", "Share the app")
        // The share option may show as its label or only as its package name, so either form
        // passes.
        assertTrue(phone.screenLines().any { it.contains("\"WhatsApp\"") || it.contains("com.whatsapp") })
        // Each option's label sits under its icon and reads on one or two lines.
        val sheet = (phone.activity as AppCompatActivity).supportFragmentManager.fragments
            .filterIsInstance<ShareAppDialogFragment>().single().requireView()
        // FIND_VIEWS_WITH_TEXT also matches views whose text contains the string; single() fails
        // if no label, or more than one, matches.
        val copy = ArrayList<View>().also { sheet.findViewsWithText(it, "Copy to clipboard", View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        // A line count of 0 would mean the label was never laid out.
        assertTrue("${copy.lineCount} lines", copy.lineCount in 1..2)
        assertTrue(phone.tap("\"Copy to clipboard\""))
        // The double bang fails the test if nothing was copied; only the first item of the clip is
        // read.
        val clip = phone.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // Only the end of the invitation is fixed: it must close with the store link.
        assertTrue(clip, clip.endsWith("https://play.google.com/store/apps/details?id=com.jalvoria.mobile.explorer"))
        // The same invitation goes to the share target (the phone's WhatsApp).
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.tap("\"Share the app\""))
        assertTrue(phone.tap("\"WhatsApp\""))
        val sent = phone.outside.last()
        assertEquals("com.whatsapp", sent.component!!.packageName)
        // The shared text must equal the copied one, so both come from the same invitation.
        assertEquals(clip, sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateOpensTheStorePage() {
        openDrawerItem("ray@example.com", "Rate the app")
        val store = phone.outside.last()
        // With a package set, the link resolves only in the store app, not in a browser.
        assertEquals("com.android.vending", store.`package`)
        // Compared as Uri objects, because the intent's data is a Uri and not a string.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.jalvoria.mobile.explorer"), store.data)
    }

    @Test
    fun aboutOpensTheTermsAndPrivacyPages() {
        openDrawerItem("abe@example.com", "About")
        assertTrue(phone.waitUntil { phone.activity is AboutActivity })
        // Each round returns to the About screen through the app bar button, so the next button is
        // on screen.
        for ((button, url) in listOf("termsButton" to "https://www.jalvoria.com/terms", "privacyButton" to "https://www.jalvoria.com/privacy")) {
            assertTrue(phone.tap(button))
            assertTrue(phone.waitUntil { phone.activity is GenericWebViewActivity })
            // Both pages, and the golden rules page below, use the same WebView id.
            val web = phone.activity!!.findViewById<WebView>(R.id.privacyWebView)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            assertTrue(phone.tap("appBarButton"))
            assertTrue(phone.waitUntil { phone.activity is AboutActivity })
        }
    }

    @Test
    fun helpCenterContactsSupportByEmail() {
        openDrawerItem("hal@example.com", "Help center")
        assertTrue(phone.waitUntil { phone.activity is HelpCenterDrawerActivity })
        assertTrue(phone.tap("goldenParkingRulesButton"))
        assertTrue(phone.waitUntil { phone.activity is GenericWebViewActivity })
        // The expected address comes from the app's own string resource, so the check follows it
        // if it changes.
        assertEquals(phone.app.getString(R.string.golden_rules_url), shadowOf(phone.activity!!.findViewById<WebView>(R.id.privacyWebView)).lastLoadedUrl)
        phone.back()
        assertTrue(phone.waitUntil { phone.activity is HelpCenterDrawerActivity })
        assertTrue(phone.tap("contactSupportButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity && phone.outside.any { it.action == Intent.ACTION_CHOOSER } })
        // The e-mail intent is wrapped inside the chooser as its EXTRA_INTENT.
        val mail = phone.outside.last { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail must have exactly one recipient.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }
}
