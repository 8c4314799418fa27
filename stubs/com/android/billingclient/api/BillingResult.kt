// Stand-in for Google Play Billing's BillingResult (the client only talks to the Play Store app, which
// cannot run here; see BillingClient.kt): a response code and a debug message.
package com.android.billingclient.api

class BillingResult private constructor(
    val responseCode: Int,
    val debugMessage: String,
) {

    class Builder internal constructor() {
        private var responseCode = BillingClient.BillingResponseCode.OK
        private var debugMessage = ""

        fun setResponseCode(responseCode: Int): Builder = apply { this.responseCode = responseCode }

        fun setDebugMessage(debugMessage: String): Builder = apply { this.debugMessage = debugMessage }

        fun build(): BillingResult = BillingResult(responseCode, debugMessage)
    }

    override fun toString(): String = "Response Code: $responseCode, Debug Message: $debugMessage"

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
