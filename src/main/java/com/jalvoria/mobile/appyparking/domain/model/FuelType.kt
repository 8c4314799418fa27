/*
 * Maps fuel-type ids to lowercase keys and to localized labels, maps keys back to ids, and builds
 * the list of selectable fuel types. Ids, key strings and string resources are linked only through
 * matching when branches, so adding a type means updating every function.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.content.Context
import com.jalvoria.mobile.appyparking.R

data class FuelType(
    val fuelTypeId: Int,
    val name: String
) {
    /**
     * String conversion yields the display name instead of the data-class form.
     */
    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * Ids are not in list order and skip 5; no function below maps 0, so it yields null.
         */
        const val ID_UNKNOWN_FUEL_TYPE: Int = 0
        const val ID_PETROL: Int = 1
        const val ID_DIESEL: Int = 2
        const val ID_ELECTRIC: Int = 4
        const val ID_HYBRID: Int = 3
        const val ID_LPG: Int = 6
        const val DEFAULT: Int = ID_PETROL
        const val PETROL: String = "petrol"
        const val DIESEL: String = "diesel"
        const val HYBRID: String = "hybrid"
        const val ELECTRIC: String = "electric"
        const val LPG: String = "lpg"

        /**
         * Builds a new list on each call, ordered petrol, diesel, electric, hybrid, lpg, which
         * differs from id order (1, 2, 4, 3, 6).
         */
        fun getFuelTypeList(context: Context): List<FuelType> {
            val petrol = FuelType(ID_PETROL, context.getString(R.string.petrol_vehicle))
            val diesel = FuelType(ID_DIESEL, context.getString(R.string.diesel_vehicle))
            val electric = FuelType(ID_ELECTRIC, context.getString(R.string.electric_vehicle))
            val hybrid = FuelType(ID_HYBRID, context.getString(R.string.hybrid_vehicle))
            val lpg = FuelType(ID_LPG, context.getString(R.string.lpg_vehicle))
            return listOf(petrol, diesel, electric, hybrid, lpg)
        }

        /**
         * Returns the lowercase key, for example 2 gives "diesel"; null, 0 or 5 gives null.
         */
        fun typeDescription(fuelTypeId: Int?): String? {
            return when (fuelTypeId) {
                ID_PETROL -> PETROL
                ID_DIESEL -> DIESEL
                ID_ELECTRIC -> ELECTRIC
                ID_HYBRID -> HYBRID
                ID_LPG -> LPG
                else -> null
            }
        }

        fun typeName(context: Context, fuelTypeId: Int?): String? {
            return when (fuelTypeId) {
                ID_PETROL -> context.getString(R.string.petrol_vehicle)
                ID_DIESEL -> context.getString(R.string.diesel_vehicle)
                ID_ELECTRIC -> context.getString(R.string.electric_vehicle)
                ID_HYBRID -> context.getString(R.string.hybrid_vehicle)
                ID_LPG -> context.getString(R.string.lpg_vehicle)
                else -> null
            }
        }

        /**
         * Inverse of typeDescription with exact, case-sensitive matching, so "Diesel" returns
         * null.
         */
        fun fuelTypeDescriptionToId(fuelType: String?): Int? {
            return when (fuelType) {
                PETROL -> ID_PETROL
                DIESEL -> ID_DIESEL
                HYBRID -> ID_HYBRID
                ELECTRIC -> ID_ELECTRIC
                LPG -> ID_LPG
                else -> null
            }
        }
    }
}
