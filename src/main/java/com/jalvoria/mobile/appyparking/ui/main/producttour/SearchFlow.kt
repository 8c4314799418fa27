/*
 * Builds and drives the state machine behind the guided search. StateMachineFactory declares every
 * allowed transition, Info.Factory restores the saved state and transient bundle (or starts at
 * INITIAL) and pairs the machine with a StateMachineListener, and Info turns most of the screen's
 * calls into events. Info and the listener share one transient Bundle: Info writes extras such as
 * the picked location code into it before consuming an event, so they are in the bundle the
 * entered state's action receives. Info.initialize must run for actions to fire, and saveState
 * stores the current state and that bundle for recreation.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.os.Build
import android.os.Bundle
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

/**
 * The guided search of the map screen: search a destination (then choose the time window), or park
 * near me, or pay with a location code; wait for the parking entities there, then show the "tap
 * bays for detail" banner.
 *
 * MainActivity reports what the user did through the handle* and start* calls of [Info]; each of
 * them is an event of a state machine. An event that has no transition from the current state is
 * ignored. Entering a state runs its [SearchFlowStateAction], which calls back into the screen
 * through [StateMachineListener.Callback].
 */
object SearchFlow {

    /**
     * SearchFlowStateAction closes the bottom banner for the state at position 13, so the order of
     * the constants matters.
     */
    enum class State {
        /**
         * Starting state when nothing was saved; isBusy treats it and DONE as idle.
         */
        INITIAL,
        SHOWING_DESTINATION_SEARCH,
        WAITING_FOR_TIME_WINDOW_DATA,
        SHOWING_TIME_WINDOW_SCREEN,
        SETTING_DEFAULT_TIME_WINDOW_DATA,
        SWITCH_TO_BAY_VIEW,
        RESOLVING_LOCATION_ACCESS_INITIAL,
        LOADING_PARKING_ENTITIES_NEAR_ME,
        LOADING_PARKING_ENTITIES,
        PAN_MAP_TO_CURRENT_AND_NEAREST_BAY,
        SHOWING_TAP_BAYS_FOR_DETAIL_BANNER,
        OPEN_SEARCH_SELECTION_SCREEN,
        OPEN_PAYMENT_FLOW,
        /**
         * Index 13 in declaration order; adding or moving a constant above it shifts that
         * position.
         */
        CLOSING_BOTTOM_BANNER,
        OPEN_DURATION_SCREEN,
        /**
         * End state: only the start events leave it, since no other event, CANCEL included, has a
         * transition from DONE.
         */
        DONE,
    }

    enum class Event {
        START_PARKING_NEAR_ME,
        START_PARKING_AT_DESTINATION,
        START_PAY_WITH_LOCATION_CODE,
        SEARCH_DESTINATION_CLICKED,
        GOT_DESTINATION_ADDRESS,
        GOT_TIME_WINDOW_DATA,
        SEARCH_NEAR_MY_LOCATION,
        SEARCH_NEAR_MY_LOCATION_NO_LOCATION,
        LOCATION_CODE_SELECTED,
        BACK_FROM_SEARCH_WITHOUT_DESTINATION,
        INITIAL_LOCATION_ACCESS_RESOLUTION_FAILED,
        LOADED_PARKING_ENTITIES,
        PANNED_TO_CURRENT_AND_NEAREST_BAY,
        BOTTOM_BANNER_CLOSE,
        MAP_CLICKED,
        PARKING_SESSION_FINISHED,
        /**
         * Ignored in INITIAL and DONE; from the banner state it passes through
         * CLOSING_BOTTOM_BANNER on its way to DONE.
         */
        CANCEL,
    }

    class StateMachineFactory {

        /**
         * Each pair is an event and a state path: the first state is where the event applies, the
         * last is where it lands, and a middle state is passed through on the way. For example
         * BOTTOM_BANNER_CLOSE goes from the banner state through CLOSING_BOTTOM_BANNER to DONE.
         */
        fun create(initialState: State): StateMachine<Event, State> = StateMachine.Builder<Event, State>()
            .setInitialState(initialState)
            .addTransitions(
                // A start event starts its flow from any state; a shown banner is closed first.
                *startTransitions(Event.SEARCH_DESTINATION_CLICKED, State.SHOWING_DESTINATION_SEARCH),
                *startTransitions(Event.START_PARKING_AT_DESTINATION, State.SHOWING_DESTINATION_SEARCH),
                *startTransitions(Event.START_PARKING_NEAR_ME, State.RESOLVING_LOCATION_ACCESS_INITIAL),
                *startTransitions(Event.START_PAY_WITH_LOCATION_CODE, State.OPEN_SEARCH_SELECTION_SCREEN),

                Event.GOT_DESTINATION_ADDRESS to listOf(State.SHOWING_DESTINATION_SEARCH, State.SHOWING_TIME_WINDOW_SCREEN),
                Event.GOT_TIME_WINDOW_DATA to listOf(State.SHOWING_TIME_WINDOW_SCREEN, State.LOADING_PARKING_ENTITIES),
                Event.SEARCH_NEAR_MY_LOCATION to listOf(State.SHOWING_DESTINATION_SEARCH, State.LOADING_PARKING_ENTITIES_NEAR_ME),
                Event.SEARCH_NEAR_MY_LOCATION_NO_LOCATION to listOf(State.SHOWING_DESTINATION_SEARCH, State.DONE),
                Event.LOCATION_CODE_SELECTED to listOf(State.SHOWING_DESTINATION_SEARCH, State.OPEN_PAYMENT_FLOW),
                Event.LOCATION_CODE_SELECTED to listOf(State.OPEN_SEARCH_SELECTION_SCREEN, State.OPEN_PAYMENT_FLOW),
                Event.BACK_FROM_SEARCH_WITHOUT_DESTINATION to listOf(State.SHOWING_DESTINATION_SEARCH, State.DONE),
                Event.BACK_FROM_SEARCH_WITHOUT_DESTINATION to listOf(State.OPEN_SEARCH_SELECTION_SCREEN, State.DONE),
                Event.INITIAL_LOCATION_ACCESS_RESOLUTION_FAILED to listOf(State.RESOLVING_LOCATION_ACCESS_INITIAL, State.DONE),

                Event.LOADED_PARKING_ENTITIES to listOf(State.RESOLVING_LOCATION_ACCESS_INITIAL, State.PAN_MAP_TO_CURRENT_AND_NEAREST_BAY),
                Event.LOADED_PARKING_ENTITIES to listOf(State.LOADING_PARKING_ENTITIES_NEAR_ME, State.PAN_MAP_TO_CURRENT_AND_NEAREST_BAY),
                Event.LOADED_PARKING_ENTITIES to listOf(State.LOADING_PARKING_ENTITIES, State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER),
                Event.PANNED_TO_CURRENT_AND_NEAREST_BAY to listOf(State.PAN_MAP_TO_CURRENT_AND_NEAREST_BAY, State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER),

                Event.BOTTOM_BANNER_CLOSE to listOf(State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER, State.CLOSING_BOTTOM_BANNER, State.DONE),
                Event.MAP_CLICKED to listOf(State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER, State.CLOSING_BOTTOM_BANNER, State.DONE),
                Event.PARKING_SESSION_FINISHED to listOf(State.OPEN_PAYMENT_FLOW, State.DONE),

                *State.values()
                    .filter { it != State.INITIAL && it != State.DONE && it != State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER }
                    .map { Event.CANCEL to listOf(it, State.DONE) }
                    .toTypedArray(),
                Event.CANCEL to listOf(State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER, State.CLOSING_BOTTOM_BANNER, State.DONE),
            )
            .build()

        /**
         * Defines the event from every state, INITIAL, DONE and firstState included; e.g.
         * START_PAY_WITH_LOCATION_CODE during LOADING_PARKING_ENTITIES goes straight to
         * OPEN_SEARCH_SELECTION_SCREEN.
         */
        private fun startTransitions(event: Event, firstState: State): Array<Pair<Event, List<State>>> =
            State.values().map { state ->
                event to when (state) {
                    State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER -> listOf(state, State.CLOSING_BOTTOM_BANNER, firstState)
                    else -> listOf(state, firstState)
                }
            }.toTypedArray()
    }

    /**
     * Runs the state's action on every state entered.
     */
    class StateMachineListener(
        private val factory: Info.Factory,
        private val transientBundle: Bundle,
    ) : StateMachine.Listener<State> {

        /**
         * Called for each state entered; a fresh action is built from the new state, the Info
         * factory and the shared transient bundle.
         */
        override fun onStateChanged(oldState: State, newState: State) {
            Timber.d("SearchFlow: $oldState -> $newState")
            SearchFlowStateAction(newState, factory, transientBundle).invoke()
        }

        interface Callback {
            fun showTimeTravelDialog()
            fun setCurrentLocation(setCurrentLocationOnSearchBar: Boolean)
            fun showTooltip(anchorViewId: Int, productTourTooltipSpec: ProductTourTooltipSpec, isFreePlan: Boolean)
            fun showBottomBanner()
            fun ensureBottomBannerIsClosed()
            fun ensureBottomSheetIsHidden()
            fun setDefaultTimeWindow()
            fun showOverlayWithoutTooltip()
            fun ensureLocationAccess()
            fun provideSubscriptionStatus(): SubscriptionStatus
            fun switchToBayView()
            fun ensureLocationCodesScreenIsVisible(recent: Boolean)
            fun openSearchScreen()
            fun ensureTooltipDismissed()
            fun openTimePickerScreen()
            fun refreshBottomSheet()
            fun showLocationCodesEmptyState()
            fun panMapToShowCurrentLocationAndNearestBay(clickedSearchNearMe: Boolean)
            fun awaitForParkingEntities()
            fun openPaymentFlow(parcelableCompat: PlaceSearchActivityResult.LocationCodePlace)
            fun requestMoveToCurrentLocation()
            fun clearSearchField()
            fun showProgress(show: Boolean)
        }
    }

    class StateMachineListenerFactory {
        fun create(factory: Info.Factory, transientBundle: Bundle): StateMachineListener =
            StateMachineListener(factory, transientBundle)
    }

    /**
     * Only Info.Factory.create builds an Info, so the machine, its listener and the transient
     * bundle come as one set.
     */
    class Info private constructor(
        private val stateMachine: StateMachine<Event, State>,
        private val listener: StateMachineListener,
        private val transientBundle: Bundle,
        private val callback: StateMachineListener.Callback,
    ) {

        class Factory(
            private val savedInstanceState: Bundle?,
            private val stateMachineFactory: StateMachineFactory,
            private val stateMachineListenerFactory: StateMachineListenerFactory,
            private val callback: StateMachineListener.Callback,
        ) {
            /**
             * The listener receives this factory rather than the callback, and the callback is
             * reachable through this getter.
             */
            val stateMachineListenerCallback: StateMachineListener.Callback get() = callback

            /**
             * A saved state resumes where it stopped; INITIAL otherwise.
             */
            fun create(): Info {
                // API 33 and later use the typed getSerializable, older ones the deprecated call
                // with a safe cast; a missing or wrong-typed value gives null and the flow starts
                // at INITIAL.
                val savedState = savedInstanceState?.let {
                    if (Build.VERSION.SDK_INT >= 33) {
                        it.getSerializable(KEY_STATE, State::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getSerializable(KEY_STATE) as? State
                    }
                }
                // The restored bundle keeps extras such as the location code across recreation;
                // this one instance goes to both the listener and Info.
                val transientBundle = savedInstanceState?.getBundle(KEY_TRANSIENT_BUNDLE) ?: Bundle()
                return Info(
                    stateMachine = stateMachineFactory.create(savedState ?: State.INITIAL),
                    listener = stateMachineListenerFactory.create(this, transientBundle),
                    transientBundle = transientBundle,
                    callback = callback,
                )
            }
        }

        /**
         * Starts listening. The actions of the states entered from now on are run.
         */
        fun initialize() {
            // The listener is added after the machine is built, so the restored or initial state's
            // action is not run again; events consumed before this call change the state without
            // running any action.
            stateMachine.addListener(listener)
        }

        fun saveState(outState: Bundle) {
            // Factory.create reads both keys back when the screen is recreated.
            outState.putSerializable(KEY_STATE, stateMachine.currentState)
            outState.putBundle(KEY_TRANSIENT_BUNDLE, transientBundle)
        }

        /**
         * True for every state between INITIAL and DONE, the banner state included.
         */
        fun isBusy(): Boolean = stateMachine.currentState != State.INITIAL && stateMachine.currentState != State.DONE

        /**
         * Same test as isShowingBottomBanner: true only while the banner state is current.
         */
        fun isNotStarting(): Boolean = stateMachine.currentState == State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER

        fun isShowingBottomBanner(): Boolean = stateMachine.currentState == State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER

        /**
         * The flag is in the bundle before the event, so it is there when
         * RESOLVING_LOCATION_ACCESS_INITIAL is entered; the move to the current location is
         * requested only if the event was consumed.
         */
        fun startParkingNearMe() {
            transientBundle.putBoolean(EXTRA_TRANSIENT_CLICKED_SEARCH_NEAR_ME, true)
            if (consume(Event.START_PARKING_NEAR_ME)) {
                callback.requestMoveToCurrentLocation()
            }
        }

        fun startParkingAtDestination() {
            consume(Event.START_PARKING_AT_DESTINATION)
        }

        /**
         * Reset to false before each start, since the bundle keeps its extras between runs.
         */
        fun startPayWithLocationCode() {
            transientBundle.putBoolean(EXTRA_TRANSIENT_CHOOSE_RECENT_TAB, false)
            consume(Event.START_PAY_WITH_LOCATION_CODE)
        }

        fun handleSearchDestinationClicked() {
            consume(Event.SEARCH_DESTINATION_CLICKED)
        }

        fun handleGotDestinationAddress() {
            consume(Event.GOT_DESTINATION_ADDRESS)
        }

        /**
         * Consumed only from SHOWING_DESTINATION_SEARCH, leading to
         * LOADING_PARKING_ENTITIES_NEAR_ME; the flag is written even when the event is ignored.
         */
        fun handleSearchNearMyLocation() {
            transientBundle.putBoolean(EXTRA_TRANSIENT_CLICKED_SEARCH_NEAR_ME, true)
            consume(Event.SEARCH_NEAR_MY_LOCATION)
        }

        fun handleSearchNearMyLocationNoLocation() {
            consume(Event.SEARCH_NEAR_MY_LOCATION_NO_LOCATION)
        }

        /**
         * With an active parking session no payment flow is opened; the flow ends instead.
         */
        fun handleLocationCodeSelected(
            locationCodePlace: PlaceSearchActivityResult.LocationCodePlace,
            hasActiveParkingSession: Boolean,
        ) {
            // The location code is then not stored, and CANCEL ends the flow from any state but
            // INITIAL or DONE.
            if (hasActiveParkingSession) {
                consume(Event.CANCEL)
                return
            }
            // Written before the event, so the code is in the bundle when OPEN_PAYMENT_FLOW is
            // entered, from either the destination search or the search selection screen.
            transientBundle.putParcelable(EXTRA_TRANSIENT_LOCATION_CODE, locationCodePlace)
            consume(Event.LOCATION_CODE_SELECTED)
        }

        fun handleBackFromSearchWithoutDestination() {
            consume(Event.BACK_FROM_SEARCH_WITHOUT_DESTINATION)
        }

        /**
         * From the near-me states this pans the map first; from LOADING_PARKING_ENTITIES it shows
         * the banner directly.
         */
        fun handleLoadedParkingEntities() {
            consume(Event.LOADED_PARKING_ENTITIES)
        }

        fun handlePannedToCurrentAndNearestBay() {
            consume(Event.PANNED_TO_CURRENT_AND_NEAREST_BAY)
        }

        fun handleBottomBannerClose() {
            consume(Event.BOTTOM_BANNER_CLOSE)
        }

        fun handleInitialLocationAccessResolutionFailed() {
            consume(Event.INITIAL_LOCATION_ACCESS_RESOLUTION_FAILED)
        }

        /**
         * These handlers consume no event, so the state is left as it is.
         */
        fun handleInitialLocationAccessResolutionSuccess() = Unit

        fun handledMovedToCurrentLocation() = Unit

        fun handleLocationAccessResolutionForNavigateToParkingFailed() = Unit

        /**
         * Started, cancelled and back all end the payment step the same way; the event applies
         * only in OPEN_PAYMENT_FLOW and leads to DONE.
         */
        fun handleParkingSessionStarted() {
            consume(Event.PARKING_SESSION_FINISHED)
        }

        fun handleParkingSessionCancel() {
            consume(Event.PARKING_SESSION_FINISHED)
        }

        fun handleParkingSessionBack() {
            consume(Event.PARKING_SESSION_FINISHED)
        }

        fun handleCancel() {
            consume(Event.CANCEL)
        }

        /**
         * Tapping the map while the "tap bays for detail" banner is shown closes the banner.
         */
        fun handleMapClicked() {
            // MAP_CLICKED is defined only from the banner state; a tap at any other point is
            // ignored.
            consume(Event.MAP_CLICKED)
        }


        fun handleSwitchedToBayView() = Unit

        fun handleTimeWindowViewClicked() = Unit

        /**
         * Applies only in SHOWING_TIME_WINDOW_SCREEN, moving on to LOADING_PARKING_ENTITIES.
         */
        fun handleGotTimeWindowData() {
            consume(Event.GOT_TIME_WINDOW_DATA)
        }

        /**
         * Both ways out of the date-time screen end the flow through CANCEL.
         */
        fun handleCancelFromDateTimeScreen() {
            consume(Event.CANCEL)
        }

        fun handleBackFromDateTimeScreen() {
            consume(Event.CANCEL)
        }

        fun handleReturnedBackFromNavigationScreen() = Unit

        fun handleTimeTravelDialogShown() = Unit

        fun handleTimeTravelDialogReset() = Unit

        fun handleTimeTravelDialogDontReset() = Unit

        fun handleTimeTravelDialogCancelled() = Unit

        /**
         * consumeEvent reports whether a transition from the current state matched; an unmatched
         * event is only logged, and callers such as startParkingNearMe act on the result.
         */
        private fun consume(event: Event): Boolean {
            val consumed = stateMachine.consumeEvent(event)
            Timber.d("SearchFlow: $event consumed = $consumed, state = ${stateMachine.currentState}")
            return consumed
        }

        companion object {
            /**
             * Keys into the shared transient bundle, which the state actions receive.
             */
            const val EXTRA_TRANSIENT_LOCATION_CODE = "extra_transient_location_code"
            const val EXTRA_TRANSIENT_CLICKED_SEARCH_NEAR_ME = "extra_transient_clicked_search_near_me"
            const val EXTRA_TRANSIENT_CHOOSE_RECENT_TAB = "extra_transient_choose_recent_tab"

            /**
             * Keys in the activity's saved instance state, read back by Factory.create.
             */
            private const val KEY_STATE = "search_flow_state"
            private const val KEY_TRANSIENT_BUNDLE = "search_flow_transient_bundle"
        }
    }
}
