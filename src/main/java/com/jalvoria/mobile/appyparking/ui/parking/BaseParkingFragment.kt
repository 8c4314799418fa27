/*
 * Base for parking screens that use view binding. Each subclass supplies a content spec. The base
 * gives a default height taken from a dimension resource and access to the parent fragment as a
 * ParkingFragmentController. The bottom-sheet controller it returns does nothing.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.viewbinding.ViewBinding
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx

abstract class BaseParkingFragment<out T : ViewBinding> : BaseBindingFragment<T>() {

    /**
     * Lazy because requireContext only works once the fragment is attached; the first read must
     * happen after that.
     */
    open val defaultScreenHeight: Int by lazy {
        requireContext().dimenAsPx(R.dimen.parking_session_screen_default_height)
    }

    /**
     * Each read builds a new no-op object: peek height and draggable calls are ignored, and the
     * visible height is always 0.
     */
    val bottomSheetController: ParkingBottomSheetController
        get() = object : ParkingBottomSheetController {
            override fun setPeekHeight(height: Int) = Unit
            override fun setDraggable(isDraggable: Boolean) = Unit
            override fun getBottomSheetVisibleHeight(): Int = 0
        }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cast on every read. It throws if there is no parent fragment or the parent doesn't implement
     * ParkingFragmentController.
     */
    val controller: ParkingFragmentController
        get() = parentFragment as ParkingFragmentController


    abstract fun getContentSpec(): ParkingContentSpec

    override fun onBindingCreated(binding: @UnsafeVariance T, savedInstanceState: Bundle?) {

    }


    /**
     * Makes the view visible, then fades its alpha from 0 to 1 over SHOW_BUTTON_DURATION (100 ms).
     */
    private fun visibleButtonPanel(view: View) {
        view.visibility = View.VISIBLE
        val buttonPanelAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        buttonPanelAnimation.duration = SHOW_BUTTON_DURATION
        buttonPanelAnimation.start()
    }

    companion object {
        private const val SHOW_BUTTON_DURATION = 100L
    }
}
