/*
 * Declares trial operations that return Single-wrapped Results: starting a trial, and fetching it
 * with or without an explicit access token.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial

import io.reactivex.rxjava3.core.Single

interface UserTrialRepository {

    fun startUserTrial(): Single<Result<Unit>>

    fun fetchUserTrial(): Single<Result<UserTrial>>

    fun fetchUserTrialByIdWithToken(accessToken: String): Single<Result<UserTrial>>
}
