/*
 * Shows the confirmation screen after a balance is settled. onCreateBinding inflates the layout
 * without attaching it to the container, and onBindingCreated receives that binding to wire the OK
 * button, which closes the screen.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentSettleBalanceSuccessBinding

import timber.log.Timber

class SettleBalanceSuccessFragment : BaseBindingFragment<FragmentSettleBalanceSuccessBinding>() {

    companion object {
        const val TAG = "SettleBalanceSuccessFragment"
    }

    override fun onCreateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentSettleBalanceSuccessBinding {
        return FragmentSettleBalanceSuccessBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(binding: FragmentSettleBalanceSuccessBinding, savedInstanceState: Bundle?) {
        binding.okBtn.setSafeClickListener {
            Timber.v("ok button clicked")
            // Leaves by going through the activity's back handling rather than finishing it, so
            // any back behaviour the activity defines also applies here.
            requireActivity().onBackPressed()
        }
    }
}
