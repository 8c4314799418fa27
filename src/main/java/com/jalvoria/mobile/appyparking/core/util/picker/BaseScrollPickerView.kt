/*
 * Scroll picker built on a snapping RecyclerView. A subclass supplies the adapter and must call
 * inflate() before listView or scrollToPosition is used. While the user drags or the list settles,
 * the position of the first fully visible item is published to currentPositionChanges.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.databinding.ViewScrollPickerBinding

abstract class BaseScrollPickerView : LinearLayout {
    /**
     * Uninitialized until inflate(), so earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewScrollPickerBinding
    internal val layoutManager = LinearLayoutManager(context)
    val currentPositionChanges = MutableLiveData<Int>()
    abstract val adapter: RecyclerView.Adapter<VariantsViewHolder>

    constructor(context: Context, attrsSet: AttributeSet) : super(context, attrsSet)

    fun inflate() {
        binding = ViewScrollPickerBinding.inflate(LayoutInflater.from(context), this, true)
        with(binding.itemsList) {
            layoutManager = this@BaseScrollPickerView.layoutManager
            adapter = this@BaseScrollPickerView.adapter
            // Snapping brings an item fully into view after a fling, which gives the listener a
            // visible position.
            LinearSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(scrollListener)
        }
    }

    val listView: RecyclerView
        get() = binding.itemsList

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val scrollState = recyclerView.scrollState
            // lazy means the layout manager is queried only after the scroll-state check passes.
            val position by lazy { layoutManager.findFirstCompletelyVisibleItemPosition() }

            // Idle-state callbacks, such as the one from scrollToPosition, are ignored, so only
            // scrolling by the user emits. NO_POSITION (-1), meaning no item is fully visible, is
            // skipped.
            if ((scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                && position != RecyclerView.NO_POSITION
            ) {
                currentPositionChanges.value = position
            }
        }
    }

    fun scrollToPosition(position: Int) {
        binding.itemsList.scrollToPosition(position)
    }
}
