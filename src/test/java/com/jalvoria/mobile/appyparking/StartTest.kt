/*
 * Starts the app with no prior setup and asserts that, after the splash, the welcome screen
 * appears.
 */
package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun newUserIsWelcomedAfterTheSplash() {
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is WelcomeActivity })
    }
}
