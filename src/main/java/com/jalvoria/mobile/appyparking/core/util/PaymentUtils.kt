/*
 * Turns a payment provider into an Intent that opens its app or a web page, and launches it.
 * getPaymentProviderIntent uppercases the provider name and maps it through getPackageNameIntent
 * to an installed app's launch intent. It may then swap in a JustPark checkout link or the
 * provider's card payment URL. runPaymentIntent is then called on an Activity with that possibly
 * null result and the same location code.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalvoria.mobile.appyparking.domain.model.PaymentProvider
import java.util.Locale

object PaymentUtils {
    private const val RINGGO_PACKAGE_NAME = "co.uk.ringgo.android"
    private const val PAYBYPHONE_PACKAGE_NAME = "com.paybyphone"
    private const val PARKMOBILE_PACKAGE_NAME = "com.parkmobile"
    private const val APPYPARKING_PACKAGE_NAME = "com.yellowlineparking.appyparking"
    private const val MIPERMIT_PACKAGE_NAME = "com.mipermit.android"
    private const val PHONE_AND_PAY_PACKAGE_NAME = "com.dalivsoft.phoneandpay"
    private const val DASH_PACKAGE_NAME = "com.adaptis.ukparking.dash"
    private const val JUSTPARK_PACKAGE_NAME = "com.justpark.jp"

    private const val JUSTPARK_LINK = "https://www.justpark.com/checkout/%s/?listingId=%s"

    private const val DASH_APP_NAME = "DASH"
    private const val PAYBYPHONE_APP_NAME = "PAYBYPHONE"
    private const val PARKMOBILE_APP_NAME = "PARKMOBILE"
    const val APPYPARKING_APP_NAME = "APPYPARKING"
    private const val MIPERMIT_APP_NAME = "MIPERMIT"
    private const val PHONE_AND_PAY_APP_NAME = "PHONE AND PAY"
    private const val JUSTPARK_APP_NAME = "JUSTPARK"
    private const val RINGGO_APP_NAME = "RINGGO"

    private const val LOCATION_BUFFER_LABEL = "location Code"

    fun getPaymentProviderIntent(
        paymentProvider: PaymentProvider,
        context: Context,
        locationCode: String?
    ): Intent? {
        // Locale.ROOT keeps the uppercasing independent of the device language so names match the
        // constants, and a null providerName stays null and matches no provider.
        val paymentProviderName = paymentProvider.providerName?.uppercase(Locale.ROOT)
        val appOpenIntent = getPackageNameIntent(
            paymentProviderName = paymentProviderName,
            context = context
        )
        val paymentLink = paymentProvider.cardPaymentsExternalUrl
        // Branch order matters: JustPark with a location code gets the web link even when its app
        // is installed, e.g. code ABC fills both placeholders of the link with ABC.
        return when {
            paymentProviderName == JUSTPARK_APP_NAME && !locationCode.isNullOrEmpty() -> getJustParkLinkIntent(
                locationCode
            )
            // The card payment URL is used only when no launch intent was found, so if both are
            // missing the result is null.
            appOpenIntent == null && !paymentLink.isNullOrEmpty() -> getWebLinkIntent(paymentLink)
            else -> appOpenIntent
        }
    }

    private fun getPackageNameIntent(paymentProviderName: String?, context: Context): Intent? {
        // Names outside these seven, including APPYPARKING, give null, and
        // getLaunchIntentForPackage also returns null when the package is not installed.
        val pn = when (paymentProviderName) {
            DASH_APP_NAME -> DASH_PACKAGE_NAME
            MIPERMIT_APP_NAME -> MIPERMIT_PACKAGE_NAME
            PAYBYPHONE_APP_NAME -> PAYBYPHONE_PACKAGE_NAME
            PARKMOBILE_APP_NAME -> PARKMOBILE_PACKAGE_NAME
            PHONE_AND_PAY_APP_NAME -> PHONE_AND_PAY_PACKAGE_NAME
            JUSTPARK_APP_NAME -> JUSTPARK_PACKAGE_NAME
            RINGGO_APP_NAME -> RINGGO_PACKAGE_NAME
            else -> null
        }
        return pn?.let { context.packageManager.getLaunchIntentForPackage(it) }
    }

    private fun getJustParkLinkIntent(locationCode: String): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse(String.format(JUSTPARK_LINK, locationCode, locationCode))
        )
    }

    private fun getWebLinkIntent(externalUrl: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl))
    }

    /**
     * Does nothing for a null intent; a non-null location code, even an empty one, goes to
     * copyToClipboard before the activity starts.
     */
    fun Activity.runPaymentIntent(intent: Intent?, locationCode: String?) {
        if (intent != null) {
            if (locationCode != null) {
                copyToClipboard(
                    LOCATION_BUFFER_LABEL,
                    locationCode,
                )
            }
            startActivity(intent)
        }
    }
}
