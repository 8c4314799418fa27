/*
 * Binds the account header row with the user's name, email and decoration; it receives no click
 * listener.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.databinding.AccountInfoHeaderViewBinding

class AccountInfoHeaderViewHolder(
	private val binding: AccountInfoHeaderViewBinding
) : RecyclerView.ViewHolder(binding.root) {
	fun bind(item: AccountActionItem.InfoHeader) {
		binding.userNameLabel.text = item.name
		binding.userEmailLabel.text = item.email
		binding.root.applyDecoration(item.decoration)
	}
}
