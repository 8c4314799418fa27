/*
 * Shows a parking session's charge connectors, lets the user pick one and passes the choice, with
 * the other session details, on to the charger connection screen. Callers create the fragment
 * through the companion's create, giving it a Bundle from buildArgument. The fragment reads the
 * Argument back lazily and hands it to a view model scoped to the user session. That view model
 * supplies the list items and the next button's enabled state, and the adapter sends taps back to
 * it. Argument writes its own parcel, so writing and reading must keep the same field order.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import kotlinx.parcelize.parcelableCreator
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionConnectorsBinding
import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.charger.ChargerConnectionFragment
import org.joda.time.DateTime
import org.koin.core.parameter.parametersOf

class SelectConnectorFragment : BaseParkingFragment<FragmentParkingSessionConnectorsBinding>(), ChargeConnectorListAdapter.OnItemClick {

    companion object : ParkingFragmentProvider {

        const val TAG = "SelectConnectorFragment"
        private const val ARGS_ARGUMENTS = "args_arguments"

        override val tag: String = TAG

        /**
         * The bundle must hold an Argument under the companion's key, or the first read of
         * argument throws.
         */
        override fun create(args: Bundle?): Fragment =
            SelectConnectorFragment().apply {
                arguments = args
            }

        fun buildArgument(argument: Argument): Bundle =
            bundleOf(
                ARGS_ARGUMENTS to argument
            )
    }

    data class Argument(
        val entityId: String,
        val authorityId: String,
        val duration: Duration,
        val maxDuration: Duration?,
        val vehicle: Vehicle,
        val paymentCardMethod: PaymentCardMethod,
        val connectors: List<ChargeConnector>,
        val startTime: DateTime,
        val address: Address? = null,
        val locationNumber: String? = null,
        val selectedExpiryReminderDuration: Duration?,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each nullable parcelable is written as an int flag followed by its value only when the
         * flag is 1. The Creator reads the flag and returns null on 0. For example, an absent
         * address writes a single 0 and nothing more.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(entityId)
            dest.writeString(authorityId)
            duration.writeToParcel(dest, flags)
            if (maxDuration != null) {
                dest.writeInt(1)
                maxDuration.writeToParcel(dest, flags)
            } else {
                dest.writeInt(0)
            }
            vehicle.writeToParcel(dest, flags)
            paymentCardMethod.writeToParcel(dest, flags)
            // The count comes before the items so the reader knows how many connectors to read. An
            // empty list writes 0 and reads back as an empty list.
            dest.writeInt(connectors.size)
            connectors.forEach {
                it.writeToParcel(dest, flags)
            }
            // startTime is stored through Java serialization, and the reader casts
            // readSerializable back to DateTime.
            dest.writeSerializable(startTime)
            if (address != null) {
                dest.writeInt(1)
                address.writeToParcel(dest, flags)
            } else {
                dest.writeInt(0)
            }
            // locationNumber is written without a flag because writeString and readString carry
            // null themselves.
            dest.writeString(locationNumber)
            if (selectedExpiryReminderDuration != null) {
                dest.writeInt(1)
                selectedExpiryReminderDuration.writeToParcel(dest, flags)
            } else {
                dest.writeInt(0)
            }
        }

        class Creator : Parcelable.Creator<Argument> {
            override fun createFromParcel(parcel: Parcel): Argument {
                // Arguments here must be read in exactly the order writeToParcel wrote them. A
                // mismatch shifts every later read onto the wrong bytes.
                return Argument(
                    parcel.readString()!!, parcel.readString()!!,
                    Duration.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Duration.CREATOR.createFromParcel(parcel),
                    Vehicle.CREATOR.createFromParcel(parcel),
                    PaymentCardMethod.CREATOR.createFromParcel(parcel),
                    buildList {
                        repeat(parcel.readInt()) {
                            add(parcelableCreator<ChargeConnector>().createFromParcel(parcel))
                        }
                    },
                    parcel.readSerializable() as DateTime,
                    if (parcel.readInt() == 0) null else Address.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Duration.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<Argument?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Argument> = Creator()
        }
    }

    /**
     * Resolved on first use. This throws IllegalStateException when the fragment has no arguments
     * or the bundle has no Argument under the key.
     */
    private val argument: Argument by lazy { checkNotNull(requireArguments().getParcelable<Argument>(ARGS_ARGUMENTS)) }
    /**
     * The view model receives the whole Argument through Koin's parametersOf.
     */
    private val viewModel: SelectConnectorViewModel by userSessionScopedViewModel { parametersOf(argument) }

    private val adapter: ChargeConnectorListAdapter by lazy { ChargeConnectorListAdapter(this) }

    /**
     * The bottom margin reads the buttons panel's height at call time. If the panel has not been
     * laid out yet, that height is 0.
     */
    override fun getContentSpec() = ParkingContentSpec(
        content = binding.content,
        bottomMargin = binding.buttonsPanel.height
    )

    override fun onCreateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentParkingSessionConnectorsBinding.inflate(inflater, container, false)

    override fun onBindingCreated(binding: FragmentParkingSessionConnectorsBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)
        binding.header.tvTitle.setText(R.string.parking_session_select_connectors_title)
        setupList(binding)
        viewModel.isStartButtonEnabledLive.observe(viewLifecycleOwner) {
            binding.nextButton.isEnabled = it
        }
        binding.nextButton.setSafeClickListener {
            // Returns without navigating or logging analytics when no connector is selected, even
            // if the button was clicked.
            val connector = viewModel.selectedConnector ?: return@setSafeClickListener
            viewModel.analyticsOnStartSessionClicked()
            // Forwards every session field unchanged, except that the connectors list is replaced
            // by the one connector the user selected.
            controller.nextTo(
                provider = ChargerConnectionFragment,
                argument = ChargerConnectionFragment.buildArgument(
                    ChargerConnectionFragment.Argument(
                        entityId = argument.entityId,
                        authorityId = argument.authorityId,
                        vehicle = argument.vehicle,
                        paymentCardMethod = argument.paymentCardMethod,
                        connector = connector,
                        duration = argument.duration,
                        maxDuration = argument.maxDuration,
                        startTime = argument.startTime,
                        address = argument.address,
                        locationNumber = argument.locationNumber,
                        selectedExpiryReminderDuration = argument.selectedExpiryReminderDuration,
                    )
                )
            )
        }
    }

    override fun onItemClicked(item: ChargeConnectorItem) {
        // Only ChargeConnectorItem.Item entries carry a connector. Any other item type is ignored.
        if (item is ChargeConnectorItem.Item) {
            viewModel.onSelectChargeConnector(item.data)
        }
    }

    private fun setupList(binding: FragmentParkingSessionConnectorsBinding) {
        binding.itemList.adapter = adapter
        // The adapter lives as long as the fragment and is reused when the view is recreated.
        // Clearing it when the view's lifecycle is destroyed detaches it from the old
        // RecyclerView.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding.itemList.adapter = null
            }
        })
        // With no item animator, submitted lists and selection changes redraw immediately.
        binding.itemList.itemAnimator = null
        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        // A null list from the view model is shown as an empty list.
        viewModel.connectorItemsLive.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items.orEmpty())
        }
    }

}
