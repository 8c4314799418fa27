/*
 * Builds the MainViewModel in two steps: it takes a UserSessionScopeHelper from the activity's
 * Koin default scope, then asks that helper for the view model.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MainViewModelProvider(
    private val activity: AppCompatActivity,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // This lookup uses no qualifier or parameters, so the stored ones apply only to the view
        // model request below.
        val scopeHelper: UserSessionScopeHelper = activity.getDefaultScope().get(UserSessionScopeHelper::class, null, null)
        // The result is typed as the base ViewModel, so callers cast it to MainViewModel.
        return scopeHelper.getViewModel(qualifier, state, owner, MainViewModel::class, parameters)
    }
}
