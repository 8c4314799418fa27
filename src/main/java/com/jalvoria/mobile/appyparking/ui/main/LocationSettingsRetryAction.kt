/*
 * No-argument action that passes its stored request code to the same resolution-helper entry point
 * used for activity results.
 */
package com.jalvoria.mobile.appyparking.ui.main

class LocationSettingsRetryAction(
    private val activity: MainActivity,
    private val requestCode: Int
) :
    () -> Unit {
    override fun invoke() {
        activity.locationAccessResolutionHelper.handleOnActivityResult(requestCode)
    }
}
