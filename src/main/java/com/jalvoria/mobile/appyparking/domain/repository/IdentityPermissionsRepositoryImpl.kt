/*
 * Implements the identity calls against JalvoRiaAuthenticationApi. Each caller-supplied token
 * passes through AuthenticationUtils.buildBearerToken before the request. Every API Single is then
 * passed through mapToKotlinResult to produce the Result the interface returns.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.domain.model.IdentityPermissionRequest
import com.jalvoria.mobile.appyparking.domain.model.user.SetupUserFromClientResponse
import com.jalvoria.mobile.appyparking.network.JalvoRiaAuthenticationApi
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils
import io.reactivex.rxjava3.core.Single
import kotlin.Result

class IdentityPermissionsRepositoryImpl(private val api: JalvoRiaAuthenticationApi) : IdentityPermissionsRepository {
    override fun getIdentityPermissions(prefix: String, token: String): Single<Result<List<String>>> {
        // The prefix is sent inside an IdentityPermissionRequest, and the bearer token goes as the
        // second argument.
        return api.fetchIdentityPermissions(
            IdentityPermissionRequest(prefix),
            AuthenticationUtils.buildBearerToken(token)
        ).mapToKotlinResult()
    }

    override fun requestEmailVerification(accessToken: String): Single<Result<Unit>> {
        // retry(2) resubscribes up to two more times on error. The verification request can
        // therefore be sent up to three times before an error reaches mapToKotlinResult.
        return api.requestEmailVerification(xAuthorization = AuthenticationUtils.buildBearerToken(accessToken))
            .retry(2)
            .mapToKotlinResult()
    }

    override fun setupUserFromClient(accessToken: String): Single<Result<SetupUserFromClientResponse>> {
        return api.setupUserFromClient(AuthenticationUtils.buildBearerToken(accessToken))
            .mapToKotlinResult()
    }
}
