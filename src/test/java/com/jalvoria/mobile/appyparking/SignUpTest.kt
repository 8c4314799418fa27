package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SignUpTest : AppTest() {
    @Test
    fun newAccountAsksToVerifyTheEmail() {
        signUp("ann@example.com")
        assertFalse(server.state.userByEmail("ann@example.com")!!.emailVerified)
    }

    @Test
    fun verifiedUserSetsPreferencesAndReachesTheMap() {
        signUp("bob@example.com")
        server.state.userByEmail("bob@example.com")!!.emailVerified = true
        assertTrue(phone.tap("alreadyVerifiedLabel"))
        assertTrue(phone.tap("nextBtn"))
        assertTrue(phone.waitUntil { phone.activity is FilterActivity })
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
    }
}
