/*
 * Hosts the time-window filter screen. It connects the start date-time picker, the duration
 * picker, the buttons and the back paths to TimeWindowViewModel, and renders each viewState that
 * the view model emits. onInitState runs before any observer is registered, so the view model's
 * state already holds a value when a picker change reaches setStart or setDuration. Each picker
 * change goes to the view model first; the matching label and the Apply and Reset enabled flags
 * are then recomputed from it. Leaving goes through navigateBack, which asks for discard
 * confirmation when there are unsaved changes, and finish() is only called from doFinish.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.BaseClickListener
import com.jalvoria.mobile.appyparking.core.util.ConfirmationDialogFragment
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityTimeWindowBinding
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class TimeWindowActivity : BaseActivity(), ConfirmationDialogFragment.Callback {

    private val viewModel: TimeWindowViewModel by userSessionScopedViewModel()
    private lateinit var binding: ActivityTimeWindowBinding

    /**
     * The navigation button's listener is kept as a field so that onActionCancelled can reset its
     * debounce after the discard dialog is dismissed, letting the button be tapped again.
     */
    private val navigationButtonClickListener = object : BaseClickListener() {
        override fun onClickAction(v: View) {
            navigateBack(CUSTOM_RESULT_CODE_BACK)
        }
    }

    companion object {
        val EXTRA_SELECT_ALWAYS_ENABLED = "extra-select-always-enabled"

        val CUSTOM_RESULT_CODE_CANCEL = Activity.RESULT_CANCELED
        /**
         * Back navigation reports RESULT_FIRST_USER, so a caller can tell it apart from the Cancel
         * button, which reports RESULT_CANCELED.
         */
        val CUSTOM_RESULT_CODE_BACK = Activity.RESULT_FIRST_USER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTimeWindowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.cancelButton.setOnClickListener { viewModel.onCancelClicked() }
        binding.applyButton.setOnClickListener { viewModel.onApplyClicked() }
        binding.resetButton.setOnClickListener { viewModel.reset() }

        // True only on a fresh launch. With no saved instance state the view model clears stored
        // state and starts from the defaults; otherwise it keeps or restores its state.
        viewModel.onInitState(savedInstanceState == null)

        binding.navigationButton.setOnClickListener(navigationButtonClickListener)

        viewModel.viewState.observe(this, Observer { viewState ->
            when (viewState) {
                is TimeWindowViewState.Content -> renderContent(viewState)
                // The Cancel button ends up here too, so cancelling with changes still asks for
                // confirmation first.
                TimeWindowViewState.Cancelled -> navigateBack(CUSTOM_RESULT_CODE_CANCEL)
                TimeWindowViewState.ParamsApplied -> doFinish(Activity.RESULT_OK, true)
            }
        })

        viewModel.selectAlwaysEnabled = intent.getBooleanExtra(EXTRA_SELECT_ALWAYS_ENABLED, false)

        // distinctUntilChanged drops repeated equal values, so re-emitting the same date does not
        // repeat the view model update or the label work.
        binding.dateTimePickerValue.dateTimeChanges
            .distinctUntilChanged()
            .observe(this) { dateTime ->
                viewModel.setStart(dateTime)
                binding.arrivalValue.text = formatStart(dateTime)

                // The enabled flags are recomputed after every change because they depend on the
                // state that was just updated.
                binding.applyButton.isEnabled = viewModel.selectEnabled()
                binding.resetButton.isEnabled = viewModel.resetEnabled()
            }

        binding.durationPickerValue.durationChanges
            .distinctUntilChanged()
            .observe(this) { duration ->
                viewModel.setDuration(duration)
                binding.stayLengthValue.text = formatDuration(duration)

                binding.applyButton.isEnabled = viewModel.selectEnabled()
                binding.resetButton.isEnabled = viewModel.resetEnabled()
            }

        // The days data is loaded in a coroutine tied to the activity lifecycle, so the load is
        // cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            binding.dateTimePickerValue.setDaysPickerTimeData()
        }
    }

    override fun handleOnBackPressed() : Boolean {
        navigateBack(CUSTOM_RESULT_CODE_BACK)
        return true
    }

    override fun onActionConfirmed(actionId: Int) {
        // Only dialog id 0 is expected; any other id crashes.
        if (actionId != 0) throw RuntimeException("onActionConfirmed: unexpected actionId $actionId")
        // A confirmed discard finishes with RESULT_CANCELED and logs the close as a dismissal.
        doFinish(Activity.RESULT_CANCELED, true)
    }

    override fun onActionCancelled(actionId: Int) {
        if (actionId != 0) throw RuntimeException("onActionCancelled: unexpected actionId $actionId")
        navigationButtonClickListener.resetDebounce()
    }

    /**
     * When there are unsaved changes, the dialog callbacks decide the outcome and customResultCode
     * is not used.
     */
    private fun navigateBack(customResultCode: Int = CUSTOM_RESULT_CODE_CANCEL) {
        if (viewModel.hasUnsavedDataChanges())
            askUserForDiscardChangesConfirmation()
        else
            doFinish(customResultCode, false)
    }

    private fun doFinish(resultCode: Int, dismiss: Boolean) {
        // setResult is called before finish() so the caller receives the code.
        setResult(resultCode)
        finish()
        viewModel.closeScreen(dismiss)
    }

    private fun renderContent(viewState: TimeWindowViewState.Content) {
        with(binding) {
            // Content is emitted on every state change, so this runs again after each picker edit.
            // Equal values coming back are filtered by distinctUntilChanged and by the view
            // model's equality checks.
            dateTimePickerValue.initialValue = viewState.startValue
            durationPickerValue.initialValue = viewState.durationValue
        }
    }

    private fun formatStart(start: DateTime?): String {
        // Falls back to the "now" label when there is no start or it can't be formatted
        return start?.let { DateTimeFormatter.formatTimeDayMonthSimple(this, it) }
            ?: getString(R.string.filters_arrival_now)
    }

    private fun formatDuration(duration: Duration): String {
        return DurationFormatter.formatLong(duration, this)
    }
}
