package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDetailsBinding

internal class ChipsEnabledObserver(
    private val binding: FragmentParkingDetailsBinding
) : (Boolean?) -> Unit {
    override fun invoke(chipsEnabledValue: Boolean?) {
        // A null value leaves both chips unchanged. True enables both chips.
        if(chipsEnabledValue == null)
            return
        binding.chipAddCard.isEnabled = chipsEnabledValue
        binding.chipAddVehicle.isEnabled = chipsEnabledValue
    }

}
