package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {

    // A factory builds a new storage on every request, so each caller must pass the view model
    // class and state class.
    factory(definition = ViewModelStateStorageDefinition)

    // These are bound to the MainActivity scope and cannot be resolved outside it.
    scope<MainActivity> {
        scoped(definition = SelectedEntityViewModelFactoryDefinition)
        viewModel(definition = BayListViewModelDefinition)
        viewModel(definition = PaywallViewModelDefinition)
        viewModel(definition = SubscriptionStatusViewModelDefinition)
        viewModel(definition = AuthenticationViewModelDefinition)
        viewModel(definition = EmailVerificationViewModelDefinition)
        viewModel(definition = TrialOptInViewModelDefinition)
    }
}
