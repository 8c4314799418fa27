/*
 * Groups map pins into bands that never mix in drawing order. For each group, sorted by its order,
 * it adds an empty source and a symbol layer that act as the group's head, stacks each head above
 * the previous one, and creates a BatchedPinManager with that head id as belowLayerId. Builder
 * collects the groups and optional filters, and the private constructor touches the style at once
 * in init. After that, update sends features to each group's manager, and layerIdsByGroups
 * collects their layer ids. onDestroy removes the managers first, then the head layers, then the
 * head sources.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.mapbox.geojson.Feature
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import java.util.concurrent.atomic.AtomicInteger

/**
 * Class for optimize adding new labels and marks to the MapBox
 *
 * This class for group management PinsBatches it can group by color or really any other type you want
 * Each group is a separate PinsBatch.
 * This means that the order of drawing order does not mix the groups
 *
 * @param style Original style from MapBox
 * @param batchSize maximum number of annotations in one pack
 * @param groups Type represents a triple of group, pinsBatchHelper and style layer properties
 */
class GroupedPinManager private constructor(
    private val style: Style,
    groups: List<Triple<Group, PinsBatch.Helper, StyleLayerProperties>>,
    filters: Map<Group, Expression>,
    private val batchSize: Int = DEFAULT_BATCH_SIZE
) {
    companion object {
        /**
         * One counter is shared by every instance, so each head id gets a fresh number even when
         * two managers use the same group name.
         */
        private val ID_GENERATOR = AtomicInteger(0)
        private const val DEFAULT_BATCH_SIZE = 200
    }

    /**
     * Filled only by buildHeadLayerOfGroup, in creation order; onDestroy removes exactly these ids
     * and nothing else from the style.
     */
    private val headLayerIds = mutableListOf<String>()
    private val headSourceIds = mutableListOf<String>()

    /**
     * Built once in init and never changed; a group missing from it makes update and
     * layerIdsByGroups throw IllegalStateException.
     */
    private val groupToManager: Map<Group, BatchedPinManager>

    init {
        // Holds the previous head id, so groups with orders 1, 2, 3 give head1 with no position,
        // head2 above head1 and head3 above head2.
        var lastHead: String? = null
        // sortedBy is stable, so groups with equal order keep their withGroup order; if a group is
        // added twice, toMap keeps the last manager, but both entries still create heads.
        groupToManager = groups
            .sortedBy { it.first.order }
            .map { (group, pinsBatchHelper, styleLayerProperties) ->
                val head = buildHeadLayerOfGroup(group, lastHead)
                lastHead = head
                // filters[group] is null when withFilter was never called for this group.
                group to buildBatchedManager(
                    head, pinsBatchHelper, filters[group],
                    group.shouldCluster, group.clusterRadius, styleLayerProperties
                )
            }.toMap()
    }

    /**
     * Layer id by group
     * @return array of layerIds
     */
    fun layerIdsByGroups(vararg groups: Group): Array<String> {
        // Ids come in argument order, and each group's ids keep its manager's order; an unknown
        // group throws before any id is returned.
        return groups
            .map { groupToManager[it] ?: error("Incorrect group for this manager") }
            .flatMap { it.layerIds() }
            .toTypedArray()
    }

    /**
     * Updates the PinsBatch groups by group
     */
    fun update(data: Map<out Group, List<Feature>>) {
        // Groups left out of data keep their current features; an unknown group throws, but groups
        // iterated before it have already been updated.
        data.forEach { (group, features) ->
            (groupToManager[group] ?: error("Incorrect group for this manager"))
                .update(features)
        }
    }

    fun onDestroy() {
        groupToManager.forEach { (_, manager) ->
            manager.onDestroy()
        }

        headLayerIds.forEach {
            // isValid is checked before every removal, so a style that becomes invalid midway
            // skips the remaining ids.
            if (style.isValid) {
                style.removeStyleLayer(it)
            }
        }

        headSourceIds.forEach {
            if (style.isValid) {
                style.removeStyleSource(it)
            }
        }
    }

    private fun buildBatchedManager(
        belowLayerId: String,
        pinsBatchHelper: PinsBatch.Helper,
        filter: Expression?,
        shouldCluster: Boolean,
        clusterRadius: Long,
        styleLayerProperties: StyleLayerProperties
    ): BatchedPinManager {
        return BatchedPinManager(
            style = style,
            pinsBatchHelper = pinsBatchHelper,
            batchSize = batchSize,
            belowLayerId = belowLayerId,
            properties = styleLayerProperties,
            shouldCluster = shouldCluster,
            clusterRadius = clusterRadius,
            filter = filter
        )
    }

    private fun buildHeadLayerOfGroup(group: Group, aboveLayerId: String?): String {
        // incrementAndGet makes the first suffix 1.
        val id = ID_GENERATOR.incrementAndGet()
        val groupHeadSourceId = "${group.groupName}-layer-$id"
        val groupHeadLayerId = "${group.groupName}-source-$id"

        headSourceIds.add(groupHeadSourceId)
        headLayerIds.add(groupHeadLayerId)

        val source = geoJsonSource(groupHeadSourceId)
        val layer = SymbolLayer(groupHeadLayerId, groupHeadSourceId)

        // The source is added before the layer, so the layer's source id already exists in the
        // style when the layer is added.
        style.addSource(source)

        // A null aboveLayerId marks the lowest-ordered group, whose head is added with no position
        // given.
        if (aboveLayerId == null) {
            style.addLayer(layer)
        } else {
            style.addLayerAbove(layer, aboveLayerId)
        }
        return groupHeadLayerId
    }

    /**
     * batchSize defaults to 200 and is passed to every group's BatchedPinManager.
     */
    class Builder(
        private val style: Style,
        private val batchSize: Int = DEFAULT_BATCH_SIZE
    ) {
        private val groups = mutableListOf<Triple<Group, PinsBatch.Helper, StyleLayerProperties>>()
        private val filters = mutableMapOf<Group, Expression>()

        fun withGroup(
            group: Group,
            pinsBatchHelper: PinsBatch.Helper,
            properties: StyleLayerProperties
        ): Builder {
            // The order of withGroup calls does not set drawing order; Group.order does, in init.
            groups.add(Triple(group, pinsBatchHelper, properties))
            return this
        }

        fun withFilter(
            group: Group,
            filter: Expression
        ): Builder {
            // A later call for the same group replaces the earlier filter; a filter for a group
            // never added with withGroup is ignored.
            filters[group] = filter
            return this
        }

        /**
         * Each build call creates a new manager and new head sources and layers in the style.
         */
        fun build() = GroupedPinManager(
            style = style,
            groups = groups,
            batchSize = batchSize,
            filters = filters
        )
    }
}
