/*
 * show stores the Type in the fragment arguments, so it survives recreation of the dialog. The
 * dialog reads it back lazily and echoes it in every callback, which lets one host activity serve
 * several flows with a single pair of methods.
 */
package com.jalvoria.mobile.appyparking.ui.location

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.withArguments

/**
 * Tells the user that location access is missing for the flow named by [Type]. Accepting or
 * cancelling is reported to the hosting activity through [Callback], which hands it on to the
 * location access resolution of that flow.
 */
class MissingLocationPermissionDialogFragment : DialogFragment() {

    /**
     * Each value has a same-named counterpart in ResolutionType.
     */
    enum class Type {
        MOVE_TO_CURRENT_LOCATION,
        NAVIGATE_TO_PARKING,
        NAVIGATE_TO_PARKING_WITH_ENTITY,
        PRODUCT_TOUR,
        SEARCH_FOR_CURRENT_LOCATION,
        FOLLOW_ME,
    }

    interface Callback {
        fun onMissingLocationPermissionDialogAccepted(type: Type)
        fun onMissingLocationPermissionDialogCancelled(type: Type)
    }

    /**
     * Looked up from the context on each use; a host that does not implement Callback gets no
     * report, and requireContext throws once the fragment is detached.
     */
    private val callback: Callback?
        get() = requireContext() as? Callback

    /**
     * Lazy, so the arguments are read only at the first button press or cancel; checkNotNull
     * throws IllegalStateException when the key is missing or holds another type.
     */
    private val type: Type by lazy {
        val args = requireArguments()
        val value = if (Build.VERSION.SDK_INT >= 33) {
            args.getSerializable(KEY_TYPE, Type::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getSerializable(KEY_TYPE) as? Type
        }
        checkNotNull(value)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.location_access_required)
            .setPositiveButton(R.string.ok) { _, _ -> callback?.onMissingLocationPermissionDialogAccepted(type) }
            .setNegativeButton(R.string.cancel) { _, _ -> callback?.onMissingLocationPermissionDialogCancelled(type) }
            .create()

    /**
     * Back press or a touch outside cancels the dialog and is reported like the cancel button; the
     * buttons dismiss without calling onCancel, so each close is reported once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onMissingLocationPermissionDialogCancelled(type)
    }

    companion object {
        private const val TAG = "MissingLocationPermissionDialogFragment"
        private const val KEY_TYPE = "type"

        fun show(fragmentManager: FragmentManager, type: Type) {
            MissingLocationPermissionDialogFragment()
                .withArguments { putSerializable(KEY_TYPE, type) }
                .show(fragmentManager, TAG)
        }
    }
}
