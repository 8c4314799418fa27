/*
 * Binds a section header row by setting its title and decoration and attaching a click that
 * reports the Section.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.AccountSectionViewBinding
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem.Section

class AccountSectionViewHolder(
    private val binding: AccountSectionViewBinding,
    private val onClickListener: AccountActionListAdapter.OnClickListener
): RecyclerView.ViewHolder(binding.root) {

    fun bind(item: Section) {
        binding.apply {
            title.setText(item.text)
            root.applyDecoration(item.decoration)
            // Clicking a header forwards the Section, whose action in AccountItemBuilder is
            // AddVehicle or AddPaymentCard.
            root.setSafeClickListener { onClickListener.onItemClicked(item) }
        }
    }
}
