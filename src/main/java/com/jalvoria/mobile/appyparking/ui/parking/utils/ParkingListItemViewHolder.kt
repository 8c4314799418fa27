/*
 * Binds one selectable row: title, leading icon, default and expired labels, radio state,
 * background and tap handling. The icon uses the optional color one of two ways: it tints a marked
 * layer of a layered drawable, or else it applies a color filter to the whole icon.
 */
package com.jalvoria.mobile.appyparking.ui.parking.utils

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionItemBinding

class ParkingListItemViewHolder(
    private val binding: ViewParkingSessionItemBinding,
    private val onItemClick: ParkingListAdapter.OnItemClick,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ParkingListItem.Item) {
        binding.title.text = item.text

        // Holders are reused, so a color filter left by an earlier row is cleared before this row
        // is bound.
        binding.leadingIcon.colorFilter = null

        val normalTintColor = item.iconColorId?.let { itemView.context.color(it) }

        // A null result from the helper means there is no color or no tintable layer. In that case
        // the plain icon is shown, and it gets a full color filter only when a color exists.
        itemView.context.drawable(item.iconRes)
            .applyColorTintOnDrawableOrNull(normalTintColor)?.let {
                binding.leadingIcon.setImageDrawable(it)
            } ?: run {
            binding.leadingIcon.setImageDrawable(
                itemView.context.drawable(item.iconRes),
            )

            normalTintColor?.let {
                binding.leadingIcon.setColorFilter(it)
            }
        }

        // DEFAULT
        binding.defaultTextContainer.isVisible = item.isDefault

        // EXPIRED
        binding.expiredText.isVisible = item.isExpired

        binding.radioButton.isActivated = item.isSelected
        // Expired rows cannot be selected or clicked.
        binding.radioButton.isEnabled = !item.isExpired

        // BACKGROUND
        binding.root.setBackgroundResource(item.bgDrawableId)

        binding.root
            .setSafeClickListener { onItemClick.onItemClicked(item) }

        binding.root.isEnabled = !item.isExpired
    }
}
