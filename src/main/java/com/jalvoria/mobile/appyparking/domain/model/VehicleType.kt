/*
 * Maps each of four vehicle types between its numeric id (1 to 4), its lowercase string code, its
 * localized display name from string resources and its icon drawable. The companion functions are
 * pure lookups over the paired constants. An unknown id or code gives null rather than failing.
 * toString returns the name, so string conversion shows the localized label.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.content.Context
import com.jalvoria.mobile.appyparking.R

data class VehicleType(val vehicleTypeId: Int, val name: String) {

    companion object {

        /**
         * Builds a new list on each call, in id order 1 to 4, with names read from the context's
         * resources so they follow the current locale.
         */
        fun getVehicleList(context: Context): List<VehicleType> {
            return listOf(
                VehicleType(ID_STANDARD_CAR, context.getString(R.string.vehicle_type_car)),
                VehicleType(
                    ID_MOTORCYCLE,
                    context.getString(R.string.vehicle_type_motorcycle)
                ),
                VehicleType(ID_GOODS, context.getString(R.string.vehicle_type_goods)),
                VehicleType(ID_HEAVY_GOODS, context.getString(R.string.vehicle_type_heavy_goods)),
            )
        }

        /**
         * Any id outside 1 to 4 gives null; for example 3 gives the goods-vehicle string.
         */
        fun typeName(context: Context, vehicleTypeId: Int): String? {
            return when (vehicleTypeId) {
                ID_STANDARD_CAR -> context.getString(R.string.vehicle_type_car)
                ID_MOTORCYCLE -> context.getString(R.string.vehicle_type_motorcycle)
                ID_GOODS -> context.getString(R.string.vehicle_type_goods)
                ID_HEAVY_GOODS -> context.getString(R.string.vehicle_type_heavy_goods)
                else -> null
            }
        }

        /**
         * Inverse of vehicleTypeToId: 2 gives "motorcycle", while null or an unknown id gives
         * null.
         */
        fun typeDescription(vehicleTypeId: Int?): String? {
            return when (vehicleTypeId) {
                ID_STANDARD_CAR -> CAR
                ID_MOTORCYCLE -> MOTORCYCLE
                ID_GOODS -> GOODS_VEHICLE
                ID_HEAVY_GOODS -> HEAVY_GOODS_VEHICLE
                else -> null
            }
        }

        /**
         * Exact, case-sensitive match, so "Car" or null gives null.
         */
        fun vehicleTypeToId(vehicleType: String?): Int? {
            return when (vehicleType) {
                CAR -> ID_STANDARD_CAR
                MOTORCYCLE -> ID_MOTORCYCLE
                GOODS_VEHICLE -> ID_GOODS
                HEAVY_GOODS_VEHICLE -> ID_HEAVY_GOODS
                else -> null
            }
        }

        /**
         * Only id 2 gets the motorcycle icon; every other value, including null or unknown ids,
         * gets the car icon.
         */
        fun typeDrawable(vehicleTypeId: Int?): Int {
            return if (vehicleTypeId == ID_MOTORCYCLE) R.drawable.ic_motorcycle else R.drawable.ic_car_gray_with_rect_border
        }

        /**
         * Each id is paired with the string code below it; typeDescription and vehicleTypeToId
         * must stay in step with these pairs.
         */
        const val ID_STANDARD_CAR = 1
        const val CAR = "car"

        const val ID_MOTORCYCLE = 2
        const val MOTORCYCLE = "motorcycle"

        const val ID_GOODS = 3
        const val GOODS_VEHICLE = "goodsVehicle"

        const val ID_HEAVY_GOODS = 4
        const val HEAVY_GOODS_VEHICLE = "heavyGoodsVehicle"
    }

    /**
     * Returns only the display name instead of the data-class form with every field.
     */
    override fun toString(): String {
        return name
    }
}
