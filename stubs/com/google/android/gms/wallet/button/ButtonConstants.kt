// Stand-in for Google Pay's button constants (play-services-wallet is not served here; see ../PaymentsClient.kt).
package com.google.android.gms.wallet.button

object ButtonConstants {

    object ButtonType {
        const val BUY = 1
        const val PAY = 4
    }

    object ButtonTheme {
        const val DARK = 1
        const val LIGHT = 2
    }
}
