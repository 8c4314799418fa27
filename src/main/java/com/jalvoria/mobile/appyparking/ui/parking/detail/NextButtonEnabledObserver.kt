/*
 * Sets the next button's enabled state from a nullable flag, with null meaning disabled.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDetailsBinding

internal class NextButtonEnabledObserver(
    val binding: FragmentParkingDetailsBinding
) : (Boolean?) -> Unit {
    override fun invoke(isNextBtnEnabled: Boolean?) {
        return (isNextBtnEnabled ?: false).let(binding.nextButton::setEnabled)
    }

}
