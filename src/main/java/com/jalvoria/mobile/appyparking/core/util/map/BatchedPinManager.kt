/*
 * Spreads map features across PinsBatch instances, each holding at most batchSize features, and
 * tracks which batch owns each entity id. On update, a feature whose entity is already indexed
 * goes back to its current batch. New features first fill the spare room in existing batches, and
 * any left over go into newly created batches. The entity index is rebuilt after every update from
 * what each batch reports. onDestroy tears down all batches and empties both collections.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.mapbox.geojson.Feature
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression

class BatchedPinManager(
    private val style: Style,
    private val pinsBatchHelper: PinsBatch.Helper,
    private val batchSize: Int,
    private val belowLayerId: String?,
    private val properties: StyleLayerProperties,
    private val filter: Expression?,
    private val shouldCluster: Boolean,
    private val clusterRadius: Long
) {
    private val batches = mutableListOf<PinsBatch>()
    /**
     * Entity id to owning batch; rebuilt in update from featureIds and filled for new batches by
     * applyAsManagerContent.
     */
    private val batchByEntityId = HashMap<String, PinsBatch>()

    init {
        if (batchSize <= 0) {
            throw IllegalArgumentException("Batch size should be a positive number")
        }
    }

    fun layerIds(): List<String> = batches.map { it.layerId }

    fun update(features: List<Feature>) {
        val newFeatures = mutableListOf<Feature>()
        // Seeds an empty list for every batch id so the !! lookups below succeed for any indexed
        // batch.
        val updateToBatchData: MutableMap<Int, MutableList<Feature>> =
            LinkedHashMap(batches.count())
        batches.forEach { batch ->
            updateToBatchData[batch.id] = ArrayList(batchSize)
        }

        features.forEach { feature ->
            val entityId = feature.getEntityId()
            val featureBatch = batchByEntityId[entityId]
            if (featureBatch != null) {
                updateToBatchData[featureBatch.id]!!.add(feature)
            } else {
                newFeatures.add(feature)
            }
        }

        val batchUpdateInfoById: MutableMap<Int, BatchUpdateInfo> =
            LinkedHashMap(batches.count())
        batches.forEach { batch ->
            val updateBatchData = updateToBatchData[batch.id]!!
            val batchNewData: MutableList<Feature> = ArrayList(batchSize)
            if (newFeatures.isNotEmpty()) {
                // Room left is batchSize minus kept features; e.g. batchSize 100, 70 kept, 50
                // pending: 30 are taken from the tail, leaving 20.
                val featuresToAddCount = batchSize - updateBatchData.count()
                if (featuresToAddCount > 0) {
                    batchNewData.addAll(newFeatures.takeLast(featuresToAddCount))
                    repeat(batchNewData.count()) {
                        // Drops exactly the items taken by takeLast from the tail, so no feature
                        // lands in two batches.
                        newFeatures.removeAt(newFeatures.lastIndex)
                    }
                }
            }
            batchUpdateInfoById[batch.id] =
                BatchUpdateInfo(
                    featuresToUpdate = updateBatchData,
                    newFeatures = batchNewData
                )
        }

        // Cleared before the batches are updated, then refilled from each batch's reported
        // featureIds.
        batchByEntityId.clear()
        batches.forEach { batch ->
            val batchUpdateInfo = batchUpdateInfoById[batch.id]!!
            // Kept features come first, followed by the newly assigned ones.
            val batchToUpdate = ArrayList<Feature>(
                batchUpdateInfo.featuresToUpdate.count() + batchUpdateInfo.newFeatures.count()
            )
            batchToUpdate.addAll(batchUpdateInfo.featuresToUpdate)
            batchToUpdate.addAll(batchUpdateInfo.newFeatures)
            batch.update(features = batchToUpdate)
            batch.featureIds().forEach { id -> batchByEntityId[id] = batch }
        }

        if (newFeatures.isNotEmpty()) {
            // Leftovers are cut into chunks of at most batchSize; e.g. 250 with batchSize 100 give
            // new batches of 100, 100 and 50.
            val newBatches = newFeatures.chunked(size = batchSize) { features ->
                createBatch(features = features)
            }
            batches.addAll(newBatches)
        }
    }

    fun onDestroy() {
        batches.forEach { batch ->
            batch.onDestroy()
        }
        batches.clear()
        batchByEntityId.clear()
    }

    private fun createBatch(features: List<Feature>): PinsBatch {
        // Every new batch shares this manager's style, layer placement, filter and clustering
        // settings.
        val batch = PinsBatch(
            style = style,
            helper = pinsBatchHelper,
            belowLayerId = this.belowLayerId,
            properties = this.properties,
            filter = this.filter,
            features = features,
            capacity = this@BatchedPinManager.batchSize,
            shouldCluster = this@BatchedPinManager.shouldCluster,
            clusterRadius = this@BatchedPinManager.clusterRadius
        )
        applyAsManagerContent(features = features, batch = batch)
        return batch
    }

    private fun applyAsManagerContent(features: List<Feature>, batch: PinsBatch) {
        features.forEach { feature ->
            val entityId = feature.getEntityId()
            batchByEntityId[entityId] = batch
        }
    }

    /**
     * Per-batch split of one update into features already owned by the batch and features newly
     * assigned to it.
     */
    class BatchUpdateInfo(
        val featuresToUpdate: List<Feature>,
        val newFeatures: List<Feature>
    )
}
