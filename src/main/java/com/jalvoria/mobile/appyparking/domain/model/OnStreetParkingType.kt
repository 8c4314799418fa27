/*
 * Maps numeric on-street parking type ids to enum constants. Each constant carries an English
 * description, which toString uses, and a string resource, which getLocalizedName resolves for
 * display. findById turns a raw id into a constant and falls back on a default when nothing
 * matches. getLocalizedName needs a Context at call time, so names are resolved when they are
 * shown rather than stored on the constant.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.content.Context
import com.jalvoria.mobile.appyparking.R

//STANDARD_BAY stands for NONE_TYPE_ID, SPECIAL_BAY stands for any unknown id
enum class OnStreetParkingType(private val onsStreetParkingTypeId: Int,
                               private val description: String,
                               private val localizedNameResId : Int)
{
    /**
     * Ids run from 1 to 37 in declaration order, one per constant with no repeats; findById relies
     * on this because it returns the first constant whose id matches.
     */
    STANDARD_BAY(1, "Standard bay (paid or free)", R.string.on_street_parking_type_standard),
    DISABLED_BAY(2, "A bay requiring a disabled badge / permit during restricted hours", R.string.on_street_parking_type_disabled),
    MOTORCYCLE_BAY(3, "Designated motorcycle bay", R.string.on_street_parking_type_motorcycle),
    ELECTRIC_BAY(4, "A bay designated for electric vehicles only", R.string.on_street_parking_type_electric),
    CAR_CLUB_BAY(5, "A bay designated for Car Club members only during restricted hours", R.string.on_street_parking_type_car_club),
    COACH_BAY(6, "A bay with space for a coach", R.string.on_street_parking_type_coach),
    LOADING_BAY(7, "A bay that allows Loading Only during restricted hours", R.string.on_street_parking_type_loading),
    TAXI_BAY(8, "Taxi bay", R.string.on_street_parking_type_taxi),
    RESIDENTS_BAY(9, "A bay designated for resident permit holders during restricted hours", R.string.on_street_parking_type_residents),
    /**
     * Besides its own id 10, this constant is the fallback for any unmatched id other than -1, so
     * callers cannot tell a real 10 from an unknown id once findById returns.
     */
    SPECIAL_BAY(10, "A bay with special restrictions, e.g. RNLI, High Court or Ambulance bays", R.string.on_street_parking_type_special),
    SINGLE_YELLOW_LINE_BAY(11, "Single yellow line", R.string.on_street_parking_type_single_yellow_line),
    DOUBLE_YELLOW_LINE_BAY(12, "Double yellow line", R.string.on_street_parking_type_double_yellow_line),
    SINGLE_RED_LINE_BAY(13, "Single red line", R.string.on_street_parking_type_single_red_line),
    DOUBLE_RED_LINE_BAY(14, "Double red line", R.string.on_street_parking_type_double_red_line),
    SINGLE_YELLOW_KERB_MARK_BAY(15, "Single yellow kerb marks", R.string.on_street_parking_type_single_yellow_kerb_mark),
    DOUBLE_YELLOW_KERB_MARK_BAY(16, "Double yellow kerb marks", R.string.on_street_parking_type_double_yellow_kerb_mark),
    KEEP_CLEAR_LINE_BAY(17, "Keep Clear lines", R.string.on_street_parking_type_keep_clear_line),
    DROPPED_KERB_DRIVEWAY(18, "A dropped kerb driveway", R.string.on_street_parking_type_dropped_kerb_driveway),
    RED_ROUTE_BAY(19, "A red route bay", R.string.on_street_parking_type_red_route_bay),
    BUS_STOP(20, "A bus stop", R.string.on_street_parking_type_bus_stop),
    BUSINESS_BAY(21, "A business bay",R.string.on_street_parking_type_business_bay),
    DOCTOR_BAY(22, "A doctor bay", R.string.on_street_parking_type_doctor_bay),
    HOSPITAL_BAY(23, "A hospital bay", R.string.on_street_parking_type_hospital_bay),
    MARKET_TRADER_BAY(24, "A market trader bay", R.string.on_street_parking_type_market_trader_bay),
    HOTEL_BAY(25, "A hotel bay", R.string.on_street_parking_type_hotel_bay),
    POLICE_BAY(26, "A police bay", R.string.on_street_parking_type_police_bay),
    RNLI_BAY(27, "A Ryl. Ntl. Lifeboat Inst. bay", R.string.on_street_parking_type_rnli_bay),
    SUPREME_COURT_PERMIT_BAY(28, "A supreme court permit bay",R.string.on_street_parking_type_supreme_court_permit_bay),
    AMBULANCE_BAY(29, "An ambulance bay", R.string.on_street_parking_type_ambulance_bay),
    CYCLE_HIRE_BAY(30, "A cycle hire bay", R.string.on_street_parking_type_cycle_hire_bay),
    CYCLE_BAY(31, "A cycle bay", R.string.on_street_parking_type_cycle_bay),
    SCHOOL_BAY(32, "A school bay", R.string.on_street_parking_type_school_bay),
    MOBILE_LIBRARY_BAY(33, "A mobile library bay", R.string.on_street_parking_type_mobile_library_bay),
    DIPLOMAT_BAY(34, "A diplomat bay", R.string.on_street_parking_type_diplomat_bay),
    FIRE_BRIGADE_BAY(35, "A fire brigade bay", R.string.on_street_parking_type_fire_brigade_bay),
    BICYCLE_RACK(36, "Bicycle rack", R.string.on_street_parking_type_bicycle_rack),
    SCHOOL_KEEP_CLEAR_LINE(37, "School keep clear line", R.string.on_street_parking_type_school_keep_clear_line);

    /**
     * Read-only view of the private constructor id; this is the same value findById compares
     * against.
     */
    val id: Int
        get() = onsStreetParkingTypeId

    /**
     * Looks up the resource on each call, so the text follows the given Context's current
     * configuration; the English description field plays no part here.
     */
    fun getLocalizedName(context :Context): String {
        return context.getString(localizedNameResId)
    }

    /**
     * Combines the constant name with its English description, not the localized name; for example
     * TAXI_BAY prints as "TAXI_BAY (Taxi bay)".
     */
    override fun toString(): String = "$name ($description)"

    companion object {
        /**
         * Sentinel for "no type"; it can never match a constant because every constructor id is
         * positive.
         */
        private const val NONE_TYPE_ID = -1

        /**
         * Returns the type with the given id. NONE_TYPE_ID maps to STANDARD_BAY; any other
         * unknown id maps to SPECIAL_BAY, which keeps its own id.
         */
        fun findById(id: Int): OnStreetParkingType {
            // Linear scan over all constants, for example findById(8) stops at TAXI_BAY; values()
            // builds a new array on each call, which costs little with 37 entries.
            var onStreetParkingType = OnStreetParkingType.values().firstOrNull { it.onsStreetParkingTypeId == id }
            if (onStreetParkingType == null) {
                // Reached only when the scan found nothing; findById(-1) gives STANDARD_BAY, while
                // findById(0) or findById(99) gives SPECIAL_BAY.
                if (id == NONE_TYPE_ID ) {
                    onStreetParkingType = STANDARD_BAY
                }
                else {
                    onStreetParkingType = SPECIAL_BAY
                }
            }
            // Both fallback branches assign a constant, so the value here is never null and the
            // non-null return type holds for every Int input.
            return onStreetParkingType
        }

    }
}
