/*
 * Pairs a list of parking entities with a list of zones. EMPTY is one shared instance whose two
 * lists are both empty.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class CompositeParkingData(
	val parkingEntities: List<CompositeParkingEntity>,
	val zones: List<CompositeZone>
) {
	companion object {
		val EMPTY = CompositeParkingData(
			parkingEntities = emptyList(),
			zones = emptyList()
		)
	}
}
