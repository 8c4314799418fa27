/*
 * Shows a paged list of parking history rows, each built from a CompositeParkingSession with its
 * status, address, vehicle, end date, price and a warning icon. PagingDataAdapter supplies the
 * items and uses DiffCallback to match rows by session id. ViewHolder.bind fills every view of one
 * row and passes taps to the host through OnClickListener. onBalanceSettled changes loaded items
 * in place and asks for those rows to rebind, so their status label and warning icon are redrawn.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewParkingHistoryItemBinding
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM

class ParkingHistoryListAdapter(
    private val onClickListener: OnClickListener,
) : PagingDataAdapter<CompositeParkingSession, ParkingHistoryListAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Goes through the rows held by the adapter and moves each one whose status maps to FAIL into
     * a progress status. Each changed row is then notified so it rebinds. The row count is read
     * once before the loop starts.
     */
    fun onBalanceSettled() {
        if (itemCount == 0) return

        val count = itemCount
        var index = 0
        while (index < count) {
            val parkingSession = getItem(index)

            // A null item is a placeholder that is not loaded yet, so it has no status to change.
            if (parkingSession == null) {
                index++
                continue
            }

            val sessionStatus = ParkingSessionUtils.mapToSessionUiStatus(parkingSession.sessionOrderStatus)
            if (sessionStatus == SessionUiStatus.FAIL) {
                // The new status is written into the shared item object itself, so the later
                // rebind shows the progress status.
                parkingSession.sessionOrderStatus = with(ParkingSessionUtils) { parkingSession.sessionOrderStatus.changeToProgress() }
                notifyItemChanged(index)
            }
            index++
        }
    }

    inner class ViewHolder(
        private val binding: ViewParkingHistoryItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each setup step writes its own views, so the order of the steps only matters for
         * clarity. The click lambda holds the item that was bound to this row.
         */
        fun bind(item: CompositeParkingSession) {
            binding.root.setSafeClickListener { onClickListener.onItemClicked(item) }
            setupStatus(item)
            setupAddress(item)
            setupVehicle(item)
            setupDate(item)
            setupPrice(item)
            setupAttention(item)
        }

        private fun setupAddress(item: CompositeParkingSession) {
            // For example, street "High St" and city "Leeds" become "High St, Leeds".
            binding.addressLabel.text =
                item.parkingSession.street.plus(", ").plus(item.parkingSession.city)
        }

        private fun setupVehicle(item: CompositeParkingSession) {
            binding.registrationPlateLabel.text = item.parkingSession.vehicleRegistrationMark.formatAsVRM()
            val description = item.vehicle?.description.orEmpty()
            binding.vehicleDescriptionLabel.text = description
            // When there is no vehicle or its description is blank, the divider is hidden.
            binding.vehicleInfoDivider.isVisible = description.isNotBlank()
        }

        private fun setupDate(item: CompositeParkingSession) {
            // A session with no end time shows an empty date.
            binding.dateLabel.text = item.parkingSession.endTime?.let { DateTimeFormatter.formatFullDateThenTime(it) }.orEmpty()
        }

        private fun setupPrice(item: CompositeParkingSession) {
            // The total is turned into a Float and always formatted as GBP.
            binding.priceLabel.text = CostFormatter.format(item.parkingSession.totalAmount.toFloat(), "GBP")
        }

        private fun setupStatus(item: CompositeParkingSession) {
            val parkingSessionStatusSpec = ParkingSessionUtils.mapToParkingSessionStatusSpec(item.sessionOrderStatus)
            binding.statusLabel.run {
                setText(parkingSessionStatusSpec.textResId)
                setBackgroundResource(parkingSessionStatusSpec.backgroundResId)
            }
        }

        private fun setupAttention(item: CompositeParkingSession) {
            val sessionStatus = ParkingSessionUtils.mapToSessionUiStatus(item.sessionOrderStatus)
            // The warning icon shows only for FAIL, which is the state that onBalanceSettled
            // clears.
            binding.attention.isVisible = sessionStatus == SessionUiStatus.FAIL
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<CompositeParkingSession>() {
        /**
         * Two rows are the same item when their sessions share an id, and their contents match
         * when the items are equal under equals.
         */
        override fun areItemsTheSame(
            oldItem: CompositeParkingSession,
            newItem: CompositeParkingSession,
        ): Boolean = oldItem.parkingSession.parkingSessionId == newItem.parkingSession.parkingSessionId

        override fun areContentsTheSame(
            oldItem: CompositeParkingSession,
            newItem: CompositeParkingSession,
        ): Boolean = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ViewParkingHistoryItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When the item at this position is null, nothing is bound to the holder.
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    interface OnClickListener {
        fun onItemClicked(session: CompositeParkingSession)
    }
}
