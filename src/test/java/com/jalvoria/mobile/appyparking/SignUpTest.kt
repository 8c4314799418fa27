package com.jalvoria.mobile.appyparking

import org.junit.Assert.assertFalse
import org.junit.Test

class SignUpTest : AppTest() {
    @Test
    fun newAccountAsksToVerifyTheEmail() {
        signUp("ann@example.com")
        assertFalse(server.state.userByEmail("ann@example.com")!!.emailVerified)
    }

    @Test
    fun verifiedUserSetsPreferencesAndReachesTheMap() {
        onMap("bob@example.com")
    }
}
