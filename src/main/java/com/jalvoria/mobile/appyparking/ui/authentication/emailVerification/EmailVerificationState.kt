/*
 * Lists every state of the email verification flow as singleton objects, so a when over them can
 * be checked for completeness.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.emailVerification

sealed class EmailVerificationState {
    object Initial : EmailVerificationState()

    object ReSignUp : EmailVerificationState()

    object Loading : EmailVerificationState()

    object Success : EmailVerificationState()

    object Failure : EmailVerificationState()

    object Finished : EmailVerificationState()
}
