/*
 * Shows a modal confirm/cancel dialog. Its title, message and button labels are string resource
 * ids, and the caller supplies an integer action id. The companion show method packs these into
 * fragment arguments and adds the fragment under a fixed tag, and onCreateDialog reads them back.
 * The result goes to the hosting context, which must implement Callback: the positive button
 * reports confirmation, while the negative button or a cancel reports cancellation.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment

class ConfirmationDialogFragment() : BaseDialogFragment() {
    /**
     * Set by whichever of the two buttons or onCancel runs first, so the callback fires at most
     * once per instance.
     */
    private var actionApplied = false

    companion object {
        private val TAG = "ConfirmationDialogFragment"

        private const val KEY_ACTION_ID = "action_id"
        private const val KEY_TITLE_RES_ID = "title_res_id"
        private const val KEY_MESSAGE_RES_ID = "message_res_id"
        private const val KEY_CONFIRM_ACTION_BUTTON_RES_ID = "confirm_action_button_res_id"
        private const val KEY_CANCEL_ACTION_BUTTON_RES_ID = "cancel_action_button_res_id"

        fun show(
            fragmentManager: FragmentManager,
            actionId: Int,
            @StringRes titleResId: Int,
            @StringRes messageResId: Int,
            @StringRes confirmActionButtonResId: Int,
            @StringRes cancelActionButtonResId: Int,
        ) {
            // Throws IllegalArgumentException if a fragment with this tag is already in the
            // manager, so two of these dialogs are not stacked.
            require(fragmentManager.findFragmentByTag(TAG) == null) { "$TAG already shown" }

            ConfirmationDialogFragment()
                .withArguments {
                    putInt(KEY_ACTION_ID, actionId)
                    putInt(KEY_TITLE_RES_ID, titleResId)
                    putInt(KEY_MESSAGE_RES_ID, messageResId)
                    putInt(KEY_CONFIRM_ACTION_BUTTON_RES_ID, confirmActionButtonResId)
                    putInt(KEY_CANCEL_ACTION_BUTTON_RES_ID, cancelActionButtonResId)
                }.show(fragmentManager, TAG)
        }
    }

    interface Callback {
        fun onActionConfirmed(actionId: Int)
        fun onActionCancelled(actionId: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.fragment_dialog_confirmatioin, null, false)
        view.findViewById<TextView>(R.id.title).text =
            getString(requireArguments().getInt(KEY_TITLE_RES_ID))
        view.findViewById<TextView>(R.id.message).text =
            getString(requireArguments().getInt(KEY_MESSAGE_RES_ID))
        // Casting requireContext() to Callback throws ClassCastException if the host does not
        // implement it.
        return AlertDialog.Builder(requireContext(), R.style.AlertDialogAppy)
            .setView(view)
            .setPositiveButton(requireArguments().getInt(KEY_CONFIRM_ACTION_BUTTON_RES_ID)) { _, _ ->
                if (!actionApplied) {
                    actionApplied = true
                    (requireContext() as Callback).onActionConfirmed(getActionId())
                }
            }
            .setNegativeButton(requireArguments().getInt(KEY_CANCEL_ACTION_BUTTON_RES_ID)) { _, _ ->
                if (!actionApplied) {
                    actionApplied = true
                    (requireContext() as Callback).onActionCancelled(getActionId())
                }
            }
            .setCancelable(true)
            .create().apply {
                // Back press still cancels because the dialog is cancelable, and that goes through
                // onCancel. A tap outside the dialog does not dismiss it.
                setCanceledOnTouchOutside(false)
            }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        if (!actionApplied) {
            actionApplied = true
            (requireContext() as Callback).onActionCancelled(getActionId())
        }
    }

    /**
     * Returns the id passed to show. getInt yields 0 if the key is absent.
     */
    private fun getActionId(): Int = requireArguments().getInt(KEY_ACTION_ID)
}
