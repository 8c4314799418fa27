/*
 * Presents the choice drawer layout as a modal bottom sheet dialog, started through the companion
 * show method, which passes the caller's behavior to the constructor. onCreate sets the sheet
 * style, onCreateView inflates the binding and pins the caller's sheet open, and onDestroy
 * releases the binding.
 */
package com.jalvoria.mobile.appyparking.ui.main.choicedrawer.modal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewChoiceDrawerSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shows the choice drawer as a modal sheet. It also changes the BottomSheetBehavior handed in by
 * the caller, not this dialog's own behavior. When the system recreates it there is none to change.
 */
class ChoiceDrawerSheetDialogFragment(
    private val bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
) :
    BottomSheetDialogFragment() {

    private var _binding: ViewChoiceDrawerSheetBinding? = null
    /**
     * Reads _binding with !!, so it throws NullPointerException before onCreateView assigns it or
     * after onDestroy clears it.
     */
    private val binding: ViewChoiceDrawerSheetBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.CustomBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ViewChoiceDrawerSheetBinding.inflate(inflater, container, false)
        // Both writes are skipped when no behavior was passed in; peekHeight is in pixels, so 200
        // gives a different physical height on each screen density.
        bottomSheetBehavior?.isHideable = false
        bottomSheetBehavior?.peekHeight = 200

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        dialog?.window?.setWindowAnimations(-1)

    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    companion object {
        /**
         * Tag under which the fragment manager registers this dialog.
         */
        private const val TAG = "choice_drawer_sheet"


        fun show(
            fragmentManager: FragmentManager,
            bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
        ) {

            ChoiceDrawerSheetDialogFragment(bottomSheetBehavior).show(
                fragmentManager,
                TAG
            )
        }

    }
}
