/*
 * Scroll picker for minute counts that shows each Int as a localised plural label and maps the
 * chosen position back to its Int.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

class MinutesScrollPickerView(context: Context, attrsSet: AttributeSet) :
    BaseScrollPickerView(context, attrsSet) {

    override val adapter = VariantsAdapter { value ->
        PickItemsMapper.mapMinutes(value, context)
    }

    /**
     * The position indexes the list last given to submitList, so it must lie within that list.
     */
    val selectedItem: LiveData<Int> = currentPositionChanges.map { position ->
        adapter.items[position]
    }

    init {
        inflate()
    }

    fun submitList(list: List<Int>) {
        adapter.items = list
    }
}
