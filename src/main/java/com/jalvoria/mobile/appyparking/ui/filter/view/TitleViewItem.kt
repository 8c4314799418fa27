/*
 * Shows a title and an optional subtitle, both read once from styled attributes at construction;
 * nothing in this class updates them later.
 */
package com.jalvoria.mobile.appyparking.ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewTitleFilterItemBinding

class TitleViewItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val binding = ViewTitleFilterItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TitleViewItem, 0, 0)
        try {
            binding.title.text = a.getString(R.styleable.TitleViewItem_title_text)
            // The subtitle starts as GONE and is made visible only when its attribute is set, so a
            // layout without a subtitle leaves no empty space for it.
            binding.itemSubTitle.visibility = View.GONE
            a.getString(R.styleable.TitleViewItem_sub_title_text)?.let {
                binding.itemSubTitle.text = it
                binding.itemSubTitle.visibility = View.VISIBLE
            }
        } finally {
            a.recycle()
        }
    }
}
