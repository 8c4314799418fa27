// Stand-in for Google Pay's PayButton (play-services-wallet is not served here; see ../PaymentsClient.kt):
// a plain clickable button labelled "Pay with Google Pay"; initialize keeps the options.
package com.google.android.gms.wallet.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class PayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
) : Button(context, attrs, defStyleAttr) {

    var buttonOptions: ButtonOptions? = null
        private set

    init {
        text = "Pay with Google Pay"
    }

    fun initialize(buttonOptions: ButtonOptions) {
        this.buttonOptions = buttonOptions
    }
}
