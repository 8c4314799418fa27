/*
 * Builds a complete map style in one pass: it declares empty GeoJSON sources, registers icon
 * images under string keys, then stacks fill, line and circle layers that read those sources. The
 * class is itself a function over StyleExtensionImpl.Builder, so the instance can be handed to any
 * API that takes a style builder block, and each call of invoke repeats all three stages against
 * the builder it is given. Its one field, the Context, flows into every image helper and every
 * layer style helper. Data reaches the map only when features are set on a source by its id; this
 * builder fixes which layer shows that data and where it sits in the stack. Layer positions below
 * count up from the no parking fill at 0 to the selection circle at 28.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.image.image
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.fillLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource

/**
 * A value of type (Builder) -> Unit is interchangeable in Kotlin with Builder.() -> Unit. An
 * instance can therefore be passed wherever a style builder lambda is expected. The Context is
 * held for the object's whole lifetime and is handed to every image and layer block.
 */
internal class MapStyleBuilder(
    private val context: Context
) : (StyleExtensionImpl.Builder) -> Unit {
    /**
     * The steps run in a fixed order: GeoJSON sources, then icon images, then layers. Layers find
     * sources, and symbol icons find images, only by string id. Any id changed here must be
     * changed identically everywhere it is used.
     */
    override fun invoke(style: StyleExtensionImpl.Builder) {
        // Every source is created with no data, so nothing draws until features are set on it
        // under the same id. Bay categories come in pairs: a polygon source feeds a fill layer and
        // a border source feeds a line layer.
        style.addSource(
            geoJsonSource(
                "bay_polygon_free_parking_source_id"
            )
        )
        // Each source id here is read by exactly one layer below: 29 sources feed 29 layers. A
        // source added without a layer holds data that nothing draws, and a layer naming an id
        // that is not declared here has nothing to read.
        style.addSource(
            geoJsonSource(
                "bay_border_free_parking_source_id"
            )
        )
        // The order in which sources are listed does not decide draw order. Paid is declared after
        // free here, yet the paid fill ends up below the free fill because of how the layer chain
        // is built.
        style.addSource(
            geoJsonSource(
                "bay_polygon_paid_parking_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_paid_parking_source_id"
            )
        )
        // No parking is the fifth source declared, but its fill is the first layer of the chain,
        // which makes it the lowest shape drawn by this builder.
        style.addSource(
            geoJsonSource(
                "bay_polygon_no_parking_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_no_parking_source_id"
            )
        )
        // No stopping is second from the bottom among the categories: its fill sits at position 2
        // and its line at 3, counting the no parking fill as 0.
        style.addSource(
            geoJsonSource(
                "bay_polygon_no_stopping_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_no_stopping_source_id"
            )
        )
        // For freemium restricted the border source is declared before the polygon source, the
        // reverse of the other pairs. This has no effect on stacking, because the layers still add
        // the fill first and its line directly above.
        style.addSource(
            geoJsonSource(
                "bay_border_freemium_restricted_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_polygon_freemium_restricted_source_id"
            )
        )
        // Disabled, loading and electric follow one another both in this listing and in the layer
        // chain, with their fills at positions 12, 14 and 16.
        style.addSource(
            geoJsonSource(
                "bay_polygon_disabled_parking_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_disabled_parking_source_id"
            )
        )
        // The loading fill sits above the disabled border and below the electric fill, so where a
        // loading bay overlaps a disabled bay the loading shape is drawn on top.
        style.addSource(
            geoJsonSource(
                "bay_polygon_loading_parking_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_loading_parking_source_id"
            )
        )
        // The electric border, at position 17, is the last bay layer before the zone layers begin,
        // so it is the anchor that the first zone layer points at.
        style.addSource(
            geoJsonSource(
                "bay_polygon_electric_parking_source_id"
            )
        )
        // This is the last bay source declared before the selection circle source. From here on
        // the source listing does not follow the layer order at all.
        style.addSource(
            geoJsonSource(
                "bay_border_electric_parking_source_id"
            )
        )
        // This source feeds the circle layer at the top of the stack, not a fill or line layer.
        style.addSource(
            geoJsonSource(
                "selected_circle_source_id"
            )
        )
        // The park later sources are declared after the selection circle source, yet their layers
        // go in the middle of the chain, right above the free parking border, at positions 8 to
        // 11.
        style.addSource(
            geoJsonSource(
                "bay_polygon_paid_park_later_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_paid_park_later_source_id"
            )
        )
        // Free park later comes after paid park later in both the sources and the layers, so free
        // park later shapes draw over paid park later shapes, just as free draws over paid among
        // the plain categories.
        style.addSource(
            geoJsonSource(
                "bay_polygon_free_park_later_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_free_park_later_source_id"
            )
        )
        // There are three zone polygon sources and three zone border sources. Their layers sit
        // above all bay layers except freemium restricted and active session.
        style.addSource(
            geoJsonSource(
                "zone_polygon_standard_parking_source_id"
            )
        )
        // The sources list standard before yellow line, but the layers add yellow line first. A
        // change to the zone order has to be made in the layer chain; reordering these
        // declarations alone moves nothing on the map.
        style.addSource(
            geoJsonSource(
                "zone_polygon_yellow_line_parking_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "zone_polygon_resident_parking_source_id"
            )
        )
        // Zone border sources are separate from the zone polygon sources, so each zone outline can
        // hold its own geometry, in the same way as the bay pairs.
        style.addSource(
            geoJsonSource(
                "zone_border_standard_parking_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "zone_border_yellow_line_parking_source_id"
            )
        )
        // The resident border source feeds the layer that the freemium restricted fill is anchored
        // on.
        style.addSource(
            geoJsonSource(
                "zone_border_resident_parking_source_id"
            )
        )
        // The active session pair is declared last among the sources. Its layers are the last
        // polygon and line layers, at positions 26 and 27, just under the selection circle.
        style.addSource(
            geoJsonSource(
                "bay_polygon_active_session_source_id"
            )
        )
        style.addSource(
            geoJsonSource(
                "bay_border_active_session_source_id"
            )
        )
        // Image ids are matched by exact string. Their suffixes vary: some end in "_icon_key",
        // some have no suffix, and some start with "cluster_". Copy a key as written rather than
        // deriving it from a pattern.
        style.addImage(
            image(
                "bay_pin_on_street_parking_free_icon_key"
            ) {
                // Each image block is given the Context, and the helper builds the image
                // registered under the key above it.
                bayPinOnStreetParkingFreeImage(context)
            }
        )
        // This key puts truncated before free, while the truncated cluster keys further down put
        // it after park. Copy each key exactly as it is spelled.
        style.addImage(
            image(
                "bay_pin_on_street_parking_truncated_free_icon_key"
            ) {
                bayPinOnStreetParkingTruncatedFreeImage(context)
            }
        )
        // Free and paid each have a plain cluster key here and a truncated cluster key a few
        // entries later. The two differ in the word parking versus park as well as in the suffix.
        style.addImage(
            image(
                "cluster_bay_pin_on_street_free_parking_icon_key"
            ) {
                clusterBayPinOnStreetFreeParkingImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_paid_parking_icon_key"
            ) {
                clusterBayPinOnStreetPaidParkingImage(context)
            }
        )
        // This key contains on_street and park_later, while the max zoomed out variant further
        // down drops on_street and the icon_key suffix entirely.
        style.addImage(
            image(
                "bay_pin_on_street_paid_park_later_icon_key"
            ) {
                bayPinOnStreetPaidParkLaterImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_free_park_truncated_icon_key"
            ) {
                clusterBayPinOnStreetFreeParkTruncatedImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_paid_park_truncated_icon_key"
            ) {
                clusterBayPinOnStreetPaidParkTruncatedImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_on_street_free_park_later_icon_key"
            ) {
                bayPinOnStreetFreeParkLaterImage(context)
            }
        )
        // Car park keys are spelled two ways: carpark without an underscore in this key and the
        // next two, and car_park in the selected and session keys further down.
        style.addImage(
            image(
                "bay_pin_carpark_free_icon_key"
            ) {
                bayPinCarparkFreeImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_disabled_carpark_icon_key"
            ) {
                bayPinDisabledCarparkImage(context)
            }
        )
        // Only the paid car park pin has a minimized key here; the free and disabled car park keys
        // have no minimized counterpart in this list.
        style.addImage(
            image(
                "bay_pin_carpark_paid_minimized_icon_key"
            ) {
                bayPinCarparkPaidMinimizedImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_disabled_parking_free_icon_key"
            ) {
                bayPinDisabledParkingFreeImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_loading_icon_key"
            ) {
                bayPinLoadingImage(context)
            }
        )
        // Electric keys use electric in the pin and selected keys but ev in the cluster key
        // further down, so search for both spellings when renaming.
        style.addImage(
            image(
                "bay_pin_electric_parking_free_icon_key"
            ) {
                bayPinElectricParkingFreeImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_motorcycle_parking_paid_icon_key"
            ) {
                bayPinMotorcycleParkingPaidImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_motorcycle_parking_free_icon_key"
            ) {
                bayPinMotorcycleParkingFreeImage(context)
            }
        )
        // No parking has three keys: a pin with the icon_key suffix, a selected pin without it,
        // and a cluster key. No stopping, just below, has the same three-key shape.
        style.addImage(
            image(
                "bay_pin_no_parking_icon_key"
            ) {
                bayPinNoParkingImage(context)
            }
        )
        // Selected keys in this list never carry the icon_key suffix, except the freemium
        // restricted selected key at the end, which keeps it.
        style.addImage(
            image(
                "bay_pin_selected_no_parking"
            ) {
                bayPinSelectedNoParkingImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_no_parking_icon_key"
            ) {
                clusterBayPinOnStreetNoParkingImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_no_stopping_icon_key"
            ) {
                bayPinNoStoppingImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_no_stopping"
            ) {
                bayPinSelectedNoStoppingImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_no_stopping_icon_key"
            ) {
                clusterBayPinOnStreetNoStoppingImage(context)
            }
        )
        // Park later images come as a pin, a selected pin, a cluster and a max zoomed out pin for
        // each of paid and free, but their keys are spread over four places in this list.
        style.addImage(
            image(
                "bay_pin_selected_paid_park_later"
            ) {
                bayPinSelectedPaidParkLaterImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_free_park_later"
            ) {
                bayPinSelectedFreeParkLaterImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_free_park_later_icon_key"
            ) {
                clusterBayPinOnStreetFreeParkLaterImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_paid_park_later_icon_key"
            ) {
                clusterBayPinOnStreetPaidParkLaterImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_disabled"
            ) {
                bayPinSelectedDisabledImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_disabled_icon_key"
            ) {
                clusterBayPinOnStreetDisabledImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_electric_free"
            ) {
                bayPinSelectedElectricFreeImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_ev_icon_key"
            ) {
                clusterBayPinOnStreetEvImage(context)
            }
        )
        // This cluster key starts with cluster_bay_pin_ and has no on_street, unlike every other
        // cluster key here.
        style.addImage(
            image(
                "cluster_bay_pin_freemium_restricted_icon_key"
            ) {
                clusterBayPinFreemiumRestrictedImage(context)
            }
        )
        // Selected on-street free has a normal and a truncated variant, matching the two
        // unselected free pin keys at the top of this list.
        style.addImage(
            image(
                "bay_pin_selected_on_street_free"
            ) {
                bayPinSelectedOnStreetFreeImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_loading"
            ) {
                bayPinSelectedLoadingImage(context)
            }
        )
        style.addImage(
            image(
                "cluster_bay_pin_on_street_loading_icon_key"
            ) {
                clusterBayPinOnStreetLoadingImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_car_park_free"
            ) {
                bayPinSelectedCarParkFreeImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_car_park_disabled"
            ) {
                bayPinSelectedCarParkDisabledImage(context)
            }
        )
        // Legacy car park keys exist only in selected form here, in a normal and a minimized
        // variant.
        style.addImage(
            image(
                "bay_pin_selected_legacy_car_park"
            ) {
                bayPinSelectedLegacyCarParkImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_legacy_car_park_minimized"
            ) {
                bayPinSelectedLegacyCarParkMinimizedImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_on_street_free_truncated"
            ) {
                bayPinSelectedOnStreetFreeTruncatedImage(context)
            }
        )
        // The four max zoomed out keys cover free, paid, free park later and paid park later, and
        // none of them carries a suffix.
        style.addImage(
            image(
                "bay_pin_free_max_zoomed_out"
            ) {
                bayPinFreeMaxZoomedOutImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_paid_max_zoomed_out"
            ) {
                bayPinPaidMaxZoomedOutImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_free_park_later_max_zoomed_out"
            ) {
                bayPinFreeParkLaterMaxZoomedOutImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_paid_park_later_max_zoomed_out"
            ) {
                bayPinPaidParkLaterMaxZoomedOutImage(context)
            }
        )
        // location_pin is the only key here that starts with neither bay_pin_ nor cluster_.
        style.addImage(
            image(
                "location_pin"
            ) {
                locationPinImage(context)
            }
        )
        // Active session images start here. The plain pin also has a selected variant and a red
        // variant, and car park sessions have their own keys below.
        style.addImage(
            image(
                "bay_pin_active_parking_session"
            ) {
                bayPinActiveParkingSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_active_parking_session"
            ) {
                bayPinSelectedActiveParkingSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_active_parking_session_red"
            ) {
                bayPinActiveParkingSessionRedImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_start_parking_session"
            ) {
                bayPinStartParkingSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_car_park_start_parking_session"
            ) {
                bayPinCarParkStartParkingSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_car_park_active_parking_session"
            ) {
                bayPinCarParkActiveParkingSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_car_park_active_parking_session"
            ) {
                bayPinSelectedCarParkActiveParkingSessionImage(context)
            }
        )
        // Barrierless keys put selected after car_park, while the other car park selected keys put
        // it before, as in bay_pin_selected_car_park_active_parking_session.
        style.addImage(
            image(
                "bay_pin_car_park_barrierless_entry"
            ) {
                bayPinCarParkBarrierlessEntryImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_car_park_barrierless_active_entry"
            ) {
                bayPinCarParkBarrierlessActiveEntryImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_car_park_selected_barrierless_active_entry"
            ) {
                bayPinCarParkSelectedBarrierlessActiveEntryImage(context)
            }
        )
        // EV charging session keys mirror the parking session ones, with an active pin, a selected
        // active pin and a start pin.
        style.addImage(
            image(
                "bay_pin_ev_charging_active_session"
            ) {
                bayPinEvChargingActiveSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_selected_ev_charging_active_session"
            ) {
                bayPinSelectedEvChargingActiveSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_start_ev_charging_session"
            ) {
                bayPinStartEvChargingSessionImage(context)
            }
        )
        style.addImage(
            image(
                "bay_pin_freemium_restricted_icon_key"
            ) {
                bayPinFreemiumRestrictedImage(context)
            }
        )
        // This freemium restricted selected key keeps the icon_key suffix, like its unselected pin
        // just above.
        style.addImage(
            image(
                "bay_pin_freemium_restricted_selected_icon_key"
            ) {
                bayPinFreemiumRestrictedSelectedImage(context)
            }
        )
        // This is the bottom of the layer stack built here. It is added with plain addLayer and no
        // anchor, and every later layer is chained above it. Renaming or removing it breaks the
        // `above` reference of the next layer, and through that the whole chain.
        style.addLayer(
            fillLayer(
                "bay_polygon_no_parking_layer_id",
                "bay_polygon_no_parking_source_id"
            ) {
                // Layer property blocks also receive the Context, in the same way as the image
                // blocks.
                bayPolygonNoParkingStyle(context)
            }
        )
        // Each following layer is stacked above the one added before it.
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_no_parking_layer_id",
                    "bay_border_no_parking_source_id"
                ) {
                    // Every layer id except the four park later ones is its source id with
                    // source_id swapped for layer_id.
                    bayBorderNoParkingStyle(context)
                },
                above = "bay_polygon_no_parking_layer_id"
            )
        )
        // Each `above` id names the layer added just before it. To insert a layer, point it at its
        // predecessor and repoint its successor at the new id. Reordering these calls changes
        // which shapes cover which on the map.
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_no_stopping_layer_id",
                    "bay_polygon_no_stopping_source_id"
                ) {
                    // The no stopping fill at position 2 covers both no parking layers, so where a
                    // no stopping bay overlaps a no parking bay the no stopping shape is drawn on
                    // top.
                    bayPolygonNoStoppingStyle(context)
                },
                above = "bay_border_no_parking_layer_id"
            )
        )
        // Within each category the line layer sits directly above its fill. The outline is drawn
        // over the fill instead of being hidden by it.
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_no_stopping_layer_id",
                    "bay_border_no_stopping_source_id"
                ) {
                    bayBorderNoStoppingStyle(context)
                },
                above = "bay_polygon_no_stopping_layer_id"
            )
        )
        // Where shapes overlap, a later category draws over an earlier one. Here paid sits over no
        // stopping, which sits over no parking, and free sits over paid.
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_paid_parking_layer_id",
                    "bay_polygon_paid_parking_source_id"
                ) {
                    // Moving paid above free would mean swapping these two pairs and rewriting
                    // three above values: the free fill, the paid fill, and the first park later
                    // fill, which currently names the free border.
                    bayPolygonPaidParkingStyle(context)
                },
                above = "bay_border_no_stopping_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_paid_parking_layer_id",
                    "bay_border_paid_parking_source_id"
                ) {
                    bayBorderPaidParkingStyle(context)
                },
                above = "bay_polygon_paid_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_free_parking_layer_id",
                    "bay_polygon_free_parking_source_id"
                ) {
                    // Take a point inside overlapping free, paid and no parking bays: the no
                    // parking fill at 0 is drawn first, paid at 4 next and free at 6 last, so free
                    // ends up on top.
                    bayPolygonFreeParkingStyle(context)
                },
                above = "bay_border_paid_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_free_parking_layer_id",
                    "bay_border_free_parking_source_id"
                ) {
                    bayBorderFreeParkingStyle(context)
                },
                above = "bay_polygon_free_parking_layer_id"
            )
        )
        // Later `above` values refer to these layer ids by exact string, including the no_parking
        // part. Keep them as written even though the sources are park-later ones.
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_paid_park_later_no_parking_layer_id",
                    "bay_polygon_paid_park_later_source_id"
                ) {
                    // The park later pair is anchored on the free border, so park later shapes
                    // draw over every plain free, paid, no stopping and no parking layer.
                    bayPolygonPaidParkLaterNoParkingStyle(context)
                },
                above = "bay_border_free_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_paid_park_later_no_parking_layer_id",
                    "bay_border_paid_park_later_source_id"
                ) {
                    bayBorderPaidParkLaterNoParkingStyle(context)
                },
                above = "bay_polygon_paid_park_later_no_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_free_park_later_no_parking_layer_id",
                    "bay_polygon_free_park_later_source_id"
                ) {
                    bayPolygonFreeParkLaterNoParkingStyle(context)
                },
                above = "bay_border_paid_park_later_no_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_free_park_later_no_parking_layer_id",
                    "bay_border_free_park_later_source_id"
                ) {
                    bayBorderFreeParkLaterNoParkingStyle(context)
                },
                above = "bay_polygon_free_park_later_no_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_disabled_parking_layer_id",
                    "bay_polygon_disabled_parking_source_id"
                ) {
                    // Disabled starts at position 12, anchored on the free park later border.
                    // Inserting a new category between park later and disabled means repointing
                    // this above value.
                    bayPolygonDisabledParkingStyle(context)
                },
                above = "bay_border_free_park_later_no_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_disabled_parking_layer_id",
                    "bay_border_disabled_parking_source_id"
                ) {
                    bayBorderDisabledParkingStyle(context)
                },
                above = "bay_polygon_disabled_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_loading_parking_layer_id",
                    "bay_polygon_loading_parking_source_id"
                ) {
                    // Loading, at positions 14 and 15, covers disabled but sits under electric at
                    // 16.
                    bayPolygonLoadingParkingStyle(context)
                },
                above = "bay_border_disabled_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_loading_parking_layer_id",
                    "bay_border_loading_parking_source_id"
                ) {
                    bayBorderLoadingParkingStyle(context)
                },
                above = "bay_polygon_loading_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_electric_parking_layer_id",
                    "bay_polygon_electric_parking_source_id"
                ) {
                    // Electric, at positions 16 and 17, is the highest bay category below the
                    // zones.
                    bayPolygonElectricParkingStyle(context)
                },
                above = "bay_border_loading_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_electric_parking_layer_id",
                    "bay_border_electric_parking_source_id"
                ) {
                    bayBorderElectricParkingStyle(context)
                },
                above = "bay_polygon_electric_parking_layer_id"
            )
        )
        // The zone layers start here, so zones draw over every bay category added before them.
        // Yellow line is the lowest of the three zones and resident the highest.
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "zone_polygon_yellow_line_parking_layer_id",
                    "zone_polygon_yellow_line_parking_source_id"
                ) {
                    // This zone fill, at position 18, is drawn over every bay shape at positions 0
                    // to 17. A point inside both a paid bay and a yellow line zone shows the zone
                    // fill above the paid fill at 4.
                    zonePolygonYellowLineParkingStyle(context)
                },
                above = "bay_border_electric_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "zone_border_yellow_line_parking_layer_id",
                    "zone_border_yellow_line_parking_source_id"
                ) {
                    zoneBorderYellowLineParkingStyle(context)
                },
                above = "zone_polygon_yellow_line_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "zone_polygon_standard_parking_layer_id",
                    "zone_polygon_standard_parking_source_id"
                ) {
                    // Standard sits between the other two zones, at positions 20 and 21.
                    zonePolygonStandardParkingStyle(context)
                },
                above = "zone_border_yellow_line_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "zone_border_standard_parking_layer_id",
                    "zone_border_standard_parking_source_id"
                ) {
                    zoneBorderStandardParkingStyle(context)
                },
                above = "zone_polygon_standard_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "zone_polygon_resident_parking_layer_id",
                    "zone_polygon_resident_parking_source_id"
                ) {
                    // Resident, at positions 22 and 23, is the highest zone. The freemium fill
                    // names the resident border, so changing which zone is last means repointing
                    // that next layer too.
                    zonePolygonResidentParkingStyle(context)
                },
                above = "zone_border_standard_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "zone_border_resident_parking_layer_id",
                    "zone_border_resident_parking_source_id"
                ) {
                    zoneBorderResidentParkingStyle(context)
                },
                above = "zone_polygon_resident_parking_layer_id"
            )
        )
        // Freemium restricted bays sit above all zone layers, so these bays stay visible where a
        // zone fill covers them.
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_freemium_restricted_layer_id",
                    "bay_polygon_freemium_restricted_source_id"
                ) {
                    // Freemium restricted, at positions 24 and 25, is the only bay category placed
                    // above the zones; every other bay category sits below position 18.
                    bayPolygonFreemiumRestrictedStyle(context)
                },
                above = "zone_border_resident_parking_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_freemium_restricted_layer_id",
                    "bay_border_freemium_restricted_source_id"
                ) {
                    bayBorderFreemiumRestrictedStyle(context)
                },
                above = "bay_polygon_freemium_restricted_layer_id"
            )
        )
        // Active session polygon and border sit above every other bay and zone layer. A bay with a
        // running session is never covered by another category's fill from this builder.
        style.addLayerAtPosition(
            style.layerAtPosition(
                fillLayer(
                    "bay_polygon_active_session_layer_id",
                    "bay_polygon_active_session_source_id"
                ) {
                    // The active session fill, at position 26, is anchored on the freemium border,
                    // so it covers freemium restricted bays as well as every zone.
                    bayPolygonActiveSessionStyle(context)
                },
                above = "bay_border_freemium_restricted_layer_id"
            )
        )
        style.addLayerAtPosition(
            style.layerAtPosition(
                lineLayer(
                    "bay_border_active_session_layer_id",
                    "bay_border_active_session_source_id"
                ) {
                    bayBorderActiveSessionStyle(context)
                },
                above = "bay_polygon_active_session_layer_id"
            )
        )
        // This is the last link in the chain, so the selection circle draws over every polygon and
        // border added here. It is the only circle layer in this builder, and it reads the
        // selected circle source.
        style.addLayerAtPosition(
            style.layerAtPosition(
                circleLayer(
                    "selected_circle_layer_id",
                    "selected_circle_source_id"
                ) {
                    // As the 29th layer, at position 28, the circle covers even the active session
                    // border. A layer added after it would have to be anchored on
                    // selected_circle_layer_id.
                    selectedCircleStyle(context)
                },
                above = "bay_border_active_session_layer_id"
            )
        )
    }
}
