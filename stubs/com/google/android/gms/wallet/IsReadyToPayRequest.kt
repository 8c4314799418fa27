// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet is not served here; see PaymentsClient.kt).
package com.google.android.gms.wallet

import org.json.JSONObject

class IsReadyToPayRequest private constructor(private val json: String) {

    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest = IsReadyToPayRequest(JSONObject(json).toString())
    }
}
