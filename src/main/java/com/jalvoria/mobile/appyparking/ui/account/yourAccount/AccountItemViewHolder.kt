/*
 * Binds a plain Item row by setting its title, tinted leading icon, group decoration, click
 * forwarding and the optional trailing and attention icons.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.content.res.ColorStateList
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.AccountItemViewBinding
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem.Item
import com.jalvoria.mobile.appyparking.ui.parking.utils.applyColorTintOnDrawableOrNull

class AccountItemViewHolder(
    private val binding: AccountItemViewBinding,
    private val onClickListener: AccountActionListAdapter.OnClickListener
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Each visual property is set on every call, including the GONE cases, because RecyclerView
     * reuses holders and a previous row's state would otherwise stay visible.
     */
    fun bind(item: Item) {
        binding.apply {
            title.setText(item.text)

            run {
                val iconTintColor = item.leadingIconTintColorResId
                val context = itemView.context

                // The tint colour is resolved first. If tinting the drawable yields null, the
                // untinted drawable is shown and the ImageView's tint list applies the same colour
                // instead.
                color(context, iconTintColor).let { colorInt ->
                    val tintedDrawable = drawable(context, item.leadingIconResId)
                        .applyColorTintOnDrawableOrNull(colorInt)
                    if (tintedDrawable != null) {
                        binding.icon.setImageDrawable(tintedDrawable)
                    } else {
                        // Fall back to tinting the view itself
                        binding.icon.setImageDrawable(drawable(context, item.leadingIconResId))
                        binding.icon.setImageTintList(ColorStateList.valueOf(colorInt))
                    }
                }
            }

            root.applyDecoration(item.decoration)
            // Clicks report the whole Item, whose action field tells the listener what to do.
            root.setSafeClickListener { onClickListener.onItemClicked(item) }
            trailingIcon.apply {
                // The trailing drawable is set even when it is hidden, so hasTrailing alone
                // decides whether it shows.
                setImageDrawable(drawable(itemView.context, item.trailingIconResId))
                visibility = if (item.hasTrailing) VISIBLE else GONE
            }
            attention.visibility = if (item.hasAttention) VISIBLE else GONE
        }
    }
}
