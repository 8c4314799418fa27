/*
 * Runs the trial opt-in screen: the view exposes a single LiveData state that starts at Initial
 * and moves to Loading, then Success or Failure, or to Finished once the user has a trial.
 * requestStartTrial drives the network path: it starts the trial, then refreshes the stored trial,
 * logs analytics on success and publishes the outcome. onUserGotTrial is the exit path, recording
 * that the offer was passed and asking the flow manager for the next screen.
 */
package com.jalvoria.mobile.appyparking.ui.trialoffer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorage
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider

import io.reactivex.rxjava3.core.Single

import timber.log.Timber

class TrialOptInViewModel(
    private val paywallFeaturesConfigStorage: PaywallFeaturesConfigStorage,
    private val screenStatusProvider: ScreenStatusProvider,
    private val userTrialUseCase: UserTrialUseCase,
    private val authenticationUseCase: AuthenticationUseCase,
    private val analyticsService: AnalyticsService,
    private val screenFlowManager: ScreenFlowManager
) : BaseViewModel() {

    private val _stateLiveData: MutableLiveData<TrialOptInState> =
        MutableLiveData<TrialOptInState>(TrialOptInState.Initial)
    /**
     * Read-only view of the state, so only this class can change it.
     */
    val stateLiveData: LiveData<TrialOptInState> = _stateLiveData.asImmutable()

    /**
     * Read from storage on every access, not cached here.
     */
    val paywallFeatures: PaywallFeatureConfig
        get() = paywallFeaturesConfigStorage.getConfig()

    /**
     * Sets the value directly, so it must be called on the main thread; the subscribe callbacks
     * get there through applyDefaultSchedulers.
     */
    private fun nextScreen(screen: TrialOptInState) {
        _stateLiveData.value = screen
    }

    fun requestStartTrial() {
        nextScreen(TrialOptInState.Loading)
        startTrial()
    }

    /**
     * Marks the offer as passed before computing the next screen, so the flow manager sees the
     * trial offer as done; the trial is always reported as granted here.
     */
    fun onUserGotTrial(showGdprScreenIfGranted: Boolean) {
        screenStatusProvider.setTrialOfferPassed()
        nextScreen(
            TrialOptInState.Finished(
                screenFlowManager.nextScreenForTrialRoute(
                    isTrialGranted = true,
                    shouldAcceptGdpr = showGdprScreenIfGranted
                )
            )
        )
    }

    private fun startTrial() {
        val userId = authenticationUseCase.getAppyUserId()
        // With no user id, no request is made.
        if (userId.isNullOrEmpty()) return

        // Errors from starting the trial become a failed Result, so they reach the success
        // callback rather than the error callback.
        val disposable = userTrialUseCase.startUserTrial()
            .onErrorReturnItem(Result.failure(Throwable()))
            .flatMap { result ->
                // Refresh the stored trial, but keep the outcome of starting it
                if (result.isSuccess) {
                    // A failed refresh is turned into a Result and then dropped by the map. For
                    // example, if the start succeeds and the fetch fails, the outer result is
                    // still success, so analytics fire and the state becomes Success.
                    userTrialUseCase.fetchAndSaveUserTrial(userId)
                        .onErrorReturnItem(Result.failure(Throwable()))
                        .map { result }
                } else {
                    Single.just(result)
                }
            }
            .applyDefaultSchedulers()
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        analyticUserTrialStarted()
                    } else {
                        Timber.e(result.exceptionOrNull() ?: Throwable(), "Start user trial error")
                    }
                    // Any Result, failed or not, ends on Success; a failed one is only logged.
                    nextScreen(TrialOptInState.Success)
                },
                { throwable ->
                    Timber.e(throwable, "Start user trial error")
                    // Reached only for errors not already turned into a Result, such as one thrown
                    // inside flatMap.
                    nextScreen(TrialOptInState.Failure)
                }
            )

        disposeOnCleared(disposable)
    }

    private fun analyticUserTrialStarted() {
        // Reads whatever trial is stored at this point; if none is stored, the event reports the
        // trial as inactive with null dates.
        val userTrial = userTrialUseCase.getUserTrial()
        val trialEvent = AnalyticsEvent.StartUserTrial(
            userTrialActive = userTrial?.isActive ?: false,
            userTrialStartDate = userTrial?.startDate,
            userTrialEndDate = userTrial?.endDate
        )
        analyticsService.addAction(trialEvent)
    }
}
