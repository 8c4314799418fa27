/*
 * Holds the timelines shared by a set of dates and splits them by pay type. It counts each pay
 * type across the timelines and picks the most frequent one. Timelines of that type go to
 * otherTimeLines, and all the rest go to mainTimeLines.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import org.joda.time.LocalDate

data class TimelinesPerConsistentDates(
    val dates: MutableList<LocalDate>,

    val timelines: List<Timeline>
) {

    // Most frequent pay type; on equal counts the one with the lowest order wins
    private val mostAppearancePayType: ParkingPayType? =
        timelines
            .groupingBy { it.parkingPayType }
            .eachCount()
            .toList()
            .sortedBy { mostAppearancePayTypeOrder(it.first) }
            .maxByOrNull { it.second }?.first

    /**
     * With types [paid, paid, free, free], both counts are 2. Sorting gives free (2) before paid
     * (3), and maxByOrNull keeps the first maximum, so free wins and mainTimeLines holds the two
     * paid timelines. With no timelines the type is null and both lists are empty.
     */
    val mainTimeLines: List<Timeline> = timelines.filter { it.parkingPayType != mostAppearancePayType }
    val otherTimeLines: List<Timeline> = timelines.filter { it.parkingPayType == mostAppearancePayType }

    /**
     * This checks the list passed in, not the property: exactly one timeline that runs from
     * midnight to the end of the day.
     */
    fun isSinglePayTypeAtAllTimes(timelines: List<Timeline>): Boolean =
        timelines.size == 1 && with(DateTimeUtils) { timelines.first().startTime.isMidnight } &&
            with(DateTimeUtils) { timelines.first().endTime.isEndOfDay }


    /**
     * The when has no else branch, so a new ParkingPayType constant needs an order here before
     * this compiles.
     */
    private fun mostAppearancePayTypeOrder(payType: ParkingPayType) =
        when (payType) {
            ParkingPayType.nostopping -> 0
            ParkingPayType.noparking -> 1
            ParkingPayType.free -> 2
            ParkingPayType.paid -> 3
            ParkingPayType.blueBadgeOnly -> 4
            ParkingPayType.freeWithBlueBadge -> 5
            ParkingPayType.loadingOnly -> 6
            ParkingPayType.evChargingOnly -> 7
        }

}
