/*
 * Null-safe helpers: withPlaceData is false for null or NoLocation, and getLocationCodeOrNull
 * returns a code only for LocationCode.
 */
@file:JvmName("SelectedPlaceKt")

package com.jalvoria.mobile.appyparking.ui.main.model

fun SelectedPlace?.withPlaceData() = this?.placeData != null

fun SelectedPlace?.getLocationCodeOrNull() = when (this) {
    is SelectedPlace.LocationCode -> locationCode
    else -> null
}
