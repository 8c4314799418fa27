// Stand-in for Google Pay's AutoResolveHelper (play-services-wallet is not served here; see
// PaymentsClient.kt): the error result code and the Status an error result carries.
package com.google.android.gms.wallet

import android.content.Intent
import com.google.android.gms.common.api.Status

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? {
        @Suppress("DEPRECATION")
        return data?.getParcelableExtra(EXTRA_STATUS)
    }
}
