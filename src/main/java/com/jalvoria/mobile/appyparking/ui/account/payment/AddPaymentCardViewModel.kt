package com.jalvoria.mobile.appyparking.ui.account.payment

import android.content.Context
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase

class AddPaymentCardViewModel(
    val googlePayUseCase: GooglePayUseCase
) : BaseViewModel() {

    /**
     * Read on each use, so it gives the result of the latest check that has completed.
     */
    val isGooglePayAvailable: Boolean get() = googlePayUseCase.isGooglePayAvailable

    fun check(context: Context) {
        googlePayUseCase.checkGooglePayAvailable(context)
    }
}
