/*
 * Merges timeline entries into runs: after sorting by start time, an entry with the same
 * parkingPayType as the last run that starts no later than that run's end extends the run's end;
 * otherwise it starts a new run.
 */
package com.jalvoria.mobile.appyparking.domain.util

import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry

fun groupSequenceTimeLineEntries(timeLineEntries: List<TimelineEntry>): List<TimelineEntry> {

    val timeLineEntries = timeLineEntries.sortedBy { it.startTime }
        .foldIndexed(mutableListOf<TimelineEntry>()) { indexOfEntry, acc, currentEntry ->

            if (indexOfEntry == 0) {
                acc.add(currentEntry)
            } else {
                val lastElement = acc[acc.lastIndex]

                // For example, 10–12 followed by 11–13 of one pay type merges into 10–13, and a
                // start of exactly 12 would also merge.
                if ((currentEntry.parkingPayType == lastElement.parkingPayType) &&
                    (currentEntry.startTime <= lastElement.endTime)
                ) {
                    val updatedLastElement =
                        lastElement.copy(endTime = if (currentEntry.endTime > lastElement.endTime) currentEntry.endTime else lastElement.endTime)

                    acc[acc.lastIndex] = updatedLastElement
                } else {
                    acc.add(currentEntry)
                }
            }
            acc
        }
    return timeLineEntries
}
