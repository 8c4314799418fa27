/*
 * Maps a parking session duration to an icon colour: Red when isEndingSoon returns true, otherwise
 * Green; None is never produced here.
 */
@file:JvmName("ActiveParkingSessionIconStateKt")

package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionDuration

fun ParkingSessionDuration.toActiveParkingSessionIconState(): ActiveParkingSessionIconState {
	return when (this.isEndingSoon()) {
		true -> ActiveParkingSessionIconState.Red
		false -> ActiveParkingSessionIconState.Green
	}
}
