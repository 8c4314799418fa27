/*
 * Shows an alert dialog whose title, body, buttons, width and cancelability all come from a
 * Parcelable Configuration stored in the fragment arguments and re-read on each access.
 * showIfNotShown is the entry point: it does nothing when a dialog for the same DialogType class
 * is already registered under its tag. A button press or a cancel reports the configured
 * dialogType and data bundle to the host through Callbacks. The actionApplied flag lets only the
 * first of these events reach the host.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.withArguments
import com.jalvoria.mobile.appyparking.databinding.FragmentDialogPaywallFeaturesComparisonBinding
import kotlinx.parcelize.Parcelize
import kotlin.math.roundToInt

/** Custom alert dialog  */
class PaywallFeaturesComparisonDialogFragment : BaseDialogFragment() {
    
    private var _binding: FragmentDialogPaywallFeaturesComparisonBinding? = null
    private val binding: FragmentDialogPaywallFeaturesComparisonBinding
        get() = _binding!!
    
    /**
     * Set by the first button press or cancel. Later clicks and cancels return early, so the host
     * gets at most one callback per fragment instance.
     */
    private var actionApplied: Boolean = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Cancelability is applied before the view exists. With the default false, back presses
        // and outside touches do not cancel the dialog.
        isCancelable = configuration.cancelable
        
        _binding = FragmentDialogPaywallFeaturesComparisonBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ container,
            /* attachToParent = */ false,
        )
        
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val configuration = configuration
        val binding = binding
        
        binding.title.setText(configuration.titleResId)
        // Both Unexpected error types format the body string with their error code as its
        // argument, so their bodyResId must hold a placeholder. Every other type uses the body
        // string as it is.
        binding.body.text = when (val dialogType = configuration.dialogType) {
            is DialogType.PurchaseFlowError.Unexpected -> getString(
                configuration.bodyResId,
                dialogType.errorCode.code
            )
            
            is DialogType.SubscriptionDataLoadingError.Unexpected -> getString(
                configuration.bodyResId,
                dialogType.errorCode.code
            )
            
            else -> getString(configuration.bodyResId)
        }
        
        binding.dialogButtonPrimary.setText(configuration.primaryButtonTextResId)
        // Without a secondary text, both the secondary button and buttonDivider are hidden, which
        // leaves a single-button layout.
        if (configuration.secondaryButtonTextResId == null) {
            binding.dialogButtonSecondary.visibility = View.GONE
            binding.buttonDivider.visibility = View.GONE
        } else {
            binding.dialogButtonSecondary.setText(configuration.secondaryButtonTextResId)
        }
        
        binding.dialogButtonSecondary.setOnClickListener {
            if (actionApplied) return@setOnClickListener
            
            actionApplied = true
            // The dialog is dismissed before the host callback runs. dismiss() does not trigger
            // onCancel, so no cancel callback is sent as well.
            dismiss()
            
            (requireContext() as Callbacks).onDialogSecondaryClicked(
                dialogType = configuration.dialogType,
                data = configuration.data,
            )
        }
        
        binding.dialogButtonPrimary.setOnClickListener {
            if (actionApplied) return@setOnClickListener
            
            actionApplied = true
            dismiss()
            
            (requireContext() as Callbacks).onDialogPrimaryClicked(
                dialogType = configuration.dialogType,
                data = configuration.data,
            )
        }
        
        super.onViewCreated(view, savedInstanceState)
    }
    
    override fun onResume() {
        super.onResume()
        
        // Window sizing waits until onResume, when the dialog window exists. The width is
        // configuration.widthDp (315 by default) converted to pixels by UIUtils.dpToPx and
        // rounded. The height wraps the content, and the transparent drawable replaces the
        // window's default background.
        val window = dialog!!.window
        if (window != null) {
            val width = UIUtils.dpToPx(configuration.widthDp, resources).roundToInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    
    /**
     * Called only on a real cancel, such as a back press or an outside touch when cancelable is
     * true. The guard drops the cancel if a button has already fired.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (actionApplied) return
        
        actionApplied = true
        
        val configuration = configuration
        
        (requireContext() as Callbacks).onDialogCancelled(
            dialogType = configuration.dialogType,
            data = configuration.data,
        )
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released along with the view. The binding getter throws if it is used
        // between onDestroyView and the next onCreateView.
        _binding = null
    }
    
    /**
     * The arguments are parsed on every access. API 33 and later use the type-safe getParcelable
     * overload, and older releases use the deprecated one with a cast. checkNotNull throws
     * IllegalStateException when no Configuration is stored under KEY_CONFIGURATION.
     */
    private val configuration: Configuration
        get() {
            val configuration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable(KEY_CONFIGURATION, Configuration::class.java)
            } else {
                requireArguments().getParcelable(KEY_CONFIGURATION) as? Configuration
            }
            
            return checkNotNull(configuration)
        }
    
    /**
     * Implemented by the host. Each handler casts requireContext() to this interface, so a context
     * that does not implement it makes the click or cancel throw ClassCastException.
     */
    interface Callbacks {
        fun onDialogPrimaryClicked(dialogType: DialogType, data: Bundle)
        fun onDialogSecondaryClicked(dialogType: DialogType, data: Bundle)
        fun onDialogCancelled(dialogType: DialogType, data: Bundle)
    }
    
    @Parcelize
    data class Configuration(
        val dialogType: DialogType,
        @StringRes val titleResId: Int,
        @StringRes val bodyResId: Int,
        @StringRes val primaryButtonTextResId: Int,
        @StringRes val secondaryButtonTextResId: Int? = null,
        val widthDp: Float = 315f,
        val data: Bundle = Bundle(),
        val cancelable: Boolean = false,
    ) : Parcelable {
        
        companion object {
            /**
             * Preset for a successful purchase, with a single OK button. Because it is cancelable,
             * a back press or an outside touch reports onDialogCancelled instead of the primary
             * callback.
             */
            val PURCHASE_SUCCESS: Configuration = Configuration(
                dialogType = DialogType.PurchaseSuccess,
                titleResId = R.string.paywall_subscription_purchase_success_title,
                bodyResId = R.string.paywall_subscription_purchase_success_message,
                primaryButtonTextResId = R.string.ok,
                cancelable = true,
            )
        }
    }
    
    companion object {
        private val TAG = "PaywallFeaturesComparisonDialogFragment"
        
        private const val KEY_CONFIGURATION = "configuration"
        
        fun showIfNotShown(
            fragmentManager: FragmentManager,
            configuration: Configuration,
        ) {
            // Deduplication works per DialogType class, not per Configuration. A second request
            // with the same type but different texts or data is dropped while the first is still
            // registered with the fragment manager.
            val tag = buildTag(configuration.dialogType)
            val existingFragment: Fragment? = fragmentManager.findFragmentByTag(tag)
            if (existingFragment is PaywallFeaturesComparisonDialogFragment) {
                return
            }
            
            PaywallFeaturesComparisonDialogFragment().withArguments {
                putParcelable(KEY_CONFIGURATION, configuration)
            }.show(fragmentManager, tag)
        }
        
        private fun buildTag(dialogType: DialogType): String {
            // The tag comes from the class name, not the instance, so every instance of one
            // DialogType subclass shares a tag, for example two Unexpected errors with different
            // codes.
            return TAG + "_for_" + dialogType::class.java.name
        }
    }
    
}
