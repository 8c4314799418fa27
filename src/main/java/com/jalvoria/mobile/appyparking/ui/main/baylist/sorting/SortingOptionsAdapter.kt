/*
 * Shows each sorting option as a selectable row in a RecyclerView. The list arrives through
 * submitList, and DiffCallback decides which rows must be rebound. ViewHolder.bind sets each row's
 * state from its SortingOption and connects the row and its location button to the two listeners
 * passed into the constructor. A tapped row reports its Sorting, while the location button reports
 * without any argument.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist.sorting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.SortingOptionItemBinding
import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingSpec.Sorting
import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingSpec.SortingOption

class SortingOptionsAdapter(
    private val onClickListener: OnClickListener,
    private val onMyLocationButtonClickListener: OnMyLocationClickListener
) : ListAdapter<SortingOption, SortingOptionsAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Receives the sorting of the tapped row; bind connects it only for enabled options.
     */
    interface OnClickListener {
        fun onItemClicked(sorting: Sorting)
    }

    /**
     * Callback for the location button; it carries no data because a row has no other button.
     */
    interface OnMyLocationClickListener {
        fun onItemClicked()
    }

    inner class ViewHolder(private val binding: SortingOptionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(sortingOption: SortingOption) {
            binding.apply {
                // A disabled option gets no row click handler, and isEnabled and isSelected below
                // expose its state to the row's view states.
                if (sortingOption.enabled) {
                    root.setSafeClickListener { onClickListener.onItemClicked(sortingOption.sorting) }
                }
                root.isEnabled = sortingOption.enabled
                root.isSelected = sortingOption.selected

                useMyLocationButton.isVisible = sortingOption.showUseMyLocationButton
                // Reads back the visibility set just above, so the listener is attached only when
                // the button is shown.
                if (useMyLocationButton.isVisible) {
                    useMyLocationButton.setSafeClickListener { onMyLocationButtonClickListener.onItemClicked() }
                }
                sortingIcon.setImageDrawable(drawable(root.context, sortingOption.sorting.iconResId))
                sortingName.setText(sortingOption.sorting.nameResId)
                // The hint is shown only when both conditions hold; for example, a disabled option
                // with a null hint, or an enabled option that has a hint, keeps it hidden.
                if (!sortingOption.enabled && sortingOption.sorting.disabledHintResId != null) {
                    disabledHint.isVisible = true
                    disabledHint.text = root.context.getString(sortingOption.sorting.disabledHintResId)
                } else {
                    disabledHint.isVisible = false
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes false for attachToParent because RecyclerView adds the row to the parent itself.
        val binding: SortingOptionItemBinding = SortingOptionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    class DiffCallback : DiffUtil.ItemCallback<SortingOption>() {
        /**
         * Items match by their sorting. A new instance with the same sorting counts as the same item,
         * so it is rebound rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: SortingOption, newItem: SortingOption): Boolean =
            oldItem.sorting == newItem.sorting

        /**
         * Uses SortingOption equality, so any changed field, such as a flip of selected, rebinds
         * the row.
         */
        override fun areContentsTheSame(oldItem: SortingOption, newItem: SortingOption): Boolean = oldItem == newItem
    }
}
