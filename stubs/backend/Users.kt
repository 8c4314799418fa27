// The backend replacement's user account endpoints: setup from the identity token, permissions,
// profile and consents, settings, verification e-mail, trial, and account deletion.
package backend

fun registerUsers(server: BackendServer) {
    val st = server.state
    val seed = server.seed

    // A new account gets its verification e-mail when it is first set up.
    server.user("/v1/security/setupUserFromClient") { c ->
        if (!c.me.emailVerified && c.me.verificationCode == null) st.sendVerification(c.me)
        mapOf("externalUserId" to c.me.localId, "userId" to c.me.appyUserId) }

    server.user("/v1/security/resendVerificationEmail") { c ->
        val u = c.me
        if (!u.emailVerified) st.sendVerification(u)
        Unit
    }

    // An unverified user has no permissions; a verified one has those its state holds (none can be bought here).
    server.user("/v1/token/fetchIdentityPermissions") { c ->
        val u = c.me
        val prefix = c.body.str("prefix").orEmpty()
        val all = if (u.emailVerified) u.permissions.toList() else emptyList()
        all.filter { it.startsWith(prefix) }
    }

    server.user("/parking/v1/users/fetchUserProfileById") { c ->
        val u = c.me
        mapOf(
            "userId" to u.appyUserId, "isLegacyUser" to false,
            "consentInfo" to mapOf("marketingConsent" to u.consents.marketing, "termsOfUseConsent" to u.consents.termsOfUse, "privacyPolicyConsent" to u.consents.privacyPolicy),
        )
    }

    server.user("/parking/v1/users/changeUserConsents") { c ->
        val k = c.me.consents
        c.body.bool("marketingConsent")?.let { k.marketing = it }
        c.body.bool("termsOfUseConsent")?.let { k.termsOfUse = it }
        c.body.bool("privacyPolicyConsent")?.let { k.privacyPolicy = it }
        Unit
    }

    server.user("/parking/v1/users/fetchUserSettingsById") { c -> mapOf("sessionExpiryReminderDurationInMinutes" to c.me.reminderMinutes) }

    server.user("/parking/v1/users/changeSessionExpiryReminderDuration") { c ->
        val m = c.body.int("newDurationInMinutes", "sessionExpiryReminderDurationInMinutes") ?: fail(400, "missing newDurationInMinutes")
        if (m !in 0..24 * 60) fail(400, "reminder out of range")
        c.me.reminderMinutes = m
        Unit
    }

    // No trial yet: result null (a 2xx: the app's login needs this call to succeed).
    server.user("/parking/v1/users/fetchUserTrialById") { c ->
        c.me.trial?.let { mapOf("startDate" to it.start.wire(), "endDate" to it.end.wire(), "isActive" to server.now().isBefore(it.end)) }
    }

    // Granted once per user; its length comes from the seed.
    server.user("/parking/v1/users/startUserTrial") { c ->
        val u = c.me
        if (u.trial != null) fail(409, "the trial has already been used")
        val now = server.now()
        u.trial = Trial(now, now.plusDays(seed.trialDays))
        Unit
    }

    server.user("/parking/v1/users/requestAccountDeletion") { c ->
        val u = c.me
        val now = server.now()
        st.sessionsOf(u).filter { it.status == 200 }.forEach { st.finish(it, now) }
        u.deleted = true
        st.mail(u.email, "deletion", "Your AppyParking account has been deleted")
        Unit
    }
}
