/*
 * A titled section of the filter screen that lists filter items in a RecyclerView, with an error
 * message below the list. The title comes from the view's XML attribute and is also used in the
 * error text. Callers set the error predicate and the listener, then push lists through setParams.
 * setParams decides once per list whether the error shows and marks every item with that result.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.LayoutMapFiltersCategoryBinding

class MapFilterCategoryView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val binding = LayoutMapFiltersCategoryBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private val paramsRecyclerAdapter = FilterParamRecyclerAdapter()

    /**
     * Defaults to never showing the error, so setErrorPredicate must be called before setParams
     * for the error to appear.
     */
    private var errorPredicate: (List<MapFilterItem>) -> Boolean = { false }

    init {
        with(binding.paramRecycler) {
            // Set before the adapter is attached, because RecyclerView rejects a stable-id change
            // while the adapter has observers.
            paramsRecyclerAdapter.setHasStableIds(true)
            adapter = paramsRecyclerAdapter
            layoutManager = LinearLayoutManager(context)
        }

        context.theme
            .obtainStyledAttributes(attrs, R.styleable.MapFilterCategory, 0, 0).apply {
                try {
                    // Index 0 is the first attribute of the MapFilterCategory styleable; getString
                    // returns null when it is unset.
                    val categoryText = getString(0)
                    binding.categoryTitle.text = categoryText
                    val errorText = context.getString(
                        R.string.default_no_option_selection_message,
                        categoryText?.lowercase()
                    )
                    binding.bottomErrorMsgTextView.text = errorText
                } finally {
                    // Recycled in finally so the TypedArray is released even if building the
                    // message throws.
                    recycle()
                }
            }
    }

    fun setErrorPredicate(errorPredicate: (List<MapFilterItem>) -> Boolean) {
        this.errorPredicate = errorPredicate
    }

    fun setParamActionListener(listener: FilterParamRecyclerAdapter.ParamActionListener) {
        paramsRecyclerAdapter.setParamActionListener(listener)
    }

    fun setParams(params: List<MapFilterItem>) {
        val shouldShowError = errorPredicate.invoke(params)
        with(binding.bottomErrorMsgTextView) {
            visibility = if (shouldShowError) VISIBLE else GONE
        }
        // Every item gets the same isError value, so one failing check tints every checkbox in the
        // section.
        paramsRecyclerAdapter.submitList(params.map { it.copy(isError = shouldShowError) })
    }
}
