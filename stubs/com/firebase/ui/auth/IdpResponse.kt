// Stand-in for FirebaseUI Auth's IdpResponse (see AuthUI.kt): what the stand-in sign-in screen hands
// back in its result Intent (the signed-in email and provider, or an error).
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse internal constructor(
    val email: String?,
    val providerType: String?,
    val isNewUser: Boolean,
    val error: Exception?,
) {

    internal fun toIntent(): Intent = Intent()
        .putExtra(EXTRA_EMAIL, email)
        .putExtra(EXTRA_PROVIDER, providerType)
        .putExtra(EXTRA_NEW_USER, isNewUser)
        .apply { if (error != null) putExtra(EXTRA_ERROR, error.message ?: error.toString()) }

    companion object {
        private const val EXTRA_EMAIL = "com.firebase.ui.auth.stand_in.email"
        private const val EXTRA_PROVIDER = "com.firebase.ui.auth.stand_in.provider"
        private const val EXTRA_NEW_USER = "com.firebase.ui.auth.stand_in.new_user"
        private const val EXTRA_ERROR = "com.firebase.ui.auth.stand_in.error"

        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? {
            if (resultIntent == null || !resultIntent.hasExtra(EXTRA_PROVIDER) && !resultIntent.hasExtra(EXTRA_ERROR)) return null
            // The error comes back as a plain Exception that holds only the message text. In
            // FirebaseUI, getError() gives a FirebaseUiException that carries an error code.
            return IdpResponse(
                resultIntent.getStringExtra(EXTRA_EMAIL),
                resultIntent.getStringExtra(EXTRA_PROVIDER),
                resultIntent.getBooleanExtra(EXTRA_NEW_USER, false),
                resultIntent.getStringExtra(EXTRA_ERROR)?.let { Exception(it) },
            )
        }
    }
}
