/*
 * Passes account actions through to the repository, each returned as a Single of Result whose
 * subscription runs on the I/O scheduler.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.repository.UserAccountRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class UserAccountUseCase(
    private val userAccountRepository: UserAccountRepository,
) {
    fun resendEmailVerification(): Single<Result<Unit>> =
        userAccountRepository.resendVerificationEmail()
            .subscribeOn(Schedulers.io())

    fun requestAccountDeletion(): Single<Result<Unit>> =
        userAccountRepository.requestAccountDeletion()
            .subscribeOn(Schedulers.io())
}
