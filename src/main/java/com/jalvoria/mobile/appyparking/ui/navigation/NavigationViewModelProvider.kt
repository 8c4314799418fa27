/*
 * Resolves NavigationViewModel through Koin from the given owner's ViewModelStore, so repeated
 * invocations for the same owner return the instance that store holds, with an optional qualifier
 * and parameters.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.functions.Function0

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class NavigationViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<NavigationViewModel> {
    override fun invoke(): NavigationViewModel {
        return owner.getViewModel(qualifier, NavigationViewModel::class, parameters)
    }
}
