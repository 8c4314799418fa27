/*
 * Pairs a viewport to move to with the id of an entity to select once the update is applied, or
 * null when nothing should be selected.
 */
package com.jalvoria.mobile.appyparking.core.util

data class ViewportUpdate(val viewport: Viewport, val entityIdToSelectAfterUpdate: String?)
