/*
 * Turns FilterParams visibility toggles into exclusion settings for a viewport parking search. The
 * free, paid and car park toggles together pick the free/paid flags and excluded entity types;
 * other toggles set the no-parking, duration and cost exclusions.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType

/**
 * The fields are nullable, but fromFilterParams sets every field except the cost to a non-null
 * value, using an empty set when no entity type is excluded.
 */
data class SearchParkingByViewportFilters(
    val excludePaidParking: Boolean?,
    val excludeFreeParking: Boolean?,
    val excludeNoParking: Boolean?,
    val excludeTruncatedParking: Boolean?,
    val excludeCostGreaterThan: Float?,
    val excludeEntityTypes: Set<MapEntityType>?
) {
    companion object {
        fun fromFilterParams(filterParams: FilterParams): SearchParkingByViewportFilters {
            // Free/paid exclusion and excluded entity types for each visibility combination
            val (excludeFreeParking, excludePaidParking, excludeEntityTypes) = when {
                // Car parks only: both the free and paid flags are true and ON_STREET entities are
                // excluded as well.
                !filterParams.showFreeParking &&
                !filterParams.showPaidParking &&
                filterParams.showCarparkParking -> Triple(true, true, setOf(MapEntityType.ON_STREET))

                filterParams.showFreeParking &&
                !filterParams.showPaidParking &&
                filterParams.showCarparkParking -> Triple(false, true, emptySet<MapEntityType>())

                !filterParams.showFreeParking &&
                filterParams.showPaidParking &&
                filterParams.showCarparkParking -> Triple(true, false, emptySet<MapEntityType>())

                // From here on car parks are hidden, so CAR_PARK is excluded while the free and
                // paid flags follow their toggles.
                filterParams.showFreeParking &&
                filterParams.showPaidParking &&
                !filterParams.showCarparkParking -> Triple(false, false, setOf(MapEntityType.CAR_PARK))

                !filterParams.showFreeParking &&
                filterParams.showPaidParking &&
                !filterParams.showCarparkParking -> Triple(true, false, setOf(MapEntityType.CAR_PARK))

                filterParams.showFreeParking &&
                !filterParams.showPaidParking &&
                !filterParams.showCarparkParking -> Triple(false, true, setOf(MapEntityType.CAR_PARK))

                // All three shown excludes nothing. Free and paid both hidden with car parks
                // hidden matches no branch, so error throws IllegalStateException.
                filterParams.showFreeParking &&
                filterParams.showPaidParking &&
                filterParams.showCarparkParking -> Triple(false, false, emptySet<MapEntityType>())

                else -> error("Unsupported filter parameters $filterParams")
            }

            // excludeNoParking is true only when no-parking, park-later and no-stopping are all
            // hidden; a null maxCost value leaves the cost limit null.
            return SearchParkingByViewportFilters(
                excludePaidParking = excludePaidParking,
                excludeFreeParking = excludeFreeParking,
                excludeNoParking = !filterParams.showNoParking && !filterParams.showParkLater && !filterParams.showNoStopping,
                excludeTruncatedParking = !filterParams.showLimitedDuration,
                excludeCostGreaterThan = filterParams.maxCost.value?.toFloat(),
                excludeEntityTypes = excludeEntityTypes
            )
        }
    }
}
