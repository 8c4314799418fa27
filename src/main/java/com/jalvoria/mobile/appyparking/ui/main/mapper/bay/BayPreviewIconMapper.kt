/*
 * Chooses the foreground drawable, background drawable and background colour for a parking preview
 * icon from the entity's map type and its ParkingAllowed state. For on-street parking it tries the
 * paywall spec first, then a special pay-type spec, then a free or paid default. No-parking bays
 * skip the pay-type step and pick no-stopping or no-parking styling by red-route status. Car parks
 * never consult the paywall, and their pay-type spec only supplies the background while the
 * foreground stays a car park icon. Both helpers return null when they do not apply, so callers
 * chain them with the elvis operator.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.capability.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.domain.model.capability.isNonCashlessCarpark

fun mapParkingToBayPreviewIconSpec(parking: CompositeParkingEntity): BayPreviewIconSpec {
    val parkingAllowed = parking.parkingAllowed()
    // Free only when the search result is free and the entity is not a non-cashless car park; a
    // free result on a non-cashless car park still gets the paid background and colour.
    val freeParking =
        parking.parkingSearchResult.isFreeParking() &&
            !parking.isNonCashlessCarpark()
    // Only ON_STREET and CAR_PARK are handled; any other entity type throws, with the type and
    // entity id in the message.
    return when (parking.parkingEntity.entityType) {
        MapEntityType.ON_STREET ->
            when (parkingAllowed) {
                ParkingAllowed.FULL_SESSION -> {
                    // The paywall spec wins over everything; for an unrestricted bay whose current
                    // pay type is loadingOnly the loading icon is shown, and with no special pay
                    // type the default free or paid icon follows.
                    getFreemiumRestrictedBayPreviewIconSpec(parking)
                        ?: getSpecialParkingBayPreviewIconSpec(parking.currentParkingPayType())
                        ?: BayPreviewIconSpec(
                            foregroundDrawableResId = if (freeParking) R.drawable.ic_free_parking_details else R.drawable.ic_paid_parking_details,
                            backgroundDrawableResId =
                                if (freeParking) {
                                    R.drawable.preview_parking_info_main_icon_bg_free
                                } else {
                                    R.drawable.preview_parking_info_main_icon_bg_paid
                                },
                            backgroundColorResId = if (freeParking) R.color.free else R.color.paid
                        )
                }
                // Same chain as a full session, but the default foreground is always the truncated
                // icon and only the background reflects freeParking.
                ParkingAllowed.TRUNCATED_SESSION -> {
                    getFreemiumRestrictedBayPreviewIconSpec(parking)
                        ?: getSpecialParkingBayPreviewIconSpec(parking.currentParkingPayType())
                        ?: BayPreviewIconSpec(
                            foregroundDrawableResId = R.drawable.ic_truncated_parking_details,
                            backgroundDrawableResId =
                                if (freeParking) {
                                    R.drawable.preview_parking_info_main_icon_bg_free
                                } else {
                                    R.drawable.preview_parking_info_main_icon_bg_paid
                                },
                            backgroundColorResId = if (freeParking) R.color.free else R.color.paid
                        )
                }
                // Looks ahead: both the special pay type and the free or paid background come from
                // the next different period, not the current one.
                ParkingAllowed.PARK_LATER_NO_PARKING -> {
                    getFreemiumRestrictedBayPreviewIconSpec(parking)
                        ?: getSpecialParkingBayPreviewIconSpec(parking.nextDifferentPeriodParkingPayType())
                        ?: BayPreviewIconSpec(
                            foregroundDrawableResId = R.drawable.ic_park_later_parking_details,
                            backgroundDrawableResId =
                                if (parking.isNextDifferentPeriodFree) {
                                    R.drawable.preview_parking_info_main_icon_bg_free
                                } else {
                                    R.drawable.preview_parking_info_main_icon_bg_paid
                                },
                            backgroundColorResId = if (parking.isNextDifferentPeriodFree) R.color.free else R.color.paid
                        )
                }
                ParkingAllowed.NO_PARKING -> {
                    // No pay-type spec is tried here; a restricted bay still shows the paywall
                    // icon, otherwise red-route bays get the no-stopping styling and all others
                    // the no-parking styling.
                    getFreemiumRestrictedBayPreviewIconSpec(parking) ?: if (isRedRouteBay(parking)) {
                        BayPreviewIconSpec(
                            foregroundDrawableResId = R.drawable.ic_no_stopping_details,
                            backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_no_stopping,
                            backgroundColorResId = R.color.no_stopping
                        )
                    } else {
                        BayPreviewIconSpec(
                            foregroundDrawableResId = R.drawable.ic_no_parking_details,
                            backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_no_parking,
                            backgroundColorResId = R.color.no_parking
                        )
                    }
                }
            }
        MapEntityType.CAR_PARK -> {
            when (parkingAllowed) {
                ParkingAllowed.FULL_SESSION -> {
                    // Used only for its background drawable and colour; a car park whose current
                    // pay type is evChargingOnly keeps the car park foreground but gets the
                    // electric background and colour.
                    val specialParkingIconSpec = getSpecialParkingBayPreviewIconSpec(parking.currentParkingPayType())
                    val backgroundDrawable =
                        when {
                            specialParkingIconSpec != null -> specialParkingIconSpec.backgroundDrawableResId
                            freeParking -> R.drawable.preview_parking_info_main_icon_bg_free
                            else -> R.drawable.preview_parking_info_main_icon_bg_paid
                        }
                    BayPreviewIconSpec(
                        foregroundDrawableResId =
                            if (parking.isBarrierlessCarpark()) {
                                R.drawable.ic_carpark_barrierless_details
                            } else {
                                R.drawable.ic_carpark_details
                            },
                        backgroundDrawableResId = backgroundDrawable,
                        backgroundColorResId =
                            when {
                                specialParkingIconSpec != null -> specialParkingIconSpec.backgroundColorResId
                                freeParking -> R.color.free
                                else -> R.color.paid
                            }
                    )
                }
                // Truncated, park-later and no-parking car parks ignore free status and pay type,
                // so truncated and park-later always use the paid background.
                ParkingAllowed.TRUNCATED_SESSION -> {
                    BayPreviewIconSpec(
                        foregroundDrawableResId = R.drawable.ic_truncated_parking_details,
                        backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_paid,
                        backgroundColorResId = R.color.paid
                    )
                }
                ParkingAllowed.PARK_LATER_NO_PARKING -> {
                    BayPreviewIconSpec(
                        foregroundDrawableResId = R.drawable.ic_park_later_parking_details,
                        backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_paid,
                        backgroundColorResId = R.color.paid
                    )
                }
                // Car parks get the no-parking styling without the red-route check used on street.
                ParkingAllowed.NO_PARKING -> {
                    BayPreviewIconSpec(
                        foregroundDrawableResId = R.drawable.ic_no_parking_details,
                        backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_no_parking,
                        backgroundColorResId = R.color.no_parking
                    )
                }
            }
        }
        else -> throw RuntimeException("Unsupported entityType ${parking.parkingEntity.entityType} at parking entity ${parking.parkingEntity.entityId}")
    }
}

/**
 * Returns the crown spec when HideBehindPaywallUtil restricts the bay and null otherwise, so
 * callers fall through to the next spec.
 */
fun getFreemiumRestrictedBayPreviewIconSpec(parking: CompositeParkingEntity): BayPreviewIconSpec? =
    if (HideBehindPaywallUtil.isBayFreemiumRestricted(parking)) {
        BayPreviewIconSpec(
            foregroundDrawableResId = R.drawable.ic_crown_black,
            backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_freemium_restricted,
            backgroundColorResId = R.color.freemium_restricted_yellow_bg
        )
    } else {
        null
    }

/**
 * Maps the special pay types to their icons; blueBadgeOnly and freeWithBlueBadge share the
 * disabled styling, and null or any other pay type returns null so the caller uses its default.
 */
private fun getSpecialParkingBayPreviewIconSpec(parkingPayType: ParkingPayType?): BayPreviewIconSpec? =
    when (parkingPayType) {
        ParkingPayType.evChargingOnly ->
            BayPreviewIconSpec(
                foregroundDrawableResId = R.drawable.ic_electric_parking_details,
                backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_electric,
                backgroundColorResId = R.color.electric
            )
        ParkingPayType.blueBadgeOnly, ParkingPayType.freeWithBlueBadge ->
            BayPreviewIconSpec(
                foregroundDrawableResId = R.drawable.ic_disabled_parking_details,
                backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_disabled,
                backgroundColorResId = R.color.disabled
            )
        ParkingPayType.loadingOnly ->
            BayPreviewIconSpec(
                foregroundDrawableResId = R.drawable.ic_loading_parking_details,
                backgroundDrawableResId = R.drawable.preview_parking_info_main_icon_bg_loading,
                backgroundColorResId = R.color.loading
            )
        else -> null
    }
