package com.jalvoria.mobile.appyparking.ui.navigation

import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider

/**
 * Creates a NavigationLocationProvider.
 */
private val NavigationLocationProviderFactory = { NavigationLocationProvider() }
