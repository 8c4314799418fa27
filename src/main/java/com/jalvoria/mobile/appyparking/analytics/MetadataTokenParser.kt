/*
 * Reads claims from a dot-separated token by base64-decoding its second segment and parsing it as
 * a JSON map. getParsedToken turns a key into its lookup string and stringifies the value, and the
 * other two methods build on it. Bad input gives null or a default rather than throwing.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okio.ByteString.Companion.decodeBase64

class MetadataTokenParser {
    /**
     * The Access Token issued by auth has nested information encoded
     * @param id: describe the path to the info you are looking for
     */
    fun getParsedToken(
        accessToken: String,
        id: MetadataTokenKeys
    ): String? {
        val selector = when (val namespace = id.nameSpace) {
            null -> id.raw
            else -> "$namespace/${id.raw}"
        }
        // Gson parses untyped numbers as Double, so a numeric claim such as 5 comes back as "5.0".
        return parseAccessToken(accessToken)?.get(selector)?.toString()
    }

    fun getFirebaseSigninProviderFromToken(accessToken: String): FirebaseSignInProvider {
        return runCatching {
            Gson().fromJson(
                getParsedToken(accessToken, MetadataTokenKeys.FIREBASE),
                FirebaseSignInProvider::class.java
            )
        }.getOrNull() ?: FirebaseSignInProvider("unknown")
    }

    fun isFirebaseToken(accessToken: String): Boolean {
        return getParsedToken(accessToken, MetadataTokenKeys.ISS)?.contains("google") ?: false
    }

    /**
     * Needs at least three segments, so a token like "a.b" yields null.
     */
    private fun parseAccessToken(accessToken: String?): Map<String, Any>? = accessToken
        ?.split(".")
        ?.takeIf { it.size > 2 }
        ?.get(1)
        ?.decodeBase64()
        ?.utf8()
        ?.let { parsedToken ->
            try {
                Gson().fromJson<Map<String, Any>>(
                    parsedToken,
                    object : TypeToken<Map<String, Any>>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        }
}
