/*
 * Scroll picker that shows Int values as numbers of at least two digits and maps the selected
 * position back to its Int.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

class TimeOfDayScrollPickerView(context: Context, attrsSet: AttributeSet) :
    BaseScrollPickerView(context, attrsSet) {

    /**
     * Pads to at least two characters: 7 becomes "07", while 12 and 123 stay unchanged.
     */
    override val adapter = VariantsAdapter { value ->
        value.toString().padStart(2, '0')
    }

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
