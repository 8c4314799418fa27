/*
 * Wraps one ParkingEntity for the results of fetchEntityById lookups.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity

data class SmallCompositeParkingEntity(val parkingEntity: ParkingEntity)
