/*
 * Declares Retrofit calls for the identity, verification and user-profile endpoints, each a POST
 * returning an RxJava Single of a ServerResponse. Unlike the anonymous API, every call takes its
 * Authorization header value as an argument, so the caller must supply the full header value each
 * time.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.domain.model.IdentityPermissionRequest
import com.jalvoria.mobile.appyparking.domain.model.user.SetupUserFromClientResponse
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfile
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfileSettings

import io.reactivex.rxjava3.core.Single

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface JalvoRiaAuthenticationApi {

    @POST("v1/token/fetchIdentityPermissions")
    fun fetchIdentityPermissions(
        @Body identityPermissionRequest: IdentityPermissionRequest,
        @Header("Authorization") xAuthorization: String
    ): Single<ServerResponse<List<String>>>

    /**
     * No request body is sent, and the payload type is kotlin.Unit, so only whether the call
     * succeeds or fails carries information.
     */
    @POST("v1/security/resendVerificationEmail")
    fun requestEmailVerification(
        @Header("Authorization") xAuthorization: String
    ): Single<ServerResponse<Unit>>

    @POST("v1/security/setupUserFromClient")
    fun setupUserFromClient(
        @Header("Authorization") xAuthorization: String
    ): Single<ServerResponse<SetupUserFromClientResponse>>

    @POST("parking/v1/users/fetchUserProfileById")
    fun fetchUserProfileWithToken(
        @Header("Authorization") bearerToken: String
    ): Single<ServerResponse<UserProfile>>

    @POST("parking/v1/users/fetchUserSettingsById")
    fun fetchUserSettingsWithToken(
        @Header("Authorization") bearerToken: String
    ): Single<ServerResponse<UserProfileSettings>>

}
