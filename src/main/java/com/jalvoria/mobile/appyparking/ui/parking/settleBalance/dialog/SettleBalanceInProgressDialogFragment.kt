/*
 * Shows a dialog that can't be cancelled, centred and 315 dp wide, telling the user a balance
 * payment is already in progress. It takes no arguments. showIfNeeded returns any dialog already
 * under its tag and otherwise creates and shows one. The close and OK buttons both simply dismiss
 * it without starting anything.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentSettleBalanceInProgressDialogBinding
import kotlin.math.roundToInt

class SettleBalanceInProgressDialogFragment : BaseDialogFragment() {

    private var _binding: FragmentSettleBalanceInProgressDialogBinding? = null
    /**
     * Backed by _binding, which onCreateView sets; reading it before then throws at !!.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Turns off dismissal by back press or outside tap, so the buttons are the only way to
        // close.
        isCancelable = false
        _binding = FragmentSettleBalanceInProgressDialogBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // super.onStart has shown the dialog by now, which is why the window is sized here rather
        // than earlier.
        val dialog = dialog!!
        // With no window there is nothing to size, so the default layout stays.
        val window = dialog.window ?: return
        // A dpToPx result of 787.5, for example, rounds to 788.
        val widthPx = UIUtils.dpToPx(315f, resources).roundToInt()
        window.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        // Clears the window's default background so only the inflated view draws.
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupButtons()
    }

    private fun setupButtons() {
        binding.closeButton.setSafeClickListener {
            dismiss()
        }
        binding.okBtn.setSafeClickListener {
            dismiss()
        }
    }

    companion object {
        private const val TAG = "SettleBalanceInProgressDialogFragment"

        fun showIfNeeded(fragmentManager: FragmentManager): DialogFragment {
            val existing = fragmentManager.findFragmentByTag(TAG)
            // Reuses a dialog already added under TAG, so repeated calls don't stack copies.
            if (existing != null) return existing as DialogFragment
            val dialog = SettleBalanceInProgressDialogFragment()
            dialog.show(fragmentManager, TAG)
            return dialog
        }
    }
}
