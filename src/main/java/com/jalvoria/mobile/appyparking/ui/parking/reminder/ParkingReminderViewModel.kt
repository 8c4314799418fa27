/*
 * Holds the reminder duration chosen on the parking reminder screen, checks it against an optional
 * cap, and on confirm saves it either to the active parking session or to the user profile. The
 * screen calls initState to set the duration, session id and cap. It then calls updateDuration and
 * isValidDuration while the user picks, and onClickHandler to save. Each save publishes Progress,
 * then Success with the duration or Error, through stateLiveData. A timer zipped with the request
 * keeps Progress showing for at least MINIMUM_API_TIME_MILLIS.
 */
package com.jalvoria.mobile.appyparking.ui.parking.reminder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

import timber.log.Timber

class ParkingReminderViewModel(
    private val userProfileUseCase: UserProfileUseCase,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {
    companion object {
        const val MAX_PICKER_VALUE_IN_HOURS = 1L
        /**
         * Lower bound, in milliseconds, on how long Progress stays published before a successful
         * result is emitted.
         */
        const val MINIMUM_API_TIME_MILLIS = 500L
    }

    /**
     * Screen state for the picker. It starts as a default State, so reads before initState see
     * zero minutes and no cap rather than null.
     */
    private val _stateLive = MutableLiveData(State())
    /**
     * Outcome of the last save, exposed to observers only through the read-only stateLiveData.
     */
    private val _stateLiveData = MutableLiveData<ResultWithProgress<Duration>>()
    val stateLiveData: LiveData<ResultWithProgress<Duration>> = _stateLiveData.asImmutable()

    /**
     * Picks the save target in onClickHandler: a session id means the active session is updated,
     * null means the user profile is.
     */
    private var activeSessionId: String? = null

    /*
        Initialize the internal `State` for the Parking Reminder screen.
        The [maxDuration] is optional.
     */
    fun initState(
        selectedExpiryReminderDuration: Duration,
        activeSessionId: String? = null,
        maxDuration: Duration?,
    ) {
        // Replaces the whole State, so any duration set earlier through updateDuration is
        // discarded.
        this.activeSessionId = activeSessionId
        _stateLive.value =
            State(
                expiryReminderDuration = selectedExpiryReminderDuration,
                maxDuration = maxDuration,
            )
    }

    /**
     * Returns whatever duration is stored now, so after updateDuration it gives the updated value,
     * not the one passed to initState.
     */
    fun initialDuration(): Duration =
        _stateLive.value?.expiryReminderDuration!!

    fun maxDuration(): Duration? = _stateLive.value?.maxDuration

    fun updateDuration(duration: Duration) {
        // copy keeps maxDuration unchanged; if the state were null the call would leave it null.
        _stateLive.value = _stateLive.value?.copy(expiryReminderDuration = duration)
    }

    /*
        Validate if the [duration] is valid.
        If the maxDuration is null all durations are valid. If not,
        the selected [duration] should not be greater than [maxDuration].
     */
    fun isValidDuration(duration: Duration): Boolean {
        // Compares with Duration's ordering, and a duration equal to the cap is accepted. For
        // example, with a 60-minute cap, 60 minutes passes and 90 minutes fails.
        return if (_stateLive.value != null) {
            val maxDuration = _stateLive.value?.maxDuration
            if (maxDuration != null) {
                duration <= maxDuration
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * Logs the minutes of the currently stored duration, or 0 if none is stored.
     */
    private fun analyticsOnNextClicked() {
        analyticsService.addAction(
            action =
            AnalyticsEvent.CTA(
                button =
                AnalyticsButtonNames.ReminderExpiryDuration(
                    _stateLive.value?.expiryReminderDuration?.minutes ?: 0L,
                ),
                screenName = AnalyticsScreenNames.parkingSessionReminder,
            ),
        )
    }

    /*
        Get the `expiryReminderDuration` from the internal `State` property
        and update it either in the user profile or
        in the active session (if there is an active session).
        While doing this request, show progress for at least
        MINIMUM_API_TIME_MILLIS.
    */
    fun onClickHandler() {
        // The analytics event is sent before the save starts, so it is recorded whether or not the
        // save succeeds.
        analyticsOnNextClicked()

        if (activeSessionId != null) {
            onClickHandlerForActiveSession()
        } else {
            onClickHandlerForNewSession()
        }
    }

    private fun onClickHandlerForActiveSession() {
        // Progress is set before subscribing, so observers see it even if the request finishes at
        // once.
        _stateLiveData.value = ResultWithProgress.Progress()
        // zip emits only after both sources emit, and the combiner keeps the request result and
        // drops the timer tick. A request that finishes in 200 ms yields its result at about 500
        // ms, while one that takes 2 s yields it at 2 s. An error from either source ends the zip
        // at once. The duration shown in Success is read from the state when the result arrives.
        val disposable =
            Single.zip(
                parkingSessionUseCase.changeActiveSessionReminderExpiryTime(
                    parkingSessionId = activeSessionId!!,
                    expiryReminderDuration =
                    _stateLive.value?.expiryReminderDuration!!,
                ),
                Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
                { result, _ -> result },
            ).observeOn(
                AndroidSchedulers.mainThread(),
            ).subscribe(
                { result: Result<Unit> ->
                    result.fold(
                        onSuccess = {
                            _stateLiveData.value = ResultWithProgress.Success(
                                _stateLive.value?.expiryReminderDuration!!,
                            )
                        },
                        onFailure = {
                            Timber.e(it, "Failed to set the session reminder expiry Time")
                            _stateLiveData.value = ResultWithProgress.Error(it)
                        },
                    )
                },
                {
                    // Covers errors signalled by the stream itself, as opposed to a failed Result
                    // delivered as a normal value.
                    Timber.e(it, "Failed to set the session reminder expiry Time")
                    _stateLiveData.value = ResultWithProgress.Error(it)
                },
            )

        disposable.disposeOnCleared()
    }

    private fun onClickHandlerForNewSession() {
        // The same flow as the active-session path, but the duration is stored as the user
        // profile's setting.
        _stateLiveData.value = ResultWithProgress.Progress()
        val disposable =
            Single.zip(
                userProfileUseCase.changeSessionExpiryReminderDuration(
                    newDurationInMinutes =
                    _stateLive.value?.expiryReminderDuration!!,
                ),
                Single.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
                { result, _ ->
                    result
                },
            )
                .observeOn(
                    AndroidSchedulers.mainThread(),
                )
                .subscribe(
                    { result: Result<Unit> ->
                        result.fold(
                            onSuccess = {
                                _stateLiveData.value = ResultWithProgress.Success(
                                    _stateLive.value?.expiryReminderDuration!!,
                                )
                            },
                            onFailure = {
                                Timber.e(it, "Failed to set the user settings expiry Time")
                                _stateLiveData.value = ResultWithProgress.Error(it)
                            },
                        )
                    },
                    {
                        // Stream-level errors from the profile request land here, with the same
                        // Error result as a failed Result.
                        Timber.e(it, "Failed to set the user settings expiry Time")
                        _stateLiveData.value = ResultWithProgress.Error(it)
                    },
                )

        disposable.disposeOnCleared()
    }

    /**
     * Records the close action only and leaves both the state and the save result untouched.
     */
    fun analyticsOnCloseClicked() {
        analyticsService.addAction(
            action =
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Close(),
                screenName = AnalyticsScreenNames.parkingSessionReminder,
            ),
        )
    }

    /**
     * Immutable state, so changes go through copy and a full replacement of _stateLive's value.
     */
    data class State(
        val expiryReminderDuration: Duration = Duration.create(minutes = 0),
        val maxDuration: Duration? = null,
    )
}
