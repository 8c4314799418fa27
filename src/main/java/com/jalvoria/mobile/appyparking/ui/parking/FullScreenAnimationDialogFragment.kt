/*
 * Full-screen, non-cancellable dialog that plays a chosen animation resource, by default the
 * start-session animation. The window fills the screen with a transparent background. At animation
 * start it fires three clock-tick haptic pulses. At the end it calls the optional callback at once
 * and dismisses itself after endDismissDelay (2500 ms by default), so the final frame stays on
 * screen for that time. The listener is attached in onStart, after the window is laid out.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.databinding.FragmentFullscreenDialogAnimationBinding

/**
 * The resource, the delay and the callback are constructor fields held by this instance.
 */
class FullScreenAnimationDialogFragment(
    private val animationResource: Int = R.raw.start_session_animation,
    private val endDismissDelay: Long = 2500L,
    private val endCallback: AnimationEndCallback? = null
) :
    BaseDialogFragment() {
    private var _binding: FragmentFullscreenDialogAnimationBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: FragmentFullscreenDialogAnimationBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Keeps the user from closing the dialog, so only the delayed dismiss ends it.
        isCancelable = false

        _binding = FragmentFullscreenDialogAnimationBinding
            .inflate(LayoutInflater.from(context), container, false)

        // The animation to play comes from the constructor instead of being fixed in the layout.
        binding.fragmentAnimation.setAnimation(animationResource)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        with(dialog!!) {
            window?.let { dialogWindow ->
                dialogWindow.setLayout(MATCH_PARENT, MATCH_PARENT)
                dialogWindow.setGravity(Gravity.CENTER)
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // Added on each onStart, after the window settings above.
        binding.fragmentAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                (1..3).forEach { _ ->
                    binding.root.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
            }

            // The callback runs right away, while the dialog still shows. With the default delay,
            // the dismiss follows 2500 ms later through the root view's message queue.
            override fun onAnimationEnd(animation: Animator) {
                binding.root.apply {
                    postDelayed({
                        // Allows state loss because the delayed dismiss may run after the host has
                        // saved its state, where a plain dismiss would throw.
                        dismissAllowingStateLoss()
                    }, endDismissDelay)
                }
                endCallback?.afterEndAction()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    companion object {
        const val TAG = "FullScreenAnimationDialogFragment"
    }
}
