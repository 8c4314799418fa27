/*
 * Throttles map camera movements into viewport updates. Changes pushed through onCameraChanged go
 * into a raw subject. A subscription made with the instance forwards a change to the accepted
 * subject only when its zoom, map content type or target distance differs enough from the last
 * accepted change. observeViewportChanges turns accepted changes into corner coordinates plus zoom
 * and records the latest as currentViewport.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlin.math.abs

class ViewportUpdatesUseCase(private val scheduler: Scheduler) {

    /**
     * Behavior subjects replay their latest value, so each new observer immediately gets the last
     * change.
     */
    private val rawCameraChanges = BehaviorSubject.create<CameraChange>()
    private val acceptedCameraChanges = BehaviorSubject.create<CameraChange>()

    // Only passes on camera changes that differ enough from the last accepted one.
    private val viewportChangesDisposable: Disposable = rawCameraChanges
        .distinctUntilChanged()
        .filter { viewportChange ->
            val lastAcceptedChange = acceptedCameraChanges.value
            // The first change is always accepted. Example: with last accepted zoom 14.0, a change
            // to zoom 14.5 whose target is 30 away and has the same content type is dropped; zoom
            // 15.5 or a target 60 away is accepted.
            lastAcceptedChange == null ||
                    abs(lastAcceptedChange.zoom - viewportChange.zoom) > ZOOM_THRESHOLD ||
                    viewportChange.mapViewType.contentType != lastAcceptedChange.mapViewType.contentType ||
                    computeDistanceBetween(
                        lastAcceptedChange.target,
                        viewportChange.target
                    ) > DISTANCE_THRESHOLD
        }.subscribe { change ->
            acceptedCameraChanges.onNext(change)
        }
    /**
     * Set only as a side effect inside observeViewportChanges, so it stays null until that stream
     * is subscribed and a change is accepted.
     */
    var currentViewport: Viewport? = null

    internal fun onCameraChanged(cameraChange: CameraChange) = rawCameraChanges.onNext(cameraChange)
    internal fun observeRawViewportChanges(): Observable<CameraChange> = rawCameraChanges.hide()

    /**
     * Disposing any subscription here also disposes the shared filter, after which no later
     * subscriber receives new accepted changes.
     */
    fun observeViewportChanges(): Observable<ViewportUpdate> {
        return acceptedCameraChanges
            .hide()
            .map { viewportChange ->
                Viewport(
                    northEast = viewportChange.visibleRegion.northeast,
                    northWest = viewportChange.visibleRegion.northwest(),
                    southEast = viewportChange.visibleRegion.southeast(),
                    southWest = viewportChange.visibleRegion.southwest,
                    zoom = viewportChange.zoom
                )
                    .also { currentViewport = it }
                    .let { ViewportUpdate(it, viewportChange.selectEntityIdAfterChange) }
            }
            .doOnDispose { viewportChangesDisposable.dispose() }
    }

    companion object {
        const val ZOOM_THRESHOLD = 1.0
        const val DISTANCE_THRESHOLD = 50.0
    }
}
