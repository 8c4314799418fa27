/*
 * Delegates account deletion and verification-email resend to the user API, turning each response
 * into a Kotlin Result with mapToKotlinResult so callers handle failure as a value.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import io.reactivex.rxjava3.core.Single

class UserAccountRepositoryImpl(private val userApi: JalvoRiaUserApi) : UserAccountRepository {

    override fun resendVerificationEmail(): Single<Result<Unit>> {
        return userApi.resendVerificationEmail().mapToKotlinResult()
    }

    override fun requestAccountDeletion(): Single<Result<Unit>> {
        return userApi.requestAccountDeletion().mapToKotlinResult()
    }

}
