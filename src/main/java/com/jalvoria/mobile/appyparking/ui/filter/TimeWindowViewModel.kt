/*
 * Holds the time window being edited as a TimeWindow in a BehaviorSubject and maps every emission
 * to a Content view state for the screen. onInitState must seed the subject before anything reads
 * currentState, which throws while the subject is empty. Apply writes the window to
 * TimeWindowStorage, rolling a start that is not in the future forward to a rounded current time,
 * and then emits ParamsApplied. Cancel emits Cancelled. Cancel, Apply and closeScreen each log an
 * analytics CTA.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.domain.util.createDefaultState
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.joda.time.DateTime

class TimeWindowViewModel(
    private val storage: TimeWindowStorage,
    private val stateStorage: ViewModelStateStorage<TimeWindow>,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    val viewState = MutableLiveData<TimeWindowViewState>()

    /**
     * This flag is sticky. It is set once any emission differs from defaultState and is never
     * cleared, so Apply stays enabled even after the user returns to the default values or resets.
     */
    private var isStateChanged = false
    /**
     * Declared before defaultState so that its false initializer runs first. createDefaultState
     * can then set it to true during construction without the value being overwritten.
     */
    private var minimumDateOverride = false

    var selectAlwaysEnabled = false

    private val state = BehaviorSubject.create<TimeWindow>()
    private val currentState: TimeWindow
        get() = state.value!!
    /**
     * Computed once at construction, so it reflects the current time when the view model was
     * created, not when the screen is reopened.
     */
    private val defaultState: TimeWindow = createDefaultState()

    init {
        disposeOnCleared(state.subscribe(Consumer { freshState ->
            viewState.value = FilterParamsMapHelper.mapToContent(freshState)
            if (freshState != defaultState) {
                isStateChanged = true
            }
        }))
    }

    fun setStart(start: DateTime) {
        if (currentState.start != start) {
            state.onNext(currentState.copy(start = start))
        }
    }

    fun setDuration(duration: Duration) {
        // Durations are compared by their nanoseconds, not by object equality.
        if (currentState.duration.nanoseconds != duration.nanoseconds) {
            state.onNext(currentState.copy(duration = duration))
        }
    }

    fun onCancelClicked() {
        viewState.value = TimeWindowViewState.Cancelled

        analyticsService.addAction(
            action = AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Cancel,
                screenName = AnalyticsScreenNames.timeWindow,
            )
        )
    }

    fun onApplyClicked() {
        // A start that is now or already past is replaced by DateTimeUtils' rounding of the
        // current time, keeping the chosen duration.
        val time = if (currentState.start.isAfterNow) {
            currentState
        } else {
            currentState.copy(start = DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1))
        }

        storage.set(time)
        viewState.value = TimeWindowViewState.ParamsApplied

        analyticsService.addAction(
            action = AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.ApplyTimeWindow(time),
                screenName = AnalyticsScreenNames.timeWindow,
            )
        )
    }

    fun hasUnsavedDataChanges(): Boolean {
        return defaultState != currentState
    }

    fun selectEnabled(): Boolean {
        // Any one condition enables Apply: the state differs from defaultState, it has differed at
        // some point, the caller forced it through the intent extra, or the stored start was moved
        // forward at construction.
        return hasUnsavedDataChanges() || isStateChanged || selectAlwaysEnabled || isSelectedStartTimeBeforeNow()
    }

    fun resetEnabled(): Boolean {
        // Compares against the domain createDefaultState extension on storage, which is the same
        // value reset() emits, rather than this class's defaultState.
        return currentState != storage.createDefaultState() || isSelectedStartTimeBeforeNow()
    }

    private fun isSelectedStartTimeBeforeNow(): Boolean {
        return minimumDateOverride
    }

    fun onInitState(cleanStart: Boolean) {
        if (cleanStart) {
            stateStorage.clear()
            state.onNext(defaultState)
        } else {
            // A view model kept across activity recreation already has a value and is left as it
            // is. Only an empty subject is filled from stateStorage, with defaultState passed in.
            if (!state.hasValue()) {
                state.onNext(stateStorage.get(defaultState))
            }
        }
    }

    private fun createDefaultState(): TimeWindow {
        val defaultTimeWindow = storage.get().copy()
        val flooredTime = DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1)
        // A stored start earlier than the rounded current time is replaced by that time, keeping
        // the stored duration. This also raises minimumDateOverride, which enables both Apply and
        // Reset.
        if (defaultTimeWindow.start < flooredTime) {
            minimumDateOverride = true
            return TimeWindow(
                start = flooredTime,
                duration = defaultTimeWindow.duration
            )
        }
        return defaultTimeWindow
    }

    fun closeScreen(dismiss: Boolean) {
        analyticsService.addAction(
            action = AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.CloseTimeWindow(dismiss),
                screenName = AnalyticsScreenNames.timeWindow,
            )
        )
    }

    fun reset() {
        // Emitting through the subject updates viewState, and isStateChanged is set if the result
        // differs from defaultState.
        state.onNext(storage.createDefaultState())
    }
}
