/*
 * Supplies the Koin parameters used to resolve the paywall's state storage.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.billing.PaywallViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object PaywallViewModelParametersDefinition : () -> ParametersHolder {
    /**
     * Each call builds a fresh holder that holds the view model class first, then the State class.
     */
    override fun invoke(): ParametersHolder = parametersOf(
        PaywallViewModel::class,
        PaywallViewModel.State::class,
    )
}
