package com.jalvoria.mobile.appyparking.ui.account.payment

import android.content.Context
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase

class AddPaymentCardViewModel(
    val googlePayUseCase: GooglePayUseCase
) : BaseViewModel() {

    /**
     * Evaluated once when the view model is constructed, before check has run on this instance.
     */
    val isGooglePayAvailable: Boolean = googlePayUseCase.isGooglePayAvailable

    fun check(context: Context) {
        googlePayUseCase.checkGooglePayAvailable(context)
    }
}
