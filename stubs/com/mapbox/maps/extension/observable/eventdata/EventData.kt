// Stand-in for the Mapbox Maps SDK v10 observable event data (not served here): what the map
// stand-in passes to its camera-change, render-frame, source-data and load-error listeners.
package com.mapbox.maps.extension.observable.eventdata

class MapLoadingErrorEventData(val begin: Long, val end: Long?, val type: String, val message: String)

class CameraChangedEventData(val begin: Long, val end: Long?)

class RenderFrameFinishedEventData(val begin: Long, val end: Long?)

class SourceDataLoadedEventData(val begin: Long, val end: Long?, val id: String, val loaded: Boolean?)
