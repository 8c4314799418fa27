/*
 * Date picker that takes paged LocalDate items and exposes the date at the picker's current
 * position as selectedItem.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.paging.PagingData
import org.joda.time.LocalDate

class DateScrollPickerView : BaseScrollPickerView {
    override val adapter: InfinityVariantsAdapter = InfinityVariantsAdapter { value: LocalDate, position: Int ->
        PickItemsMapper.mapDay(value, position, context)
    }

    lateinit var selectedItem: LiveData<LocalDate>

    constructor(context: Context, attrsSet: AttributeSet) : super(context, attrsSet) {
        // Must be assigned before inflate(). The lookup runs only while selectedItem is observed.
        selectedItem = currentPositionChanges.map {
            adapter.getItemByPosition(it)
        }

        inflate()
    }

    suspend fun submitList(list: PagingData<LocalDate>) {
        adapter.submitData(list)
    }
}
