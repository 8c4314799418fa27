/*
 * Forwards a click to the fragment's vehicle handler only while the add-vehicle chip is not
 * visible, whether invisible or gone.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import android.view.View
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDetailsBinding

internal class AddVehicleClickListener(
    private val binding: FragmentParkingDetailsBinding,
    private val fragment: DetailParkingFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        if(binding.chipAddVehicle.visibility != View.VISIBLE) {
            fragment.onVehicleItemClick()
        }
    }

}
