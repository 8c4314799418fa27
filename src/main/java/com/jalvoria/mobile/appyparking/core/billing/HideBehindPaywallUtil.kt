/*
 * Decides which parking-map features and bay details are hidden behind the paywall for a free-plan
 * user. Each feature check combines the subscription status with the feature config: a feature is
 * blocked only when the plan is free and the config does not mark that feature free. The
 * bay-detail checks add entity rules: cashless-capable entities and car parks are never blocked,
 * and bays usable with the requested operator context stay open. The freemium checks combine the
 * entity's freemium-restricted flag with the bay type, the pin group and the selected filters.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureId
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.capability.isCarPark
import com.jalvoria.mobile.appyparking.domain.model.capability.supportsCashless
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isDisableBayWithCorrespondingPermit
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isEvBayWithCorrespondingContextAndUnlocked
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isEvVehicleSelected
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isMotorcycleBayWithCorrespondingContext
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isPermittedContextDisabledOnly
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup

/**
 * Holds no state: every result depends only on the status, entity, config and filters passed in.
 */
object HideBehindPaywallUtil {

    /**
     * Handy function to check if paywall should be applied or not
     */
    fun restrictionsBlockedBySubscription(
        subscriptionStatus: SubscriptionStatus,
        entity: CompositeParkingEntity,
        requestedOperatorContext: VehicleOperatorContext,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) =
        !entity.supportsCashless() && subscriptionStatus.isFreePlan && hideBayDrawerContentUnderPaywall(
            entity,
            requestedOperatorContext,
        ) && !paywallFeatureConfig.getFeature(PaywallFeatureId.PARKING_TYPES_SINGLE_DOUBLE_YELLOW_LINES).isFree && !entity.isCarPark()

    /**
     * Street view, navigation, search and map filters depend on no entity, only on the free plan
     * and that feature's isFree flag. A paid plan unblocks them whatever the config says.
     */
    fun googleStreetViewBlockedBySubscription(
        subscriptionStatus: SubscriptionStatus,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) =
        subscriptionStatus.isFreePlan && !paywallFeatureConfig.getFeature(PaywallFeatureId.PARKING_BAYS_STREET_VIEW).isFree

    /**
     * Uses the same gating as restrictionsBlockedBySubscription but is keyed on the
     * operating-hours feature, so the two can be freed separately in the config. Because &&
     * short-circuits, the config is consulted only after the entity is found non-cashless, on a
     * free plan and drawer-hidden.
     */
    fun operatingHoursBlockedBySubscription(
        subscriptionStatus: SubscriptionStatus,
        entity: CompositeParkingEntity,
        requestedOperatorContext: VehicleOperatorContext,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) =
        !entity.supportsCashless() && subscriptionStatus.isFreePlan && hideBayDrawerContentUnderPaywall(
            entity,
            requestedOperatorContext,
        ) && !paywallFeatureConfig.getFeature(
            PaywallFeatureId.DAILY_WEEKLY_OPERATING_HOURS_FOR_BAYS_AND_ZONES_FEATURE,
        ).isFree && !entity.isCarPark()

    fun navigationBlockedBySubscription(
        subscriptionStatus: SubscriptionStatus,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) =
        subscriptionStatus.isFreePlan && !paywallFeatureConfig.getFeature(PaywallFeatureId.NAVIGATION_FEATURE).isFree

    fun parkingSearchBlockedBySubscription(
        subscriptionStatus: SubscriptionStatus,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) = subscriptionStatus.isFreePlan && !paywallFeatureConfig.getFeature(
        PaywallFeatureId.SEARCH_BY_PARKING_LOCATION_TIME_DURATION_FEATURE,
    ).isFree

    fun mapFiltersBlockedBySubscription(
        subscriptionStatus: SubscriptionStatus,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) = subscriptionStatus.isFreePlan && !paywallFeatureConfig.getFeature(PaywallFeatureId.MAP_FILTERS_FEATURE).isFree

    /**
     * Decides whether the bay drawer content is hidden behind the paywall.
     *
     * @return false for disabled, EV and motorcycle bays usable with the requested operator context
     * and for standard bays, true otherwise
     */
    private fun hideBayDrawerContentUnderPaywall(
        parkingDetails: CompositeParkingEntity,
        requestedOperatorContext: VehicleOperatorContext,
    ): Boolean {
        // The checks run in order and the first match wins, so a bay passing any of these three is
        // open regardless of its on-street type.
        if (isDisableBayWithCorrespondingPermit(parkingDetails, requestedOperatorContext)) {
            return false
        }

        if (isEvBayWithCorrespondingContextAndUnlocked(parkingDetails, requestedOperatorContext)) {
            return false
        }

        if (isMotorcycleBayWithCorrespondingContext(parkingDetails, requestedOperatorContext)) {
            return false
        }

        // Any other type, including a null prioritized type, hides the content, because null never
        // equals STANDARD_BAY.
        if (!isStandardBay(parkingDetails)) {
            return true
        }

        // Only standard bays reach this line.
        return false
    }

    /**
     * Checks whether the prioritized on-street parking type is a standard bay
     */
    private fun isStandardBay(parkingDetails: CompositeParkingEntity) =
        parkingDetails.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.STANDARD_BAY

    private fun isFullPaidSession(parkingDetails: CompositeParkingEntity) =
        parkingDetails.parkingAllowed() == ParkingAllowed.FULL_SESSION && !parkingDetails.parkingSearchResult.isFreeParking()

    fun showAsNoParking(entity: CompositeParkingEntity) =
        entity.subscriptionStatus.isFreePlan && isNoParkingUnderPaywall(entity.parkingAllowedRegardlessPaywall())

    /**
     * The pin group decides whether the bay-type rules apply. The first list of groups is never
     * restricted, the second defers to the bay-type check, and any other group is restricted as
     * soon as the entity is flagged.
     */
    fun isBayFreemiumRestricted(parking: CompositeParkingEntity, pinGroup: PinGroup) =
        parking.isFreemiumRestricted() &&
            when (pinGroup) {
                PinGroup.PAID_PARKING,
                PinGroup.ACTIVE_SESSION,
                PinGroup.FREE_CAR_PARKING,
                PinGroup.LEGACY_CAR_PARKING,
                PinGroup.PAID_CAR_PARKING,
                PinGroup.SELECTED,
                -> false

                // For these groups, the bay type decides. For example, a FREE_PARKING pin on a
                // STANDARD_BAY returns false from the single-argument check and so stays
                // unrestricted.
                PinGroup.NO_PARKING,
                PinGroup.FREE_PARKING,
                PinGroup.TRUNCATED_FREE_PARKING,
                PinGroup.TRUNCATED_PAID_PARKING,
                PinGroup.PAID_PARK_LATER_NO_PARKING,
                PinGroup.FREE_PARK_LATER_NO_PARKING,
                PinGroup.DISABLED_PARKING,
                PinGroup.DISABLED_CAR_PARKING,
                -> isBayFreemiumRestricted(parking)

                else -> true
            }

    /**
     * Returns false when the entity is not flagged or has no prioritized type. Otherwise the bay
     * type decides, and types not listed below are restricted.
     */
    fun isBayFreemiumRestricted(parking: CompositeParkingEntity): Boolean {
        if (parking.isFreemiumRestricted() && parking.parkingEntity.prioritizedOnStreetParkingType != null) {
            return when (parking.parkingEntity.prioritizedOnStreetParkingType) {
                OnStreetParkingType.STANDARD_BAY -> false
                OnStreetParkingType.DISABLED_BAY -> {
                    // A null permit list counts as not permitted, so the disabled bay stays
                    // restricted.
                    val permitted =
                        parking.vehicleOperatorContext.permits?.contains(Permit(2)) ?: false
                    !permitted
                }
                OnStreetParkingType.MOTORCYCLE_BAY -> {
                    parking.vehicleOperatorContext.vehicleTypeId != 2
                }
                OnStreetParkingType.ELECTRIC_BAY -> {
                    // The bay is open only when a full session is allowed and the fuel type id
                    // matches. If either condition fails, the bay stays restricted.
                    parking.parkingAllowed() != ParkingAllowed.FULL_SESSION || parking.vehicleOperatorContext.fuelTypeId != 4
                }
                else -> true
            }
        }
        return false
    }

    /**
     * Calls isFreemiumRestricted with true, unlike the no-argument call above. It applies only to
     * electric bays when the filters' operator context has an EV selected.
     */
    private fun isEvBayFreemiumRestricted(parking: CompositeParkingEntity, filters: FilterParams) =
        parking.isFreemiumRestricted(true) &&
            parking.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.ELECTRIC_BAY &&
            isEvVehicleSelected(filters.operatorContext)

    /**
     * Catches bays that are not typed DISABLED_BAY but whose current pay type is blue-badge-only,
     * when the filter permits are disabled-only. Bays typed DISABLED_BAY are left to
     * isBayFreemiumRestricted.
     */
    private fun isDisabledBayFreemiumRestricted(parking: CompositeParkingEntity, filters: FilterParams) =
        parking.isFreemiumRestricted(true) &&
            isPermittedContextDisabledOnly(filters.operatorContext.permits) &&
            parking.currentParkingPayType() == ParkingPayType.blueBadgeOnly &&
            parking.parkingEntity.prioritizedOnStreetParkingType != OnStreetParkingType.DISABLED_BAY

    /**
     * A bay counts as restricted if any of the three rules holds. The general check runs first and
     * short-circuits the two filter-based ones.
     */
    fun isBayFreemiumRestrictedOrDisabledOrEv(parking: CompositeParkingEntity, filters: FilterParams) =
        isBayFreemiumRestricted(parking) || isEvBayFreemiumRestricted(parking, filters) ||
            isDisabledBayFreemiumRestricted(parking, filters)

    private fun isNoParkingUnderPaywall(parkingAllowedRegardlessPaywall: ParkingAllowed) = false

}
