/*
 * Hides the notification setting container when given true and shows it otherwise, then re-runs
 * the fragment's reminder row setup with the view model's current expiry reminder duration; a null
 * duration leaves that row unchanged.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import android.view.View
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDetailsBinding

internal class NotificationSettingContainerObserver(
    private val binding: FragmentParkingDetailsBinding,
    private val fragment:DetailParkingFragment
) : (Boolean) -> Unit {

    override fun invoke(shouldHideBottomActionView: Boolean) {
        binding.notificationSettingContainer.visibility = if(shouldHideBottomActionView) View.GONE else View.VISIBLE
        val expiryReminderDuration = fragment.viewModel.stateLive.value?.expiryReminderDuration
        fragment.populateExpiryReminderDurationItem(expiryReminderDuration)
    }
}
