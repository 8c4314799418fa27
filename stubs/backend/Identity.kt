// The backend replacement's identity calls (what the Firebase Auth stand-in posts to
// ${appy.url.identity}): sign up, sign in, custom-token sign in, fresh tokens, verification e-mail.
// Errors are 400 {"error":{"message":...}} as Firebase's identity toolkit answers.
package backend

private fun idError(message: String): Nothing = throw ApiError(400, message)

fun registerIdentity(server: BackendServer) {
    val st = server.state

    fun signedIn(u: User) = mapOf(
        "kind" to "identitytoolkit#VerifyPasswordResponse", "localId" to u.localId, "email" to u.email,
        "idToken" to st.idToken(u), "refreshToken" to "refresh:${u.localId}", "expiresIn" to "3600",
        "registered" to true,
    )

    server.plain("/identity/accounts:signUp") { c ->
        val email = c.body.str("email")?.trim().orEmpty()
        val password = c.body.str("password").orEmpty()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) idError("INVALID_EMAIL")
        if (password.length < 6) idError("WEAK_PASSWORD : Password should be at least 6 characters")
        if (st.userByEmail(email) != null) idError("EMAIL_EXISTS")
        signedIn(st.createUser(email, password))
    }

    server.plain("/identity/accounts:signInWithPassword") { c ->
        val u = st.userByEmail(c.body.str("email").orEmpty())
        if (u == null || u.passwordHash != st.hash(c.body.str("password").orEmpty())) idError("INVALID_LOGIN_CREDENTIALS")
        signedIn(u)
    }

    server.plain("/identity/accounts:signInWithCustomToken") { c ->
        val token = c.body.str("token").orEmpty()
        // Unlike Firebase, which accepts only a custom token signed for the project, this stub
        // takes an ID token (even an expired one) or a refresh:<localId> string.
        val u = st.userFromToken(token, allowExpired = true)
            ?: st.users[token.removePrefix("refresh:")]?.takeUnless { it.deleted }
            ?: idError("INVALID_CUSTOM_TOKEN")
        signedIn(u)
    }

    server.plain("/identity/token") { c ->
        val id = c.body.str("localId", "refreshToken", "refresh_token")?.removePrefix("refresh:").orEmpty()
        val u = st.users[id]?.takeUnless { it.deleted } ?: idError("USER_NOT_FOUND")
        // Firebase's token endpoint replies with snake_case fields; this stub replies in
        // camelCase.
        mapOf("idToken" to st.idToken(u), "refreshToken" to "refresh:${u.localId}", "expiresIn" to "3600", "localId" to u.localId)
    }

    server.plain("/identity/accounts:sendOobCode") { c ->
        val u = st.userByEmail(c.body.str("email").orEmpty()) ?: idError("EMAIL_NOT_FOUND")
        st.sendVerification(u)
        emptyMap<String, Any>()
    }

    server.plain("/identity/accounts:verify") { c ->
        val u = st.userByEmail(c.body.str("email").orEmpty()) ?: idError("EMAIL_NOT_FOUND")
        u.emailVerified = true
        u.verificationPending = false
        emptyMap<String, Any>()
    }

    // The link of the verification e-mail, opened in a browser.
    server.raw("/identity/verifyEmail") { c ->
        val u = st.users.values.firstOrNull { !it.deleted && it.verificationCode != null && it.verificationCode == c.query["oobCode"] }
        if (u != null) { u.emailVerified = true; u.verificationPending = false }
        Reply(if (u != null) 200 else 400, if (u != null) "Your e-mail ${u.email} is verified." else "This link is not valid.", "text/plain; charset=utf-8")
    }
}
