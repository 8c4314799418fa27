/*
 * Shows the barrier overview screen inside a host activity that must implement
 * BarrierlessControlFlow. onAttach stores that activity as the router before the view exists, so
 * the click listeners set up later can always reach it. The close button records a cancel
 * analytics action and then closes through the router. The confirm button passes the router to the
 * view model, which decides the next screen.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentBarrierOverviewScreenBinding

class BarrierOverviewFragment : BaseBindingFragment<FragmentBarrierOverviewScreenBinding>() {

    companion object {
        const val TAG = "BarrierOverviewFragment"
    }

    /**
     * Assigned in onAttach. Reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var router: BarrierlessControlFlow

    private val viewModel: BarrierOverviewViewModel by userSessionScopedViewModel()

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentBarrierOverviewScreenBinding {
        return FragmentBarrierOverviewScreenBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(
        binding: FragmentBarrierOverviewScreenBinding,
        savedInstanceState: Bundle?
    ) {
        // The insets setup only runs while an activity is present; if activity is null, nothing is
        // applied.
        activity?.apply {
            with(UIUtils) { applyDecorFitsSystemWindows(
                binding.root,
                binding.appBarContentLayout,
                binding.root
            ) }
        }

        setupNavigation()
    }

    fun setupNavigation() {
        binding.closeBtn.setOnClickListener {
            // The action is logged before onClose, because the host finishes the activity in
            // onClose.
            viewModel.analyticsClickCancel()
            router.onClose()
        }
        binding.btnBarrierEntryOkGotit.setOnClickListener { viewModel.proceed(router) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement
        // BarrierlessControlFlow.
        router = activity as BarrierlessControlFlow
    }
}
