/*
 * Orders parking entities by their search-result distance in ascending order, so sorting with it
 * puts the smallest distance first; nothing besides distance is compared.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import kotlin.comparisons.compareValues

class MainViewModelClosestPaidBayComparator :
    java.util.Comparator<CompositeParkingEntity> {

    override fun compare(
        o1: CompositeParkingEntity,
        o2: CompositeParkingEntity
    ): Int {

        return compareValues(o1.parkingSearchResult.distance, o2.parkingSearchResult.distance)
    }
}
