/*
 * Lists the three states the active parking session icon can take.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

enum class ActiveParkingSessionIconState {
	None, Green, Red
}
