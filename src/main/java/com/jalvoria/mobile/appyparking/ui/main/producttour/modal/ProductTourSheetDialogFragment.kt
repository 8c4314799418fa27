/*
 * Shows a bottom sheet of four tour buttons, and each button sets a flag and then dismisses the
 * sheet. onCreate applies the sheet style, onCreateView inflates the view binding, onViewCreated
 * wires the buttons, and onDestroy releases the binding. The companion show function adds a new
 * instance under a fixed tag.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour.modal

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewProductTourSheetBinding
import com.jalvoria.mobile.appyparking.ui.main.producttour.ChoiceDrawerTourType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog showing the product tour options.
 * Every option, including skipping the tour, dismisses the sheet.
 */
class ProductTourSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only from onCreateView until onDestroy; the binding getter throws
     * NullPointerException if it is read outside that window.
     */
    private var _binding: ViewProductTourSheetBinding? = null
    private val binding get() = _binding!!

    /**
     * Becomes true when any button is tapped, before dismiss() runs; nothing resets it back to
     * false.
     */
    private var isDismissed = false

    interface CallbackProductTour {
        fun onProductTourOptionClicked(productTourType: ChoiceDrawerTourType)
        /**
         * isSkip defaults to false, so a caller reporting a skipped tour has to pass true
         * explicitly.
         */
        fun onProductTourDismissed(isSkip: Boolean = false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, or the CustomBottomSheet
        // theme would not apply to it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheet)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        _binding = ViewProductTourSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnFindDestination.setSafeClickListener {
            // The flag is set before dismiss() so it already reads true while dismissal runs.
            isDismissed = true
            dismiss()
        }

        binding.btnFindParking.setSafeClickListener {
            isDismissed = true
            dismiss()
        }

        binding.btnFindForLater.setSafeClickListener {
            isDismissed = true
            dismiss()
        }

        binding.btnSkipTour.setSafeClickListener {
            isDismissed = true
            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause and replaces the window animation setting with -1; if the dialog or
        // its window is null, nothing happens.
        dialog?.window?.setWindowAnimations(-1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any use of binding throws.
        _binding = null
    }

    companion object {
        /**
         * show() registers the sheet under this tag, so the fragment manager can find it by that
         * name.
         */
        private const val TAG = "product_tour_sheet"

        /** @deprecated Sheet not in use */
        @Deprecated("Sheet not in use")
        fun show(fragmentManager: FragmentManager) =
            ProductTourSheetDialogFragment().show(fragmentManager, TAG)
    }
}
