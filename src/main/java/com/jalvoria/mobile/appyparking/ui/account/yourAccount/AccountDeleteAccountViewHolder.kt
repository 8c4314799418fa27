/*
 * Binds the delete account row: fixed text in which a highlighted phrase becomes an underlined
 * dark blue link. A tap on it reports DeleteAccount to the shared listener, so bind takes no item.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.databinding.AccountDeleteAccountViewBinding

class AccountDeleteAccountViewHolder(
	private val binding: AccountDeleteAccountViewBinding,
	private val onClickListener: AccountActionListAdapter.OnClickListener,
) : RecyclerView.ViewHolder(binding.root) {
	
	fun bind() {
		// This string names the part of the title that becomes the link.
		val link = itemView.context.getString(R.string.your_account_delete_account_highlight_text)
		binding.title.text = itemView.context.getString(R.string.your_account_delete_account_text)
		binding.title.setClickableSpan(
			subStringWithLink = link,
			color = itemView.context.getColor(R.color.dark_blue),
			underline = true,
			callback = { onClickListener.onItemClicked(AccountActionItem.DeleteAccount) }
		)
	}
}
