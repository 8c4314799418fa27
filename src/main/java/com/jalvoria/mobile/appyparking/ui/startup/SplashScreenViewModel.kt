/*
 * Decides where the app goes after the splash screen and does the startup housekeeping around that
 * choice. fetchFlowState runs several Singles in parallel: a one-second timer, the global
 * configuration and, for an authenticated user, auth renewal, composite profile and trial data. It
 * zips their results into a SplashObservablesState, refreshes billing and 24h-subscription status,
 * and then, on the main thread, logs analytics and posts a FlowState to flowStateLiveData.
 * Creating the view model records an app launch in the warning-modal storage. The other public
 * methods enqueue sync workers, log out in-house builds when flagged, and pass notification data
 * from a launch intent to the session providers.
 */
package com.jalvoria.mobile.appyparking.ui.startup

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.EvChargingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.workers.WorkerLauncher
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.RenewedAuthData
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargingSessionNotificationData
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionNotificationData
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.domain.model.user.CompositeUserProfile
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SplashScreenViewModel(

    private val configurationRepository: ConfigurationRepository,
    private val indexEnvironmentRepository: IndexEnvironmentRepository,
    private val userProfileUseCase: UserProfileUseCase,
    private val authenticationUseCase: AuthenticationUseCase,
    private val billingStatusProvider: BillingStatusProvider,
    private val billingProductProvider: BillingProductProvider,
    private val subscription24hStatusProvider: Subscription24hStatusProvider,
    private val workerLauncher: WorkerLauncher,
    private val parkingSessionStatusProvider: ParkingSessionStatusProvider,
    private val evChargingSessionStatusProvider: EvChargingSessionStatusProvider,
    private val userTrialUseCase: UserTrialUseCase,
    private val screenFlowManager: ScreenFlowManager,
    private val warningModalInfoStorage: WarningModalInfoStorage,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    /**
     * These are positions in the array that Single.zip hands back, so they must match the order in
     * which fetchFlowState adds sources. An unauthenticated user has only entries 0 and 1, so
     * reading positions 2 to 4 with getOrNull gives null.
     */
    companion object {
        private const val OBSERVABLE_TIMER_INDEX = 0
        private const val OBSERVABLE_CONFIGURATION_INDEX = 1
        private const val OBSERVABLE_RENEW_AUTH_INDEX = 2
        private const val OBSERVABLE_USER_PROFILE_INDEX = 3
        private const val OBSERVABLE_USER_TRIAL_INDEX = 4

        /**
         * The zip waits for every source, so the splash stays up at least this many milliseconds
         * even when the other sources finish sooner.
         */
        private const val SPLASH_DELAY = 1000L
    }

    /**
     * Only this class writes the state; the screen observes the read-only flowStateLiveData.
     */
    private val _flowStateLiveData = MutableLiveData<FlowState>()
    val flowStateLiveData: LiveData<FlowState> = _flowStateLiveData.asImmutable()

    init {
        warningModalInfoStorage.onAppLaunched()
    }

    fun enqueueWorkers() {
        workerLauncher.syncRegionEvents()
        workerLauncher.syncCountryHolidays()
    }

    /**
     * Check InhouseBuild logout.
     */
    fun logoutIfRequired() {
        if (IS_INHOUSE_BUILD.not()) return

        // The flag is cleared right after logout, so one request causes only one logout.
        if (indexEnvironmentRepository.shouldLogoutOnNextLaunch) {
            authenticationUseCase.logoutActiveUser()
            indexEnvironmentRepository.shouldLogoutOnNextLaunch = false
        }
    }

    fun fetchFlowState() {
        // add(index, element) inserts at that position, which works here only because the indexes
        // are added in ascending order, each equal to the current list size. The trial source is
        // appended without an index and lands at 4 only because the three authenticated sources
        // come before it.
        val observables = buildList {
            add(
                OBSERVABLE_TIMER_INDEX,
                Single.timer(SPLASH_DELAY, TimeUnit.MILLISECONDS),
            )
            // take(1).singleOrError keeps only the first configuration value; if the stream
            // completes without one, the Single errors and the whole zip fails.
            add(
                OBSERVABLE_CONFIGURATION_INDEX,
                configurationRepository.globalConfig().take(1).singleOrError(),
            )
            if (isAuthenticatedUser()) {
                add(
                    OBSERVABLE_RENEW_AUTH_INDEX,
                    authenticationUseCase.renewAuthDataForActiveUser(),
                )
                add(
                    OBSERVABLE_USER_PROFILE_INDEX,
                    userProfileUseCase.fetchCompositeUserProfile(),
                )
                add(
                    fetchAndSaveUserTrialIfNeeded(),
                )
            }
        }

        // The casts to Result types are unchecked, because generic type arguments are erased at
        // runtime. For absent entries, getOrNull returns null and as? keeps that null.
        val disposable = Single.zip(
            observables
        ) { array ->
            SplashObservablesState(
                configuration = array[OBSERVABLE_CONFIGURATION_INDEX] as GlobalConfiguration,
                authResult = array.getOrNull(OBSERVABLE_RENEW_AUTH_INDEX) as? Result<RenewedAuthData>,
                profileResult = array.getOrNull(OBSERVABLE_USER_PROFILE_INDEX) as? Result<CompositeUserProfile>,
                userTrial = array.getOrNull(OBSERVABLE_USER_TRIAL_INDEX) as? Result<UserTrial>,
            )
        }.subscribeOn(Schedulers.io())
            .concatMap { observableState ->
                Single.zip(
                    billingProductProvider.refreshAndQueryIfNeeded(true),
                    billingStatusProvider.refreshStatusIfNeed(true).toSingleDefault(Unit),
                ) { _, _ -> }
                    .flatMap {
                        // Both billing refreshes are forced with true, and toSingleDefault turns
                        // the status Completable into a Unit value so it can be zipped. The 24h
                        // status runs only after both have succeeded, and map then discards its
                        // value, so this chain only orders the refreshes before the state is used.
                        subscription24hStatusProvider.updateAndGetStatus()
                    }
                    .map { observableState }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->

                val userTrial = state.userTrial?.getOrNull()
                // Analytics are sent only when the trial or profile Result succeeded with a
                // non-null value.
                analyticsUserTrial(userTrial)

                val userInfo = state.profileResult?.getOrNull()
                analyticsUserInfo(userInfo)

                val flowState = when {
                    // The configuration alert, judged from the app version in the configuration,
                    // takes precedence over any auth or profile routing.
                    AppConfigurationAlertUtils.shouldShowConfigurationAlert(state.configuration.appVersion) -> FlowState.ConfigurationAlertFlow

                    else -> {
                        // An Authentication destination is also stored as the preferred next
                        // screen, and other destinations are not stored.
                        val screenFlow = screenFlowManager.nextScreenForSplash(state.authResult, state.profileResult)
                        when (screenFlow) {
                            is InitialFlowScreen.Authentication -> screenFlowManager.setPreferNextScreen(screenFlow)
                            else -> Unit
                        }

                        FlowState.NextScreen(screenFlow)
                    }
                }
                // Setting value requires the main thread, which
                // observeOn(AndroidSchedulers.mainThread()) guarantees.
                _flowStateLiveData.value = flowState
            }, {
                // A failed source ends the chain here and no flow state is posted.
            })

        // The chain is disposed when the view model is cleared. Calling fetchFlowState again
        // starts a second, independent chain.
        disposeOnCleared(disposable)
    }

    /**
     * The two checks are independent: the intent may carry parking data, charging data, both or
     * neither. Parking data is queued, while charging data updates the charging status straight
     * away.
     */
    fun queueParkingSessionNotificationDataIfExist(intent: Intent) {
        ParkingSessionNotificationData.fromIntent(intent)
            ?.let {
                parkingSessionStatusProvider.queue(it)
            }

        ChargingSessionNotificationData.fromIntent(intent)
            ?.let {
                evChargingSessionStatusProvider.updateStatus(it)
            }
    }

    private fun isAuthenticatedUser(): Boolean {
        return authenticationUseCase.isAuthenticated()
    }

    /**
     * Without a user id, this returns success(null), so the zip still gets an element at the trial
     * index and the trial analytics are skipped.
     */
    private fun fetchAndSaveUserTrialIfNeeded(): Single<out Result<UserTrial?>> {
        return authenticationUseCase.getAppyUserId()
            ?.let { userId ->
                userTrialUseCase.fetchAndSaveUserTrial(userId)
            }
            ?: Single.just(Result.success(null))
    }


    private fun analyticsUserTrial(userTrial: UserTrial?) {
        //log user context to analytics
        userTrial?.let {
            analyticsService.addAction(
                AnalyticsEvent.UpdateUserTrialProperties(
                    userTrialActive = userTrial.isActive,
                    userTrialStartDate = userTrial.startDate,
                    userTrialEndDate = userTrial.endDate
                )
            )
        }
    }

    /**
     * The user property is logged only when the profile and its isLegacyUser value are both
     * non-null.
     */
    private fun analyticsUserInfo(userInfo: CompositeUserProfile?) {
        //log user context to analytics
        userInfo?.profile
            ?.isLegacyUser
            ?.let {
                analyticsService.addAction(
                    AnalyticsEvent.UpdateUserProperties(it)
                )
            }
    }

}
