/*
 * Drives the email-verification flow by exposing a state LiveData that starts at Initial and moves
 * to Loading, Success, Failure, Finished or ReSignUp in response to calls from the UI. A
 * verification check renews the active user's auth data and waits at least a minimum delay. When a
 * token comes back, it also fetches and saves the user trial. It then reads the email-verified
 * claim from the renewed access token. Each Rx subscription is handed to disposeOnCleared, and
 * results are observed on the main thread before state is written.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.emailVerification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserAccountUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.util.concurrent.TimeUnit

class EmailVerificationViewModel(
    private val metadataTokenParser: MetadataTokenParser,
    private val authenticationUseCase: AuthenticationUseCase,
    private val userAccountUseCase: UserAccountUseCase,
    private val analyticsService: AnalyticsService,
    private val userTrialUseCase: UserTrialUseCase,
) : BaseViewModel() {
    private val _stateLiveData = MutableLiveData<EmailVerificationState>(EmailVerificationState.Initial)
    val stateLiveData: LiveData<EmailVerificationState> = _stateLiveData.asImmutable()

    fun fetchUserEmail(): String = authenticationUseCase.getActiveUserEmail()

    fun onAlreadyVerified() {
        // Repeated calls while a check is running start no second renewal, while any other state,
        // including Failure, allows a retry.
        if (stateLiveData.value != EmailVerificationState.Loading) {
            _stateLiveData.value = EmailVerificationState.Loading
            verifyEmail()
        }
    }

    fun onVerificationResend() {
        analyticsResendClicked()

        // The resend outcome is only logged, and no success or failure state is published for it.
        val subscription =
            userAccountUseCase
                .resendEmailVerification()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    result
                        .onSuccess {
                            Timber.v("Succeed to resend email verification")
                        }.onFailure {
                            Timber.e(it, "Failed to resend email verification")
                        }
                }, {
                    Timber.e(it, "Failed to resend email verification")
                })
        disposeOnCleared(subscription)
        // This runs right after subscribing, without waiting for the resend to finish.
        _stateLiveData.value = EmailVerificationState.Initial
    }

    fun onFlowFinished() {
        analyticsNextClicked()
        _stateLiveData.value = EmailVerificationState.Finished
    }

    fun onReSignUp() {
        // The active user is logged out before ReSignUp is published.
        authenticationUseCase.logoutActiveUser()
        _stateLiveData.value = EmailVerificationState.ReSignUp
    }

    private fun verifyEmail() {
        val subscription =
            Single
                .zip(
                    authenticationUseCase.renewAuthDataForActiveUser(),
                    Single.timer(MINIMUM_VERIFY_EMAIL_DELAY_MILLIS, TimeUnit.MILLISECONDS),
                ) { result, _ -> return@zip result }
                .flatMap { result ->
                    val accessToken = result.getOrNull()?.accessToken

                    // The trial is fetched only for a successful renewal with a non-null token.
                    // The trial Result is replaced by the renewal result, so a failed trial Result
                    // does not change the outcome. An error signalled by the trial Single becomes
                    // a stream error and ends in Failure.
                    if (result.isSuccess && accessToken != null) {
                        fetchAndSaveUserTrial(accessToken)
                            .map { result }
                    } else {
                        // A failed renewal passes through unchanged and reaches the onFailure
                        // branch below.
                        Single.just(result)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    result
                        .onSuccess { renewedAuthData ->
                            val isEmailVerified =
                                requireNotNull(
                                    metadataTokenParser.getParsedToken(
                                        renewedAuthData.accessToken,
                                        MetadataTokenKeys.EMAIL_VERIFIED,
                                    ),
                                ) { "Email verified must not be null" }.toBoolean()
                            // String.toBoolean is true only for "true", ignoring case, so any
                            // other claim value leads to Failure.
                            _stateLiveData.value =
                                if (isEmailVerified) {
                                    EmailVerificationState.Success
                                } else {
                                    EmailVerificationState.Failure
                                }
                        }.onFailure {
                            Timber.e(it, "Failed to renew credentials")
                            _stateLiveData.value = EmailVerificationState.Failure
                        }
                }, {
                    // Stream errors, including one from a missing user-id claim or from the trial
                    // fetch, also end in Failure.
                    Timber.e(it, "Failed to renew credentials")
                    _stateLiveData.value = EmailVerificationState.Failure
                })
        disposeOnCleared(subscription)
    }

    private fun analyticsNextClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Next(),
                AnalyticsScreenNames.emailVerification,
            ),
        )
    }

    private fun analyticsResendClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Resend,
                AnalyticsScreenNames.emailVerification,
            ),
        )
    }

    fun shouldShowTrialGranted(): Boolean = userTrialUseCase.eligibleForTrial()

    /**
     * A missing user-id claim throws inside flatMap, which becomes a stream error rather than a
     * failed Result.
     */
    private fun fetchAndSaveUserTrial(token: String): Single<Result<UserTrial>> =
        requireNotNull(
            metadataTokenParser.getParsedToken(token, MetadataTokenKeys.APPY_USER_ID),
        ) { "Subject must not be null" }.let { subject -> userTrialUseCase.fetchAndSaveUserTrialWithToken(subject, token) }

    companion object {
        /**
         * Minimum time in milliseconds that a verification check stays in Loading, enforced by the
         * zip in verifyEmail.
         */
        const val MINIMUM_VERIFY_EMAIL_DELAY_MILLIS = 500L
    }
}
