/*
 * Performs the UI effect for one search-flow state each time it is invoked, forwarding to the
 * factory's stateMachineListenerCallback. The transient bundle is shared input: the extras read
 * here (location code, recent-tab choice, near-me click) must be put in it before invoke, and the
 * INITIAL and DONE branch clears the near-me flag. States that match no branch, other than ordinal
 * 13, do nothing.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import timber.log.Timber

internal class SearchFlowStateAction(
    private val stateMachineState: SearchFlow.State,
    private val factory: SearchFlow.Info.Factory,
    private val transientBundle: Bundle
) : () -> Unit {

    /**
     * As a () -> Unit, the action can be passed wherever a plain function is expected; each call
     * runs perform again.
     */
    override fun invoke() {
        perform()
    }

    private fun perform() {
        Timber.d("stateMachineState = $stateMachineState")

        when (stateMachineState) {
            SearchFlow.State.INITIAL,
            SearchFlow.State.DONE -> {
                factory.stateMachineListenerCallback.showProgress(false)
                factory.stateMachineListenerCallback.refreshBottomSheet()

                // Clearing the flag here means a later PAN_MAP_TO_CURRENT_AND_NEAREST_BAY reads
                // false unless the flag is put back first.
                transientBundle.remove(SearchFlow.Info.EXTRA_TRANSIENT_CLICKED_SEARCH_NEAR_ME)
            }
            SearchFlow.State.WAITING_FOR_TIME_WINDOW_DATA,
            SearchFlow.State.SETTING_DEFAULT_TIME_WINDOW_DATA,
            SearchFlow.State.SWITCH_TO_BAY_VIEW,
            SearchFlow.State.RESOLVING_LOCATION_ACCESS_INITIAL,
            SearchFlow.State.LOADING_PARKING_ENTITIES_NEAR_ME,
            SearchFlow.State.LOADING_PARKING_ENTITIES -> {
                // These setup and loading states all have the same effect: wait for parking
                // entities.
                factory.stateMachineListenerCallback.awaitForParkingEntities()
            }
            SearchFlow.State.SHOWING_TAP_BAYS_FOR_DETAIL_BANNER -> {
                factory.stateMachineListenerCallback.showBottomBanner()
            }
            SearchFlow.State.SHOWING_DESTINATION_SEARCH -> {
                factory.stateMachineListenerCallback.openSearchScreen()
            }
            SearchFlow.State.OPEN_PAYMENT_FLOW -> {
                factory.stateMachineListenerCallback.showProgress(false)

                // From API 33 the typed getParcelable is used; older versions use the untyped call
                // and a safe cast, so a value of another type yields null.
                val locationCodePlace = if (Build.VERSION.SDK_INT >= 33) {
                    transientBundle.getParcelable(
                        SearchFlow.Info.EXTRA_TRANSIENT_LOCATION_CODE,
                        PlaceSearchActivityResult.LocationCodePlace::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    transientBundle.getParcelable<Parcelable>(SearchFlow.Info.EXTRA_TRANSIENT_LOCATION_CODE)
                        as? PlaceSearchActivityResult.LocationCodePlace
                }
                // EXTRA_TRANSIENT_LOCATION_CODE must hold a LocationCodePlace when this state
                // runs, or the !! throws NullPointerException.
                factory.stateMachineListenerCallback.openPaymentFlow(locationCodePlace!!)

            }
            SearchFlow.State.OPEN_SEARCH_SELECTION_SCREEN -> {
                factory.stateMachineListenerCallback.showProgress(false)

                // An absent extra reads as false, so the recent tab is chosen only when the extra
                // is set to true.
                val showRecentTab = transientBundle.getBoolean(SearchFlow.Info.EXTRA_TRANSIENT_CHOOSE_RECENT_TAB, false)
                factory.stateMachineListenerCallback.ensureLocationCodesScreenIsVisible(showRecentTab)
            }
            SearchFlow.State.SHOWING_TIME_WINDOW_SCREEN,
            SearchFlow.State.OPEN_DURATION_SCREEN -> {
                factory.stateMachineListenerCallback.openTimePickerScreen()
            }
            SearchFlow.State.PAN_MAP_TO_CURRENT_AND_NEAREST_BAY -> {
                val clickedSearchNearMe =  transientBundle.getBoolean(SearchFlow.Info.EXTRA_TRANSIENT_CLICKED_SEARCH_NEAR_ME, false)
                factory.stateMachineListenerCallback.panMapToShowCurrentLocationAndNearestBay(clickedSearchNearMe)
            }
            else -> {
                // Of the remaining states, only the one at enum position 13 closes the bottom banner
                if (stateMachineState.ordinal == 13) {
                    // The check relies on the declaration order of SearchFlow.State, so inserting
                    // or moving enum constants changes which state reaches this call.
                    factory.stateMachineListenerCallback.ensureBottomBannerIsClosed()
                }
            }
        }
    }
}
