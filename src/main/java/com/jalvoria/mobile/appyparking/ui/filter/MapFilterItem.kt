package com.jalvoria.mobile.appyparking.ui.filter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Unless overridden, an item starts checked, in the TYPE category, and not in error.
 */
data class MapFilterItem(
    val paramKey:String,
    @StringRes val name:Int,
    @DrawableRes val iconRes: Int,
    val isChecked:Boolean = true,
    val category: MapLayerConstants.ParamCategory = MapLayerConstants.ParamCategory.TYPE, /*this is used to know to which category this item belongs*/
    val isError:Boolean = false
)
