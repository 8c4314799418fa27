package com.jalvoria.mobile.appyparking.ui.account.payment

/**
 * It is the common base interface which is used by activities to build payment flow between fragments screen.
 */
interface PaymentFlowController {
    fun openCustomCardNameFragment(paymentMethodId: String)
    /**
     * The id may be null; AddPaymentCardActivity still returns RESULT_OK and finishes.
     */
    fun onCardAdded(paymentMethodId: String?)
    fun onAddGooglePayPaymentMethod()
    fun onContinueWithGooglePayPaymentMethod()
    fun onAddCarPaymentMethod()
}
