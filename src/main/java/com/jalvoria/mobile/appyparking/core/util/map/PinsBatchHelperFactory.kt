/*
 * Builds, for each pin group, a helper that turns a map feature into a new Mapbox Feature. The new
 * feature keeps the same geometry and copied properties, and gets an icon id chosen by group,
 * selection and active-session state. create routes each PinGroup either to an anonymous
 * BaseHelper subclass or to a FreemiumPinBatchHelper. Each subclass checks its input with require,
 * then builds a fresh Feature and never edits the original. Images are cached in the Style by
 * name, so a bitmap drawn once is reused by every later feature with the same key. The factory and
 * each BaseHelper read the weak reference when they are constructed, so the Style must still be
 * reachable at that moment.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import android.graphics.Bitmap

import com.jalvoria.mobile.appyparking.core.util.map.experimental.FreemiumPinBatchHelper
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.availability.AvailabilityState
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.mapbox.geojson.Feature
import com.mapbox.maps.Style

import java.lang.ref.WeakReference

/**
 * The context is used for pin drawing, and the weak Style reference is handed to each BaseHelper,
 * which dereferences it itself.
 */
class PinsBatchHelperFactory(private val context: Context, private val styleWeakReference: WeakReference<Style>) {

    /**
     * The !! throws NullPointerException if the Style has already been collected when the factory
     * is built. In this class the value is only passed on to FreemiumPinBatchHelper.
     */
    val style = styleWeakReference.get()!!

    /**
     * This when is an expression with no else branch, so every PinGroup entry must appear in some
     * branch and a new entry won't compile until it is routed here. Each call returns a new helper
     * instance.
     */
    fun create(group: PinGroup): PinsBatch.Helper = when (group) {
        PinGroup.DISABLED_PARKING,
        PinGroup.TRUNCATED_FREE_PARKING,
        PinGroup.FREE_PARKING,
        PinGroup.ELECTRIC_FREE_PARKING,
        PinGroup.FREE_CAR_PARKING,
        PinGroup.DISABLED_CAR_PARKING,
        PinGroup.LOADING_PARKING,
        PinGroup.FREE_PARK_LATER_NO_PARKING,
        PinGroup.PAID_PARK_LATER_NO_PARKING,
        PinGroup.NO_PARKING,
        PinGroup.NO_STOPPING -> {
            // Unselected pins with a fixed icon key: this helper never draws or adds images and
            // only refers to keys by name.
            object : BaseHelper(context, styleWeakReference) {
                override fun mapToSelectedFeatureIfRequired(feature: Feature): Feature {
                    // Validation runs before the copy, so a selected feature fails with
                    // IllegalArgumentException before any Feature is built.
                    return createFeature(validateFeature(feature))
                }

                /**
                 * Nothing is removed because this helper only uses fixed keys and adds no images
                 * of its own; the call still enforces the unselected precondition.
                 */
                override fun ensureImageRemovedFromMapRes(feature: Feature) {
                    validateFeature(feature)
                }

                private fun validateFeature(feature: Feature): Feature {
                    require(!feature.isSelectedPin)
                    return feature
                }

                private fun createFeature(original: Feature): Feature {
                    val iconId = getFeatureIcon(original)
                    // Only the properties listed below carry over to the new Feature. Selection
                    // and active session are forced to false and minimized icons are cleared.
                    // iconId and baseIconId start out equal, so addAvailabilityMarkerIfRequired
                    // can later restore iconId from baseIconId.
                    return Feature.fromGeometry(original.geometry()).apply {
                        this.iconId = iconId.iconId
                        this.baseIconId = iconId.iconId
                        this.hasMinimizedIcon = false
                        this.minimizedIconId = null
                        this.baseMinimizedIconId = null
                        this.originalPinGroup = original.originalPinGroup
                        this.currency = original.currency
                        this.cost = original.cost
                        this.parkingAllowed = original.parkingAllowed
                        this.availabilityData = original.availabilityData
                        this.entityId = original.entityId
                        this.authorityId = original.authorityId
                        this.isParkingAllowed = original.isParkingAllowed
                        this.isFreeParking = original.isFreeParking
                        this.isSelectedPin = false
                        this.isOverMaxWalkingDistance = original.isOverMaxWalkingDistance
                        this.isActiveParkingSession = false
                        this.isBarrierlessCarpark = original.isBarrierlessCarpark
                    }
                }

                private fun getFeatureIcon(feature: Feature): FeatureIcon {
                    // The truncated-session check only affects FREE_PARKING. For example, a
                    // FREE_PARKING feature whose parkingAllowed is TRUNCATED_SESSION gets the same
                    // truncated key as TRUNCATED_FREE_PARKING.
                    val isTruncatedSession = feature.parkingAllowed == ParkingAllowed.TRUNCATED_SESSION
                    // The key is chosen from the feature's own originalPinGroup, not from the
                    // group passed to create. Any group outside these eleven throws
                    // RuntimeException.
                    return FeatureIcon(
                        when (feature.originalPinGroup) {
                            PinGroup.DISABLED_PARKING -> "bay_pin_disabled_parking_free_icon_key"
                            PinGroup.LOADING_PARKING -> "bay_pin_loading_icon_key"
                            PinGroup.TRUNCATED_FREE_PARKING -> "bay_pin_on_street_parking_truncated_free_icon_key"
                            PinGroup.FREE_PARKING -> if (isTruncatedSession) "bay_pin_on_street_parking_truncated_free_icon_key" else "bay_pin_on_street_parking_free_icon_key"
                            PinGroup.FREE_PARK_LATER_NO_PARKING -> "bay_pin_on_street_free_park_later_icon_key"
                            PinGroup.PAID_PARK_LATER_NO_PARKING -> "bay_pin_on_street_paid_park_later_icon_key"
                            PinGroup.NO_PARKING -> "bay_pin_no_parking_icon_key"
                            PinGroup.NO_STOPPING -> "bay_pin_no_stopping_icon_key"
                            PinGroup.ELECTRIC_FREE_PARKING -> "bay_pin_electric_parking_free_icon_key"
                            PinGroup.FREE_CAR_PARKING -> "bay_pin_carpark_free_icon_key"
                            PinGroup.DISABLED_CAR_PARKING -> "bay_pin_disabled_carpark_icon_key"
                            else -> throw RuntimeException("Unexpected data type")
                        },
                    )
                }
            }
        }

        PinGroup.FREEMIUM_RESTRICTED_PARKING -> {
            // This helper receives the already dereferenced Style rather than the weak reference.
            FreemiumPinBatchHelper(context, style)
        }

        PinGroup.PAID_PARKING,
        PinGroup.ELECTRIC_PAID_PARKING,
        PinGroup.TRUNCATED_PAID_PARKING,
        PinGroup.PAID_CAR_PARKING -> {
            // Paid pins, whose main icon is drawn per feature and cached in the Style under the
            // feature's customIconId.
            object : BaseHelper(context, styleWeakReference) {
                override fun mapToSelectedFeatureIfRequired(feature: Feature): Feature {
                    return createFeature(validateFeature(feature))
                }

                override fun ensureImageRemovedFromMapRes(feature: Feature) {
                    validateFeature(feature)
                }

                private fun validateFeature(feature: Feature): Feature {
                    require(!feature.isSelectedPin)
                    return feature
                }

                private fun createFeature(original: Feature): Feature {
                    val iconId = getPaidFeatureIcon(original)
                    // Only PAID_CAR_PARKING yields a minimized icon; the other paid groups get
                    // null here.
                    val minimizedIconId = getMinimizedFeatureIcon(original)

                    return Feature.fromGeometry(original.geometry()).apply {
                        this.iconId = iconId.iconId
                        this.baseIconId = iconId.iconId
                        // hasMinimizedIcon is true exactly when a minimized icon was found.
                        // BaseHelper reads this flag to decide whether to touch minimizedIconId.
                        this.hasMinimizedIcon = minimizedIconId != null
                        this.minimizedIconId = minimizedIconId?.iconId
                        this.baseMinimizedIconId = minimizedIconId?.iconId
                        this.originalPinGroup = original.originalPinGroup
                        this.currency = original.currency
                        this.cost = original.cost
                        this.parkingAllowed = original.parkingAllowed
                        this.availabilityData = original.availabilityData
                        this.entityId = original.entityId
                        this.authorityId = original.authorityId
                        this.isParkingAllowed = original.isParkingAllowed
                        this.isFreeParking = original.isFreeParking
                        this.isSelectedPin = false
                        this.isOverMaxWalkingDistance = original.isOverMaxWalkingDistance
                        this.isActiveParkingSession = false
                        this.isBarrierlessCarpark = original.isBarrierlessCarpark
                    }
                }

                private fun getPaidFeatureIcon(feature: Feature): FeatureIcon {
                    // The pin is drawn only when the Style lacks the key, so features sharing a
                    // customIconId share the first bitmap drawn. This helper's
                    // ensureImageRemovedFromMapRes does not remove it.
                    val key = feature.customIconId
                    if (shouldAddImageToMapRes(key)) {
                        addImageToMapRes(
                            key,
                            PinDrawUtils.drawPaidPin(this@PinsBatchHelperFactory.context, feature),
                        )
                    }
                    return FeatureIcon(key)
                }

                private fun getMinimizedFeatureIcon(feature: Feature): FeatureIcon? {
                    // For example, a barrierless PAID_CAR_PARKING feature gets
                    // "bay_pin_car_park_barrierless_entry", while PAID_PARKING gets null and so
                    // hasMinimizedIcon becomes false. Groups not listed throw.
                    return when (feature.originalPinGroup) {
                        PinGroup.ELECTRIC_PAID_PARKING,
                        PinGroup.PAID_PARKING,
                        PinGroup.TRUNCATED_PAID_PARKING,
                        -> null

                        PinGroup.PAID_CAR_PARKING -> {
                            val key = if (feature.isBarrierlessCarpark) {
                                "bay_pin_car_park_barrierless_entry"
                            } else {
                                "bay_pin_carpark_paid_minimized_icon_key"
                            }
                            FeatureIcon(key)
                        }

                        else -> throw RuntimeException("Unexpected data type")
                    }
                }
            }
        }

        PinGroup.ACTIVE_SESSION -> {
            // Pins for an ongoing parking session. The check accepts any feature flagged as an
            // active session, whatever its selection flag.
            object : BaseHelper(context, styleWeakReference) {
                override fun mapToSelectedFeatureIfRequired(feature: Feature): Feature {
                    return createFeature(validateFeature(feature))
                }

                override fun ensureImageRemovedFromMapRes(feature: Feature) {
                    validateFeature(feature)
                }

                private fun validateFeature(feature: Feature): Feature {
                    require(feature.isActiveParkingSession)
                    return feature
                }

                /**
                 * Unlike the other helpers, this one sets isActiveParkingSession to true and
                 * isOverMaxWalkingDistance to false instead of copying them.
                 */
                private fun createFeature(original: Feature): Feature {
                    val key = getActiveParkingSessionPin(original)
                    return Feature.fromGeometry(original.geometry()).apply {
                        this.iconId = key
                        this.baseIconId = key
                        this.hasMinimizedIcon = false
                        this.minimizedIconId = null
                        this.baseMinimizedIconId = null
                        this.originalPinGroup = original.originalPinGroup
                        this.currency = original.currency
                        this.cost = original.cost
                        this.parkingAllowed = original.parkingAllowed
                        this.availabilityData = original.availabilityData
                        this.entityId = original.entityId
                        this.authorityId = original.authorityId
                        this.isParkingAllowed = original.isParkingAllowed
                        this.isFreeParking = original.isFreeParking
                        this.isSelectedPin = false
                        this.isOverMaxWalkingDistance = false
                        this.isActiveParkingSession = true
                        this.isBarrierlessCarpark = original.isBarrierlessCarpark
                    }
                }

                private fun getActiveParkingSessionPin(feature: Feature): String {
                    // Paid and free car parks get car-park keys, split by barrierless; every other
                    // group falls back to the generic active-session key.
                    var iconId = when (feature.originalPinGroup) {
                        PinGroup.PAID_CAR_PARKING,
                        PinGroup.FREE_CAR_PARKING,
                        ->
                            if (feature.isBarrierlessCarpark) {
                                "bay_pin_car_park_barrierless_active_entry"
                            } else {
                                "bay_pin_car_park_active_parking_session"
                            }

                        else -> "bay_pin_active_parking_session"
                    }

                    // When the session is ending soon, the key is replaced by its badged variant.
                    // For example, "bay_pin_active_parking_session" becomes
                    // "bay_pin_active_parking_session-with-ending-soon-badge", or stays unchanged
                    // if no badge could be drawn.
                    if (feature.isActiveSessionEndingSoon) {
                        iconId = addSessionEndingSoonBadge(iconId, feature)
                    }
                    return iconId
                }
            }
        }

        PinGroup.SELECTED -> {
            // The selected pin, whose key depends on whether a session is active, on the group and
            // on isHideAmount.
            object : BaseHelper(context, styleWeakReference) {

                override fun mapToSelectedFeatureIfRequired(feature: Feature): Feature {
                    return createSelectedFeature(validateFeature(feature))
                }

                override fun ensureImageRemovedFromMapRes(feature: Feature) {
                    val selectedFeature = validateFeature(feature)
                    // Only the drawn price pin is removed, which is recognised by baseIconId
                    // equalling customSelectedIconId. Fixed keys, hide-amount keys and badged
                    // images stay in the Style.
                    if (selectedFeature.baseIconId == selectedFeature.customSelectedIconId) {
                        removeImageFromMapRes(selectedFeature.baseIconId)
                    }
                }

                private fun validateFeature(feature: Feature): Feature {
                    require(feature.isSelectedPin)
                    return feature
                }

                private fun createSelectedFeature(original: Feature): Feature {
                    // Active sessions are split first, and within them only car parks (by
                    // barrierless) and electric groups get their own keys. Otherwise the
                    // originalPinGroup picks the key, and groups not listed, such as
                    // ACTIVE_SESSION or SELECTED, throw RuntimeException.
                    var iconId = when {
                        original.isActiveParkingSession -> {
                            when (original.originalPinGroup) {
                                PinGroup.PAID_CAR_PARKING, PinGroup.FREE_CAR_PARKING ->
                                    if (original.isBarrierlessCarpark) {
                                        "bay_pin_car_park_selected_barrierless_active_entry"
                                    } else {
                                        "bay_pin_selected_car_park_active_parking_session"
                                    }

                                PinGroup.ELECTRIC_PAID_PARKING, PinGroup.ELECTRIC_FREE_PARKING ->
                                    "bay_pin_selected_ev_charging_active_session"

                                else ->
                                    "bay_pin_selected_active_parking_session"
                            }
                        }

                        else ->
                            when (original.originalPinGroup) {
                                // When isHideAmount is set, paid on-street pins show a fixed
                                // start-session key instead of a drawn price pin.
                                PinGroup.PAID_PARKING,
                                PinGroup.TRUNCATED_PAID_PARKING,
                                ->
                                    if (original.isHideAmount) {
                                        "bay_pin_start_parking_session"
                                    } else {
                                        // The non-hidden case draws, or reuses, the selected price
                                        // pin under customSelectedIconId.
                                        getSelectedFeatureIcon(original).iconId
                                    }

                                PinGroup.ELECTRIC_PAID_PARKING ->
                                    if (original.isHideAmount) {
                                        "bay_pin_start_ev_charging_session"
                                    } else {
                                        getSelectedFeatureIcon(original).iconId
                                    }

                                // Hidden-amount car parks choose between a barrierless key and a
                                // start-session key; otherwise the price pin is drawn like the
                                // other paid groups.
                                PinGroup.PAID_CAR_PARKING ->
                                    if (original.isHideAmount) {
                                        if (original.isBarrierlessCarpark) {
                                            "bay_pin_car_park_barrierless_active_entry"
                                        } else {
                                            "bay_pin_car_park_start_parking_session"
                                        }
                                    } else {
                                        getSelectedFeatureIcon(original).iconId
                                    }

                                PinGroup.ELECTRIC_FREE_PARKING -> "bay_pin_selected_electric_free"
                                PinGroup.FREE_PARKING -> "bay_pin_selected_on_street_free"
                                PinGroup.TRUNCATED_FREE_PARKING -> "bay_pin_selected_on_street_free_truncated"
                                PinGroup.FREE_CAR_PARKING -> "bay_pin_selected_car_park_free"
                                PinGroup.DISABLED_PARKING -> "bay_pin_selected_disabled"
                                PinGroup.LOADING_PARKING -> "bay_pin_selected_loading"
                                PinGroup.DISABLED_CAR_PARKING -> "bay_pin_selected_car_park_disabled"
                                PinGroup.LEGACY_CAR_PARKING -> "bay_pin_selected_legacy_car_park"
                                PinGroup.FREE_PARK_LATER_NO_PARKING -> "bay_pin_selected_free_park_later"
                                PinGroup.PAID_PARK_LATER_NO_PARKING -> "bay_pin_selected_paid_park_later"
                                PinGroup.NO_PARKING -> "bay_pin_selected_no_parking"
                                PinGroup.NO_STOPPING -> "bay_pin_selected_no_stopping"
                                PinGroup.FREEMIUM_RESTRICTED_PARKING -> "bay_pin_freemium_restricted_selected_icon_key"
                                else -> throw RuntimeException("Unexpected data type")
                            }
                    }

                    // The badge is added after the key is chosen, so it decorates whichever
                    // active-session key was picked. Inactive features never get a badge even if
                    // the ending-soon flag is set.
                    if (original.isActiveParkingSession && original.isActiveSessionEndingSoon) {
                        iconId = addSessionEndingSoonBadge(iconId, original)
                    }

                    // Unlike the other helpers, this copy sets isSelectedPin to true, carries
                    // isHideAmount over, and keeps the original's active-session and
                    // walking-distance flags.
                    return Feature.fromGeometry(original.geometry()).apply {
                        this.iconId = iconId
                        this.baseIconId = iconId
                        this.hasMinimizedIcon = false
                        this.minimizedIconId = null
                        this.baseMinimizedIconId = null
                        this.originalPinGroup = original.originalPinGroup
                        this.currency = original.currency
                        this.cost = original.cost
                        this.parkingAllowed = original.parkingAllowed
                        this.availabilityData = original.availabilityData
                        this.entityId = original.entityId
                        this.authorityId = original.authorityId
                        this.isParkingAllowed = original.isParkingAllowed
                        this.isFreeParking = original.isFreeParking
                        this.isSelectedPin = true
                        this.isHideAmount = original.isHideAmount
                        this.isOverMaxWalkingDistance = original.isOverMaxWalkingDistance
                        this.isActiveParkingSession = original.isActiveParkingSession
                        this.isBarrierlessCarpark = original.isBarrierlessCarpark
                    }
                }

                private fun getSelectedFeatureIcon(feature: Feature): FeatureIcon {
                    // The same drawing call as the unselected paid pin is used, but under
                    // customSelectedIconId, so selected and unselected images are cached
                    // separately.
                    val key = feature.customSelectedIconId
                    if (shouldAddImageToMapRes(key)) {
                        addImageToMapRes(
                            key,
                            PinDrawUtils.drawPaidPin(this@PinsBatchHelperFactory.context, feature),
                        )
                    }
                    return FeatureIcon(key)
                }
            }
        }

        PinGroup.LEGACY_CAR_PARKING -> {
            // Legacy car parks are drawn with a single fixed minimized key when not selected.
            object : BaseHelper(context, styleWeakReference) {
                override fun mapToSelectedFeatureIfRequired(feature: Feature): Feature {
                    return createFeature(validateFeature(feature))
                }

                override fun ensureImageRemovedFromMapRes(feature: Feature) {
                    validateFeature(feature)
                }

                private fun validateFeature(feature: Feature): Feature {
                    require(!feature.isSelectedPin)
                    return feature
                }

                private fun createFeature(original: Feature): Feature {
                    val iconId = getFeatureIcon(original)
                    return Feature.fromGeometry(original.geometry()).apply {
                        this.iconId = iconId.iconId
                        this.baseIconId = iconId.iconId
                        this.hasMinimizedIcon = false
                        this.minimizedIconId = null
                        this.baseMinimizedIconId = null
                        this.originalPinGroup = original.originalPinGroup
                        this.currency = original.currency
                        this.cost = original.cost
                        this.parkingAllowed = original.parkingAllowed
                        this.availabilityData = original.availabilityData
                        this.entityId = original.entityId
                        this.authorityId = original.authorityId
                        this.isParkingAllowed = original.isParkingAllowed
                        this.isFreeParking = original.isFreeParking
                        this.isSelectedPin = false
                        this.isOverMaxWalkingDistance = original.isOverMaxWalkingDistance
                        this.isActiveParkingSession = false
                        this.isBarrierlessCarpark = original.isBarrierlessCarpark
                    }
                }

                private fun getFeatureIcon(feature: Feature): FeatureIcon {
                    return FeatureIcon(
                        when (feature.originalPinGroup) {
                            // Any other group reaching this helper throws.
                            PinGroup.LEGACY_CAR_PARKING -> "bay_pin_selected_legacy_car_park_minimized"
                            else -> throw RuntimeException("Unexpected data type")
                        },
                    )
                }
            }
        }
    }

    /**
     * Shared base for the anonymous helpers. It supplies addAvailabilityMarkerIfRequired and the
     * Style image bookkeeping, and leaves mapToSelectedFeatureIfRequired and
     * ensureImageRemovedFromMapRes to subclasses.
     */
    abstract class BaseHelper(private val context: Context, style: WeakReference<Style>) : PinsBatch.Helper {

        /**
         * Dereferenced once at construction; the !! throws if the Style is gone. The helper then
         * holds a strong reference for its whole lifetime.
         */
        val style = style.get()!!

        /**
         * Unlike mapToSelectedFeatureIfRequired, this edits the given feature in place. Ids are
         * always rebuilt from the base ids, so repeated calls give the same result.
         */
        override fun addAvailabilityMarkerIfRequired(feature: Feature) {
            // A feature with no availability state, or with an active session, has its plain base
            // icons restored, which undoes any earlier availability variant.
            if (feature.availabilityData.state == AvailabilityState.None || feature.isActiveParkingSession) {
                feature.iconId = feature.baseIconId
                if (feature.hasMinimizedIcon) {
                    feature.minimizedIconId = feature.baseMinimizedIconId
                }
                return
            }

            // The minimized variant is built only when the feature has a minimized icon, which
            // keeps the precondition in createAvailabilityImage true.
            feature.iconId = createAvailabilityImage(feature, isMinimized = false)
            if (feature.hasMinimizedIcon) {
                feature.minimizedIconId = createAvailabilityImage(feature, isMinimized = true)
            }
        }

        private fun createAvailabilityImage(feature: Feature, isMinimized: Boolean): String {
            val availabilityData = feature.availabilityData
            // The minimized path requires hasMinimizedIcon and a non-null baseMinimizedIconId, and
            // throws IllegalArgumentException otherwise. requireNotNull returns the checked value
            // as the base id.
            val baseIconId = when (isMinimized) {
                true -> {
                    require(feature.hasMinimizedIcon)
                    requireNotNull(feature.baseMinimizedIconId)
                }

                else -> feature.baseIconId
            }

            // The variant id is derived from the base id together with the availability data and
            // the feature, so each combination is cached under its own name.
            val iconId = baseIconId.getAvailabilityIconId(availabilityData, feature)
            if (shouldAddImageToMapRes(name = iconId)) {
                // If the base image is missing from the Style, nothing is drawn, yet the variant
                // id is still returned and assigned to the feature.
                style.getStyleImage(baseIconId)?.let { image ->
                    val modifiedImage = PinDrawUtils.addAvailabilityIcon(
                        originalPinImage = image,
                        context = context,
                        feature = feature,
                        isMinimized = isMinimized,
                    )
                    addImageToMapRes(name = iconId, image = modifiedImage)
                }
            }
            return iconId
        }

        /**
         * Adds a bitmap to the Style under the given name; used after shouldAddImageToMapRes has
         * confirmed the name is free.
         */
        protected fun addImageToMapRes(name: String, image: Bitmap) {
            style.addImage(name, image)
        }

        /**
         * True when the Style has no image under this name; every drawing path checks this first
         * so each image is drawn at most once.
         */
        protected fun shouldAddImageToMapRes(name: String): Boolean {
            return style.hasStyleImage(name).not()
        }

        /**
         * Removes the named image from the Style; in this file only the selected helper calls it.
         */
        protected fun removeImageFromMapRes(name: String) {
            style.removeStyleImage(name)
        }

        /**
         * The badged id is the plain id plus "-with-ending-soon-badge". If that image already
         * exists it is reused without drawing.
         */
        protected fun addSessionEndingSoonBadge(iconId: String, feature: Feature): String {
            var badgedIconId = iconId + "-with-ending-soon-badge"
            if (shouldAddImageToMapRes(name = badgedIconId)) {
                // If the plain image is not in the Style, no badge is drawn and the badged id is
                // still returned.
                style.getStyleImage(iconId)?.let { image ->
                    val modifiedImage = PinDrawUtils.addBadgeIcon(
                        originalPinImage = image,
                        context = context,
                        feature = feature,
                    )
                    // A null from addBadgeIcon means the badge could not be drawn, so the caller
                    // falls back to the plain id and nothing is added.
                    if (modifiedImage != null) {
                        addImageToMapRes(name = badgedIconId, image = modifiedImage)
                    } else {
                        // No badge could be drawn, keep the plain icon
                        badgedIconId = iconId
                    }
                }
            }
            return badgedIconId
        }
    }
}
