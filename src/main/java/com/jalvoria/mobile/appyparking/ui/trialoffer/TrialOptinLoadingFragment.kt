/*
 * Fragment that only inflates the trial opt-in loading layout and has no logic of its own.
 */
package com.jalvoria.mobile.appyparking.ui.trialoffer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.databinding.FragmentTrialOptinLoadingBinding

class TrialOptinLoadingFragment : BaseFragment() {

    companion object {

        /**
         * Same text as the class's simple name.
         */
        const val TAG = "TrialOptinLoadingFragment"
    }

    /**
     * Holds the inflated binding for the fragment's lifetime; it stays null until onCreateView
     * runs.
     */
    private var binding: FragmentTrialOptinLoadingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentTrialOptinLoadingBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }
}
