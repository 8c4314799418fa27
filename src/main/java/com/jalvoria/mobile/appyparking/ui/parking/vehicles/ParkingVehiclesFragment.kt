/*
 * Lets the user pick one of their vehicles, or add a new one, inside a parking flow, and hands the
 * chosen vehicle back to the screen that opened it. The bundle from buildArgument carries a listen
 * key and an optional preselected mark. The mark goes to the view model, whose list state fills
 * the adapter and whose enabled stream drives the Done button. Done posts the selected vehicle
 * under the listen key as a fragment result, which the caller reads back with extractVehicle.
 * Adding a vehicle runs AddVehicleActivity for a result and feeds the returned id back to the view
 * model.
 */
package com.jalvoria.mobile.appyparking.ui.parking.vehicles

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingVehiclesBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionHeaderBinding
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleActivity
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListAdapter
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItem

class ParkingVehiclesFragment : BaseParkingFragment<FragmentParkingVehiclesBinding>(),
    ParkingListAdapter.OnItemClick {

    private val viewModel: ParkingVehiclesViewModel by userSessionScopedViewModel()
    private val adapter: ParkingListAdapter by lazy { ParkingListAdapter(this) }
    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * activity result API requires. Only RESULT_OK with a non-null extracted id changes the
     * selection. A cancelled add leaves the current choice as it was.
     */
    private val addVehicleLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                AddVehicleActivity.extractVehicleId(result.data)?.let {
                    viewModel.onVehicleMarkSelected(it, false)
                }
            }
        }

    /**
     * The bottom inset is the combined height of the buttons panel and the shadow, for example 120
     * + 8 = 128 px. Heights are read when this is called, so they are 0 if it runs before layout.
     */
    override fun getContentSpec(): ParkingContentSpec =
        ParkingContentSpec(
            binding.content,
            binding.buttonsPanel.height + binding.bottomShadowView.height,
        )

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentParkingVehiclesBinding =
        FragmentParkingVehiclesBinding.inflate(
            inflater,
            container,
            false,
        )

    override fun onBindingCreated(
        binding: FragmentParkingVehiclesBinding,
        savedInstanceState: Bundle?,
    ) {
        super.onBindingCreated(binding, savedInstanceState)
        // The mark is null when the fragment has no arguments or none was passed to buildArgument.
        viewModel.init(arguments?.getString(ARGS_SELECTED_VEHICLE_MARK))
        setupHeader()
        setupList(binding)
        setupViews(binding)
    }

    /**
     * A Footer tap opens the add-vehicle flow. An Item tap selects by registration mark only when
     * its data is a Vehicle. Any other item is ignored.
     */
    override fun onItemClicked(item: ParkingListItem) {
        if (item is ParkingListItem.Footer) {
            viewModel.analyticsOnAddVehicleClicked()
            addVehicleLauncher.launch(
                Intent(
                    requireContext(),
                    AddVehicleActivity::class.java,
                ),
            )
        } else if (item is ParkingListItem.Item) {
            (item.data as? Vehicle)?.let { viewModel.onVehicleMarkSelected(it.vehicleRegistrationMark) }
        }
    }

    private fun setupHeader() {
        binding.header.tvTitle.text =
            requireContext().getString(R.string.parking_session_vehicles_title)
    }

    private fun setup(binding: ViewParkingSessionHeaderBinding) {
        binding.backButton.setSafeClickListener { controller.back() }
        binding.tvTitle.setText(R.string.parking_session_vehicles_title)
        binding.closeButton.setSafeClickListener {
            controller.closeParkingSession()
        }
    }

    /**
     * The subscription is disposed with the fragment, so the stream stops writing to the binding
     * after destroy.
     */
    private fun setupViews(binding: FragmentParkingVehiclesBinding) {
        (
            viewModel
                .isButtonEnabled
                .subscribe { isEnabled -> binding.doneButton.isEnabled = isEnabled }
        ).disposeOnDestroy()

        binding.doneButton.setSafeClickListener {
            // requireArguments throws if the fragment was created without a bundle.
            val listenKey: String = requireArguments().getString(ARGS_LISTEN_KEY, "")
            // The result is set before controller.back(), so the listener registered under
            // listenKey has it when the caller's screen returns.
            setFragmentResult(listenKey, bundleOf(KEY_RESULT to viewModel.getSelectedVehicle()))
            viewModel.analyticsOnDoneClicked()
            controller.back()
        }
    }

    private fun setupList(binding: FragmentParkingVehiclesBinding) {
        binding.itemList.adapter = adapter
        // With no item animator, each resubmitted list redraws without change animations.
        binding.itemList.itemAnimator = null
        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        viewModel
            .stateLive
            .observe(viewLifecycleOwner) { state ->
                adapter.submitList(state ?: emptyList())
            }
    }

    companion object : ParkingFragmentProvider {
        private const val ARGS_SELECTED_VEHICLE_MARK = "args_selected_vehicle_mark"
        private const val ARGS_LISTEN_KEY = "args_listen_key"
        private const val KEY_RESULT = "vehicle_result"
        private const val TAG = "ParkingVehiclesFragment"

        override val tag: String = TAG

        /**
         * The bundle is attached unchanged, so callers should pass the one built by buildArgument
         * for the keys to match.
         */
        override fun create(argument: Bundle?): Fragment {
            val fragment = ParkingVehiclesFragment()
            fragment.arguments = argument
            return fragment
        }

        fun buildArgument(
            listenKey: String,
            selectedVehicleMark: String?,
        ): Bundle =
            bundleOf(
                ARGS_LISTEN_KEY to listenKey,
                ARGS_SELECTED_VEHICLE_MARK to selectedVehicleMark,
            )

        fun extractVehicle(bundle: Bundle?): Vehicle? =
            bundle?.let {
                // On API 33 and up, the typed getParcelable is used. Older versions use the
                // untyped call with a safe cast, so a value that is not a Vehicle yields null,
                // just as a null bundle or a missing key does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(
                        KEY_RESULT,
                        Vehicle::class.java,
                    )
                } else {
                    it.getParcelable(KEY_RESULT) as? Vehicle
                }
            }
    }
}
