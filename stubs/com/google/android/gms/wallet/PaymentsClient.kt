// Stand-in for Google Pay's PaymentsClient (play-services-wallet is not served here, and Google Pay is
// a device service): isReadyToPay answers ready; loadPaymentData answers at once, without a sheet,
// with the payment data the request asks for: a test card of the first allowed network, the billing
// name "Test Cardholder" and a plain test token (no real payment is ever made).
package com.google.android.gms.wallet

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

class PaymentsClient internal constructor(
    private val activity: Activity,
    private val options: Wallet.WalletOptions,
) {

    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(true)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        val requestJson = JSONObject(request.toJson())
        val method = requestJson.optJSONArray("allowedPaymentMethods")?.optJSONObject(0)
        val network = method?.optJSONObject("parameters")?.optJSONArray("allowedCardNetworks")?.optString(0)
            ?.takeIf { it.isNotEmpty() } ?: "VISA"
        val tokenNumber = tokens.incrementAndGet()
        val token = JSONObject()
            .put("protocolVersion", "ECv2")
            .put("signature", "stand-in-test-signature")
            .put("signedMessage", JSONObject()
                .put("encryptedMessage", "stand-in-test-token-$tokenNumber")
                .put("ephemeralPublicKey", "stand-in")
                .put("tag", "stand-in")
                .toString())
        val info = JSONObject()
            .put("cardNetwork", network)
            .put("cardDetails", "1111")
        if (method?.optJSONObject("parameters")?.optBoolean("billingAddressRequired") == true) {
            info.put("billingAddress", JSONObject().put("name", "Test Cardholder").put("countryCode", "GB"))
        }
        val paymentData = JSONObject()
            .put("apiVersion", requestJson.optInt("apiVersion", 2))
            .put("apiVersionMinor", requestJson.optInt("apiVersionMinor", 0))
            .put("paymentMethodData", JSONObject()
                .put("type", method?.optString("type")?.takeIf { it.isNotEmpty() } ?: "CARD")
                .put("description", "${network.lowercase().replaceFirstChar { it.uppercase() }} •••• 1111")
                .put("info", info)
                .put("tokenizationData", JSONObject()
                    .put("type", method?.optJSONObject("tokenizationSpecification")?.optString("type")
                        ?.takeIf { it.isNotEmpty() } ?: "PAYMENT_GATEWAY")
                    .put("token", token.toString())))
        return Tasks.forResult(PaymentData.fromJson(paymentData.toString()))
    }

    private companion object {
        val tokens = AtomicInteger()
    }
}
