package com.jalvoria.mobile.appyparking.ui.navigation

import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowApi

/**
 * Creates a MapboxRouteArrowApi.
 */
private val MapboxRouteArrowApiFactory = { MapboxRouteArrowApi() }
