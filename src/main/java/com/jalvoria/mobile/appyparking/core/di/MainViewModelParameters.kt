/*
 * Each call returns a new Koin parameter holder holding MainViewModel's class followed by its
 * State class.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object MainViewModelParameters : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(
        MainViewModel::class,
        MainViewModel.State::class
    )
}
