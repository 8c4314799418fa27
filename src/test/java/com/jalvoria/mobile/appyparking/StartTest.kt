package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun newUserIsWelcomedAfterTheSplash() {
        phone.start()
        assertEquals(WelcomeActivity::class.java, phone.activity?.javaClass)
    }
}
