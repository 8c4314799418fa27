/*
 * Turns a FirebaseUI sign-in result into an AuthenticationState, which it publishes through
 * authLiveData for the screen to observe. On success it renews the Firebase token and reads the
 * email-verified claim from the renewed access token. Unverified users are stored and sent to
 * email verification. Verified users trigger parallel fetches of their profile, identity
 * permissions and trial before the next state is chosen. Both paths store credentials and send
 * analytics through storeCredentials, and every subscription is registered with disposeOnCleared
 * so it ends with the view model.
 */
package com.jalvoria.mobile.appyparking.ui.authentication

import android.app.Activity.RESULT_OK
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.domain.model.user.ICredentials
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.IdentityPermissionsUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

class AuthenticationViewModel(
    private val metadataTokenParser: MetadataTokenParser,
    private val analyticsService: AnalyticsService,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val identityPermissionsUseCase: IdentityPermissionsUseCase,
    private val userProfileUseCase: UserProfileUseCase,
    private val authenticationUseCase: AuthenticationUseCase,
    private val defaultSharedPreferences: SharedPreferences,
    private val userTrialUseCase: UserTrialUseCase,
    private val screenFlowManager: ScreenFlowManager,
    private val screenStatusProvider: ScreenStatusProvider,
) : BaseViewModel() {
    /**
     * Only this class writes states; observers see them through the read-only authLiveData below.
     */
    private val _authLiveData = MutableLiveData<ResultWithProgress<AuthenticationState>>()
    val authLiveData: LiveData<ResultWithProgress<AuthenticationState>> = _authLiveData.asImmutable()

    fun handleAuthenticationFromFirebaseUI(
        result: FirebaseAuthUIAuthenticationResult
    ) {
        val idpResponse = result.idpResponse
        val resultCode = result.resultCode
        // Any result code other than RESULT_OK, including a cancelled sign-in, becomes an Error. A
        // generic IllegalStateException is used when idpResponse or its error is null.
        if (resultCode != RESULT_OK) {
            val error = idpResponse?.error
                ?: IllegalStateException("Unknown error")
            Timber.e("Some error Signing in: ", idpResponse?.error)
            _authLiveData.value = ResultWithProgress.Error(error)
        } else {
            // The renewed credentials, not anything from the FirebaseUI result, are what
            // handleAuthentication parses and stores.
            disposeOnCleared(
                authenticationUseCase
                    .renewFirebaseToken()
                    .subscribe { result ->
                        if (result.isSuccess) {
                            // getOrThrow cannot throw here because isSuccess was checked just
                            // above.
                            handleAuthentication(result.getOrThrow())
                        } else {
                            val error = result.exceptionOrNull()
                                ?: IllegalStateException("Unknown error")
                            Timber.e(error, "Failed to renew Firebase token")
                            _authLiveData.value = ResultWithProgress.Error(error)
                        }
                    }
            )
        }
    }

    private fun handleAuthentication(credentials: ICredentials) {
        val accessToken = credentials.accessToken
        // The claim arrives as a string, and requireNotNull throws if it is absent. Kotlin's
        // toBoolean is true only for "true" in any letter case, so a value such as "1" takes the
        // email-verification branch.
        val emailVerified =
            requireNotNull(
                metadataTokenParser.getParsedToken(accessToken, MetadataTokenKeys.EMAIL_VERIFIED)
            ) { "Email verified must not be null" }
        if (emailVerified.toBoolean()) {
            fetchUserProfileAndIdentityPermissions(credentials)
        } else {
            // Unverified users are still logged in, but with no permissions, trial or legacy flag.
            // As a result, only the authorisation analytics event is sent for them.
            storeCredentials(credentials, emptyList(), null, null)
            _authLiveData.value = ResultWithProgress.Success(AuthenticationState.EmailVerification)
        }
    }

    private fun fetchUserProfileAndIdentityPermissions(credentials: ICredentials) {
        val accessToken = credentials.accessToken
        // zip waits for all three requests and hands their Results to ensureNoFailure, whose
        // returned triple is destructured in onSuccess. An error reaching onError is logged and
        // published as Error.
        disposeOnCleared(
            Single.zip(
                userProfileUseCase.fetchCompositeUserProfileWithToken(accessToken),
                identityPermissionsUseCase.fetchIdentityPermission(accessToken),
                fetchAndSaveUserTrial(accessToken),
            ) { userProfileResult, identityPermissionsResult, userTrialResult ->
                ensureNoFailure(userProfileResult, identityPermissionsResult, userTrialResult)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (userProfile, identityPermissions, userTrial) ->
                    storeCredentials(
                        credentials,
                        identityPermissions,
                        userTrial,
                        userProfile.profile.isLegacyUser
                    )
                    val licenceRequired =
                        AuthenticationUtils.isGdprAcceptanceRequired(userProfile.profile.consentInfo)
                    // Branch order sets priority. A user who is eligible for a trial and also
                    // needs GDPR acceptance gets StartUserTrial(true), not GdprAcceptance, and the
                    // flag travels along. LogIn receives true while the filter screen has not yet
                    // been passed.
                    val state = when {
                        userTrialUseCase.eligibleForTrial() -> AuthenticationState.StartUserTrial(licenceRequired)
                        licenceRequired -> AuthenticationState.GdprAcceptance
                        screenFlowManager.showShouldTrialNotGranted() -> AuthenticationState.TrialNotGranted
                        else -> AuthenticationState.LogIn(
                            !screenStatusProvider.isFilterScreenPassed(),
                        )
                    }
                    _authLiveData.value = ResultWithProgress.Success(state)
                }, { throwable ->
                    Timber.e(throwable, "Failed to fetch user profile and identity permissions")
                    _authLiveData.value = ResultWithProgress.Error(throwable)
                })
        )
    }

    /**
     * Login is recorded before any analytics is sent. A null trial or null legacy flag skips only
     * its own analytics event.
     */
    private fun storeCredentials(
        credentials: ICredentials,
        identityPermissions: List<String>,
        userTrial: UserTrial?,
        legacyUser: Boolean?,
    ) {
        authenticationUseCase.login(credentials, identityPermissions)

        analyticsAuthorisationAction(credentials.accessToken)
        analyticsUserTrial(userTrial)
        analyticsUserInfo(legacyUser)
    }

    private fun analyticsUserInfo(legacyUser: Boolean?) {
        if (legacyUser != null) {
            analyticsService.addAction((AnalyticsEvent.UpdateUserProperties(
                (legacyUser)
            )))
        }
    }

    private fun analyticsUserTrial(userTrial: UserTrial?) {
        if (userTrial != null) {
            analyticsService.addAction(
                (AnalyticsEvent.UpdateUserTrialProperties(
                    userTrial.isActive,
                    userTrial.startDate,
                    userTrial.endDate,
                ))
            )
        }
    }

    private fun analyticsAuthorisationAction(accessToken: String) {
        // The sign-in provider is read from the access token's claims rather than from the
        // FirebaseUI response.
        val signProvider = metadataTokenParser.getFirebaseSigninProviderFromToken(accessToken)
        analyticsService.addAction(
            (
                AnalyticsEvent.AuthorisationAction(
                    signProvider.sign_in_provider,
                )
                )
        )
    }

    /**
     * This runs while the zip is being assembled, so a missing user-id claim throws before any of
     * the three requests is subscribed. The subject and the token are both passed on to the trial
     * use case.
     */
    private fun fetchAndSaveUserTrial(accessToken: String): Single<Result<UserTrial>> {
        val subject =
            requireNotNull(
                metadataTokenParser.getParsedToken(accessToken, MetadataTokenKeys.APPY_USER_ID),
            ) { "Subject must not be null" }
        return userTrialUseCase.fetchAndSaveUserTrialWithToken(
            subject,
            accessToken,
        )
    }

    /**
     * Called by the screen after an existing account signs in, so the benefits tour is treated as
     * already seen.
     */
    fun loginSuccessfulForExistingAccount() {
        screenStatusProvider.setBenefitsTourPassed()
    }

    /**
     * Delegates to the current subscription status and does no network work of its own.
     */
    fun hasPremiumAccess(): Boolean {
        return subscriptionStatusProvider.getSubscriptionStatus().hasPremiumAccess()
    }
}
