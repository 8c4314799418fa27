/*
 * Renders one tour page from the BenefitsTourPageSpec stored in its arguments: an optional static
 * image with side padding, an optional animation and two texts. The animation plays on resume only
 * while it is allowed, and on pause it is cancelled and rewound, so each return to the page starts
 * it from the beginning. The host can switch playback with allowAnimation at any time, including
 * before the view exists.
 */
package com.jalvoria.mobile.appyparking.ui.benefitstour

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.FragmentBenefitsTourPageBinding
import java.io.Serializable

class BenefitsTourPageFragment : BaseFragment() {

    companion object {
        private const val ARGS_KEY_SPEC = "spec"

        /**
         * Enums are Serializable, so the spec travels in the arguments bundle and is restored
         * along with the fragment after recreation.
         */
        fun create(spec: BenefitsTourPageSpec): BenefitsTourPageFragment {
            return BenefitsTourPageFragment().apply {
                arguments = bundleOf(
                    ARGS_KEY_SPEC to spec
                )
            }
        }
    }

    private var _binding: FragmentBenefitsTourPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * NullPointerException.
     */
    private val binding: FragmentBenefitsTourPageBinding
        get() = _binding!!

    private var animationAllowed = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentBenefitsTourPageBinding
            .inflate(inflater, container, false).apply {
                val staticImageResId = spec.staticImageResId
                if (staticImageResId != null) {
                    animationView.setImageResource(staticImageResId)
                    // A missing padding defaults to 0 dp; top and bottom padding are always zero.
                    val leftPadding = spec.staticImageLeftPadding ?: 0
                    val rightPadding = spec.staticImageRightPadding ?: 0
                    animationView.setPadding(
                        UIUtils.dpToPx(leftPadding.toFloat(), resources).toInt(), 0,
                        UIUtils.dpToPx(rightPadding.toFloat(), resources).toInt(), 0
                    )
                }

                val lottieAnimationRawResId = spec.imageResId
                if (lottieAnimationRawResId != null) {
                    animationView.setAnimation(lottieAnimationRawResId)
                }

                text1.setText(spec.text1ResId)
                text2.setText(spec.text2ResId)
            }
        _binding = binding
        return this.binding.root
    }

    override fun onResume() {
        super.onResume()
        if (animationAllowed) {
            binding.animationView.playAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.animationView.cancelAnimation()
        // Rewinding to 0 makes the next playAnimation start from the first frame.
        binding.animationView.progress = 0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private val spec: BenefitsTourPageSpec
        get() {
            val arguments = requireArguments()
            val serializable: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getSerializable(ARGS_KEY_SPEC, BenefitsTourPageSpec::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getSerializable(ARGS_KEY_SPEC) as? BenefitsTourPageSpec
            }
            // Throws IllegalStateException if the argument is missing or is not a spec; the value
            // is read from the bundle again on every access.
            return checkNotNull(serializable) as BenefitsTourPageSpec
        }

    fun allowAnimation(allowed: Boolean) {
        animationAllowed = allowed
        // The isResumed check also keeps the binding untouched when the adapter calls this before
        // the view is created; in that case onResume starts playback later if it is allowed.
        if (allowed && isResumed) {
            binding.animationView.playAnimation()
        }
    }
}
