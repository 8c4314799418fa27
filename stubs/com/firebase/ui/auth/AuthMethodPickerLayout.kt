// Stand-in for FirebaseUI Auth's AuthMethodPickerLayout (see AuthUI.kt): the custom picker layout and
// its provider button ids, kept as given (the stand-in sign-in screen builds its own views).
package com.firebase.ui.auth

class AuthMethodPickerLayout private constructor(
    val mainLayout: Int,
    val providersButton: Map<String, Int>,
) {

    class Builder(private val mainLayout: Int) {
        private val providersButton = linkedMapOf<String, Int>()

        fun setEmailButtonId(emailButton: Int): Builder = apply { providersButton[AuthUI.EMAIL_PROVIDER] = emailButton }

        fun setGoogleButtonId(googleButton: Int): Builder = apply { providersButton[AuthUI.GOOGLE_PROVIDER] = googleButton }

        fun build(): AuthMethodPickerLayout = AuthMethodPickerLayout(mainLayout, providersButton.toMap())
    }
}
