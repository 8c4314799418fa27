/*
 * Activity-result callback that ignores the result's contents and passes only its stored request
 * code to the activity's location-access resolution helper.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.activity.result.ActivityResult

class LocationSettingsResultHandler(
    private val activity: MainActivity,
    private val requestCode: Int
) : (ActivityResult) -> Unit {
    override fun invoke(activityResult: ActivityResult) {
        activity.locationAccessResolutionHelper.handleOnActivityResult(requestCode)
    }
}
