/*
 * Records in SharedPreferences which bottom sheet contents have been expanded and whether the
 * bottom banner was closed, so callers can check before showing them again. setBottomSheetExpanded
 * writes a true flag for each content kind, and the getters read it back with false as the
 * default. The bay, zone and banner flags persist across instances, while the four no-data flags
 * are wiped in the constructor, so they only reflect expansions since this object was created.
 * Writes use apply, so they reach disk asynchronously but are visible at once to later reads on
 * the same preferences.
 */
package com.jalvoria.mobile.appyparking.domain.util

import android.content.SharedPreferences

import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent

class BottomSheetStorageState(private val sharedPreferences: SharedPreferences) {

    /**
     * A single editor removes all four keys, so each no-data getter returns false until
     * setBottomSheetExpanded is called again for that content.
     */
    init {
        // The no-data expansion flags are cleared on every creation
        sharedPreferences
            .edit()
            .remove(KEY_NO_DATA_MAPPING_REQUEST_WAS_EXPANDED)
            .remove(KEY_NO_DATA_NEAREST_PARKING_WAS_EXPANDED)
            .remove(KEY_NO_DATA_PARKING_SUGGESTION_WAS_EXPANDED)
            .remove(KEY_NO_DATA_ZONE_OPTIONS_WAS_EXPANDED)
            .apply()
    }

    /**
     * Returns false when the key has never been written.
     */
    fun bayWasExpanded(): Boolean = sharedPreferences.getBoolean(KEY_BAY_WAS_EXPANDED, false)

    fun zoneWasExpanded(): Boolean = sharedPreferences.getBoolean(KEY_ZONE_WAS_EXPANDED, false)

    fun noDataMappingRequestWasExpanded(): Boolean =
        sharedPreferences.getBoolean(KEY_NO_DATA_MAPPING_REQUEST_WAS_EXPANDED, false)

    fun noDataNearestParkingWasExpanded(): Boolean =
        sharedPreferences.getBoolean(KEY_NO_DATA_NEAREST_PARKING_WAS_EXPANDED, false)

    fun noDataParkingSuggestionWasExpanded(): Boolean =
        sharedPreferences.getBoolean(KEY_NO_DATA_PARKING_SUGGESTION_WAS_EXPANDED, false)

    fun noDataZoneOptionsWasExpanded(): Boolean =
        sharedPreferences.getBoolean(KEY_NO_DATA_ZONE_OPTIONS_WAS_EXPANDED, false)

    /**
     * Flags are only ever set to true here, and nothing in this class clears the bay or zone
     * flags, so once set they stay set for this preferences file.
     */
    fun setBottomSheetExpanded(content: BottomSheetContent) {
        when (content) {
            is BottomSheetContent.BayPreview -> {
                sharedPreferences.edit().let { editor ->
                    editor.putBoolean(KEY_BAY_WAS_EXPANDED, true)
                    editor.apply()
                }
            }
            BottomSheetContent.NoDataMappingRequest -> {
                sharedPreferences.edit().let { editor ->
                    editor.putBoolean(KEY_NO_DATA_MAPPING_REQUEST_WAS_EXPANDED, true)
                    editor.apply()
                }
            }
            BottomSheetContent.NoDataParkingSuggestion -> {
                sharedPreferences.edit().let { editor ->
                    editor.putBoolean(KEY_NO_DATA_PARKING_SUGGESTION_WAS_EXPANDED, true)
                    editor.apply()
                }
            }
            is BottomSheetContent.NoDataNearestParking -> {
                sharedPreferences.edit().let { editor ->
                    editor.putBoolean(KEY_NO_DATA_NEAREST_PARKING_WAS_EXPANDED, true)
                    editor.apply()
                }
            }
            BottomSheetContent.NoDataZoneOptions -> {
                sharedPreferences.edit().let { editor ->
                    editor.putBoolean(KEY_NO_DATA_ZONE_OPTIONS_WAS_EXPANDED, true)
                    editor.apply()
                }
            }
            is BottomSheetContent.ZonePreview -> {
                sharedPreferences.edit().let { editor ->
                    editor.putBoolean(KEY_ZONE_WAS_EXPANDED, true)
                    editor.apply()
                }
            }
            is BottomSheetContent.ChoiceDrawer -> {
            }
            // ChoiceDrawer, BottomBanner and None write no flag, so no getter can report them as
            // expanded.
            BottomSheetContent.BottomBanner -> {
            }
            BottomSheetContent.None -> {}
        }
    }

    /**
     * The banner flag is kept apart from the expansion flags and is not removed in init, so a
     * closed banner stays recorded for later instances.
     */
    fun bottomBannerClosed() {
        sharedPreferences.edit().let { editor ->
            editor.putBoolean(KEY_BOTTOM_BANNER_WAS_CLOSED, true)
            editor.apply()
        }
    }

    fun wasBottomBannerClosed(): Boolean =
        sharedPreferences.getBoolean(KEY_BOTTOM_BANNER_WAS_CLOSED, false)

    companion object {
        private const val KEY_BOTTOM_BANNER_WAS_CLOSED = "KEY_BOTTOM_BANNER_WAS_CLOSED"
        private const val KEY_BAY_WAS_EXPANDED = "KEY_BAY_WAS_EXPANDED"
        private const val KEY_ZONE_WAS_EXPANDED = "KEY_ZONE_WAS_EXPANDED"
        private const val KEY_NO_DATA_MAPPING_REQUEST_WAS_EXPANDED =
            "KEY_NO_DATA_MAPPING_REQUEST_WAS_EXPANDED"
        private const val KEY_NO_DATA_NEAREST_PARKING_WAS_EXPANDED =
            "KEY_NO_DATA_NEAREST_PARKING_WAS_EXPANDED"
        private const val KEY_NO_DATA_PARKING_SUGGESTION_WAS_EXPANDED =
            "KEY_NO_DATA_PARKING_SUGGESTION_WAS_EXPANDED"
        private const val KEY_NO_DATA_ZONE_OPTIONS_WAS_EXPANDED =
            "KEY_NO_DATA_ZONE_OPTIONS_WAS_EXPANDED"
    }
}
