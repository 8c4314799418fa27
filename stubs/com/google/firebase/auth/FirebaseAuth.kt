// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served here). Keeps the signed-in
// user (persisted in SharedPreferences "firebase_auth_stand_in", so a restart keeps it), signs out,
// and signs in through the backend replacement's identity calls (protocol: accounts:signUp,
// accounts:signInWithPassword, accounts:signInWithCustomToken, token). Network calls run off the main
// thread; their Tasks complete through TaskCompletionSource.
package com.google.firebase.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseStandInContext
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FirebaseAuth private constructor() {

    internal val identityClient = IdentityClient()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "firebase-auth-stand-in").apply { isDaemon = true }
    }
    private val prefs: SharedPreferences by lazy {
        FirebaseStandInContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    @Volatile
    private var user: FirebaseUser? = null
    private var loaded = false

    val currentUser: FirebaseUser?
        get() = synchronized(this) {
            if (!loaded) {
                loaded = true
                val uid = prefs.getString(KEY_UID, null)
                user = uid?.let { FirebaseUser(this, it, prefs.getString(KEY_EMAIL, null)) }
            }
            user
        }

    fun signOut() {
        synchronized(this) {
            loaded = true
            user = null
            prefs.edit().clear().apply()
        }
    }

    /**
     * An empty email or password is posted to the server unchanged in this stub. Firebase Auth
     * rejects empty arguments before it makes any network call.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn("accounts:signInWithPassword", JsonObject().apply {
            addProperty("email", email)
            addProperty("password", password)
        })

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn("accounts:signUp", JsonObject().apply {
            addProperty("email", email)
            addProperty("password", password)
        })

    fun signInWithCustomToken(token: String): Task<AuthResult> =
        signIn("accounts:signInWithCustomToken", JsonObject().apply { addProperty("token", token) })

    private fun signIn(method: String, body: JsonObject): Task<AuthResult> = runIdentityCall {
        val response = identityClient.post(method, body)
        val signedIn = FirebaseUser(
            this,
            response.get("localId").asString,
            response.get("email")?.takeUnless { it.isJsonNull }?.asString
        )
        // Only the uid, the email and the ID token are kept here, and the response's refresh token
        // is dropped. Firebase Auth stores the refresh token and uses it to renew ID tokens.
        synchronized(this) {
            loaded = true
            user = signedIn
            prefs.edit()
                .putString(KEY_UID, signedIn.uid)
                .putString(KEY_EMAIL, signedIn.email)
                .putString(KEY_ID_TOKEN, response.get("idToken").asString)
                .apply()
        }
        AuthResult(signedIn)
    }

    /**
     * A failed call's Task carries whatever the call threw, such as a FirebaseException holding
     * the server's message or an I/O error. Firebase Auth instead gives typed
     * FirebaseAuthException subclasses that carry error codes.
     */
    internal fun <T> runIdentityCall(call: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        executor.execute {
            try {
                source.setResult(call())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    internal fun cachedIdToken(user: FirebaseUser): String? = synchronized(this) {
        if (prefs.getString(KEY_UID, null) == user.uid) prefs.getString(KEY_ID_TOKEN, null) else null
    }

    internal fun storeIdToken(user: FirebaseUser, token: String) {
        synchronized(this) {
            if (prefs.getString(KEY_UID, null) == user.uid) prefs.edit().putString(KEY_ID_TOKEN, token).apply()
        }
    }

    companion object {
        private const val PREFS_NAME = "firebase_auth_stand_in"
        private const val KEY_UID = "uid"
        private const val KEY_EMAIL = "email"
        private const val KEY_ID_TOKEN = "id_token"

        private val sharedInstance by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = sharedInstance

        /** The `exp` claim (seconds) of an unsigned JWT, 0 when it cannot be read. */
        internal fun expiresAtSeconds(token: String): Long = runCatching {
            val payload = String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            JsonParser.parseString(payload).asJsonObject.get("exp").asLong
        }.getOrDefault(0L)
    }
}
