/*
 * Wraps a composite parking entity as a no-argument function; each call re-evaluates
 * parkingAllowed rather than caching the answer.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed

class ParkingAllowedFunction(private val entity: CompositeParkingEntity) :
    () -> ParkingAllowed {
    override fun invoke(): ParkingAllowed = entity.parkingAllowed()
}
