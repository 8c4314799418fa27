/*
 * Converts a fetched cost response into the domain SessionCost by copying its four fields one to
 * one.
 */
@file:JvmName("SessionCostKt")

package com.jalvoria.mobile.appyparking.domain.model.parkingSession

fun FetchCostResponse.toSessionCost(): SessionCost {
    return SessionCost(
        validUntil = validUntil,
        maxEndDateTime = maxEndDateTime,
        totalCost = totalCost,
        convenienceCost = convenienceCost
    )
}
