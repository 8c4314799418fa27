/*
 * Defines the fixed catalogue of map-layer filter rows. Each row ties a FilterParams flag key to a
 * label and an icon resource. It also defines the two categories that MapFiltersViewModel uses to
 * split the rows into a price list and a type list. The view model filters and copies these items
 * on each emission and never modifies this list.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import com.jalvoria.mobile.appyparking.R

class MapLayerConstants {

    /**
     * Only PRICE is set explicitly below. The other rows take MapFilterItem's default category.
     */
    enum class ParamCategory {
        TYPE, PRICE
    }

    companion object {
        /**
         * The order here is the display order within each category list. Each paramKey is looked
         * up in the map from convertParamsToMap and is sent back through
         * updateFilterParamsFromMap, so it must match a key those use.
         */
        val DEFAULT_MAP_LAYER_FILTERS = listOf(
            MapFilterItem(
                paramKey = "showFreeParking",
                name = R.string.map_layers_free_to_park,
                iconRes = R.drawable.ic_map_layers_free_bay,
                category = ParamCategory.PRICE
            ),
            MapFilterItem(
                paramKey = "showPaidParking",
                name = R.string.map_layers_pay_to_park,
                iconRes = R.drawable.ic_map_layers_paid_bay,
                category = ParamCategory.PRICE
            ),
            MapFilterItem(
                paramKey = "showCarparkParking",
                name = R.string.map_layers_car_parks,
                iconRes = R.drawable.ic_map_layers_car_park,
            ),
            MapFilterItem(
                paramKey = "showEVCharging",
                name = R.string.map_layers_ev_charging,
                iconRes = R.drawable.ic_map_layers_ev_charging,
            ),
            MapFilterItem(
                paramKey = "showBlueBadge",
                name = R.string.map_layers_blue_badge,
                iconRes = R.drawable.ic_map_layers_blue_badge,
            ),
            MapFilterItem(
                paramKey = "showLoading",
                name = R.string.map_layers_loading,
                iconRes = R.drawable.ic_map_layers_loading_bay,
            ),
            MapFilterItem(
                paramKey = "showLimitedDuration",
                name = R.string.map_layers_limited_duration,
                iconRes = R.drawable.ic_map_layers_limit_duration,
            ),
            MapFilterItem(
                paramKey = "showParkLater",
                name = R.string.map_layers_park_later,
                iconRes = R.drawable.ic_map_layers_park_later,
            ),
            MapFilterItem(
                paramKey = "showNoStopping",
                name = R.string.map_layers_no_stopping,
                iconRes = R.drawable.ic_map_layers_no_stopping,
            ),
            MapFilterItem(
                paramKey = "showNoParking",
                name = R.string.map_layers_no_parking,
                iconRes = R.drawable.ic_map_layers_no_parking,
            )
        )
    }
}
