/*
 * Models the rows of the charge connector list as one sealed type, so the adapter can switch on
 * every case and DiffUtil can match rows by id.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector

/**
 * Header ids are display names and Item ids are evseIds, and the adapter's diff callback uses them
 * as row identity.
 */
sealed class ChargeConnectorItem(open val id: String) {

    data class Header(
        override val id: String,
        val bgDrawableId: Int,
        val text: String,
    ): ChargeConnectorItem(id)

    data class Item(
        override val id: String,
        val bgDrawableId: Int,
        val isSelected: Boolean,
        val isAvailable: Boolean,
        val data: ChargeConnector,
    ): ChargeConnectorItem(id)
}
