// Part of the Firebase Auth stand-in (firebase-auth is not served here): JSON POSTs to the backend
// replacement's identity endpoints at the system property appy.url.identity (default: the production
// identity toolkit URL). Runs on the caller's (background) thread.
package com.google.firebase.auth

import com.google.firebase.FirebaseException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class IdentityClient {

    private val client = OkHttpClient()

    private val baseUrl: String
        get() = System.getProperty("appy.url.identity", "https://identitytoolkit.googleapis.com/v1/")!!
            .let { if (it.endsWith("/")) it else "$it/" }

    /** Returns the JSON answer of a 2xx response; throws FirebaseException with the server's error message otherwise. */
    fun post(method: String, body: JsonObject): JsonObject {
        val request = Request.Builder()
            .url(baseUrl + method)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: JsonObject()
            if (!response.isSuccessful) {
                val message = runCatching { json.getAsJsonObject("error").get("message").asString }.getOrNull()
                    ?: "HTTP ${response.code}"
                throw FirebaseException(message)
            }
            return json
        }
    }
}
