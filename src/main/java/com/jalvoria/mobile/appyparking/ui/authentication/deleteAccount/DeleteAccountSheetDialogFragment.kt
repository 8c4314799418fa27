/*
 * Shows a bottom sheet that asks the user to confirm or cancel account deletion, and reports the
 * choice to the hosting context through Callback. Both buttons dismiss the sheet, and the delete
 * button also calls onDeleteClicked. Every dismissal, whatever its cause, reaches onDismissed. The
 * host context must implement Callback: it is cast directly, so a mismatch throws
 * ClassCastException. The view binding lives from onCreateView until onDestroy.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewDeleteAccountSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DeleteAccountSheetDialogFragment : BottomSheetDialogFragment() {

    private var _binding: ViewDeleteAccountSheetBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy clears the backing field.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheet)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (requireContext() as Callback).onDismissed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ViewDeleteAccountSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cancelBtn.setSafeClickListener {
            dismiss()
        }

        // Dismissing here also triggers onDismiss, so the host gets onDismissed on the delete path
        // as well as on cancel.
        binding.deleteBtn.setSafeClickListener {
            dismiss()
            (requireContext() as Callback).onDeleteClicked()
        }
    }

    override fun onPause() {
        super.onPause()
        dialog?.window?.setWindowAnimations(-1)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    interface Callback {
        fun onDeleteClicked()
        fun onDismissed()
    }

    companion object {
        private const val TAG = "delete_account_sheet"

        /**
         * Each call creates a new sheet under the same tag.
         */
        fun show(fragmentManager: FragmentManager) {
            DeleteAccountSheetDialogFragment()
                .show(fragmentManager, TAG)
        }
    }
}
