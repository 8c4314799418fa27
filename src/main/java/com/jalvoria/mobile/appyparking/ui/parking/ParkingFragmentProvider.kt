package com.jalvoria.mobile.appyparking.ui.parking

import android.os.Bundle
import androidx.fragment.app.Fragment

interface ParkingFragmentProvider {
    val tag: String

    /**
     * Whether the Fragment provided by this provider should have the Back button enabled/disabled
     */
    val backButtonVisible: Boolean
        get() = true

    /**
     * Argument is optional; backButtonVisible stays true unless an implementation overrides it.
     */
    fun create(argument: Bundle? = null): Fragment
}
