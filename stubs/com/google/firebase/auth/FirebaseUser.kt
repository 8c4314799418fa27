// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served here): the signed-in account;
// getIdToken asks the backend replacement's identity endpoint (`token`) for a fresh ID token, or
// gives the cached one while it is more than 5 minutes from expiry.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val email: String?,
) {

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val cached = auth.cachedIdToken(this)
        return auth.runIdentityCall {
            if (!forceRefresh && cached != null && FirebaseAuth.expiresAtSeconds(cached) > System.currentTimeMillis() / 1000 + 300) {
                GetTokenResult(cached)
            } else {
                val response = auth.identityClient.post("token", JsonObject().apply { addProperty("localId", uid) })
                val token = response.get("idToken").asString
                auth.storeIdToken(this, token)
                GetTokenResult(token)
            }
        }
    }

    override fun toString(): String = "FirebaseUser(uid=$uid, email=$email)"
}
