package com.jalvoria.mobile.appyparking.ui.main.barrierless

import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType

/**
 * Navigation and message callbacks that the barrierless screens invoke on their host activity.
 */
interface BarrierlessControlFlow {
    fun onClose()
    fun onBack()

    fun openAuthenticationScreen()
    fun openCheckDetails()

    fun showMessage(type: SlideMessageType, messageResId: Int)
}
