/*
 * Declares account actions that report success or failure as a Kotlin Result.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import io.reactivex.rxjava3.core.Single

interface UserAccountRepository {
    fun requestAccountDeletion(): Single<Result<Unit>>
    fun resendVerificationEmail(): Single<Result<Unit>>
}
