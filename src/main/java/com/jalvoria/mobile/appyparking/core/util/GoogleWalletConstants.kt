/*
 * Holds fixed Google Pay settings: gateway tokenization parameters, accepted card networks and
 * authentication methods, country, currency and shipping countries. The wallet environment is
 * chosen from the build flag.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.google.android.gms.wallet.WalletConstants

object GoogleWalletConstants {
    const val PAYMENT_GATEWAY_TOKENIZATION_NAME = "cybersource"
    const val PAYMENT_GATEWAY_MERCHANT_NAME = "Example Merchant+"
    const val PAYMENT_GATEWAY_MERCHANT_ID = "YOUR_GATEWAY_MERCHANT_ID"

    /**
     * When IS_INHOUSE_BUILD is true, the test environment is used; when false, production is used.
     */
    val PAYMENTS_ENVIRONMENT = when (IS_INHOUSE_BUILD) {
        true -> WalletConstants.ENVIRONMENT_TEST
        false -> WalletConstants.ENVIRONMENT_PRODUCTION
    }

    val SUPPORTED_NETWORKS =
        listOf(
            "MASTERCARD",
            "VISA",
        )

    val SUPPORTED_METHODS =
        listOf(
            "PAN_ONLY",
            "CRYPTOGRAM_3DS",
        )

    const val COUNTRY_CODE = "UK"

    const val CURRENCY_CODE = "GBP"

    val SHIPPING_SUPPORTED_COUNTRIES = listOf("US", "GB")

    /**
     * Built from the two gateway constants above, so changing the gateway name or merchant ID also
     * changes this map.
     */
    val PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS =
        mapOf(
            "gateway" to PAYMENT_GATEWAY_TOKENIZATION_NAME,
            "gatewayMerchantId" to PAYMENT_GATEWAY_MERCHANT_ID,
        )
}
