/*
 * Backs the parking session detail screen with a SessionDetailState held in a BehaviorSubject,
 * where every change replaces the state with a copy. That state is mirrored into LiveData, and the
 * button, blocking and next-button flags are derived from it together with a stream of loading
 * events. initState must run first: it fills the state from the previous screen and picks the
 * button, and for a logged-in user the default vehicle and card are then loaded. Starting a
 * session first checks for an already active session and then either reuses it or creates one;
 * after a one-second delay the session is saved locally and emitted for navigation. The session
 * cost is fetched once, when an entity id appears, and can be fetched again with
 * retryFetchSessionCost.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.toAnalyticsPaymentType
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.NetworkConnectionErrorState
import com.jalvoria.mobile.appyparking.core.util.NetworkStatusHelper
import com.jalvoria.mobile.appyparking.core.util.OneTimeEvent
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.setContent
import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.local.mapper.toActiveParkingSession
import com.jalvoria.mobile.appyparking.network.NetworkConnectionException
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionType
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.joda.time.DateTime
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Only hasPaymentsSetup comes from the argument at construction; everything else in the state is
 * filled by initState and the loaders.
 */
class DetailParkingViewModel(
    private val argument: DetailParkingFragment.Argument,
    private val authenticationUseCase: AuthenticationUseCase,
    private val vehicleUseCase: VehicleUseCase,
    private val paymentUseCase: PaymentUseCase,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val analyticsService: AnalyticsService,
    private val filterParamsStorage: FilterParamsStorage,
    private val userWalletStorage: UserWalletStorage,
    private val userProfileUseCase: UserProfileUseCase,
    private val googlePayUseCase: GooglePayUseCase,
    private val networkStatusHelper: NetworkStatusHelper,
) : BaseViewModel() {

    companion object {
        /**
         * Minimum wait for cost fetches: observeSessionCost delays each state by this amount, and
         * the retry zips its request with a timer of this length.
         */
        private const val API_DELAY_IN_MILLS = 500L
        /**
         * Pause after a successful start before the session is saved and navigation fires, which
         * keeps the success state on screen for a second.
         */
        private const val DELAY_AFTER_SUCCESSFUL = 1000L
    }

    /**
     * Lets initState run once per view model; later calls return straight away.
     */
    private var isInited = false

    /**
     * Watches for low-connection reports while a start is in flight; it is replaced on each start
     * and disposed once a session is obtained.
     */
    private var networkErrorDisposable: Disposable? = null

    /**
     * Source of truth for the screen state; every change is a copy pushed with onNext, and the !!
     * reads depend on the default value given here.
     */
    private val _stateSubject = BehaviorSubject.createDefault(
        SessionDetailState(hasPaymentsSetup = argument.hasPaymentsSetup)
    )

    /**
     * Mirror of _stateSubject fed by observeState; it starts with the same default so the derived
     * LiveData have input before the first emission.
     */
    private val _stateLive = MutableLiveData(SessionDetailState(hasPaymentsSetup = argument.hasPaymentsSetup))
    val stateLive: LiveData<SessionDetailState> = _stateLive.asImmutable()

    /**
     * Starts in Progress, so the cost area shows loading until the first fetch completes.
     */
    private val _detailLive = MutableLiveData<ResultWithProgress<SessionDetail>>(ResultWithProgress.Progress())
    val sessionDetailLive: LiveData<ResultWithProgress<SessionDetail>> = _detailLive.asImmutable()

    // Used for screen blocking when creating the session or loading connectors.
    private val _loadingProgressLive = MutableLiveData<OneTimeEvent<ResultWithProgress<Unit>?>>()
    /**
     * The content may be null: clearStateAndMoveToConnectorsScreen emits an empty event to clear a
     * finished load.
     */
    val beginSessionProgressLive: LiveData<OneTimeEvent<ResultWithProgress<Unit>?>> = _loadingProgressLive.asImmutable()

    /**
     * Session to open on the active-session screen; null until a start succeeds or an existing
     * session is found.
     */
    private val _moveToActiveScreenLive = MutableLiveData<ActiveParkingSession?>(null)
    val moveToActiveScreenLive: LiveData<ActiveParkingSession?> = _moveToActiveScreenLive.asImmutable()

    private val _moveToConnectorScreenLive = MutableLiveData<OneTimeEvent<List<ChargeConnector>>>()
    val moveToConnectorScreenLive: LiveData<OneTimeEvent<List<ChargeConnector>>> =
        _moveToConnectorScreenLive.asImmutable()

    /**
     * Progress shows the loading button for the session type and Success shows Succeed; anything
     * else, including Error, a null content or no event yet, falls back to the state's button, or
     * to Login when there is no state.
     */
    val buttonStateLive: LiveData<ButtonState> = _stateLive.combineWith(_loadingProgressLive) { state, loadingEvent ->
        when (loadingEvent?.peekContent()) {
            is ResultWithProgress.Progress -> if (state?.parkingSessionType == ParkingSessionType.EV) {
                ButtonState.Loading.NewEvSession
            } else {
                ButtonState.Loading.NewSession
            }
            is ResultWithProgress.Success -> ButtonState.Succeed
            else -> state?.buttonState ?: ButtonState.Login
        }
    }
    /**
     * Blocks input while a load runs and after success, so the screen stays locked through the
     * delay before navigation.
     */
    val blockScreenLive: LiveData<Boolean> = _loadingProgressLive.combineWith(
        buttonStateLive,
    ) { loadingEvent, buttonState ->
        loadingEvent?.peekContent() is ResultWithProgress.Progress || buttonState is ButtonState.Succeed
    }

    /**
     * Assumed enabled until checkNotificationPermission reads the real setting.
     */
    private val _isNotificationEnabledLive = MutableLiveData(true)
    val isNotificationEnabledLive: LiveData<Boolean> = _isNotificationEnabledLive.asImmutable()

    /**
     * False while there is no state; otherwise calculateButtonLoadingState decides.
     */
    val showNextButtonLive: LiveData<Boolean> = _stateLive.combineWith(_detailLive) { state, detailState ->
        state?.let { calculateButtonLoadingState(state, detailState) } ?: false
    }

    /**
     * These subscriptions start before initState, so observeSessionCost waits for a non-empty
     * entity id, and the reminder observer may already update the default state.
     */
    init {
        observeState()
        observeSessionCost()
        observeExpiryReminderDuration()
    }

    /**
     * Synchronous snapshot from the subject; it can differ from stateLive until observeState has
     * delivered the latest emission.
     */
    val state: SessionDetailState?
        get() = _stateSubject.value

    /**
     * Offers the Google Pay entry only when Google Pay is available and payments are not known to
     * be set up; a null state counts as not set up.
     */
    val shouldDisplayAddGooglePayItem: Boolean
        get() = googlePayUseCase.isGooglePayAvailable && state?.hasPaymentsSetup != true

    fun getUserWallet(): UserWallet? = userWalletStorage.item

    /**
     * Copies the previous screen's selections into the state and then picks the button; the guard
     * turns repeat calls into no-ops.
     */
    fun initState(data: ParkingSessionViewModel.State) {
        if (isInited) return

        val state = _stateSubject.value ?: return
        isInited = true

        _stateSubject.onNext(
            state.copy(
                parkingSessionType = data.parkingSessionType,
                entityId = data.entityId,
                startTime = data.start,
                duration = data.selectedDuration,
                vehicle = data.addedAndSelectedVehicle,
                address = data.address,
                locationNumber = data.locationNumber,
                expiryReminderDuration = userProfileUseCase.getUserSessionExpiryReminderDuration(),
                sessionReferenceMode = data.sessionReferenceMode,
            )
        )

        // Must follow the onNext above, because loadInitialState copies the current subject value.
        loadInitialState(parkingSessionType = data.parkingSessionType)
    }

    /**
     * Replaces the vehicle with the default one; materialize turns an empty or failed lookup into
     * a notification whose value is null, which clears the vehicle.
     */
    fun reloadDefaultVehicle() {
        val state = _stateSubject.value ?: return

        vehicleUseCase.getDefaultVehicle()
            .materialize()
            .applyDefaultSchedulers()
            .subscribe(
                { _stateSubject.onNext(_stateSubject.value!!.copy(vehicle = it.value)) },
                { Timber.e(it) },
            )
            .disposeOnCleared()
    }

    /**
     * Same pattern as reloadDefaultVehicle, for the card; every delivery also marks payments as
     * set up, even when no card was found.
     */
    fun reloadDefaultCard() {
        val state = _stateSubject.value ?: return
        paymentUseCase.getDefaultPaymentMethod()
            .materialize()
            .applyDefaultSchedulers()
            .subscribe(
                { _stateSubject.onNext(_stateSubject.value!!.copy(paymentCard = it.value, hasPaymentsSetup = true)) },
                { Timber.e(it) },
            )
            .disposeOnCleared()
    }

    /**
     * The default card is read only after the wallet fetch succeeds; if the wallet fetch fails,
     * the state is left unchanged and the error is only logged.
     */
    fun reloadUserWallet() {
        val state = _stateSubject.value ?: return

        paymentUseCase.fetchAndSaveUserWallet()
            .flatMap {
                paymentUseCase.getDefaultPaymentMethod().materialize()
            }
            .applyDefaultSchedulers()
            .subscribe(
                { _stateSubject.onNext(_stateSubject.value!!.copy(paymentCard = it.value, hasPaymentsSetup = true)) },
                { Timber.e(it) },
            )
            .disposeOnCleared()
    }

    /**
     * Replaces only the card; the cost is not fetched again, because observeSessionCost takes just
     * the first state that has an entity id.
     */
    fun onPaymentSelected(paymentCard: PaymentCardMethod) {
        _stateSubject.value!!.copy(paymentCard = paymentCard).also {
            _stateSubject.onNext(it)
        }
    }

    fun onVehicleSelected(vehicle: Vehicle) {
        _stateSubject.value!!.copy(vehicle = vehicle).also {
            _stateSubject.onNext(it)
        }
    }

    /**
     * Calls back with the first active session, or with null when none exists or the lookup fails,
     * so a failed check lets a new start go ahead.
     */
    private fun checkIfActiveSessionExists(sessionCheckCallback: (ParkingSession?) -> Unit) {
        parkingSessionUseCase.fetchActiveParkingSession()
            .applyDefaultSchedulers()
            .subscribe(
                CheckActiveSessionOnSuccess(sessionCheckCallback),
                CheckActiveSessionOnError(sessionCheckCallback),
            )
            .disposeOnCleared()
    }

    /**
     * Starts a session unless one is already active; Progress is published before the check, so
     * the button turns to loading at once.
     */
    fun beginParkingSession() {
        // Report a low internet connection as an error while the session is being started.
        networkErrorDisposable?.dispose()
        // Disposing the previous watcher first keeps repeated taps from stacking subscriptions;
        // each low-connection report becomes an Error event, which restores the button and
        // unblocks the screen.
        networkErrorDisposable = networkStatusHelper.observeNetworkErrorState()
            .filter(LowInternetPredicate)
            .applyDefaultSchedulers()
            .subscribe(
                {
                    _loadingProgressLive.postValue(
                        OneTimeEvent(
                            ResultWithProgress.Error(
                                NetworkConnectionException.LowInternetConnectionException(),
                            ),
                        ),
                    )
                },
                {
                    // A failure of the network-state stream is also reported as a low-connection
                    // error.
                    _loadingProgressLive.value = OneTimeEvent(
                        ResultWithProgress.Error(
                            NetworkConnectionException.LowInternetConnectionException(),
                        ),
                    )
                },
            )
            .also { it.disposeOnCleared() }

        // Start the loading animation at the start and don't pause it until it is finished
        _loadingProgressLive.setContent(ResultWithProgress.Progress())

        // An existing active session counts as success: the screen shows the success state and
        // navigates to that session instead of creating another.
        checkIfActiveSessionExists { activeSession: ParkingSession? ->
            if (activeSession == null) {
                beginParkingSessionInternal()
            } else {
                Timber.d("JDOE: Already have a session. Show animation and close!")
                // Stopping the watcher here keeps a late low-connection report from overwriting
                // the success event.
                networkErrorDisposable?.dispose()
                _loadingProgressLive.setContent(ResultWithProgress.Success(Unit))
                scheduleMoveToActiveScreen(activeSession)
            }
        }
    }

    /**
     * Needs both a vehicle and a card; without either, nothing is requested.
     */
    private fun beginParkingSessionInternal() {
        val data = _stateSubject.value ?: return
        val vehicle = data.vehicle ?: return
        val paymentCard = data.paymentCard ?: return

        // Start the loading animation at the start and don't pause it until it is finished.
        _loadingProgressLive.setContent(ResultWithProgress.Progress())

        // Success carries the new session id; a failed Result and a stream error both become Error
        // events, which unblock the screen and restore the button.
        parkingSessionUseCase.beginParkingSession(
            entityId = data.entityId,
            vehicle = vehicle,
            cardMethod = paymentCard,
            duration = data.duration,
            sessionReferenceMode = data.sessionReferenceMode,
        )
            .applyDefaultSchedulers()
            .subscribe(
                {
                    it.fold(
                        onSuccess = {
                            networkErrorDisposable?.dispose()
                            _loadingProgressLive.setContent(ResultWithProgress.Success(Unit))
                            scheduleMoveToActiveScreen(sessionId = it)
                        },
                        onFailure = {
                            _loadingProgressLive.setContent(ResultWithProgress.Error(it))
                        },
                    )
                },
                {
                    _loadingProgressLive.setContent(ResultWithProgress.Error(it))
                },
            )
            .disposeOnCleared()
    }

    /**
     * Loads the charge connectors for the entity while the screen is blocked, and on success moves
     * to the connector list.
     */
    fun fetchEvConnectors() {
        val state = _stateSubject.value ?: return

        _loadingProgressLive.value = OneTimeEvent(ResultWithProgress.Progress())

        parkingSessionUseCase.fetchChargeConnectors(entityId = state.entityId)
            .applyDefaultSchedulers()
            .subscribe(
                {
                    it.fold(
                        onSuccess = {
                            _loadingProgressLive.setContent(ResultWithProgress.Success(Unit))
                            clearStateAndMoveToConnectorsScreen(it)
                        },
                        onFailure = {
                            _loadingProgressLive.setContent(ResultWithProgress.Error(it))
                        },
                    )
                },
                { _loadingProgressLive.setContent(ResultWithProgress.Error(it)) },
            )
            .disposeOnCleared()
    }

    /**
     * Used when a session is already active: the session is converted, and after
     * DELAY_AFTER_SUCCESSFUL it is saved locally; only when the save completes is it emitted for
     * navigation.
     */
    private fun scheduleMoveToActiveScreen(parkingSession: ParkingSession) {
        val activeSession = parkingSession.toActiveParkingSession()

        Single.timer(DELAY_AFTER_SUCCESSFUL, TimeUnit.MILLISECONDS)
            .flatMapCompletable {
                parkingSessionUseCase.saveActiveSessionToLocal(activeSession)
            }
            .applyDefaultSchedulers()
            .subscribe {
                _moveToActiveScreenLive.setValue(activeSession)
            }
            .disposeOnCleared()
    }

    /**
     * Costs come from the detail result only when it is a Success, otherwise 0.0. The number, VAT
     * and coordinates are placeholders until the session is loaded from the server.
     * expiryReminderDurationInSeconds is in seconds, for example 15 minutes gives 900.
     */
    private fun scheduleMoveToActiveScreen(sessionId: String) {
        // Builds the active session from the screen state instead of fetching it; with a start of
        // 10:00 and a 30-minute duration, the end time and the scheduled end time are both 10:30.
        val state = _stateSubject.value!!
        val sessionState = _detailLive.value

        val sessionDetail = (sessionState as? ResultWithProgress.Success)?.payload

        val session = ActiveParkingSession(
            parkingSessionId = sessionId,
            sourceSystem = if (state.parkingSessionType == ParkingSessionType.EV) {
                SessionSourceSystem.EV_CHARGING
            } else {
                SessionSourceSystem.APPY_PARKING
            },
            parkingSessionStatus = ParkingSessionStatus.Active,
            userId = "",
            externalReferenceId = sessionId,
            entityId = state.entityId,
            startTime = state.startTime,
            endTime = state.endTime,
            scheduledEndTime = state.endTime,
            createdTimestamp = DateTime.now(),
            remainingDuration = state.duration,
            vehicleRegistrationMark = state.vehicle?.vehicleRegistrationMark.orEmpty(),
            vehicleType = state.vehicle?.vehicleType,
            totalAmount = sessionDetail?.totalCost ?: 0.0,
            parkingAmount = 0.0,
            convenienceAmount = sessionDetail?.convenienceCost ?: 0.0,
            surchargeAmount = 0.0,
            paymentMethodLastFourDigits = state.paymentCard?.lastFourDigits.orEmpty(),
            digitalPaymentCardType = state.paymentCard?.cardOrDigitalCard,
            paymentMethodId = state.paymentCard?.id.orEmpty(),
            locationNumber = state.locationNumber.orEmpty(),
            city = state.address?.city.orEmpty(),
            postCode = state.address?.postcode,
            street = state.address?.street.orEmpty(),
            latitude = DEFAULT_LOCATION.latitude(),
            longitude = DEFAULT_LOCATION.longitude(),
            expiryReminderDurationInSeconds = userProfileUseCase.getUserSessionExpiryReminderDuration().seconds.toInt(),
            paymentMethodDigitalWalletType = state.paymentCard?.digitalWalletType,
            paymentMethodPhysicalLastFourDigits = state.paymentCard?.physicalLastFourDigits,
            sessionReferenceMode = state.sessionReferenceMode,
            authorityId = state.authorityId,
        )

        // Same delay, save and emit order as the other overload.
        Single.timer(DELAY_AFTER_SUCCESSFUL, TimeUnit.MILLISECONDS)
            .flatMapCompletable { parkingSessionUseCase.saveActiveSessionToLocal(session) }
            .applyDefaultSchedulers()
            .subscribe { _moveToActiveScreenLive.setValue(session) }
            .disposeOnCleared()
    }

    /**
     * Hands the connectors to the connector screen and then clears the loading event with a null
     * content. That turns the Succeed button from the success event back into the state's button,
     * which is set to StartSession.Ev so the screen can be used again.
     */
    private fun clearStateAndMoveToConnectorsScreen(connectors: List<ChargeConnector>) {
        _moveToConnectorScreenLive.setContent(connectors)
        _loadingProgressLive.value = OneTimeEvent(null)

        _stateSubject.value!!
            .copy(buttonState = ButtonState.StartSession.Ev)
            .also { _stateSubject.onNext(it) }
    }

    fun analyticsOnStartSessionClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.StartSession(
                    paymentType = _stateSubject.value?.paymentCard.toAnalyticsPaymentType(),
                ),
                screenName = AnalyticsScreenNames.parkingSessionDetail,
            ),
        )
    }

    /**
     * The screen name depends on whether the user is logged in, so closes by logged-out users are
     * counted separately.
     */
    fun analyticsOnCloseClicked() {
        if (authenticationUseCase.isAuthenticated()) {
            analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Close(), AnalyticsScreenNames.parkingSessionDetail),
            )
        } else {
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    AnalyticsButtonNames.Close(),
                    AnalyticsScreenNames.parkingSessionDetailNotLoggedIn,
                ),
            )
        }
    }

    fun analyticsOnBackClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.Back(), AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnAddCardClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.AddCard("card"), AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnAddGooglePayClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.AddCard("googlePay"), AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnOpenCardListClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenCards, AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnAddVehicleClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.AddVehicle, AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnOpenVehicleListClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenVehicles, AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnStartLoginClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.Login, AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    fun analyticsOnOpenConnectorsClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenConnectors, AnalyticsScreenNames.parkingSessionDetail),
        )
    }

    /**
     * Feeds every state change into stateLive, from which the button, blocking and next-button
     * values are recomputed.
     */
    private fun observeState() {
        _stateSubject
            .applyDefaultSchedulers()
            .subscribe(
                { _stateLive.value = it },
                { Timber.e(it) },
            )
            .disposeOnCleared()
    }

    /**
     * Keeps the reminder duration in step with the profile; because this runs from init, it can
     * update the default state before initState.
     */
    private fun observeExpiryReminderDuration() {
        userProfileUseCase.observableExpiryReminderDuration
            .subscribe(
                {
                    _stateSubject.onNext(_stateSubject.value!!.copy(expiryReminderDuration = it))
                },
                { Timber.e(it) },
            )
            .disposeOnCleared()
    }

    /**
     * Picks the button from the login state and the session type, then for a logged-in user loads
     * the default vehicle and card together.
     */
    private fun loadInitialState(parkingSessionType: ParkingSessionType) {

        // Determine button state.
        val buttonState: ButtonState = if (authenticationUseCase.isAuthenticated()) {
            when (parkingSessionType) {
                ParkingSessionType.NORMAL -> ButtonState.StartSession.Normal
                ParkingSessionType.EV -> ButtonState.StartSession.Ev
            }
        } else {
            ButtonState.Login
        }

        // Published before the lookups so the button appears at once; the zip result later copies
        // whatever state is current by then.
        _stateSubject.value!!
            .copy(buttonState = buttonState)
            .also { _stateSubject.onNext(it) }

        if (buttonState is ButtonState.StartSession) {
            Single.zip(
                vehicleUseCase.getDefaultVehicle().materialize(),
                paymentUseCase.getDefaultPaymentMethod().materialize(),
                { vehicle, card ->
                    val currentState = _stateSubject.value
                    // currentState?.vehicle == null - the check for the case when we opened the detail session and then added and selected the vehicle
                    // choose selected vehicle instead of vehicle.value()
                    val selectedVehicle = currentState?.vehicle ?: vehicle.value
                    // A missing or failed card lookup gives null here, which clears the card,
                    // while a vehicle that is already chosen is kept.
                    return@zip selectedVehicle to card.value
                },
            )
                .applyDefaultSchedulers()
                .subscribe(
                    {
                        _stateSubject.value!!
                            .copy(vehicle = it.first, paymentCard = it.second)
                            .also { newState -> _stateSubject.onNext(newState) }
                    },
                    { Timber.e(it) },
                )
                .disposeOnCleared()
        }
    }

    /**
     * Fetches the session cost again for the current state.
     */
    fun retryFetchSessionCost() {
        // Does nothing until initState has supplied an entity id.
        val state = _stateSubject.value ?: return
        if (state.entityId.isEmpty()) return
        val request = buildFindCostRequest(state)
        _detailLive.value = ResultWithProgress.Progress()

        // Zipping with the timer keeps Progress on screen for at least API_DELAY_IN_MILLS: a reply
        // after 100 ms is shown at 500 ms, and a reply after 800 ms is shown at 800 ms.
        Single.zip(
            fetchCostSingle(request),
            Single.timer(API_DELAY_IN_MILLS, TimeUnit.MILLISECONDS),
            { result, _ -> result },
        )
            .applyDefaultSchedulers()
            .subscribe(
                { _detailLive.value = it },
                {
                    Timber.e(it, "Fetch cost error")
                    _detailLive.value = ResultWithProgress.Error(it)
                },
            )
            .disposeOnCleared()
    }

    /**
     * The screen has to call this to replace the default of true with the real setting.
     */
    fun checkNotificationPermission(context: Context) {
        val areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        _isNotificationEnabledLive.value = areNotificationsEnabled
    }

    /**
     * Fetches the cost only once: each state is delayed by API_DELAY_IN_MILLS and only the first
     * state with an entity id is taken, so later changes to the vehicle or duration do not trigger
     * a fetch here.
     */
    private fun observeSessionCost() {
        _stateSubject
            .delay(API_DELAY_IN_MILLS, TimeUnit.MILLISECONDS)
            .filter { it.entityId.isNotEmpty() }
            .take(1)
            .map { buildFindCostRequest(it) }
            .distinctUntilChanged()
            .flatMap {
                // Emits Progress first and then the fetch result, so the cost area shows loading
                // during the request.
                Observable.merge(
                    Observable.just<ResultWithProgress<SessionDetail>>(ResultWithProgress.Progress()),
                    fetchCostSingle(it).toObservable(),
                )
            }
            .applyDefaultSchedulers()
            .subscribe(
                {
                    _detailLive.value = it
                },
                {
                    // A stream error ends this subscription for good; any later fetch has to go
                    // through retryFetchSessionCost.
                    Timber.e(it, "Fetch cost error")
                    _detailLive.value = ResultWithProgress.Error(it)
                },
            )
            .disposeOnCleared()
    }

    /**
     * Turns the use case's Result into the screen's result type, keeping only the total and
     * convenience costs.
     */
    private fun fetchCostSingle(request: FetchCostRequest): Single<ResultWithProgress<SessionDetail>> {
        return parkingSessionUseCase.fetchSessionCost(request).map { result ->
            result.fold(
                onSuccess = {
                    ResultWithProgress.Success(SessionDetail(it.totalCost, it.convenienceCost))
                },
                onFailure = { ResultWithProgress.Error(it) },
            )
        }
    }

    /**
     * The next button is shown for Login, while loading and after success; for StartSession it is
     * shown only when the cost is not loading and a usable card and a vehicle are set, so an
     * expired card gives false.
     */
    private fun calculateButtonLoadingState(
        state: SessionDetailState,
        detailState: ResultWithProgress<SessionDetail>?,
    ): Boolean {
        return (
            state.buttonState == ButtonState.Login ||
                state.buttonState == ButtonState.Succeed ||
                state.buttonState is ButtonState.Loading ||
                (detailState !is ResultWithProgress.Progress && state.buttonState is ButtonState.StartSession && isPaymentAndVehicleReady(
                    state,
                ))
            )
    }

    private fun isPaymentAndVehicleReady(state: SessionDetailState): Boolean {
        return state.isPaymentAndVehicleReady()
    }

    /**
     * Takes the vehicle fields from the selected vehicle and falls back to the last saved filter
     * parameters; when neither gives a fuel type, the literal 1 is used.
     */
    private fun buildFindCostRequest(detailState: SessionDetailState): FetchCostRequest {
        val lastParams = filterParamsStorage.get()
        val vehicleOperatorContext = lastParams.operatorContext
        val selectedVehicle = detailState.vehicle

        return FetchCostRequest(
            entityId = detailState.entityId,
            vehicleRegistrationMark = selectedVehicle?.vehicleRegistrationMark,
            vehicleType = selectedVehicle?.vehicleType ?: vehicleOperatorContext.vehicleTypeId,
            fuelType = selectedVehicle?.fuelType ?: vehicleOperatorContext.fuelTypeId?.toInt() ?: 1,
            startTime = detailState.startTime,
            duration = detailState.duration,
        )
    }

    data class SessionDetail(val totalCost: Double = 0.0, val convenienceCost: Double = 0.0)

    /**
     * Immutable snapshot of the screen; the defaults describe a one-hour normal session starting
     * at construction time with the Login button, until initState and the loaders fill it in.
     */
    data class SessionDetailState(
        val parkingSessionType: ParkingSessionType = ParkingSessionType.NORMAL,
        val entityId: String = "",
        val authorityId: String = "",
        val startTime: DateTime = DateTime.now(),
        val duration: Duration = Duration.create(hours = 1L),
        val buttonState: ButtonState = ButtonState.Login,
        val vehicle: Vehicle? = null,
        val paymentCard: PaymentCardMethod? = null,
        val address: Address? = null,
        val locationNumber: String? = null,
        val expiryReminderDuration: Duration? = null,
        val hasPaymentsSetup: Boolean = false,
        val sessionReferenceMode: Int? = null,
    ) {
        /**
         * Computed on every read, so it follows any copy that changes the start or the duration: a
         * start of 10:00 with one hour gives 11:00.
         */
        val endTime: DateTime
            get() = startTime.plus(duration.millis)
    }

    /**
     * Drives the action button; StartSession and Loading each split into a normal and an EV
     * variant.
     */
    sealed class ButtonState {
        object Login : ButtonState()

        object Succeed : ButtonState()

        sealed class StartSession : ButtonState() {
            object Normal : ButtonState.StartSession()

            object Ev : ButtonState.StartSession()
        }

        sealed class Loading : ButtonState() {
            object NewSession : ButtonState.Loading()

            object NewEvSession : ButtonState.Loading()
        }
    }
}

/**
 * A card counts only when it is present and not expired, and a vehicle is also required; a valid
 * card with no vehicle gives false.
 */
fun DetailParkingViewModel.SessionDetailState.isPaymentAndVehicleReady() =
    this.paymentCard != null && !this.paymentCard.isExpired && this.vehicle != null

/**
 * True only for a card that is present and marked expired; no card gives false.
 */
fun DetailParkingViewModel.SessionDetailState.isPaymentExpired() =
    this.paymentCard != null && this.paymentCard.isExpired
