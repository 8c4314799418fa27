/*
 * Forwards a click to the fragment's card handler only while neither the add-card chip nor the
 * add-Google-Pay chip is visible; if either chip shows, the click is ignored.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import android.view.View
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDetailsBinding

internal class AddCardClickListener(
    private val binding: FragmentParkingDetailsBinding,
    private val fragment: DetailParkingFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        if(binding.chipAddCard.visibility != View.VISIBLE &&
            binding.chipAddGooglePay.visibility != View.VISIBLE ) {
            fragment.onCardItemClick()
        }
    }

}
