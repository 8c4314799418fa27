/*
 * Hosts the settle-balance flow and swaps fragments in one container as the view model's state
 * changes. The state LiveData drives the screen: SelectPaymentMethod shows the payment-method
 * fragment, Success shows the success fragment, and each state sends one analytics event. A back
 * press after Success returns RESULT_OK to the caller and finishes, while before that it uses the
 * default back handling.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance

import android.os.Bundle
import androidx.fragment.app.commit
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivitySettleBalanceBinding
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.selectPaymentMethod.SettleBalanceSelectPaymentMethodFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.success.SettleBalanceSuccessFragment

class SettleBalanceActivity : BaseActivity() {

    private lateinit var binding: ActivitySettleBalanceBinding
    private val viewModel by userSessionScopedViewModel<SettleBalanceViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettleBalanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }

        // The toolbar button goes through onBackPressed, so it gets the same Success check as the
        // system back.
        binding.appBarButton.setOnClickListener { onBackPressed() }

        viewModel.analyticsScreenShown()
        setupObservers()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Once Success is reached, back must not pop the success fragment and show the payment
        // choice again; it closes with a positive result instead.
        if (viewModel.stateLiveData.value is SettleBalanceState.Success) {
            successClose()
        } else {
            super.onBackPressed()
        }
    }

    private fun successClose() {
        // RESULT_OK is set only on this path, so the caller sees success only after the balance
        // was settled.
        setResult(RESULT_OK)
        finish()
    }

    private fun setupObservers() {
        // Progress and Failure change no fragment here; they only send analytics.
        viewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is SettleBalanceState.SelectPaymentMethod -> {
                    showSelectPaymentMethodFragment()
                }
                is SettleBalanceState.Progress -> {
                    viewModel.analyticsProgressShown()
                }
                is SettleBalanceState.Success -> {
                    showSuccessFragment()
                    viewModel.analyticsSuccessShown()
                }
                is SettleBalanceState.Failure -> {
                    viewModel.analyticsFailureShown()
                }
            }
        }
    }

    private fun showSelectPaymentMethodFragment() {
        val fragmentTag = SettleBalanceSelectPaymentMethodFragment::class.java.simpleName

        // The tag lookup stops a second transaction when the same state is delivered again, for
        // example after the activity is recreated with its fragment restored.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            supportFragmentManager.commit {
                addToBackStack(fragmentTag)
                replace(R.id.fragmentContainer, SettleBalanceSelectPaymentMethodFragment::class.java, null, fragmentTag)
            }
        }
    }

    private fun showSuccessFragment() {
        val fragmentTag = SettleBalanceSuccessFragment::class.java.simpleName

        // This uses the same tag guard as the payment-method fragment, so a redelivered Success
        // does not stack another copy.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            supportFragmentManager.commit {
                addToBackStack(fragmentTag)
                replace(R.id.fragmentContainer, SettleBalanceSuccessFragment::class.java, null, fragmentTag)
            }
        }
    }
}
