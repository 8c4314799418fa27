/*
 * Shows a web page full-screen under an app bar with a title, taking both the title and the URL
 * from intent extras. The companion's public openers either look up string resources or take a raw
 * URL, and all of them funnel into a private openScreen that puts both values under
 * SCREEN_TITLE_KEY and SCREEN_URL_KEY and starts the activity. onCreate reads those extras back,
 * sets the app bar text and loads the URL in the WebView. A loading overlay covers the page until
 * the WebView reports that a page has finished loading.
 */
package com.jalvoria.mobile.appyparking.ui.terms

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.ActivityTermsOfUseBinding

class GenericWebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTermsOfUseBinding
    private lateinit var title: String
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTermsOfUseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }

        // The app bar button closes the screen by finishing the activity.
        binding.appBarButton.setOnClickListener { finish() }

        // Both extras must be present, because the !! makes onCreate throw a NullPointerException
        // if either is missing, so launch this screen through the companion helpers that set them.
        title = intent.getStringExtra(SCREEN_TITLE_KEY)!!
        url = intent.getStringExtra(SCREEN_URL_KEY)!!
        binding.appBarTitle.text = title

        setUpWebView()
    }

    private fun setUpWebView() {

        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This hides the loading overlay when a page finishes; it is called again on each
                // later navigation inside the WebView.
                binding.loadingLayer.root.visibility = View.GONE
            }
        }

        with(binding.privacyWebView) {
            settings.javaScriptEnabled = true
            this.webViewClient = webViewClient

            // isAlgorithmicDarkeningAllowed only exists from API 33 (TIRAMISU), so older devices
            // skip it; setting it to false stops the WebView from darkening the page itself under
            // a dark theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                settings.isAlgorithmicDarkeningAllowed = false
            }

            // The label is required here because inside with(WebView) a bare url would resolve to
            // the WebView's own url property instead of the activity's field.
            loadUrl(this@GenericWebViewActivity.url)
        }
    }

    companion object {
        const val SCREEN_TITLE_KEY = "screen_title_key"
        const val SCREEN_URL_KEY = "screen_url_key"

        fun openPrivacyPolicyScreen(activity: Activity) {
            openScreen(activity, R.string.privacy_policy, R.string.privacy_url)
        }

        fun openTermsOfUseScreen(activity: Activity) {
            openScreen(activity, R.string.terms_of_use, R.string.terms_url)
        }

        fun openGoldenRulesScreen(activity: Activity) {
            openScreen(activity, R.string.golden_rules, R.string.golden_rules_url)
        }

        fun openContentCardsScreen(activity: Activity, url: String) {
            // The URL is used exactly as given, not looked up from a string resource.
            openScreen(activity, "", url)
        }

        /**
         * Kotlin picks this overload for Int resource IDs; it resolves both IDs to strings and
         * hands them to the String overload.
         */
        private fun openScreen(activity: Activity, titleRes: Int, urlRes: Int) {
            val title = activity.getString(titleRes)
            val url = activity.getString(urlRes)
            openScreen(activity, title, url)
        }

        private fun openScreen(activity: Activity, title: String, url: String) {
            val intent = Intent(activity, GenericWebViewActivity::class.java)
            intent.putExtra(SCREEN_TITLE_KEY, title)
            intent.putExtra(SCREEN_URL_KEY, url)
            activity.startActivity(intent)
        }
    }
}
