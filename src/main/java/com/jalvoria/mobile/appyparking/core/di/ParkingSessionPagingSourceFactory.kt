/*
 * Builds the paging source for parking sessions, wiring in the session, vehicle and payment
 * repositories resolved from the requesting Koin scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepository
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.domain.source.ParkingSessionPagingSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingSessionPagingSourceFactory : Function2<Scope, ParametersHolder, ParkingSessionPagingSource> {

    override fun invoke(scope: Scope, it: ParametersHolder): ParkingSessionPagingSource {
        // All three repositories must be registered before this runs; Koin throws on the first one
        // it cannot find, and no paging source is created.
        return ParkingSessionPagingSource(
            parkingSessionRepository = scope.get<ParkingSessionRepository>(),
            vehicleRepository = scope.get<VehicleRepository>(),
            paymentRepository = scope.get<PaymentRepository>(),
        )
    }
}
