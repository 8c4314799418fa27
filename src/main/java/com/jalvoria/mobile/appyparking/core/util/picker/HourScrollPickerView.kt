/*
 * Shows integer hours in a scroll picker. submitList replaces the adapter items, each rendered
 * through PickItemsMapper.mapHour, and selectedItem turns the current scroll position into its
 * value.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

class HourScrollPickerView(context: Context, attrsSet: AttributeSet) : BaseScrollPickerView(context, attrsSet) {
    override val adapter =
        VariantsAdapter { PickItemsMapper.mapHour(it, context) }

    val selectedItem: LiveData<Int> = currentPositionChanges.map { adapter.items[it] }

    init {
        inflate()
    }

    fun submitList(list: List<Int>) {
        adapter.items = list
    }
}
