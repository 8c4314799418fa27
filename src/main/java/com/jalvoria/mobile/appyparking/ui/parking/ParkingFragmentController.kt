/*
 * Contract that parking screens call to move between fragment providers, go back, close the
 * session, log in, or show a bottom toast.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.os.Bundle
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType

interface ParkingFragmentController {
    fun nextTo(provider: ParkingFragmentProvider, argument: Bundle? = null, isClear: Boolean = false)
    fun back()
    fun closeParkingSession()
    fun login()
    fun showBottomToast(type: SlideMessageType, title: String, message: String? = null)
}
