/*
 * Describes each state of the main screen's bottom sheet and compares two states in two steps.
 * isItemTheSame decides whether they are the same item. isContentTheSame, valid only after
 * isItemTheSame returns true, decides whether the shown content is unchanged.
 * resizeContentAsExpanded marks states whose content is sized as if the sheet were expanded.
 * States without their own isContentTheSame always report changed content.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.ui.main.BayUtils
import com.jalvoria.mobile.appyparking.ui.main.SelectedBayEntity
import com.jalvoria.mobile.appyparking.ui.main.SelectedZoneEntity

sealed class BottomSheetContent {
	open val resizeContentAsExpanded: Boolean = false

	abstract fun isItemTheSame(other: BottomSheetContent): Boolean

	open fun isContentTheSame(other: BottomSheetContent): Boolean {
		// Throws IllegalStateException when called on two different items.
		check(this.isItemTheSame(other)) {
			"isContentTheSame(BottomSheetContent) must be called only " +
					"after verifying with isItemTheSame(BottomSheetContent)"
		}
		return false
	}

	object None : BottomSheetContent() {
		override fun isItemTheSame(other: BottomSheetContent) = other is None
	}

	object BottomBanner : BottomSheetContent() {
		override fun isItemTheSame(other: BottomSheetContent) = other is BottomBanner
	}

	data class ChoiceDrawer(val expanded: Boolean = true) : BottomSheetContent() {

		override fun isItemTheSame(other: BottomSheetContent) =
			other is ChoiceDrawer && other.expanded == this.expanded

		/**
		 * There is no type check here, so a non-ChoiceDrawer argument throws ClassCastException.
		 * Because isItemTheSame already requires an equal expanded, this is true whenever it is
		 * called correctly.
		 */
		override fun isContentTheSame(other: BottomSheetContent) =
			expanded == (other as ChoiceDrawer).expanded

		/**
		 * Equality follows isItemTheSame, which compares only expanded.
		 */
		override fun equals(other: Any?): Boolean =
			if (other is ChoiceDrawer) isItemTheSame(other) else false
	}

	object NoDataZoneOptions : BottomSheetContent() {
		override fun isItemTheSame(other: BottomSheetContent) = other is NoDataZoneOptions
	}

	data class NoDataNearestParking(
		val closestEntity: ParkingEntity,
		val hideDrawer: Boolean = false,
	) : BottomSheetContent() {
		override val resizeContentAsExpanded: Boolean = true

		/**
		 * A change of hideDrawer alone keeps the same item, and the base method still reports the
		 * content as changed.
		 */
		override fun isItemTheSame(other: BottomSheetContent) = other is NoDataNearestParking
				&& other.closestEntity.entityId == this.closestEntity.entityId
	}

	object NoDataParkingSuggestion : BottomSheetContent() {
		override fun isItemTheSame(other: BottomSheetContent) = other is NoDataParkingSuggestion
	}

	object NoDataMappingRequest : BottomSheetContent() {
		override val resizeContentAsExpanded: Boolean = true

		override fun isItemTheSame(other: BottomSheetContent) = other is NoDataMappingRequest
	}

	data class ZonePreview(val selectedZone: SelectedZoneEntity) : BottomSheetContent() {
		/**
		 * Sized as expanded only when the zone search result has defaults.
		 */
		override val resizeContentAsExpanded: Boolean =
			selectedZone.entity.zoneSearchResult.defaults.isNotEmpty()

		override fun isItemTheSame(other: BottomSheetContent) = other is ZonePreview
				&& other.selectedZone.entity.parkingZone.entityId == this.selectedZone.entity.parkingZone.entityId

		override fun isContentTheSame(other: BottomSheetContent): Boolean {
			// The result is discarded; the call is made only for its check.
			super.isContentTheSame(other) // validating that item is the same
			return selectedZone.entity.timeWindow == (other as ZonePreview).selectedZone.entity.timeWindow
		}
	}

	data class BayPreview(val payload: SelectedBayEntity) : BottomSheetContent() {
		override val resizeContentAsExpanded: Boolean = true

		/**
		 * The same bay with a different isSelectedFromList counts as a different item.
		 */
		override fun isItemTheSame(other: BottomSheetContent) = other is BayPreview &&
						BayUtils.areEntitiesTheSame(other.payload.entity, this.payload.entity) &&
						this.payload.isSelectedFromList == other.payload.isSelectedFromList

		override fun isContentTheSame(other: BottomSheetContent): Boolean {
			super.isContentTheSame(other) // validating that item is the same
			return payload.timeWindow == (other as BayPreview).payload.timeWindow
		}
	}
}
