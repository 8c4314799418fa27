/*
 * Shows a dialog for choosing a Duration. It starts from a Parcelable passed in its arguments and
 * reports the choice to the hosting context through Callback. showIfNotShown creates and shows the
 * fragment under a fixed tag unless one with that tag already exists. Observing durationChanges
 * keeps pickedDuration current while the dialog's view is alive. Apply forwards that value and
 * then dismisses; Cancel only dismisses.
 */
package com.jalvoria.mobile.appyparking.ui.buildVersion

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.withArguments
import com.jalvoria.mobile.appyparking.databinding.FragmentDurationPickerBinding

class DurationPickerDialogFragment : DialogFragment() {

    private var _binding: FragmentDurationPickerBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Stays null until the picker emits a duration; if it is still null, Apply sends nothing.
     */
    private var pickedDuration: Duration? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentDurationPickerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.durationPickerValue.initialValue = (
            arguments?.let { arguments ->
                // The typed getter only exists from API 33 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments.getParcelable(KEY_DURATION, Duration::class.java)
                } else {
                    arguments.getParcelable(KEY_DURATION) as? Duration
                }
            }
        )
        binding.cancelButton.setSafeClickListener { dismiss() }
        binding.applyButton.setSafeClickListener {
            dispatchResult()
            dismiss()
        }
        // The observer is bound to viewLifecycleOwner, so it stops when the dialog's view is
        // destroyed.
        binding.durationPickerValue.durationChanges.observe(viewLifecycleOwner) { duration ->
            pickedDuration = duration
        }
    }

    interface Callback {
        fun onDurationPicked(duration: Duration)
    }

    /**
     * The cast throws if the context is non-null but does not implement Callback; a null context
     * skips delivery.
     */
    private fun dispatchResult() {
        (context as Callback?)?.let { callback ->
            pickedDuration?.let { duration -> callback.onDurationPicked(duration) }
        }
    }

    companion object {
        private const val TAG = "DurationPickerDialogFragment"
        private const val KEY_DURATION = "durations"

        /**
         * A null duration is stored as-is, so the picker's initialValue is null.
         */
        fun showIfNotShown(fragmentManager: FragmentManager, duration: Duration?) {
            val fragment = fragmentManager.findFragmentByTag(TAG)
            if (fragment is DurationPickerDialogFragment) return
            DurationPickerDialogFragment().withArguments {
                putParcelable(KEY_DURATION, duration)
            }.show(fragmentManager, TAG)
        }
    }
}
