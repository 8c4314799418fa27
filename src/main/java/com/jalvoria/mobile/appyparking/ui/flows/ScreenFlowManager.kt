/*
 * Decides which start or onboarding screen comes next from authentication, trial eligibility,
 * subscription and stored progress flags. nextScreenForSplash runs an ordered chain of checks and
 * returns the first match, and the other nextScreenFor methods give fixed follow-ups for later
 * screens. A preferred screen persisted through ScreenStatusProvider lets an earlier step steer
 * the next launch. ScreenFlowManagerHelper supplies the token, profile and purchase checks.
 */
package com.jalvoria.mobile.appyparking.ui.flows

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.domain.model.RenewedAuthData
import com.jalvoria.mobile.appyparking.domain.model.user.CompositeUserProfile
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase

import kotlin.Result

import timber.log.Timber

class ScreenFlowManager(
    private val authenticationUseCase: AuthenticationUseCase,
    private val helper: ScreenFlowManagerHelper,
    private val screenStatusProvider: ScreenStatusProvider,
    private val userTrialUseCase: UserTrialUseCase,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
) {

    /**
     * The property setter is internal to the module. Storing Main also marks the user as existing,
     * which later turns off the Welcome branch and turns on the Main and TrialNotGranted checks.
     */
    fun setPreferNextScreen(screen: InitialFlowScreen?) {
        screenStatusProvider.preferNextScreenOnLaunch = screen
    }

    internal fun nextScreenForSplash(
        authResult: Result<RenewedAuthData>?,
        profileResult: Result<CompositeUserProfile>?
    ): InitialFlowScreen {
        val preferNextScreen = screenStatusProvider.preferNextScreenOnLaunch

        Timber.d("preferNextScreen $preferNextScreen")

        val shouldAcceptTerms = helper.shouldStartGdprAcceptanceFlow(profileResult)

        // Branch order is the priority, so the first true condition wins. Example: an
        // unauthenticated user with no stored preference, who is not an existing user and has not
        // passed the tour, gets Welcome. Once the tour is passed and no trial is offered, the same
        // user reaches the Authentication branch.
        val newScreen = when {
            shouldWelcomeScreenFlow(preferNextScreen) -> {
                InitialFlowScreen.Welcome
            }

            helper.shouldStartEmailVerificationFlow(authResult) -> {
                InitialFlowScreen.EmailVerification
            }

            shouldShowTrialOffer(preferNextScreen) -> {
                InitialFlowScreen.TrialOptInOffer(
                    isExistingAccount = screenStatusProvider.isExistingUser()
                )
            }

            shouldShowAuthentication(preferNextScreen) -> {
                // The condition holds only for a null or Authentication preference, so this keeps
                // the stored Authentication instance and its data, or builds a default one.
                preferNextScreen ?: InitialFlowScreen.Authentication()
            }

            shouldShowTrialNotGrantedForSplashScreen(preferNextScreen) -> {
                InitialFlowScreen.TrialNotGranted
            }

            shouldAcceptTerms -> {
                InitialFlowScreen.Gdpr
            }

            shouldShowParkingPref(preferNextScreen) -> {
                InitialFlowScreen.ParkingPreference
            }

            helper.shouldStartCreateAccountReminderFlow() -> {
                InitialFlowScreen.CreateAccountReminder
            }

            shouldShowMain() -> {
                InitialFlowScreen.Main()
            }

            !isAuthenticatedUser() -> {
                InitialFlowScreen.Authentication()
            }

            else -> {
                InitialFlowScreen.Main()
            }
        }

        Timber.d("New screen $newScreen")

        return newScreen
    }

    /**
     * New users see the benefits tour, while a returning user with a purchase skips sign-in and
     * goes to parking preferences.
     */
    fun nextScreenForWelcome(isNew: Boolean): InitialFlowScreen {
        return when {
            isNew -> InitialFlowScreen.Benefits
            helper.isPurchased() -> InitialFlowScreen.ParkingPreference
            else -> InitialFlowScreen.Authentication()
        }
    }

    fun nextScreenForBenefit(): InitialFlowScreen {
        return InitialFlowScreen.Authentication()
    }

    fun nextScreenForTrialRoute(
        isTrialGranted: Boolean = false,
        shouldAcceptGdpr: Boolean = false
    ): InitialFlowScreen {
        // A pending consent acceptance takes precedence; otherwise users who already passed the
        // filter screen go straight to Main.
        return if (shouldAcceptGdpr) {
            InitialFlowScreen.Gdpr
        } else when (screenStatusProvider.isFilterScreenPassed()) {
            true -> InitialFlowScreen.Main()
            else -> InitialFlowScreen.ParkingPreference
        }
    }

    fun nextScreenForTrialNotGranted(): InitialFlowScreen {
        return InitialFlowScreen.Main()
    }

    fun onLogout() {
        setPreferNextScreen(null)
        screenStatusProvider.setTrialOfferPassed(false)
    }

    /**
     * True only for a fresh state: nothing preferred, no session, not an existing user and the
     * benefits tour not yet finished.
     */
    private fun shouldWelcomeScreenFlow(preferNextScreen: InitialFlowScreen?) = preferNextScreen == null && !isAuthenticatedUser() && !screenStatusProvider.isExistingUser() && !screenStatusProvider.isBenefitsTourPassed()

    /**
     * A null, Main or TrialOptInOffer preference allows the offer, but only when the trial use
     * case reports eligibility.
     */
    private fun shouldShowTrialOffer(preferNextScreen: InitialFlowScreen?) =
        (preferNextScreen is InitialFlowScreen.TrialOptInOffer
                || preferNextScreen is InitialFlowScreen.Main
                || preferNextScreen == null)
                && userTrialUseCase.eligibleForTrial()

    /**
     * An explicit TrialNotGranted preference forces this screen. Otherwise it needs an existing
     * signed-in user with no active trial, no premium access and the screen not yet passed.
     */
    private fun shouldShowTrialNotGrantedForSplashScreen(preferNextScreen: InitialFlowScreen?): Boolean {
        return preferNextScreen is InitialFlowScreen.TrialNotGranted
                || (screenStatusProvider.isExistingUser() && isAuthenticatedUser() && showShouldTrialNotGranted())
    }

    fun showShouldTrialNotGranted(): Boolean {
        return !userTrialUseCase.isTrialActive() && !screenStatusProvider.isTrialNotGrantedPassed() && !hasPremiumAccess()
    }

    private fun shouldShowMain(): Boolean {
        return screenStatusProvider.isExistingUser() && hasPremiumAccess()
    }

    /**
     * Example: a null preference with the filter screen not yet passed gives true, while a Main
     * preference gives false whatever that flag holds.
     */
    private fun shouldShowParkingPref(preferNextScreen: InitialFlowScreen?): Boolean {
        return preferNextScreen is InitialFlowScreen.ParkingPreference
                || (preferNextScreen !is InitialFlowScreen.Main && !screenStatusProvider.isFilterScreenPassed())
    }

    private fun shouldShowAuthentication(preferNextScreen: InitialFlowScreen?): Boolean {
        return !isAuthenticatedUser() && (preferNextScreen is InitialFlowScreen.Authentication
                || preferNextScreen == null
                )
    }

    private fun hasPremiumAccess(): Boolean {
        return subscriptionStatusProvider.getSubscriptionStatus().hasPremiumAccess()
    }

    private fun isAuthenticatedUser(): Boolean {
        return authenticationUseCase.isAuthenticated()
    }
}
