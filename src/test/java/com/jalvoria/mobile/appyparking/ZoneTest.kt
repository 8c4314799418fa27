package com.jalvoria.mobile.appyparking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A14, zone half: the map's zone view and a zone's sheet. */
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
}
