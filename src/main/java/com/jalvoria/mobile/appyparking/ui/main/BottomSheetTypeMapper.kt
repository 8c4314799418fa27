/*
 * Chooses the bottom sheet from the combined Quadruple. A restricted bay selection wins first,
 * then any in-flight fetch hides the sheet, and then the content and the active session icon
 * decide between a preview and nothing.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.Quadruple
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

internal object BottomSheetTypeMapper : Function<Quadruple<BottomSheetContent?, State, Map<String, Boolean>, ActiveParkingSessionIconState>, BottomSheetType> {
    override fun apply(quadruple: Quadruple<BottomSheetContent?, State, Map<String, Boolean>, ActiveParkingSessionIconState>): BottomSheetType {

        Timber.d("TKANE: update bottomSheetContentSubject")
        val content = quadruple.first
        val state = quadruple.second
        val dataFetchingStates = quadruple.third
        val activeSessionIconState = quadruple.fourth

        // The restriction check runs only when there is content. A restricted bay with null
        // content falls through to the later rules.
        if (content != null) {
            val restrictedVenue = state.baySelection?.isFreemiumRestrictedEntity == true
            if (restrictedVenue) {
                return BottomSheetType.RestrictedBay
            }
        }
        
        // Hide the sheet while any data source is still fetching
        if (dataFetchingStates.values.any { it }) {
            return BottomSheetType.None
        }
        
        // Order matters here. Non-drawer content is previewed even during an active session, but
        // ChoiceDrawer content is previewed only when the icon state is None. For example, a
        // ChoiceDrawer with an active icon yields None.
        val type = when {
            content != null && content !is BottomSheetContent.ChoiceDrawer -> 
                BottomSheetType.Preview(content)
            
            activeSessionIconState != ActiveParkingSessionIconState.None -> 
                BottomSheetType.None
            
            content != null -> 
                BottomSheetType.Preview(content)
            
            // With no content, both remaining cases return None.
            state.viewType == MapViewType.ZONE_VIEW -> BottomSheetType.None
            
            else -> BottomSheetType.None
        }
        return type
    }
}
