/*
 * Each request builder copies the shared base request and adds the card method.
 * isReadyToPayRequest adds it without tokenization. getPaymentDataRequest and the pay button add
 * the gateway tokenization and price details. createPaymentsClient takes its environment from the
 * same constants.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.app.Activity
import android.content.Context
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.button.ButtonConstants
import com.google.android.gms.wallet.button.ButtonOptions
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Builds the Google Pay API requests (API version 2.0) from [GoogleWalletConstants]: card payments
 * tokenized for the payment gateway, with the billing name the digital-wallet card needs.
 */
object GoogleWalletPaymentUtils {

    /**
     * Shared by every builder and never modified; each builder adds fields only to a copy of it.
     */
    private val baseRequest = JSONObject()
        .put("apiVersion", 2)
        .put("apiVersionMinor", 0)

    /**
     * The gateway parameters are parsed into a JSONObject from the constant's JSON text.
     */
    private fun gatewayTokenizationSpecification(): JSONObject = JSONObject()
        .put("type", "PAYMENT_GATEWAY")
        .put("parameters", JSONObject(GoogleWalletConstants.PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS))

    /**
     * Asks for a minimal-format billing address along with the card.
     */
    private fun baseCardPaymentMethod(): JSONObject = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray(GoogleWalletConstants.SUPPORTED_METHODS))
            .put("allowedCardNetworks", JSONArray(GoogleWalletConstants.SUPPORTED_NETWORKS))
            .put("billingAddressRequired", true)
            .put("billingAddressParameters", JSONObject().put("format", "MIN")))

    /**
     * Adds tokenization to a freshly built base method, so baseCardPaymentMethod stays without it.
     */
    private fun cardPaymentMethod(): JSONObject = baseCardPaymentMethod()
        .put("tokenizationSpecification", gatewayTokenizationSpecification())

    private fun allowedPaymentMethods(): JSONArray = JSONArray().put(cardPaymentMethod())

    /**
     * Returns null when the request cannot be built.
     */
    fun isReadyToPayRequest(): JSONObject? = try {
        // JSONObject.put mutates its receiver, so building from baseRequest directly would leave
        // these fields on the shared base.
        JSONObject(baseRequest.toString())
            .put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
    } catch (e: JSONException) {
        null
    }

    fun createPaymentsClient(activity: Activity): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(GoogleWalletConstants.PAYMENTS_ENVIRONMENT)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * The price is given in cents and sent in the currency's units with two decimals. Returns null
     * when the request cannot be built.
     */
    fun getPaymentDataRequest(priceCents: Double): JSONObject? = try {
        // Copied from baseRequest for the same reason as in isReadyToPayRequest.
        JSONObject(baseRequest.toString())
            .put("allowedPaymentMethods", allowedPaymentMethods())
            .put("transactionInfo", JSONObject()
                .put("totalPrice", centsToString(priceCents))
                .put("totalPriceStatus", "FINAL")
                .put("countryCode", GoogleWalletConstants.COUNTRY_CODE)
                .put("currencyCode", GoogleWalletConstants.CURRENCY_CODE))
            .put("merchantInfo", JSONObject().put("merchantName", GoogleWalletConstants.PAYMENT_GATEWAY_MERCHANT_NAME))
    } catch (e: JSONException) {
        null
    }

    fun getPayButtonConfig(context: Context): ButtonOptions = ButtonOptions.newBuilder()
        .setButtonType(ButtonConstants.ButtonType.PAY)
        .setButtonTheme(ButtonConstants.ButtonTheme.DARK)
        .setCornerRadius(context.resources.displayMetrics.density.times(8).toInt())
        .setAllowedPaymentMethods(allowedPaymentMethods().toString())
        .build()

    /**
     * The double is taken at its exact binary value, divided by 100 and rounded half-even to two
     * decimals. For example, 1234.5 cents gives 12.345, which rounds to 12.34, and 250.0 gives
     * 2.50.
     */
    private fun centsToString(cents: Double): String = BigDecimal(cents)
        .divide(BigDecimal(100))
        .setScale(2, RoundingMode.HALF_EVEN)
        .toString()
}
