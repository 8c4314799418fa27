/*
 * Drives a consent screen with terms-of-use, privacy-policy and marketing boxes, and saves those
 * consents through UserProfileUseCase. A BehaviorSubject holds the current three consents. Each
 * emission recomputes the button state that the screen observes. Checkbox setters push edited
 * copies into the subject, and the two save methods send its value while reporting progress,
 * success or error through stateLiveData. Outside onboarding, the saved consents are fetched at
 * construction. The Braze and analytics methods only read the state or report events.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.gdpr

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * onboardingFlow decides two things: whether saved consents are fetched in init, and whether
 * onUpdatedMarketingConsent does anything at all.
 */
class GdprViewModel(
    val onboardingFlow: Boolean,
    private val analyticsService: AnalyticsService,
    private val userProfileUseCase: UserProfileUseCase,
    private val braze: Braze,
) : BaseViewModel() {

    private val _stateLiveData = MutableLiveData<ResultWithProgress<Unit>>()
    val stateLiveData: LiveData<ResultWithProgress<Unit>> = _stateLiveData.asImmutable()

    /**
     * This starts non-null on purpose: the subscriber in init updates it through ?.copy, which
     * would leave a null value null forever, and onAgreeClicked throws when it is null.
     */
    private val _buttonAvailabilityLiveData = MutableLiveData(ButtonState(isAcceptAll = true, isHidden = false))
    val buttonAvailabilityLiveData: LiveData<ButtonState> = _buttonAvailabilityLiveData.asImmutable()

    /**
     * This becomes true only after a successful profile fetch. Until then
     * onUpdatedMarketingConsent refuses to save, so the all-false defaults are not sent in place
     * of the stored consents.
     */
    private var consentsLoaded = false

    /**
     * The subject is created with a value and is never completed or errored here, so the value!!
     * reads below do not throw.
     */
    val userConsentInfoSubject = BehaviorSubject.createDefault(
        UserConsentInfo(
            marketingConsent = false,
            termsOfUseConsent = false,
            privacyPolicyConsent = false,
        ),
    )

    init {
        // A BehaviorSubject replays its current value on subscribe, so the button state is
        // computed once at construction from the defaults. For example, terms true and privacy
        // false gives isAcceptAll true, and both true gives isAcceptAll false.
        disposeOnCleared(
            userConsentInfoSubject.subscribe { consentInfo ->
                _buttonAvailabilityLiveData.value = _buttonAvailabilityLiveData.value?.copy(
                    isAcceptAll = !(consentInfo.privacyPolicyConsent && consentInfo.termsOfUseConsent),
                    isHidden = !AuthenticationUtils.isGdprAcceptanceRequired(consentInfo),
                )
            },
        )

        // Only outside onboarding are saved consents loaded from the profile. A failed fetch or
        // failed result is reported as an error, and the boxes keep their all-false default.
        if (!onboardingFlow) {
            disposeOnCleared(
                userProfileUseCase.fetchCompositeUserProfile()
                    .applyDefaultSchedulers()
                    .subscribe(
                        { result ->
                            result.onSuccess { profile ->
                                consentsLoaded = true
                                userConsentInfoSubject.value?.let {
                                    // Emitting the fetched consents reruns the button subscriber,
                                    // so the boxes and the button reflect the stored state
                                    // together.
                                    userConsentInfoSubject.onNext(
                                        it.copy(
                                            marketingConsent = profile.profile.consentInfo.marketingConsent,
                                            termsOfUseConsent = profile.profile.consentInfo.termsOfUseConsent,
                                            privacyPolicyConsent = profile.profile.consentInfo.privacyPolicyConsent,
                                        ),
                                    )
                                }
                            }.onFailure { error ->
                                Timber.e(error, "Failed to load user consents")
                                // A failure carried inside the Result is handled here, while the
                                // handler below catches errors raised by the stream itself, and
                                // both end in the same Error state.
                                _stateLiveData.value = ResultWithProgress.Error(error)
                            }
                        },
                        { error ->
                            Timber.e(error, "Failed to load user consents")
                            _stateLiveData.value = ResultWithProgress.Error(error)
                        },
                    ),
            )
        }
    }

    fun setIsTermsChecked(isChecked: Boolean) {
        // Each setter replaces one field and keeps the other two, then emits, which recomputes the
        // button state.
        val userConsentInfo = userConsentInfoSubject.value!!
        userConsentInfoSubject.onNext(userConsentInfo.copy(termsOfUseConsent = isChecked))
    }

    fun setIsPrivacyChecked(isChecked: Boolean) {
        val userConsentInfo = userConsentInfoSubject.value!!
        userConsentInfoSubject.onNext(userConsentInfo.copy(privacyPolicyConsent = isChecked))
    }

    fun setIsMarketingChecked(isChecked: Boolean) {
        val userConsentInfo =
            userConsentInfoSubject.value!!
        userConsentInfoSubject.onNext(userConsentInfo.copy(marketingConsent = isChecked))
    }

    fun onAgreeClicked() {
        // Progress is posted before the request starts, so the screen shows loading for the whole
        // zip.
        _stateLiveData.value = ResultWithProgress.Progress()

        var consentInfo = userConsentInfoSubject.value!!
        val buttonState = buttonAvailabilityLiveData.value ?: throw IllegalArgumentException("Button with wrong state")

        // In accept-all mode, all three consents are sent as true, including marketing, whatever
        // the boxes show. Otherwise the boxes are sent as they are, for example terms true,
        // privacy true and marketing false.
        consentInfo = if (buttonState.isAcceptAll) {
            UserConsentInfo(
                marketingConsent = true,
                termsOfUseConsent = true,
                privacyPolicyConsent = true,
            )
        } else {
            consentInfo
        }

        // The timer keeps the progress state visible for at least MINIMUM_API_TIME_MILLIS
        Single.zip(
            userProfileUseCase.changeUserConsents(consentInfo),
            Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
        ) { result, _ -> result }.observeOn(AndroidSchedulers.mainThread()).subscribe(
            { result ->
                result.onSuccess {
                    // The result is observed on the main thread because LiveData.value may only be
                    // set there. With the timer, an API call that takes 120 ms reports after 500
                    // ms, and one that takes 900 ms reports after 900 ms.
                    _stateLiveData.value = ResultWithProgress.Success(Unit)
                }.onFailure { error ->
                    Timber.e(error, "Failed to change user consents")
                    _stateLiveData.value = ResultWithProgress.Error(error)
                }
            },
            { error ->
                Timber.e(error, "Failed to change user consents")
                _stateLiveData.value = ResultWithProgress.Error(error)
            },
        ).also { disposeOnCleared(it) }
    }

    /**
     * This sends the whole current consent set, not only the marketing field, and it does nothing
     * in the onboarding flow.
     */
    fun onUpdatedMarketingConsent() {
        if (!onboardingFlow) {
            if (!consentsLoaded) {
                // An error is posted instead of silently returning, so the screen learns that
                // nothing was saved.
                _stateLiveData.value = ResultWithProgress.Error(IllegalStateException("User consents not loaded"))
                return
            }
            _stateLiveData.value = ResultWithProgress.Progress()
            val consentInfo = userConsentInfoSubject.value!!

            Single.zip(
                userProfileUseCase.changeUserConsents(consentInfo),
                Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
            ) { result, _ -> result }.applyDefaultSchedulers().subscribe(
                { result ->
                    result.onSuccess {
                        _stateLiveData.value = ResultWithProgress.Success(Unit)
                    }.onFailure { error ->
                        Timber.e(error, "Failed to change user consents")
                        _stateLiveData.value = ResultWithProgress.Error(error)
                    }
                },
                { error ->
                    Timber.e(error, "Failed to change user consents")
                    _stateLiveData.value = ResultWithProgress.Error(error)
                },
            ).also { disposeOnCleared(it) }
        }
    }

    /**
     * The marketing consent sets both the email and the push subscription to the same value. If
     * braze.currentUser is null, neither is set.
     */
    fun setBrazeEmailSubscriptionType() {
        val consentInfo = userConsentInfoSubject.value!!
        val subscriptionType = if (consentInfo.marketingConsent) {
            NotificationSubscriptionType.OPTED_IN
        } else {
            NotificationSubscriptionType.UNSUBSCRIBED
        }
        braze.currentUser?.setEmailNotificationSubscriptionType(subscriptionType)
        braze.currentUser?.setPushNotificationSubscriptionType(subscriptionType)
    }

    /**
     * This and the next two methods only log a CTA event for the gdpr screen, and they change no
     * state.
     */
    fun analyticsTermsOfUseAction() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.TermsOfUse,
                screenName = AnalyticsScreenNames.gdpr,
            ),
        )
    }

    fun analyticsPrivacyPolicyAction() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.PrivacyPolicy,
                screenName = AnalyticsScreenNames.gdpr,
            ),
        )
    }

    /**
     * The agree button is logged under the Save button name.
     */
    fun analyticsAgreeAction() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Save,
                screenName = AnalyticsScreenNames.gdpr,
            ),
        )
    }

    /**
     * isAcceptAll is true unless both terms and privacy are checked. isHidden is true when
     * AuthenticationUtils.isGdprAcceptanceRequired returns false for the current consents.
     */
    data class ButtonState(val isAcceptAll: Boolean, val isHidden: Boolean)

    companion object {
        /**
         * This is the minimum time both save methods wait before reporting a result.
         */
        const val MINIMUM_API_TIME_MILLIS = 500L
    }
}
