/*
 * Shows share options in a RecyclerView, one icon-and-label row per option, and forwards taps to
 * the callback given at construction. Assigning shareOptions replaces the whole list and redraws
 * every row. Rows are inflated from item_share_app and bound by position.
 */
package com.jalvoria.mobile.appyparking.ui.main.shareapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.R

class ShareAdapter(
    private val onItemClick: (ShareOption) -> Unit,
) : RecyclerView.Adapter<ShareAdapter.ViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged and rebinds all rows, while changes made inside
     * an existing list are never announced. Assigning an empty list clears the grid.
     */
    var shareOptions: List<ShareOption> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_share_app,
                    parent,
                    false,
                )
        return ViewHolder(
            view,
            onItemClick = onItemClick,
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        // RecyclerView passes positions from 0 until getItemCount, so the index stays in bounds
        // while the list is only replaced through the setter.
        holder.bind(shareOptions[position])
    }

    override fun getItemCount(): Int = shareOptions.size

    class ViewHolder(
        itemView: View,
        private val onItemClick: (ShareOption) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are looked up once per holder and reused on every later bind.
         */
        private val appIconImg = itemView.findViewById<ImageView>(R.id.appIconImg)
        private val appNameLabel = itemView.findViewById<TextView>(R.id.appNameLabel)

        fun bind(item: ShareOption) {
            // The listener is set again on every bind, so a recycled row reports the item it shows
            // now rather than an earlier one.
            itemView.setOnClickListener { onItemClick(item) }
            appNameLabel.text = item.name
            appIconImg.setImageDrawable(item.drawable)
        }
    }
}
