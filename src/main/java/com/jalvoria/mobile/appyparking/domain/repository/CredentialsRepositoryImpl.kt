/*
 * Wraps FirebaseAuth callback tasks in RxJava Singles for token renewal and custom-token sign-in.
 * Expected failures, such as a missing user or unusable token, arrive as Result.failure values.
 * Task failures arrive as Single errors instead, so callers must handle both channels.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.user.FirebaseCredentials
import com.jalvoria.mobile.appyparking.domain.model.user.ICredentials
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import io.reactivex.rxjava3.core.Single
import kotlin.Result
import timber.log.Timber

class CredentialsRepositoryImpl(private val firebaseAuth: FirebaseAuth) : CredentialsRepository {

    /**
     * Uses the currently signed-in user. With no user, it returns an already-completed failure
     * Result without contacting Firebase.
     */
    override fun renewFirebaseTokenFromUser(): Single<Result<ICredentials>> {
        val firebaseUser = firebaseAuth.currentUser
        if (firebaseUser != null) {
            return renewFirebaseTokenFromUser(firebaseUser)
        } else {
            return Single.just(Result.failure(IllegalStateException("Firebase Current use is null. Couldn't fetch the Id Token")))
        }

    }

    override fun renewFirebaseTokenFromUser(firebaseUser: FirebaseUser): Single<Result<ICredentials>> {
        // getIdToken(true) forces a fresh token rather than a cached one. The Single completes
        // only when one of the task listeners fires.
        return Single.create { source ->
            val tokenTask = firebaseUser.getIdToken(true)
            tokenTask.addOnSuccessListener { fetchedToken ->
                val credentials = FirebaseCredentials.create(fetchedToken!!)
                // A null from FirebaseCredentials.create is reported as a failure value through
                // onSuccess, not as a stream error.
                if (credentials != null) {
                    source.onSuccess(Result.success(credentials))
                } else {
                    source.onSuccess(Result.failure(IllegalStateException("Couldn't create credentials from the Id Token")))
                }
            }.addOnFailureListener { exception ->
                if (!source.isDisposed) {
                    // The error is emitted only while the Single is still subscribed; after
                    // disposal it is logged instead.
                    source.onError(exception)
                } else {
                    Timber.e(exception, "Error renewing firebase token")
                }
            }
        }
    }

    override fun firebaseSignOut() {
        firebaseAuth.signOut()
    }

    override fun firebaseSignInWithCustomToken(customToken: String): Single<Result<FirebaseUser>> {
        return Single.create { source ->
            Timber.d("Signing in with the custom token")
            val signInTask = firebaseAuth.signInWithCustomToken(customToken)
            signInTask.addOnSuccessListener { result ->
                val resultUser = result.user
                // A successful task that carries no user is still turned into a failure Result.
                if (resultUser != null) {
                    source.onSuccess(Result.success(resultUser))
                } else {
                    source.onSuccess(Result.failure(IllegalStateException("Error signing in with custom token")))
                }
            }
            // Unlike the token-renewal listener, this one emits the error without checking whether
            // the Single was disposed.
            signInTask.addOnFailureListener { exception ->
                Timber.e("Error signing in with custom token", exception)
                source.onError(exception)
            }
        }
    }
}
