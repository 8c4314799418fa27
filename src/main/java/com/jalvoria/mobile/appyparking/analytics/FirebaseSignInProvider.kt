/*
 * Gson target for a token's firebase claim, keyed by sign_in_provider.
 */
package com.jalvoria.mobile.appyparking.analytics

data class FirebaseSignInProvider(val sign_in_provider: String)
