/*
 * Implements UserTrialRepository on the user network API alone. Responses are mapped into
 * Result.success, and onErrorReturn maps errors into Result.failure, so callers inspect the Result
 * instead of handling onError.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils

import io.reactivex.rxjava3.core.Single

class UserTrialRepositoryImpl(
    private val userApi: JalvoRiaUserApi,
): UserTrialRepository {

    override fun startUserTrial(): Single<Result<Unit>> =
        userApi.startUserTrial()
            .map { Result.success(Unit) }
            .onErrorReturn { Result.failure(it) }

    override fun fetchUserTrial(): Single<Result<UserTrial>> =
        userApi.fetchUserTrialById()
            .map { data -> Result.success(data.result) }
            .onErrorReturn { Result.failure(it) }

    /**
     * Unlike fetchUserTrial, this formats the access token with
     * AuthenticationUtils.buildBearerToken and passes it to a separate user API endpoint.
     */
    override fun fetchUserTrialByIdWithToken(accessToken: String): Single<Result<UserTrial>> =
        userApi.fetchUserTrialByIdWithToken(AuthenticationUtils.buildBearerToken(accessToken))
            .map { data -> Result.success(data.result) }
            .onErrorReturn { Result.failure(it) }
}
