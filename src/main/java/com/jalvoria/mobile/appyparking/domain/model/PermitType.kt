/*
 * Maps between the string permit codes and the numeric permit ids that Permit carries, in both
 * directions. typeDescription turns an id into its code, and permitFromType builds a Permit from a
 * code.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class PermitType(
    val permitTypeId: String,
    val name: String,
    val description: String,
) {
    companion object {
        const val BLUE_BADGE = "blueBadge"
        const val GREEN_BADGE = "greenBadge"
        const val NONE = "none"
        const val PURPLE_BADGE = "purpleBadge"
        const val RED_BADGE = "redBadge"
        const val CAR_CLUB = "carClub"
        const val RESIDENT = "resident"
        const val VISITOR = "visitor"
        const val WHITE_BADGE = "whiteBadge"

        /**
         * The ids 1 to 8 must stay distinct, because both lookups below match on these values.
         */
        const val ID_VISITOR = 8
        const val ID_CAR_CLUB = 7
        const val ID_PURPLE_BADGE = 6
        const val ID_RED_BADGE = 5
        const val ID_GREEN_BADGE = 4
        const val ID_WHITE_BADGE = 3
        const val ID_BLUE_BADGE = 2
        const val ID_RESIDENT_PERMIT = 1

        /**
         * Any id outside 1..8 maps to NONE. For example, 0 or 9 gives "none".
         */
        fun typeDescription(type: Int) =
            when (type) {
                ID_RESIDENT_PERMIT -> RESIDENT
                ID_BLUE_BADGE -> BLUE_BADGE
                ID_WHITE_BADGE -> WHITE_BADGE
                ID_GREEN_BADGE -> GREEN_BADGE
                ID_RED_BADGE -> RED_BADGE
                ID_PURPLE_BADGE -> PURPLE_BADGE
                ID_CAR_CLUB -> CAR_CLUB
                ID_VISITOR -> VISITOR
                else -> NONE
            }

        /**
         * Returns null for NONE and for any code not listed here. An unknown id sent through
         * typeDescription and back therefore yields null, not a Permit.
         */
        fun permitFromType(type: String): Permit? =
            when (type) {
                CAR_CLUB -> Permit(ID_CAR_CLUB)
                PURPLE_BADGE -> Permit(ID_PURPLE_BADGE)
                RED_BADGE -> Permit(ID_RED_BADGE)
                GREEN_BADGE -> Permit(ID_GREEN_BADGE)
                WHITE_BADGE -> Permit(ID_WHITE_BADGE)
                BLUE_BADGE -> Permit(ID_BLUE_BADGE)
                RESIDENT -> Permit(ID_RESIDENT_PERMIT)
                VISITOR -> Permit(ID_VISITOR)
                else -> null
            }
    }
}
