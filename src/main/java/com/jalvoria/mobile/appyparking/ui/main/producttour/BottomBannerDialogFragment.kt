/*
 * A non-cancelable dialog that inflates its view-binding layout and, on start, sizes its window to
 * 315 dp wide by content height, pins it to the bottom of the screen and clears the window
 * background. The companion's showIfNeeded returns whatever fragment is already registered under
 * the tag, and creates and shows a new one only when none is found, so repeated calls do not stack
 * dialogs.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.FragmentBottomBannerDialogBinding
import kotlin.math.roundToInt

class BottomBannerDialogFragment : BaseDialogFragment() { 

    private var _binding: FragmentBottomBannerDialogBinding? = null

    /**
     * The non-null accessor throws if read before onCreateView assigns the binding.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Back presses and taps outside the window do not dismiss the dialog.
        isCancelable = false
        _binding =
            FragmentBottomBannerDialogBinding.inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window?.apply {
            // The dp width is converted to pixels and rounded, because window layout takes whole
            // pixels.
            setLayout(UIUtils.dpToPx(315f, resources).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupButtons()
    }

    private fun setupButtons() { 
    } 

    companion object { 
        private const val TAG = "BottomBannerDialogFragment" 

        fun showIfNeeded(fragmentManager: FragmentManager): DialogFragment {
            // A fragment found under the tag is cast, and the cast throws if that fragment is not
            // a DialogFragment.
            return fragmentManager.findFragmentByTag(TAG)?.let { it as DialogFragment }
                ?: BottomBannerDialogFragment().apply {
                    arguments = bundleOf()
                }.also {
                    it.show(fragmentManager, TAG)
                }
        }
    }
}
