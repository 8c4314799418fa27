/*
 * Handles login, logout, renewal of auth data and reading user details for the active session held
 * by UserSessionManager. Login and logout run their work through ensureRunOnMainThread, update the
 * session manager, and then report to analytics. Renewal first sets the user up from the stored
 * token, then renews the Firebase token and fetches identity permissions on the io scheduler. It
 * then switches to the main thread to store the new token and permissions. The getters require the
 * main thread and treat the "anonymous_user" session id as signed out, returning null or an empty
 * string.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.ensureMainThread
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.core.util.ensureRunOnMainThread
import com.jalvoria.mobile.appyparking.domain.model.RenewedAuthData
import com.jalvoria.mobile.appyparking.domain.model.user.ICredentials
import com.jalvoria.mobile.appyparking.domain.repository.CredentialsRepository
import com.jalvoria.mobile.appyparking.domain.repository.IdentityPermissionsRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class AuthenticationUseCase constructor(
    private val credentialsRepository: CredentialsRepository,
    private val identityPermissionsRepository: IdentityPermissionsRepository,
    private val userSessionManager: UserSessionManager,
    private val analyticsService: AnalyticsService,
    private val metadataTokenParser: MetadataTokenParser
) {

    /**
     * Throws IllegalArgumentException from requireNotNull if either token is null or the token has
     * no EMAIL claim. In that case the session manager and analytics are left untouched.
     */
    fun login(credentials: ICredentials, permissions: List<String> = emptyList()) {
        ensureRunOnMainThread {
            val accessToken =
                requireNotNull(credentials.accessToken) { "accessToken must not be null" }
            val refreshToken =
                requireNotNull(credentials.refreshToken) { "refreshToken must not be null" }

            val email = requireNotNull(
                metadataTokenParser
                    .getParsedToken(accessToken, MetadataTokenKeys.EMAIL)
            ) { "user ID must not be null" }

            userSessionManager.onUserLogin(
                email,
                accessToken,
                refreshToken,
                permissions
            )
            analyticsService.login(listPermissions = permissions)
        }
    }

    fun logoutActiveUser(isForced: Boolean = false) {
        ensureRunOnMainThread {
            if (isAuthenticated()) {
                // The session id is read before the Firebase sign-out, so onUserLogout receives
                // the session that was active at the time of the call.
                val userSessionId = userSessionManager.getActiveUserSessionId().get()
                credentialsRepository.firebaseSignOut()
                userSessionManager.onUserLogout(userSessionId, isForced = isForced)
                analyticsService.logout()
            }
        }
    }

    fun renewFirebaseToken() = credentialsRepository.renewFirebaseTokenFromUser()

    /**
     * Reports a missing session as a successful Single holding Result.failure, so callers check
     * the Result rather than handling an Rx error.
     */
    internal fun renewAuthDataForActiveUser(): Single<Result<RenewedAuthData>> {
        val activeUserSessionId = userSessionManager.getActiveUserSessionId()
        return if (activeUserSessionId.isPresent) {
            renewAuthDataForUser(activeUserSessionId.get())
        } else {
            Single.just(Result.failure(IllegalArgumentException("active user session id is null")))
        }
    }

    /**
     * Same as renewAuthDataForActiveUser, but reads the session id through the background accessor
     * of the session manager.
     */
    internal fun renewAuthDataForActiveUserAnyThread(): Single<Result<RenewedAuthData>> {
        val activeUserSessionId = userSessionManager.getActiveUserSessionIdBackground()
        return if (activeUserSessionId.isPresent) {
            renewAuthDataForUser(activeUserSessionId.get())
        } else {
            Single.just(Result.failure(IllegalArgumentException("active user session id is null")))
        }
    }

    private fun renewAuthDataForUser(userSessionId: String): Single<Result<RenewedAuthData>> {
        // The anonymous sentinel session has no tokens to renew, so the method returns a failure
        // without any network calls.
        return if (userSessionId == "anonymous_user") {
            Single.just(Result.failure(IllegalArgumentException("user session is anonymous")))
        } else {
            val refreshTokenOptional =
                userSessionManager.getRefreshTokenIfUserActive(userSessionId)
            if (!refreshTokenOptional.isPresent) {
                Single.just(Result.failure(IllegalArgumentException("user session refresh token is null")))
            } else {
                // The value read here with get() is passed to setupUserFromClient.
                val refreshToken = userSessionManager.getAccessTokenIfUserActive(userSessionId).get()

                identityPermissionsRepository
                    .setupUserFromClient(refreshToken)
                    .flatMap {
                        // onErrorReturn is attached inside this flatMap. Errors from the Firebase
                        // renewal, the permission fetch or the main-thread step become
                        // Result.failure, but an error emitted by setupUserFromClient itself still
                        // reaches the subscriber as an Rx error.
                        credentialsRepository
                            .renewFirebaseTokenFromUser()
                            .flatMap { result ->
                                val credentials = result.ensureNoFailure()
                                fetchIdentityPermission(credentials.accessToken)
                                    .map {
                                        Pair(
                                            credentials,
                                            it.ensureNoFailure()
                                        )
                                    }
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap {
                                val (credentials, permissions) = it
                                userSessionManager.setAccessTokenIfUserActive(
                                    userSessionId,
                                    credentials.accessToken
                                )
                                userSessionManager.setIdentityPermissionsIfUserActive(
                                    userSessionId,
                                    permissions
                                )
                                // Analytics login is called again with the refreshed permissions,
                                // followed by an "auto" authorisation action.
                                analyticsService.login(listPermissions = permissions)

                                // add token renew event
                                analyticsService.addAction(AnalyticsEvent.AuthorisationAction("auto"))

                                Single.just(Result.success(RenewedAuthData(credentials.accessToken)))
                            }
                            .onErrorReturn {
                                Timber.e(it, "failed to fetch data")
                                Result.failure(it)
                            }
                    }
            }
        }
    }

    fun isAuthenticated(): Boolean = run {
        ensureMainThread()

        // The active session must be present; any session id other than "anonymous_user" counts as
        // authenticated.
        checkNotNull(userSessionManager.getActiveUserSessionId().get()) != "anonymous_user"
    }

    fun getActiveUserEmail(): String = run {
        ensureMainThread()

        if (isAuthenticated()) {
            // The active session id itself is returned as the email; anonymous sessions give an
            // empty string.
            userSessionManager.getActiveUserSessionId().get()
        } else {
            ""
        }
    }

    fun getActiveUserName(): String? = run {
        ensureMainThread()

        if (isAuthenticated()) {
            val userSessionId = userSessionManager.getActiveUserSessionId().get()
            val activeUserSessionBearerToken =
                userSessionManager.getAccessTokenIfUserActive(userSessionId).get()
            val firstName = metadataTokenParser
                .getParsedToken(activeUserSessionBearerToken, MetadataTokenKeys.GIVEN_NAME)
                ?: ""
            val lastName = metadataTokenParser
                .getParsedToken(activeUserSessionBearerToken, MetadataTokenKeys.FAMILY_NAME)
                ?: ""
            val email = metadataTokenParser
                .getParsedToken(activeUserSessionBearerToken, MetadataTokenKeys.EMAIL)
                ?: ""
            // Given "Ana" with no family name, "Ana " trims to "Ana". With both name claims
            // missing, the empty string falls back to the NAME claim, which may be null. The
            // result is then blanked if it equals the EMAIL claim, so a name that is just the
            // email is not shown.
            val name = "$firstName $lastName".trim().ifEmpty {
                metadataTokenParser
                    .getParsedToken(activeUserSessionBearerToken, MetadataTokenKeys.NAME)
            }

            if (name != email) name else ""
        } else {
            null
        }
    }

    fun getAppyUserId(): String? = run {
        ensureMainThread()

        if (isAuthenticated()) {
            val userSessionId = userSessionManager.getActiveUserSessionId().get()
            val activeUserSessionBearerToken =
                userSessionManager.getAccessTokenIfUserActive(userSessionId).get()
            val appyUserId = metadataTokenParser
                .getParsedToken(activeUserSessionBearerToken, MetadataTokenKeys.APPY_USER_ID)

            // Null when the access token lacks the APPY_USER_ID claim, as well as when the session
            // is anonymous.
            appyUserId
        } else {
            null
        }
    }

    fun getAppyUserBearerToken(): String? = run {
        ensureMainThread()

        if (isAuthenticated()) {
            val userSessionId = userSessionManager.getActiveUserSessionId().get()
            // Returns the active session's raw access token; anonymous sessions give null.
            userSessionManager.getAccessTokenIfUserActive(userSessionId).get()
        } else {
            null
        }
    }

    /**
     * Fetches permissions with the "appv2" prefix, subscribing on Schedulers.io(). The main-thread
     * hop happens later in renewAuthDataForUser.
     */
    private fun fetchIdentityPermission(bearerToken: String): Single<Result<List<String>>> =
        identityPermissionsRepository
            .getIdentityPermissions(IDENTITY_PERMISSIONS_PREFIX, bearerToken)
            .subscribeOn(Schedulers.io())

    companion object {
        private const val IDENTITY_PERMISSIONS_PREFIX = "appv2"
    }
}
