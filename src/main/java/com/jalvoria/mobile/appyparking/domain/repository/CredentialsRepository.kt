/*
 * Declares the Firebase token-renewal, sign-in and sign-out operations. Token and sign-in calls
 * emit a kotlin Result inside a Single, while sign-out returns nothing.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.user.ICredentials
import com.google.firebase.auth.FirebaseUser
import io.reactivex.rxjava3.core.Single
import kotlin.Result

interface CredentialsRepository {
    fun renewFirebaseTokenFromUser(): Single<Result<ICredentials>>
    fun renewFirebaseTokenFromUser(firebaseUser: FirebaseUser): Single<Result<ICredentials>>
    fun firebaseSignOut()
    fun firebaseSignInWithCustomToken(customToken: String): Single<Result<FirebaseUser>>
}
