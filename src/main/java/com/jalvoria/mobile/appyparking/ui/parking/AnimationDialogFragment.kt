/*
 * Dialog that plays an animation in a centered window 315 dp wide with a transparent background.
 * The user cannot cancel it. When the animation starts, the view fires three clock-tick haptic
 * pulses. When it ends, the dialog dismisses itself and then calls the optional end callback. The
 * binding exists only from onCreateView onward.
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
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.FragmentDialogAnimationBinding
import kotlin.math.roundToInt

/**
 * The callback is held as a constructor field, so only this instance knows it.
 */
class AnimationDialogFragment(private val endCallback: AnimationEndCallback? = null) :
    BaseDialogFragment() {
    private var _binding: FragmentDialogAnimationBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: FragmentDialogAnimationBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Without this, a tap outside or the back key could close the dialog before the
        // animation's end action runs.
        isCancelable = false

        _binding = FragmentDialogAnimationBinding.inflate(LayoutInflater.from(context), container, false)

        binding.fragmentAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            // Three feedback calls in a row give the start a stronger tick.
            override fun onAnimationStart(animation: Animator) {
                (1..3).forEach { _ ->
                    binding.root.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
            }

            // Dismisses first, then runs the callback, so the callback runs while the dialog is
            // already closing.
            override fun onAnimationEnd(animation: Animator) {
                dismiss()
                endCallback?.afterEndAction()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart for a dialog fragment. The window size is set here because
        // it needs the window that onStart provides.
        with(dialog!!) {
            window?.let { dialogWindow ->
                dialogWindow.setLayout(UIUtils.dpToPx(315f, resources).roundToInt(), WRAP_CONTENT)
                dialogWindow.setGravity(Gravity.CENTER)
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    companion object {
        const val TAG = "AnimationDialogFragment"
    }
}
