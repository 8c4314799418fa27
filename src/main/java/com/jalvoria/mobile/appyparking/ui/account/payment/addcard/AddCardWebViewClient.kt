/*
 * Bridges a WebView to plain callbacks. Page starts, navigation attempts and load errors are each
 * reported with a debug map. Http or https navigations are handed to onUrlRedirect instead of
 * being loaded.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.addcard

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class AddCardWebViewClient(
    private val onPageLoaded: () -> Unit,
    private val onReceivedError: () -> Unit,
    private val onUrlRedirect: (Uri) -> Unit,
    private val onDebugLog: (Map<String, String>) -> Unit
) : WebViewClient() {

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        // Fires at the start of every page load, not when loading finishes.
        onPageLoaded()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        onDebugLog(
            mapOf(
                "method" to "AddCardWebViewClient::shouldOverrideUrlLoading",
                "headers" to request?.requestHeaders.toString(),
                "requestMethod" to request?.method.toString(),
                "requestUrl" to request?.url.toString()
            )
        )
        val uri = request?.url
        // Returning true stops the WebView from loading the URL itself, so every http or https
        // navigation is only passed on. Null URLs and other schemes return false and load
        // normally.
        return if (uri == null || (uri.scheme != "http" && uri.scheme != "https")) {
            false
        } else {
            onUrlRedirect(uri)
            true
        }
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {

        onDebugLog(
            mapOf(
                "method" to "AddCardWebViewClient::onReceivedError",
                "errorCode" to error?.errorCode.toString(),
                "description" to error?.description.toString(),
                "requestUrl" to request?.url.toString()
            )
        )

        // An error with this description returns early, keeps the current page and skips both
        // onReceivedError and the super call.
        if (error?.description.toString() == "net::ERR_BLOCKED_BY_ORB") {
            return
        }

        // Replaces the page with a blank one before reporting, so the failed content is not left
        // showing.
        if (error != null) {
            view?.loadUrl(BLANK_SCREEN)
            onReceivedError()
        }

        super.onReceivedError(view, request, error)
    }

    companion object {
        private const val BLANK_SCREEN = "about:blank"
    }
}
