/*
 * Tallies parking entities into six slots on construction. The pay type picks free, paid or
 * no-parking (slots 0 to 2), and car parks shift the slot by 3. Each entity raises a count and
 * adds its capacity (0 when null) in either the visible or the non-visible arrays, chosen by
 * whether its entityId is in nonVisibleBays. bundle and report then read the finished arrays, and
 * the totals sum visible and non-visible free and paid slots only.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.ParkingType

data class ReportBaysData(val parkingEntities: List<CompositeParkingEntity>, val nonVisibleBays: List<String>, val visibleBays: List<String>) {
    // carpark free - 3
    // carpark paid - 4
    // onstreetParking paid - 1
    // onstreetParking free - 0

    companion object {
        /**
         * Base slots for the four arrays; each CARPARK slot equals its base plus 3, the offset
         * that inc and addCapacity apply.
         */
        const val FREE_IDX = 0
        const val PAID_IDX = 1
        const val NOPARKING_IDX = 2
        const val CARPARK_FREE_IDX = 3
        const val CARPARK_PAID_IDX = 4
        const val CARPARK_NOPARKING_IDX = 5
    }

    /**
     * Visible counts and capacities per slot; the NonVisible pair mirrors them for entities listed
     * in nonVisibleBays. Each counted entity lands on just one of the two sides.
     */
    private val totalBays = IntArray(6){0}
    private val totalCapacity = IntArray(6){0}
    private val totalBaysNonVisible = IntArray(6){0}
    private val totalCapacityNonVisible = IntArray(6){0}

    private fun inc(index: Int, carpark: Boolean, nonVisible: Boolean) {
        var i = index
        // Example: inc(PAID_IDX, carpark = true, ...) writes slot 1 + 3 = 4, which is
        // CARPARK_PAID_IDX.
        if (carpark) {
            i += 3
        }
        if (nonVisible) {
            totalBaysNonVisible[i] += 1
        } else {
            totalBays[i] += 1
        }
    }

    private fun addCapacity(index: Int, value: Int, carpark: Boolean, nonVisible: Boolean) {
        var i = index
        // Uses the same offset rule as inc, so an entity's count and its capacity always share a
        // slot.
        if (carpark) {
            i += 3
        }
        if (nonVisible) {
            totalCapacityNonVisible[i] += value
        } else {
            totalCapacity[i] += value
        }
    }

    /**
     * Maps a slot back to its pay label and drops the on-street or car-park split, so 1 and 4 both
     * read PAID; indices outside 0 to 5 give null, which prints as "null".
     */
    private fun reverseIndex(i: Int): String? {
        return when (i) {
            0 -> "FREE"
            1 -> "PAID"
            2, 5 -> "NON_PARK"
            3 -> "FREE"
            4 -> "PAID"
            else -> null
        }
    }

    /**
     * One text line per slot, with visible figures first and then non-visible.
     */
    private fun report(index: Int): String {
        return "// VISIBLE: [${reverseIndex(index)}] - Bays:${totalBays[index]} :: Capacity:${totalCapacity[index]} NON VISIBLE: [${reverseIndex(index)}] - Bays:${totalBaysNonVisible[index]} :: Capacity:${totalCapacityNonVisible[index]}"
    }

    /**
     * Flat map for analytics; no-parking slots 2 and 5 are left out, and the four totals come from
     * the sums below.
     */
    fun bundle(): Map<String, Int> {
        return mapOf(Pair("Carparks FREE",totalBays[3]),
                Pair("Carparks PAID",totalBays[4]),
                Pair("OnStreet bays PAID",totalBays[1]),
                Pair("OnStreet bays FREE",totalBays[0]),
                Pair("Carpark FREE spaces",totalCapacity[3]),
                Pair("Carpark PAID spaces",totalCapacity[4]),
                Pair("OnStreet PAID spaces",totalCapacity[1]),
                Pair("OnStreet FREE spaces",totalCapacity[0]),
                Pair("NonVisible Carparks FREE",totalBaysNonVisible[3]),
                Pair("NonVisible Carparks PAID",totalBaysNonVisible[4]),
                Pair("NonVisible OnStreet bays PAID",totalBaysNonVisible[1]),
                Pair("NonVisible OnStreet bays FREE",totalBaysNonVisible[0]),
                Pair("NonVisible Carpark FREE spaces",totalCapacityNonVisible[3]),
                Pair("NonVisible Carpark PAID spaces",totalCapacityNonVisible[4]),
                Pair("NonVisible OnStreet PAID spaces",totalCapacityNonVisible[1]),
                Pair("NonVisible OnStreet FREE spaces",totalCapacityNonVisible[0]),
                Pair("Total OnStreet Bays",totalBays()),
                Pair("Total Carparks",totalCarparks()),
                Pair("Total OnStreet Capacity",totalOnStreetCapacity()),
                Pair("Total Carparks Capacity", totalCarparksCapacity()) )
    }

    fun report():String {
        return "OnStreet: \n${report(0)}\n${report(1)}\n${report(2)}\n CARPARKS: \n${report(3)}\n${report(4)}\n${report(5)}\n TOTALS:\nTOTAL BAYS: ${totalBays()}\nTOTAL Carparks: ${totalCarparks()}\nTOTAL OnStreet Capacity: ${totalOnStreetCapacity()}\nTOTAL Carparks Capacity: ${totalCarparksCapacity()}"
    }

    fun totalBays(): Int {
        // On-street free and paid, visible and not; slot 2 is excluded. For example, 3 visible
        // paid plus 1 hidden free gives 4.
        return totalBays[0] + totalBays[1] + totalBaysNonVisible[0] + totalBaysNonVisible[1]
    }

    fun totalCarparks(): Int {
        return totalBays[3] + totalBays[4] + totalBaysNonVisible[3] + totalBaysNonVisible[4]
    }

    fun totalOnStreetCapacity(): Int {
        return totalCapacity[0] + totalCapacity[1] + totalCapacityNonVisible[0] + totalCapacityNonVisible[1]
    }

    fun totalCarparksCapacity(): Int {
        return totalCapacity[3] + totalCapacity[4] + totalCapacityNonVisible[3] + totalCapacityNonVisible[4]
    }

    /**
     * Runs once during construction. Initialisers run in declaration order, so the arrays above
     * are already filled with zeros; if this block came before them, it would write to fields not
     * yet set.
     */
    init {
        report(parkingEntities)

    }

    private fun report(parkingEntities: List<CompositeParkingEntity>) {
        for (p in parkingEntities) {

            // type is a pair: second is the pay type that picks the slot, and first tells whether
            // the entity is a car park.
            when (p.type.second) {

                ParkingPayType.paid -> {
                    inc(
                        PAID_IDX,
                        p.type.first == ParkingType.carPark,
                        nonVisibleBays.contains(p.parkingEntity.entityId)
                    )
                    // A null totalCapacity adds 0, but the entity is still counted by inc above.
                    addCapacity(
                        PAID_IDX,
                        p.parkingEntity.totalCapacity ?: 0,
                        p.type.first == ParkingType.carPark,
                        nonVisibleBays.contains(p.parkingEntity.entityId)
                    )
                }

                ParkingPayType.free -> {
                    inc(
                        FREE_IDX,
                        p.type.first == ParkingType.carPark,
                        nonVisibleBays.contains(p.parkingEntity.entityId)
                    )
                    addCapacity(
                        FREE_IDX,
                        p.parkingEntity.totalCapacity ?: 0,
                        p.type.first == ParkingType.carPark,
                        nonVisibleBays.contains(p.parkingEntity.entityId)
                    )
                }
                // No-parking and no-stopping share slot 2 (5 for car parks); any other pay type
                // falls to else and is not counted at all.
                ParkingPayType.noparking,
                ParkingPayType.nostopping -> {
                    inc(
                        NOPARKING_IDX,
                        p.type.first == ParkingType.carPark,
                        nonVisibleBays.contains(p.parkingEntity.entityId)
                    )
                    addCapacity(
                        NOPARKING_IDX,
                        p.parkingEntity.totalCapacity ?: 0,
                        p.type.first == ParkingType.carPark,
                        nonVisibleBays.contains(p.parkingEntity.entityId)
                    )
                }
                else -> {}
            }

        }
    }

}
