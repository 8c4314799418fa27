/*
 * Passes location engine results on to a CustomLocationEngineUpdates receiver, forwarding only the
 * first location of each successful result. The receiver is held through a weak reference, so this
 * callback does not keep it alive, and nothing is sent once it is gone.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineResult
import java.lang.ref.WeakReference

class CustomLocationEngineCallback(activity: CustomLocationEngineUpdates) :
    LocationEngineCallback<LocationEngineResult> {

    private val activityRef: WeakReference<CustomLocationEngineUpdates> = WeakReference(activity)

    override fun onSuccess(result: LocationEngineResult?) {
        result?.locations?.firstOrNull()?.also { location ->
            activityRef.get()?.updateLocation(location)
        }
    }

    override fun onFailure(exception: Exception) {}
}
