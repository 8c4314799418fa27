/*
 * Turns an unselected map pin Feature into a new Feature that shows the fixed freemium restricted
 * icon. mapToSelectedFeatureIfRequired first runs validateFeature, then createFeature, which picks
 * the icon through getFeatureIcon and copies the pin's data properties onto a fresh Feature built
 * from the same geometry. ensureImageRemovedFromMapRes only runs the validation. There is no state
 * beyond what the base helper holds.
 */
package com.jalvoria.mobile.appyparking.core.util.map.experimental

import android.content.Context
import com.jalvoria.mobile.appyparking.core.util.map.FeatureIcon
import com.jalvoria.mobile.appyparking.core.util.map.PinsBatchHelperFactory
import com.jalvoria.mobile.appyparking.core.util.map.activeParkingSession
import com.jalvoria.mobile.appyparking.core.util.map.authorityId
import com.jalvoria.mobile.appyparking.core.util.map.availabilityData
import com.jalvoria.mobile.appyparking.core.util.map.baseIconId
import com.jalvoria.mobile.appyparking.core.util.map.baseMinimizedIconId
import com.jalvoria.mobile.appyparking.core.util.map.cost
import com.jalvoria.mobile.appyparking.core.util.map.currency
import com.jalvoria.mobile.appyparking.core.util.map.entityId
import com.jalvoria.mobile.appyparking.core.util.map.hasMinimizedIcon
import com.jalvoria.mobile.appyparking.core.util.map.iconId
import com.jalvoria.mobile.appyparking.core.util.map.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.core.util.map.isFreeParking
import com.jalvoria.mobile.appyparking.core.util.map.isOverMaxWalkingDistance
import com.jalvoria.mobile.appyparking.core.util.map.isParkingAllowed
import com.jalvoria.mobile.appyparking.core.util.map.isSelectedPin
import com.jalvoria.mobile.appyparking.core.util.map.minimizedIconId
import com.jalvoria.mobile.appyparking.core.util.map.originalPinGroup
import com.jalvoria.mobile.appyparking.core.util.map.parkingAllowed
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.mapbox.geojson.Feature
import com.mapbox.maps.Style
import java.lang.ref.WeakReference

class FreemiumPinBatchHelper(
    context: Context,
    style: Style
) : PinsBatchHelperFactory.BaseHelper(context, WeakReference(style)) {
    /**
     * Despite the name, the result is never a selected pin: selected input is rejected, and the
     * returned copy has isSelectedPin set to false.
     */
    override fun mapToSelectedFeatureIfRequired(feature: Feature): Feature =
        validateFeature(feature).let { createFeature(it) }

    /**
     * Only validates the feature, so a selected pin throws IllegalArgumentException here and
     * nothing is removed from the map.
     */
    override fun ensureImageRemovedFromMapRes(feature: Feature) {
        validateFeature(feature)
    }

    private fun validateFeature(feature: Feature): Feature {
        // require throws IllegalArgumentException when isSelectedPin is true.
        require(feature.isSelectedPin.not())
        return feature
    }

    private fun createFeature(original: Feature): Feature {
        val featureIcon = getFeatureIcon(original)

        // The original is left untouched, and only the properties assigned below reach the copy.
        // The !! throws if fromGeometry returns null.
        val feature = Feature.fromGeometry(original.geometry())!!.apply {
            iconId = featureIcon.iconId
            baseIconId = featureIcon.iconId

            // The freemium pin has no minimized variant, so all three minimized fields are
            // cleared.
            hasMinimizedIcon = false
            minimizedIconId = null
            baseMinimizedIconId = null

            originalPinGroup = original.originalPinGroup
            currency = original.currency
            cost = original.cost
            parkingAllowed = original.parkingAllowed
            availabilityData = original.availabilityData
            entityId = original.entityId
            authorityId = original.authorityId
            isParkingAllowed = original.isParkingAllowed
            isFreeParking = original.isFreeParking
            // Selection and active session are forced off no matter what the original held.
            isSelectedPin = false
            isOverMaxWalkingDistance = original.isOverMaxWalkingDistance
            activeParkingSession = false
            isBarrierlessCarpark = original.isBarrierlessCarpark
        }

        return feature
    }

    /**
     * Only FREEMIUM_RESTRICTED_PARKING has an icon. Any other group throws a RuntimeException, so
     * createFeature fails for every other pin.
     */
    private fun getFeatureIcon(feature: Feature): FeatureIcon = feature.originalPinGroup.let {
        when (it) {
            PinGroup.FREEMIUM_RESTRICTED_PARKING ->
                FeatureIcon("bay_pin_freemium_restricted_icon_key")
            else -> throw RuntimeException("Unexpected data type")
        }
    }
}
