/*
 * Holds the current session's cost breakdown: total, parking, surcharge and convenience amounts,
 * plus the convenience VAT rate.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

class CurrentParkingSessionCost(
    val totalAmount: Double,
    val parkingAmount: Double,
    val surchargeAmount: Double,
    val convenienceAmount: Double,
    val convenienceVatRate: Double
)
