/*
 * Maps place search results to an optional selected place, using only the first result.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.search.PlaceSearchResult
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.search.SearchResultMapper
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

object MainViewModelFindActiveParkingSessionPlace :
    Function<List<PlaceSearchResult>, Optional<SelectedPlace.Place>> {

    override fun apply(list: List<PlaceSearchResult>): Optional<SelectedPlace.Place> {

        // An empty list gives an empty Optional; otherwise the first result becomes a Place that
        // moves the map and is not marked as a POI point.
        return Optional.ofNullable(
            list
                .firstOrNull()?.let { result ->

                    SelectedPlace.Place(
                        PlaceData(
                            result.geometry as Point,
                            SearchResultMapper.getPlaceName(result)
                        ),
                        moveMap = true,
                        isPoiPoint = false
                    )
                }
        )
    }
}
