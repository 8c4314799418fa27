/*
 * Compound view that inflates its own layout and shows a title read from XML attributes above a
 * settable value text. Taps on the card are forwarded to an optional callback.
 */
package com.jalvoria.mobile.appyparking.ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewEditableFilterItemBinding

class EditableFilterItem(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    var onValueClickListener: (() -> Unit)? = null

    var value: String? = null
        set(value) {
            field = value

            binding.valueContainer.setText(value)
        }

    private val binding: ViewEditableFilterItemBinding

    init {
        binding = ViewEditableFilterItemBinding.inflate(LayoutInflater.from(context), this, true)

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EditableFilterItem,
            0, 0
        )

        try {
            // Styleable index 0: title text
            val titleText = a.getString(0)

            binding.valueTitle.setText(titleText)

            // The listener is read at click time, so it can be assigned after the view is
            // inflated.
            binding.cardContainer.setOnClickListener { onValueClickListener?.invoke() }
        } finally {
            // Recycling in finally returns the attribute array even when reading it throws.
            a.recycle()
        }
    }
}
