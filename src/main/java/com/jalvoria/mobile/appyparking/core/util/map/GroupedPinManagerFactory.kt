/*
 * Assembles the manager that draws parking pins on a Mapbox style, with one registered group per
 * pin category. A single PinsBatchHelperFactory is built from the context and a weak reference to
 * the style, and it supplies one batch helper per group. GroupedPinManager.Builder receives the
 * style itself. For every group it also gets a symbol-layer block, which sets the icon image,
 * size, opacity, overlap and placement, plus a cluster block. All nineteen withGroup calls run
 * before build(), so every group is configured before the manager is returned. The class keeps no
 * state between calls, and each call starts from a fresh factory and builder.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import java.lang.ref.WeakReference

/**
 * Has an empty constructor and no fields, so one instance can serve any number of createManager
 * calls. Everything a call needs, the context and the style, arrives as arguments and lives only
 * for that call.
 */
class GroupedPinManagerFactory() {

    /**
     * Twelve of the nineteen groups share one symbol setup: overlap allowed, parkingIconSize(),
     * baysOpacityByZoomLevel(true) and deSelectedIconOffset(context). They differ only in the
     * zoom-based icon-image expression and the cluster key string, and several share
     * freeParkingIconByZoomLevel(). To add a category, copy one of these blocks and pass the same
     * PinGroup both as group and to factory.create, because nothing here checks that the two
     * match. Then choose a cluster key or an empty cluster block. The context is read here by
     * every offset helper and is also handed to the factory.
     */
    fun createManager(context: Context, style: Style): GroupedPinManager {
        // The factory holds only a weak reference to the style, so the helpers it creates do not
        // keep the style alive through it. Once the style is discarded, that reference may read as
        // cleared, while the builder below keeps the strong reference passed in. This one factory
        // instance is asked for a helper once per group, inside each withGroup call, with that
        // group's PinGroup.
        val factory = PinsBatchHelperFactory(context, WeakReference(style))

        // Deviations from the common block are as follows. NO_PARKING and NO_STOPPING take their
        // image from each feature's icon-id property through the {icon-id} token, and use the
        // no-parking size and offset. The two park-later groups keep parkingIconSize() but use the
        // no-parking offset. ACTIVE_SESSION and SELECTED set a bottom icon anchor instead of any
        // offset, and SELECTED also leaves size and opacity unset. FREEMIUM_RESTRICTED_PARKING
        // alone disables overlap and passes false to clusterProperties. Six groups pass an empty
        // cluster block, and both electric groups share one cluster key.
        return GroupedPinManager.Builder(style)
            // NO PARKING
            .withGroup(
                group = PinGroup.NO_PARKING,
                pinsBatchHelper = factory.create(PinGroup.NO_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage("{icon-id}")
                        iconOpacity(baysOpacityByZoomLevel(true))

                        iconAllowOverlap(true)
                        iconSize(parkingIconSizeByZoomLevelForNoParking())
                        iconOffset(deSelectedNoParkingIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_no_parking_icon_key") }
                ),
            )

            // NO STOPPING
            .withGroup(
                group = PinGroup.NO_STOPPING,
                pinsBatchHelper = factory.create(PinGroup.NO_STOPPING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage("{icon-id}")
                        iconOpacity(baysOpacityByZoomLevel(true))

                        iconAllowOverlap(true)
                        iconSize(parkingIconSizeByZoomLevelForNoParking())
                        iconOffset(deSelectedNoParkingIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_no_stopping_icon_key") }
                ),
            )

            // PAID PARKING
            .withGroup(
                group = PinGroup.PAID_PARKING,
                pinsBatchHelper = factory.create(PinGroup.PAID_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(paidParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_paid_parking_icon_key") }
                ),
            )

            // PAID CAR PARKING
            .withGroup(
                group = PinGroup.PAID_CAR_PARKING,
                pinsBatchHelper = factory.create(PinGroup.PAID_CAR_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(minimizedIconByZoomLevel(17))

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { }
                ),
            )

            // FREE PARKING
            .withGroup(
                group = PinGroup.FREE_PARKING,
                pinsBatchHelper = factory.create(PinGroup.FREE_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_free_parking_icon_key") }
                ),
            )

            // FREE CAR PARKING
            .withGroup(
                group = PinGroup.FREE_CAR_PARKING,
                pinsBatchHelper = factory.create(PinGroup.FREE_CAR_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { }
                ),
            )

            // DISABLED CAR PARKING
            .withGroup(
                group = PinGroup.DISABLED_CAR_PARKING,
                pinsBatchHelper = factory.create(PinGroup.DISABLED_CAR_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { }
                ),
            )

            // LEGACY CAR PARKING
            .withGroup(
                group = PinGroup.LEGACY_CAR_PARKING,
                pinsBatchHelper = factory.create(PinGroup.LEGACY_CAR_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { }
                ),
            )

            // DISABLED PARKING
            .withGroup(
                group = PinGroup.DISABLED_PARKING,
                pinsBatchHelper = factory.create(PinGroup.DISABLED_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_disabled_icon_key") }
                ),
            )

            // FREEMIUM RESTRICTED PARKING
            .withGroup(
                group = PinGroup.FREEMIUM_RESTRICTED_PARKING,
                pinsBatchHelper = factory.create(PinGroup.FREEMIUM_RESTRICTED_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(false)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_freemium_restricted_icon_key", false) }
                ),
            )

            // LOADING PARKING
            .withGroup(
                group = PinGroup.LOADING_PARKING,
                pinsBatchHelper = factory.create(PinGroup.LOADING_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_loading_icon_key") }
                ),
            )

            // ELECTRIC FREE PARKING
            .withGroup(
                group = PinGroup.ELECTRIC_FREE_PARKING,
                pinsBatchHelper = factory.create(PinGroup.ELECTRIC_FREE_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_ev_icon_key") }
                ),
            )

            // ELECTRIC PAID PARKING
            .withGroup(
                group = PinGroup.ELECTRIC_PAID_PARKING,
                pinsBatchHelper = factory.create(PinGroup.ELECTRIC_PAID_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_ev_icon_key") }
                ),
            )

            // TRUNCATED FREE PARK
            .withGroup(
                group = PinGroup.TRUNCATED_FREE_PARKING,
                pinsBatchHelper = factory.create(PinGroup.TRUNCATED_FREE_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(truncatedFreeParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_free_park_truncated_icon_key") }
                ),
            )

            // TRUNCATED PAID PARK
            .withGroup(
                group = PinGroup.TRUNCATED_PAID_PARKING,
                pinsBatchHelper = factory.create(PinGroup.TRUNCATED_PAID_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(truncatedPaidParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_paid_park_truncated_icon_key") }
                ),
            )

            // PAID PARK LATER (no parking)
            .withGroup(
                group = PinGroup.PAID_PARK_LATER_NO_PARKING,
                pinsBatchHelper = factory.create(PinGroup.PAID_PARK_LATER_NO_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(paidParkLaterIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedNoParkingIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_paid_park_later_icon_key") }
                ),
            )

            // FREE PARK LATER (no parking)
            .withGroup(
                group = PinGroup.FREE_PARK_LATER_NO_PARKING,
                pinsBatchHelper = factory.create(PinGroup.FREE_PARK_LATER_NO_PARKING),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(freeParkLaterIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconOffset(deSelectedNoParkingIconOffset(context))
                    },

                    clusterProperties = { clusterProperties("cluster_bay_pin_on_street_free_park_later_icon_key") }
                ),
            )

            // ACTIVE SESSION
            .withGroup(
                group = PinGroup.ACTIVE_SESSION,
                pinsBatchHelper = factory.create(PinGroup.ACTIVE_SESSION),
                properties = StyleLayerProperties(
                    symbolLayerProperties = {
                        iconImage(paidParkingIconByZoomLevel())

                        iconAllowOverlap(true)
                        iconSize(parkingIconSize())
                        iconOpacity(baysOpacityByZoomLevel(true))
                        iconAnchor(IconAnchor.BOTTOM)
                    },

                    clusterProperties = { }
                ),
            )

            .withGroup(
                group = PinGroup.SELECTED, factory.create(PinGroup.SELECTED), properties = StyleLayerProperties(symbolLayerProperties = {
                    iconImage("{icon-id}")

                    iconAllowOverlap(true)
                    iconAnchor(IconAnchor.BOTTOM)
                }, clusterProperties = { })
            )

            .build()
    }
}
