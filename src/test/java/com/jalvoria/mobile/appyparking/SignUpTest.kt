package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.ui.authentication.emailVerification.EmailVerificationActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test

class SignUpTest : AppTest() {
    @Test
    fun newAccountAsksToVerifyTheEmail() {
        phone.start()
        assertTrue(phone.tap("newAccountBtn"))
        assertTrue(phone.tap("skip"))
        assertTrue(phone.type("text1", "ann@example.com"))
        assertTrue(phone.type("text2", "secret123"))
        assertTrue(phone.tap("button2"))
        assertTrue(phone.waitUntil { phone.activity is EmailVerificationActivity })
        assertFalse(server.state.userByEmail("ann@example.com")!!.emailVerified)
    }
}
