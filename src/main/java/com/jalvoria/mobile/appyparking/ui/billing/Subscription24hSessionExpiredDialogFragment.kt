/*
 * Shows a non-cancelable dialog whose close icon and main button each send an Action to the host
 * through Callback and then dismiss it. Callers open it with showIfNotShown, which stores a Param
 * in the arguments under KEY_PARAMS and skips showing when a dialog with the same tag already
 * exists. The param property reads that Param back lazily.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.withArguments
import com.jalvoria.mobile.appyparking.databinding.FragmentDialogSubscriptionSessionExpiredBinding
import kotlinx.parcelize.Parcelize

class Subscription24hSessionExpiredDialogFragment : BaseDialogFragment() {

    sealed class Action {
        object Dismissed : Action()
        data class ButtonClicked(val isContinueWithFree: Boolean) : Action()
    }

    private var _binding: FragmentDialogSubscriptionSessionExpiredBinding? = null
    /**
     * Throws if used before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Looked up on the context, not the parent fragment, so the host must implement Callback;
     * otherwise this is null and actions are dropped.
     */
    private val callback: Callback?
        get() = requireContext() as? Callback

    /**
     * API 33 and above use the typed getParcelable overload; older versions read an untyped
     * Parcelable and cast it. checkNotNull throws IllegalStateException when the arguments or the
     * Param are missing.
     */
    private val param: Param by lazy {
        val args = arguments
        val value = if (args == null) {
            null
        } else if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable(KEY_PARAMS, Param::class.java)
        } else {
            args.getParcelable<Parcelable>(KEY_PARAMS) as? Param
        }
        checkNotNull(value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back press and outside touches cannot close the dialog, so it ends only through
        // closeWithResult.
        isCancelable = false

        _binding = FragmentDialogSubscriptionSessionExpiredBinding.inflate(
            LayoutInflater.from(context), container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.topSubtitle.text = getString(R.string.subscription_status_get_longer_msg)
        binding.getMoreButtonTitle.text = getString(R.string.subscription_status_button_get_premium)

        binding.icClose.setSafeClickListener {
            closeWithResult(Action.Dismissed)
        }

        binding.getMoreButton.setSafeClickListener {
            // The main button always reports isContinueWithFree = false.
            closeWithResult(Action.ButtonClicked(false))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume because the dialog window exists by then; the transparent background
        // lets the layout draw its own shape. dialog!! throws if there is no dialog.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun closeWithResult(result: Action) {
        // The callback runs before dismiss(), while the fragment is still attached, because
        // requireContext() throws once it is detached.
        callback?.onSubscription24hSessionExpiredActionReceived(result)
        dismiss()
    }

    interface Callback {
        fun onSubscription24hSessionExpiredActionReceived(action: Action)
    }

    @Parcelize
    data class Param(
        val wasSubscribedRenewable: Boolean,
        val freePeriod: String?,
    ) : Parcelable

    companion object {
        private const val TAG = "Subscription24hSessionExpiredDialogFragment"
        private const val KEY_PARAMS = "params"

        fun showIfNotShown(fragmentManager: FragmentManager, param: Param) {
            // Looks up the tag so that repeated calls while the dialog is shown do not stack
            // copies.
            if (fragmentManager.findFragmentByTag(TAG) is Subscription24hSessionExpiredDialogFragment) {
                return
            }

            Subscription24hSessionExpiredDialogFragment()
                .withArguments { putParcelable(KEY_PARAMS, param) }
                .show(fragmentManager, TAG)
        }
    }
}
