/*
 * Declares token-authenticated identity calls: fetching permissions for a prefix, requesting email
 * verification and setting up the user, each emitting a kotlin Result in a Single.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.user.SetupUserFromClientResponse
import io.reactivex.rxjava3.core.Single
import kotlin.Result

interface IdentityPermissionsRepository {
    fun getIdentityPermissions(prefix: String, token: String): Single<Result<List<String>>>

    fun requestEmailVerification(accessToken: String): Single<Result<Unit>>

    fun setupUserFromClient(accessToken: String): Single<Result<SetupUserFromClientResponse>>
}
