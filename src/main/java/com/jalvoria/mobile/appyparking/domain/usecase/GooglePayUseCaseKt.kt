/*
 * Converts Google Pay PaymentData into the app's digital wallet card request by reading its JSON.
 * The tokenization token is Base64 encoded, the card details are copied as text, and the billing
 * address name is split into first and last names. Any missing key throws JSONException, which is
 * logged and turned into a null return.
 */
@file:JvmName("GooglePayUseCaseKt")

package com.jalvoria.mobile.appyparking.domain.usecase

import android.util.Base64
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardHolder
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardRequest
import com.google.android.gms.wallet.PaymentData
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

fun PaymentData.toDigitalWalletPaymentCardRequest(): DigitalWalletPaymentCardRequest? {
    return try {
        val paymentMethodData =
            JSONObject(this.toJson())
                .getJSONObject("paymentMethodData")
        // Base64.DEFAULT inserts line breaks into long output, so the encoded token may contain
        // newlines.
        val tokenBase64 =
            Base64.encodeToString(
                paymentMethodData.getJSONObject("tokenizationData")
                    .get("token")
                    .toString()
                    .toByteArray(), Base64.DEFAULT
            )
        val cardDetails =
            paymentMethodData.getJSONObject("info")
                .get("cardDetails")
                .toString()

        // Card names in digital wallet may have different format in name split can be X and Y or X
        val (firstName, lastName) =
            paymentMethodData.getJSONObject("info").getJSONObject("billingAddress")
                .get("name").toString()
                .parseNameIntoFirstAndLast() ?: Pair(null, null)

        DigitalWalletPaymentCardRequest(
            paymentToken = tokenBase64,
            paymentCardHolder = DigitalWalletPaymentCardHolder(
                firstName = firstName,
                lastName = lastName
            ),
            physicalLastFourDigits = cardDetails
        )
    } catch (exception: JSONException) {
        Timber.e("handlePaymentSuccess", exception)
        null
    }
}

/**
 * Splits on the first space only. For "Ann Lee Smith" this gives ("Ann", "Lee Smith"), a single
 * word such as "Ann" is used for both names, and an empty name gives two empty strings.
 */
private fun CharSequence.parseNameIntoFirstAndLast(): Pair<String, String>? {
    val parts = split(" ", limit = 2)
    return when (parts.size) {
        !in (1..2) -> null
        else -> {
            if (parts.size > 1) Pair(parts[0], parts[1]) else Pair(parts[0], parts[0])
        }
    }
}
