package com.jalvoria.mobile.appyparking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The map's zone view and a zone's sheet. */
class ZoneTest : AppTest() {
    private fun title(): String? =
        phone.screenLines().firstOrNull { it.startsWith("titleLabel ") }?.substringAfter('"')?.substringBeforeLast('"')

    /** The "Zones" tab zooms out and shows the zone under the map centre; a tap on another seed zone shows that one. */
    @Test
    fun tapOnAZoneShowsItsRules() {
        onMap("zone-select@example.com")
        phone.grant("all")
        phone.location(51.8994, -2.0783)
        phone.waitSeconds(3.0)
        assertTrue(phone.tap("\"Zones\""))
        phone.waitUntil { title() != null }
        assertEquals("Zone Cheltenham Central CPZ, Gloucestershire County Council", title())
        phone.mapTap(51.8915, -2.085) // inside seed zone "Montpellier & Lansdown Residents' Zone" only
        phone.waitUntil(5_000) { title()?.contains("Montpellier") == true }
        assertEquals("Montpellier & Lansdown Residents' Zone, Gloucestershire County Council", title())
        assertTrue(phone.screenLines().any { it.startsWith("operatingHoursTimelineView ") })
    }

    /** Two fingers pinch the map out to zoom 12 and one drags it 20 km west: the camera follows the fingers,
     *  and the app's camera listener shows its zone-view reminder. */
    @Test
    fun pinchAndDragBringTheZoneViewReminder() {
        onMap("zone-reminder@example.com")
        phone.grant("all")
        phone.location(51.8994, -2.0783)
        phone.waitSeconds(3.0)
        assertTrue(phone.mapMove(51.8994, -2.37, 12.0))
        val camera = phone.activity!!.findViewById<com.mapbox.maps.MapView>(R.id.mapView).getMapboxMap().cameraState
        assertEquals(12.0, camera.zoom, 1e-3)
        assertEquals(-2.37, camera.center.longitude(), 1e-4)
        expect("zone-view reminder") { shows("Try the zone view") }
    }

    /** A bay's sheet opened and closed first: its camera move ends, so the Zones tab still asks for the zones. */
    @Test
    fun zonesShowAfterABaySheetWasClosed() {
        onMap("zone-after-bay@example.com")
        phone.grant("all")
        phone.location(51.8994, -2.0783)
        phone.waitSeconds(3.0)
        assertTrue(phone.mapTap(51.89885, -2.0779)) // seed bay "Promenade (upper)"
        tap("closeButton")
        tap("\"Zones\"")
        expect("zone sheet") { title() == "Zone Cheltenham Central CPZ, Gloucestershire County Council" }
    }
}
