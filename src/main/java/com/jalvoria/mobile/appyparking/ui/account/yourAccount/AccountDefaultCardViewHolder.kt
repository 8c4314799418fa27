/*
 * Binds the default payment card row: title, optionally tinted icon, expiry label, decoration, and
 * a note whose highlighted phrase is a link that reports this item to the shared click listener.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.databinding.AccountDefaultCardViewBinding

class AccountDefaultCardViewHolder(
	private val binding: AccountDefaultCardViewBinding,
	private val onClickListener: AccountActionListAdapter.OnClickListener,
) : RecyclerView.ViewHolder(binding.root) {

	fun bind(item: AccountActionItem.DefaultPaymentCard) {
		binding.itemTitle.text = item.text
		binding.icon.setImageDrawable(
			itemView.context.drawable(item.iconResId)
		)
		// Holders are recycled, so clearing the filter stops a tint from an earlier item staying
		// on the icon.
		if (item.iconColorId != null) {
			binding.icon.setColorFilter(itemView.context.color(item.iconColorId))
		} else {
			binding.icon.clearColorFilter()
		}
		binding.root.applyDecoration(item.decoration)

		// GONE rather than INVISIBLE, so the label takes no space when the card has not expired.
		binding.expiredText.visibility = if (item.isExpired) {
			View.VISIBLE
		} else {
			View.GONE
		}

		with(binding.barrierCheckDetailsBottomLabel) {
			text = resources.getString(R.string.you_can_change_the_default_card_in_my_account)
			val highlightText = resources.getString(R.string.my_account_highlight)
			// Only the highlighted phrase becomes clickable, in dark blue and not underlined; a
			// tap sends this DefaultPaymentCard to onItemClicked.
			setClickableSpan(
				subStringWithLink = highlightText,
				color = ContextCompat.getColor(context, R.color.dark_blue),
				underline = false,
				callback = {
					onClickListener.onItemClicked(item)
				}
			)
		}
	}
}
