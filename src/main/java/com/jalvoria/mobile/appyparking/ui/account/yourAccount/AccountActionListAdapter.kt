/*
 * Shows a mixed list of AccountActionItem rows in a RecyclerView: each subtype maps to an integer
 * view type, which picks a binding and view holder, and binding casts the item back to its
 * subtype. getItemViewType, onCreateViewHolder and onBindViewHolder must stay in step, since the
 * type code picks the holder and the holder class picks the cast. The one OnClickListener given to
 * the adapter is passed to every holder except the info header. ListAdapter applies list updates
 * through DiffCallback.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.databinding.AccountDefaultCardViewBinding
import com.jalvoria.mobile.appyparking.databinding.AccountDeleteAccountViewBinding
import com.jalvoria.mobile.appyparking.databinding.AccountInfoHeaderViewBinding
import com.jalvoria.mobile.appyparking.databinding.AccountItemViewBinding
import com.jalvoria.mobile.appyparking.databinding.AccountSectionItemViewBinding
import com.jalvoria.mobile.appyparking.databinding.AccountSectionViewBinding

class AccountActionListAdapter(
	private val onClickListener: OnClickListener
) : ListAdapter<AccountActionItem, RecyclerView.ViewHolder>(DiffCallback()) {
	
	/**
	 * This when has no else, so the compiler requires a branch for every subtype; DeleteAccount is
	 * matched by equality rather than by type, so it is a single instance.
	 */
	override fun getItemViewType(position: Int): Int = when (getItem(position)) {
		is AccountActionItem.InfoHeader -> TYPE_INFO_HEADER
		is AccountActionItem.Section -> TYPE_SECTION
		is AccountActionItem.SectionItem -> TYPE_SECTION_ITEM
		is AccountActionItem.Item -> TYPE_ITEM
		AccountActionItem.DeleteAccount -> TYPE_DELETE_ACCOUNT
		is AccountActionItem.DefaultPaymentCard -> TYPE_DEFAULT_CARD
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		// A code outside 0 to 5 throws IllegalStateException through error; that can only happen
		// if this when and getItemViewType stop agreeing.
		return when (viewType) {
			TYPE_INFO_HEADER -> AccountInfoHeaderViewHolder(
				binding = AccountInfoHeaderViewBinding.inflate(layoutInflater, parent, false)
			)
			TYPE_SECTION -> AccountSectionViewHolder(
				binding = AccountSectionViewBinding.inflate(layoutInflater, parent, false),
				onClickListener = onClickListener
			)
			TYPE_SECTION_ITEM -> AccountSectionItemViewHolder(
				binding = AccountSectionItemViewBinding.inflate(layoutInflater, parent, false),
				onClickListener = onClickListener
			)
			TYPE_ITEM -> AccountItemViewHolder(
				binding = AccountItemViewBinding.inflate(layoutInflater, parent, false),
				onClickListener = onClickListener,
			)
			TYPE_DELETE_ACCOUNT -> AccountDeleteAccountViewHolder(
				binding = AccountDeleteAccountViewBinding.inflate(layoutInflater, parent, false),
				onClickListener = onClickListener,
			)
			TYPE_DEFAULT_CARD -> AccountDefaultCardViewHolder(
				binding = AccountDefaultCardViewBinding.inflate(layoutInflater, parent, false),
				onClickListener = onClickListener,
			)
			else -> error("No view type found")
		}
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = getItem(position)
		// A holder paired with the wrong item subtype would throw ClassCastException here;
		// DeleteAccount's holder needs no item because it always reports the same action.
		when (holder) {
			is AccountSectionViewHolder -> holder.bind(item as AccountActionItem.Section)
			is AccountSectionItemViewHolder -> holder.bind(item as AccountActionItem.SectionItem)
			is AccountItemViewHolder -> holder.bind(item as AccountActionItem.Item)
			is AccountInfoHeaderViewHolder -> holder.bind(item as AccountActionItem.InfoHeader)
			is AccountDeleteAccountViewHolder -> holder.bind()
			is AccountDefaultCardViewHolder -> holder.bind(item as AccountActionItem.DefaultPaymentCard)
		}
	}
	
	/**
	 * Callback triggered when account item is clicked
	 */
	interface OnClickListener {
		fun onItemClicked(action: AccountActionItem)
	}
	
	/**
	 * Rows are matched by id, so an item that keeps its id but changes content is rebound in place
	 * instead of being removed and inserted again; content comparison relies on each subtype's
	 * equals.
	 */
	class DiffCallback : DiffUtil.ItemCallback<AccountActionItem>() {
		override fun areItemsTheSame(oldItem: AccountActionItem, newItem: AccountActionItem): Boolean {
			return oldItem.id == newItem.id
		}
		
		override fun areContentsTheSame(oldItem: AccountActionItem, newItem: AccountActionItem): Boolean {
			return oldItem == newItem
		}
	}
	
	/**
	 * The codes must be distinct, because onCreateViewHolder chooses the holder from the code
	 * alone.
	 */
	companion object {
		private const val TYPE_INFO_HEADER = 0
		private const val TYPE_SECTION = 1
		private const val TYPE_SECTION_ITEM = 2
		private const val TYPE_ITEM = 3
		private const val TYPE_DELETE_ACCOUNT = 4
		private const val TYPE_DEFAULT_CARD = 5
	}
}
