/*
 * Compares two CompositeParkingEntity values and returns true only when the entity id, type, both
 * parking-allowed checks and subscription status all match; any other field may differ.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity

object BayUtils {

    fun areEntitiesTheSame(
        oldEntity: CompositeParkingEntity,
        newEntity: CompositeParkingEntity
    ) =
        oldEntity.parkingEntity.entityId == newEntity.parkingEntity.entityId &&
                oldEntity.type == newEntity.type &&
                oldEntity.parkingAllowed() == newEntity.parkingAllowed() &&
                oldEntity.parkingAllowedRegardlessPaywall() == newEntity.parkingAllowedRegardlessPaywall() &&
                oldEntity.subscriptionStatus == newEntity.subscriptionStatus
}
