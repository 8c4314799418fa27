/*
 * Builds a DetailParkingViewModel through a user-session helper rather than the plain Koin call.
 * On each invoke it fetches UserSessionScopeHelper from the fragment's default Koin scope and
 * hands it the qualifier, state bundle, owner and parameters it was built with.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DetailParkingViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> DetailParkingViewModel {
    /**
     * The helper is looked up on every call, not cached, so it must be in the fragment's default
     * scope whenever the view model is requested.
     */
    override fun invoke(): DetailParkingViewModel {
        val sessionScopeHelper: UserSessionScopeHelper = fragment.getDefaultScope().get()
        return sessionScopeHelper.getViewModel(
            qualifier,
            state,
            owner,
            DetailParkingViewModel::class,
            parameters,
        )
    }

}
