/*
 * Turns a list of search result items into RecyclerView rows of several kinds. Each item's
 * viewType enum picks the row. getItemViewType hands its ordinal to RecyclerView, and
 * onCreateViewHolder maps that number back to the enum to inflate the matching layout and holder.
 * onBindViewHolder then fills the holder from the item and attaches a click handler. Assigning
 * items redraws every row, and clicks are reported through itemClickListener with the bound item.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemCurrentLocationBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemDividerBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemLocationCodeBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemLocationCodeInfoBannerBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemLocationCodeNearbyNotFoundBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemLocationCodeRecentNotFoundBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemNotFoundBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemPlaceBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemProgressIndicatorBinding
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemTitleBinding
import com.jalvoria.mobile.appyparking.ui.search.ItemViewType
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only assigning a new list calls notifyDataSetChanged, which rebinds every row without
     * diffing or animation; lint's warning about that call is suppressed. Changes inside a list
     * that was already assigned are not noticed.
     */
    @SuppressLint("NotifyDataSetChanged")
    var items: List<SearchResultItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read when a row is clicked, not when it is bound, so setting it later also affects existing
     * rows; while it is null, clicks do nothing.
     */
    var itemClickListener: ((SearchResultItem) -> Unit)? = null

    /**
     * viewType arrives from getItemViewType, so it is an ItemViewType ordinal. The exhaustive when
     * needs a branch for every enum constant. Layouts are inflated with attachToRoot false because
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Example: an item whose viewType is PLACE reports PLACE.ordinal, and
        // values()[PLACE.ordinal] returns PLACE, which selects the place holder below.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.CURRENT_LOCATION -> {
                val binding =
                    PlaceSearchItemCurrentLocationBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                CurrentLocationSearchResultViewHolder(binding)
            }

            ItemViewType.DIVIDER -> {
                val binding =
                    PlaceSearchItemDividerBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                DividerSearchResultViewHolder(binding)
            }

            ItemViewType.NOT_FOUND -> {
                val binding =
                    PlaceSearchItemNotFoundBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                NotFoundSearchResultViewHolder(binding)
            }

            // WARNING rows reuse the not-found layout binding with a different holder, whose bind
            // takes no item.
            ItemViewType.WARNING -> {
                val binding =
                    PlaceSearchItemNotFoundBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                WarningSearchResultViewHolder(binding)
            }

            ItemViewType.TITLE -> {
                val binding =
                    PlaceSearchItemTitleBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                TitleSearchResultViewHolder(binding)
            }

            ItemViewType.PLACE -> {
                val binding = PlaceSearchItemPlaceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceSearchResultViewHolder(binding)
            }

            ItemViewType.LOCATION_CODE -> {
                val binding = PlaceSearchItemLocationCodeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LocationCodeSearchResultViewHolder(binding)
            }

            // This branch and the next one inflate different layouts into the same holder type,
            // which binds nothing, so their text comes only from the layouts.
            ItemViewType.NO_RECENT_SEARCHES -> {
                val binding = PlaceSearchItemLocationCodeRecentNotFoundBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LocationCodesNotFoundSearchResultViewHolder(binding)
            }

            ItemViewType.LOCATION_CODE_NEARBY_NOT_FOUND -> {
                val binding = PlaceSearchItemLocationCodeNearbyNotFoundBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LocationCodesNotFoundSearchResultViewHolder(binding)
            }

            ItemViewType.LOCATION_CODE_INFO_BANNER -> {
                val binding = PlaceSearchItemLocationCodeInfoBannerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LocationCodeInfoBannerResultViewHolder(binding)
            }

            ItemViewType.PROGRESS_INDICATOR -> {
                val binding = PlaceSearchItemProgressIndicatorBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ProgressIndicatorResultViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every row gets a click handler, but only five holder types receive item data; the rest show
     * their layout as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Setting the listener on each bind replaces the one left by a recycled row. The lambda
        // captures this position's item, so a click reports the item the row shows.
        holder.itemView.setSafeClickListener {
            itemClickListener?.invoke(item)
        }

        // Each cast holds only if the item's subclass matches its viewType, for example a Place
        // item reporting PLACE; a mismatch throws ClassCastException here.
        when (holder) {
            is WarningSearchResultViewHolder -> holder.bind()
            is NotFoundSearchResultViewHolder -> holder.bind(item as SearchResultItem.NotFound)
            is TitleSearchResultViewHolder -> holder.bind(item as SearchResultItem.Title)
            is PlaceSearchResultViewHolder -> holder.bind(item as SearchResultItem.Place)
            is LocationCodeSearchResultViewHolder -> holder.bind(item as SearchResultItem.LocationCode)
        }
    }

    /**
     * Both this method and onCreateViewHolder use the same enum, so the ordinal always maps back
     * to the same constant within one build.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.ordinal
    }
}
