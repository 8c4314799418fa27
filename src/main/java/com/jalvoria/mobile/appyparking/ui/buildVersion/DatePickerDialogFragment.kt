/*
 * Shows a dialog for choosing a date. It starts from a DateTime passed in its arguments and
 * reports the chosen date to the hosting context through Callback. showIfNotShown builds the
 * fragment with its arguments and shows it under a fixed tag. While the dialog is open, observing
 * dateTimeChanges keeps pickedDate current. Apply sends that value and then dismisses; Cancel only
 * dismisses.
 */
package com.jalvoria.mobile.appyparking.ui.buildVersion

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.withArguments
import com.jalvoria.mobile.appyparking.databinding.FragmentDatePickerBinding
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class DatePickerDialogFragment : DialogFragment() {

    private var _binding: FragmentDatePickerBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Stays null until the picker first emits; if it is still null when Apply is pressed, the host
     * receives nothing.
     */
    private var pickedDate: DateTime? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentDatePickerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.durationPickerValue.initialValue = (
            arguments?.let { arguments ->
                // The typed getter only exists from API 33 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments.getSerializable(KEY_DATE, DateTime::class.java)
                } else {
                    arguments.getSerializable(KEY_DATE) as? DateTime
                }
            }
        )
        binding.cancelButton.setSafeClickListener { dismiss() }
        binding.applyButton.setSafeClickListener {
            dispatchResult()
            dismiss()
        }
        // Launched in lifecycleScope, so the work is cancelled when the fragment's lifecycle ends.
        lifecycleScope.launch {
            binding.durationPickerValue.setDaysPickerTimeData()
        }
        binding.durationPickerValue.dateTimeChanges.observe(viewLifecycleOwner) { time ->
            pickedDate = time
        }
    }

    interface Callback {
        fun onDatePicked(date: DateTime)
    }

    /**
     * The cast throws if the context is non-null but does not implement Callback; a null context
     * sends nothing.
     */
    private fun dispatchResult() {
        (context as Callback?)?.let { callback ->
            pickedDate?.let { time -> callback.onDatePicked(time) }
        }
    }

    companion object {
        private const val TAG = "DatePickerDialogFragment"
        private const val KEY_DATE = "date"

        /**
         * Checking the tag first keeps repeated calls from stacking a second dialog. A null date
         * is stored as-is, which leaves initialValue null.
         */
        fun showIfNotShown(fragmentManager: FragmentManager, date: DateTime?) {
            val fragment = fragmentManager.findFragmentByTag(TAG)
            if (fragment is DatePickerDialogFragment) return
            DatePickerDialogFragment().withArguments {
                putSerializable(KEY_DATE, date)
            }.show(fragmentManager, TAG)
        }
    }
}
