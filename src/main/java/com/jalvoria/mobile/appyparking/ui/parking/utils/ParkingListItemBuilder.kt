/*
 * Turns payment cards or vehicles into one flat list of selectable rows followed by "add" footer
 * rows. Each row's background is chosen by its position, so the rows draw as one rounded group.
 * The builder keeps no state, so each call depends only on its arguments.
 */
package com.jalvoria.mobile.appyparking.ui.parking.utils

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.parking.views.ParkingDetailItemView.ParkingDetailItemViewType

class ParkingListItemBuilder {
    fun buildFromCards(
        isGooglePayAvailable: Boolean,
        cards: List<PaymentCardMethod>,
        selectedCardId: String?,
    ): List<ParkingListItem> {
        val itemSize: Int = cards.size

        val items: List<ParkingListItem.Item> = cards.mapIndexed { index, item ->
            val bgId: Int = when {
                itemSize <= 1 -> R.drawable.bg_list_only_one_item
                index == 0 -> R.drawable.bg_list_first_item
                index == (itemSize - 1) -> R.drawable.bg_list_last_item
                else -> R.drawable.bg_list_middle_item
            }

            ParkingListItem.Item(
                id = item.id,
                text = "${PaymentCardUtils.formatLastDigits(item)} ${item.description ?: ""}",
                bgDrawableId = bgId,
                iconRes = item.cardOrDigitalCard.toDrawableId(),
                isSelected = item.id == selectedCardId,
                isDefault = item.isDefault,
                data = item,
                isExpired = item.isExpired,
            )
        }

        // The footers always follow all the cards. When Google Pay is offered, its footer comes
        // first with a top border, and the card footer gets a bottom border so the two join into
        // one block. Without Google Pay, the card footer's border style is null.
        return buildList {
            if (isGooglePayAvailable) {
                add(
                    ParkingListItem.Footer(
                        id = ID_LIST_FOOTER_GPAY,
                        textRes = R.string.add_google_pay_card,
                        iconRes = R.drawable.ic_gpay,
                        borderStyle = ParkingDetailItemViewType.top,
                    ),
                )
            }

            add(
                ParkingListItem.Footer(
                    id = ID_LIST_FOOTER,
                    textRes = R.string.parking_session_add_payment_card,
                    iconRes = R.drawable.ic_card_grey_with_rect_border,
                    borderStyle = if (isGooglePayAvailable) {
                        ParkingDetailItemViewType.bottom
                    } else {
                        null
                    },
                ),
            )
        }.let { items + it }
    }

    fun buildFromVehicles(
        vehicles: List<Vehicle>,
        selectedVehicleRegistrationMark: String?,
    ): List<ParkingListItem> {
        val vehicleSize: Int = vehicles.size
        // Vehicles use the same positional background scheme as the cards.
        val vehicleItems: List<ParkingListItem.Item> = vehicles.mapIndexed { index, item ->

            val bgId: Int = when {
                vehicleSize <= 1 -> R.drawable.bg_list_only_one_item
                index == 0 -> R.drawable.bg_list_first_item
                index == vehicleSize - 1 -> R.drawable.bg_list_last_item
                else -> R.drawable.bg_list_middle_item
            }

            ParkingListItem.Item(
                id = item.vehicleRegistrationMark,
                text = "${item.vehicleRegistrationMark.formatAsVRM()} ${item.description ?: ""}",
                bgDrawableId = bgId,
                iconRes = VehicleType.typeDrawable(item.vehicleType),
                isSelected = item.vehicleRegistrationMark == selectedVehicleRegistrationMark,
                isDefault = item.isDefault,
                data = item,
                iconColorId = R.color.dark_blue,
            )
        }

        // Vehicle lists end with a single footer that sets no border style.
        return ParkingListItem.Footer(
            id = ID_LIST_FOOTER,
            textRes = R.string.parking_session_add_vehicle,
            iconRes = R.drawable.ic_car_gray_with_rect_border,
        ).let { vehicleItems + it }
    }

    companion object {
        /**
         * These are the ids used for the footer rows. The card footer and the vehicle footer share
         * this id, while the Google Pay footer has its own.
         */
        const val ID_LIST_FOOTER = "id_list_footer"
        const val ID_LIST_FOOTER_GPAY = "id_list_footer_gpay"
    }
}
