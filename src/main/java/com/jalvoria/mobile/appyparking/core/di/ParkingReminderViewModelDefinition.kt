/*
 * Builds ParkingReminderViewModel from three dependencies looked up in the scope and ignores any
 * parameters passed at lookup time.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase
import com.jalvoria.mobile.appyparking.ui.parking.reminder.ParkingReminderViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingReminderViewModelDefinition :
    (Scope, ParametersHolder) -> ParkingReminderViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ParkingReminderViewModel {
        // Resolved in this order before being passed in constructor order
        val analyticsService: AnalyticsService = scope.get()
        val userProfileUseCase: UserProfileUseCase = scope.get()
        val parkingSessionUseCase: ParkingSessionUseCase = scope.get()
        // The constructor takes the user profile use case first and the analytics service last, so
        // the locals are passed in a different order here; the explicit types on the locals decide
        // which binding each lookup returns.
        return ParkingReminderViewModel(
            userProfileUseCase,
            parkingSessionUseCase,
            analyticsService
        )
    }
}
