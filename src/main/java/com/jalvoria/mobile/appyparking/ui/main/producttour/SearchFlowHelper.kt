/*
 * Decides whether to offer resetting a future parking start time to now. It reports the outcome
 * through SearchFlowHelperCallback and otherwise leaves the search flow to continue.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel

class SearchFlowHelper(
    val mainActivity: MainActivity,
    val mainViewModel: MainViewModel,
    val searchFlowHelperCallback: SearchFlowHelperCallback,
) {

    /**
     * Each call produces exactly one callback: shown when the time window lies in the future, not
     * shown otherwise.
     */
    fun handleShowModalForTimeTravel() {
        if (mainViewModel.isTimeWindowInFuture()) {
            showModalForTimeTravel()
        } else {
            searchFlowHelperCallback.handleTimeTravelDialogNotShown()
        }
    }

    private fun showModalForTimeTravel() {
        // The start time is formatted before the callback fires. The dialog is shown after the
        // callback, and its buttons are told apart only by DialogType.
        val start = DateTimeFormatter.formatTimeDayMonthSimple(mainActivity, mainViewModel.getCurrentTimeWindow().start)
        searchFlowHelperCallback.handleTimeTravelDialogShown()
        StandardDialogFragment.show(
            fragmentManager = mainActivity.supportFragmentManager,
            configuration =
                StandardDialogFragment.Configuration(
                    dialogType = DialogType.TIME_TRAVEL_MODAL_RESET_TO_NOW,
                    title = mainActivity.getString(R.string.reset_start_parking_to_now_modal_title),
                    body = mainActivity.getString(R.string.reset_start_parking_to_now_modal_subtitle, start),
                    primaryButtonText = mainActivity.getString(R.string.reset),
                    secondaryButtonText = mainActivity.getString(R.string.dont_reset),

                ),
        )
    }

    interface SearchFlowHelperCallback {
        fun handleTimeTravelDialogNotShown()

        fun handleTimeTravelDialogShown()
    }
}
