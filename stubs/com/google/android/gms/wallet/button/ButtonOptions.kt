// Stand-in for Google Pay's button options (play-services-wallet is not served here; see ../PaymentsClient.kt).
package com.google.android.gms.wallet.button

class ButtonOptions private constructor(
    val buttonType: Int,
    val buttonTheme: Int,
    val cornerRadius: Int,
    val allowedPaymentMethods: String?,
) {

    class Builder internal constructor() {
        private var buttonType = ButtonConstants.ButtonType.BUY
        private var buttonTheme = ButtonConstants.ButtonTheme.DARK
        private var cornerRadius = 0
        private var allowedPaymentMethods: String? = null

        fun setButtonType(buttonType: Int): Builder = apply { this.buttonType = buttonType }

        fun setButtonTheme(buttonTheme: Int): Builder = apply { this.buttonTheme = buttonTheme }

        fun setCornerRadius(cornerRadius: Int): Builder = apply { this.cornerRadius = cornerRadius }

        fun setAllowedPaymentMethods(allowedPaymentMethods: String): Builder = apply { this.allowedPaymentMethods = allowedPaymentMethods }

        fun build(): ButtonOptions = ButtonOptions(buttonType, buttonTheme, cornerRadius, allowedPaymentMethods)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
