/*
 * Models the bay list's sorting menu as a list of SortingOption entries, and
 * getUpdatedWithSelection returns a new spec with the requested option selected, falling back to
 * the default sorting when that option is disabled. Each Sorting entry carries its display
 * resources and a chained comparator over bay items. The chain is built from the companion's four
 * base comparators, so ties on the primary key are broken by the others and finally by address.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist.sorting

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.jalvoria.mobile.appyparking.domain.util.BayListSortingStorage
import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListSourceData
import timber.log.Timber
import kotlin.math.ceil

data class SortingSpec(val list: List<SortingOption>) {

    fun getUpdatedWithSelection(selection: Sorting): SortingSpec {
        // Check if selection must be corrected
        var actualSelection = selection
        // If the requested option is already selected, the same instance is returned and no new
        // spec is built.
        if (list.firstOrNull { it.sorting == selection }?.selected == true) {
            return this
        }

        if (list.firstOrNull { it.sorting == selection }?.enabled == false) {
            // Can't set requested selection as it is disabled
            Timber.e(
                "Cannot update spec $this with selection $selection. " +
                    "Instead using default selection: ${BayListSortingStorage.DEFAULT_BAY_LIST_SORTING}"
            )
            // The default is not checked for being enabled here; if it is also disabled, the
            // mapping below leaves no option selected.
            actualSelection = BayListSortingStorage.DEFAULT_BAY_LIST_SORTING
        }

        val newList = list.map {
            // Each previously selected option is cleared, and only an enabled option matching
            // actualSelection is set; e.g. with NEAREST selected and CHEAPEST requested, NEAREST
            // becomes unselected and CHEAPEST selected.
            when {
                it.selected -> it.copy(selected = false)
                it.sorting == actualSelection && it.enabled -> it.copy(selected = true)
                else -> it
            }
        }

        return SortingSpec(newList)
    }

    data class SortingOption(
        val sorting: Sorting,
        val enabled: Boolean = true,
        val selected: Boolean = false,
        val showUseMyLocationButton: Boolean = false
    ) {
        init {
            // Rejects a selected but disabled option at construction, so every copy made in
            // getUpdatedWithSelection must keep this rule.
            if (selected && !enabled) {
                throw IllegalStateException("SortingOption must be either selected or disabled")
            }
        }
    }

    /**
     * Entries pass iconResId and comparator by name because disabledHintResId has a default and
     * comes before them.
     */
    enum class Sorting(
        @StringRes val nameResId: Int,
        @StringRes val disabledHintResId: Int? = null,
        @DrawableRes val iconResId: Int,
        val comparator: Comparator<BayListSourceData.BayItem>
    ) {
        NEAREST(
            R.string.sorting_nearest,
            iconResId = R.drawable.ic_sorting_nearest,
            comparator = COMPARATOR_NEAREST
                .then(COMPARATOR_CHEAPEST)
                .then(COMPARATOR_LONGEST_STAY)
                .then(COMPARATOR_ADDRESS)
        ),
        CHEAPEST(
            R.string.sorting_cheapest,
            iconResId = R.drawable.ic_sorting_cheapest,
            comparator = COMPARATOR_CHEAPEST
                .then(COMPARATOR_NEAREST)
                .then(COMPARATOR_LONGEST_STAY)
                .then(COMPARATOR_ADDRESS)
        ),
        LONGEST_STAY(
            R.string.sorting_longest_stay,
            iconResId = R.drawable.ic_sorting_longest_stay,
            comparator = COMPARATOR_LONGEST_STAY
                .then(COMPARATOR_NEAREST)
                .then(COMPARATOR_CHEAPEST)
                .then(COMPARATOR_ADDRESS)
        )
    }

    companion object {
        /**
         * Distances are bucketed into 80 m groups so bays at similar distances compare equal and
         * fall through to the next comparator; e.g. 50 m and 79 m both give 1, while 81 m gives 2.
         */
        private const val GROUP_SIZE_METERS = 80

        /**
         * A missing destination point or bay location yields Int.MAX_VALUE, which places such bays
         * last.
         */
        val COMPARATOR_NEAREST: Comparator<BayListSourceData.BayItem> =
            compareBy { item ->
                item.destination?.point?.let { searchDestination ->
                    item.entity.location?.let { parkingLocation ->
                        ceil(
                            computeDistanceBetween(
                                searchDestination,
                                parkingLocation
                            ) / GROUP_SIZE_METERS
                        ).toInt()
                    } ?: Int.MAX_VALUE
                } ?: Int.MAX_VALUE
            }

        val COMPARATOR_CHEAPEST: Comparator<BayListSourceData.BayItem> =
            compareBy { item ->
                item.entity.parkingSearchResult.cost()
            }
        /**
         * Sorts on the millis between requested start and canExtendUntil; a missing quote or
         * canExtendUntil yields Long.MAX_VALUE, which the descending order puts first.
         */
        val COMPARATOR_LONGEST_STAY: Comparator<BayListSourceData.BayItem> =
            // Longest stay first
            compareByDescending { item ->
                item.entity.parkingSearchResult.relevanceQuoteOrNull()?.canExtendUntil?.let { parkingCanExtendUntil ->
                    Duration.create(item.entity.requestedStartTime, parkingCanExtendUntil).millis
                } ?: Long.MAX_VALUE
            }

        /**
         * Final tiebreaker in every chain, using the address's natural order.
         */
        val COMPARATOR_ADDRESS: Comparator<BayListSourceData.BayItem> =
            compareBy { item ->
                item.entity.parkingEntity.address
            }
    }
}
