/*
 * Binds a vehicle or card row inside a grouped section by setting its label, its icon with an
 * optional colour, its decoration and click forwarding, and the default, expired and attention
 * markers.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.AccountSectionItemViewBinding
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem.SectionItem
import com.jalvoria.mobile.appyparking.ui.parking.utils.applyColorTintOnDrawableOrNull

class AccountSectionItemViewHolder(
    private val binding: AccountSectionItemViewBinding,
    private val onClickListener: AccountActionListAdapter.OnClickListener
): RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SectionItem) {
        binding.apply {
            title.setText(item.text)

            // With no iconColorId the colour lookup is skipped, and null is passed on in place of
            // a colour int.
            item.iconColorId
                ?.let { color(itemView.context, it) }
                .let { iconColorId ->
                    val tintedDrawable = drawable(itemView.context, item.iconResId)
                        .applyColorTintOnDrawableOrNull(iconColorId)
                    if (tintedDrawable != null) {
                        binding.icon.setImageDrawable(tintedDrawable)
                    } else {
                        // Fall back to a color filter on the view itself
                        binding.icon.setImageDrawable(drawable(itemView.context, item.iconResId))

                        // A null colour clears any filter left by the previous row bound to this
                        // recycled view. Otherwise the colour is applied as a colour filter.
                        when (iconColorId) {
                            null -> binding.icon.clearColorFilter()
                            else -> binding.icon.setColorFilter(iconColorId)
                        }
                    }
                }

            root.applyDecoration(item.decoration)
            root.setSafeClickListener { onClickListener.onItemClicked(item) }
            // The default marker is shown or hidden on every bind, so a reused view cannot keep
            // the marker from an earlier item.
            defaultTextContainer.visibility = if (item.isDefault) VISIBLE else GONE
            // isExpired drives both the expired label and the attention icon, so the two show or
            // hide together.
            expiredText.visibility = if (item.isExpired) VISIBLE else GONE
            attention.visibility = if (item.isExpired) VISIBLE else GONE
        }
    }

}
