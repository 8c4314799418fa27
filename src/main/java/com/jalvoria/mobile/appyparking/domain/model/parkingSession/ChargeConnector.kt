/*
 * Describes one charging connector and whether it can be used; it is parcelable so it can pass
 * between Android components.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChargeConnector (
    val displayName: String,
    val connectorId: String,
    val evseId: String,
    val status: ChargeConnectorStatus
): Parcelable {
    /**
     * Only AVAILABLE counts as usable.
     */
    fun isAvailable(): Boolean = status == ChargeConnectorStatus.AVAILABLE
}
