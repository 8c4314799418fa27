/*
 * Compound view showing an icon and a colored title from XML attributes next to a switch. The
 * switch state is exposed through isChecked and reported to an optional callback on each change.
 */
package com.jalvoria.mobile.appyparking.ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewSelectableFilterItemBinding

/**
1) Заполнить данные в UI
2) Установить обработчик изменения состояния
 */

class SelectableFilterItem(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    var checkedListener: ((Boolean) -> Unit)? = null

    /**
     * Reads and writes the switch directly, so no separate state is kept. Setting it fires
     * checkedListener when the state actually changes.
     */
    var isChecked: Boolean
        get() = binding.selectableSwitch.isChecked
        set(value) {
            binding.selectableSwitch.isChecked = value
        }

    private val binding: ViewSelectableFilterItemBinding

    init {

        binding = ViewSelectableFilterItemBinding.inflate(LayoutInflater.from(context), this, true)

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SelectableFilterItem,
            0, 0
        )

        try {
            // Styleable indices: 0 icon, 1 title text, 2 title color
            val textColor = a.getColor(2, 0)
            val iconRes = a.getResourceId(0, 0)
            val titleText = a.getString(1)

            binding.title.apply {
                setTextColor(textColor)
                text = titleText
            }

            binding.icon.setImageResource(iconRes)

            binding.selectableSwitch.setOnCheckedChangeListener { _, isChecked ->
                checkedListener?.invoke(isChecked)
            }

        } finally {
            a.recycle()
        }
    }

}
