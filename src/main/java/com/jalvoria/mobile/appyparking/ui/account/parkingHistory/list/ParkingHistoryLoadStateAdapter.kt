/*
 * Supplies the row a paged list shows for its load state: a loading view while loading, an error
 * view with a retry button on failure, and nothing otherwise. The adapter inflates the layout for
 * each holder and passes every new LoadState to bind. The retry callback given to the adapter is
 * wired to each holder's button once.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ViewParkingHistoryLoadStateItemBinding

class ParkingHistoryLoadStateAdapter(
    private val retry: () -> Unit,
) : LoadStateAdapter<ParkingHistoryLoadStateAdapter.LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) =
        holder.bind(loadState)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        val binding = ViewParkingHistoryLoadStateItemBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_parking_history_load_state_item, parent, false)
        )
        // The holder is bound here as well as in onBindViewHolder, so its containers match
        // loadState from creation.
        return LoadStateViewHolder(binding, retry).also {
            it.bind(loadState)
        }
    }

    inner class LoadStateViewHolder(
        private val binding: ViewParkingHistoryLoadStateItemBinding, retry: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once in init, so rebinding never registers the listener again.
            binding.retryBtn.setOnClickListener { retry() }
        }

        fun bind(loadState: LoadState) {
            // NotLoading, the remaining state, hides both containers and leaves the row empty.
            when (loadState) {
                is LoadState.Loading -> {
                    binding.errorContainer.hide()
                    binding.loadingContainer.show()
                }
                is LoadState.Error -> {
                    binding.errorContainer.show()
                    binding.loadingContainer.hide()
                }
                else -> {
                    binding.errorContainer.hide()
                    binding.loadingContainer.hide()
                }
            }
        }
    }
}
