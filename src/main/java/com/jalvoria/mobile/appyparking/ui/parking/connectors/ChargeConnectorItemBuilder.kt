/*
 * Turns a flat list of charge connectors into list rows, with one header per display name followed
 * by that group's connectors. Each row also gets a background drawable based on its position in
 * the whole list, so the list reads as one rounded card.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector

class ChargeConnectorItemBuilder {

    fun build(connectors: List<ChargeConnector>, selectedConnectorId: String?): List<ChargeConnectorItem> {
        val result = mutableListOf<ChargeConnectorItem>()
        // groupBy keeps the order in which each display name first appears, so groups follow the
        // input order.
        val items = connectors.groupBy { it.displayName }
        // Total rows: one header per group plus every connector in it
        val groupCount = items.keys.size + items.keys.sumOf { key -> items[key]?.size ?: 0 }
        // Position across all rows, headers included, so the drawable reflects the row's place in
        // the whole list and not just in its group.
        var index = 0
        items.forEach { (key, group) ->
            result += ChargeConnectorItem.Header(
                id = key,
                bgDrawableId = indexToDrawable(index, groupCount),
                text = key
            )
            index++
            group.sortedBy { it.connectorId }.forEach {
                result.add(
                    ChargeConnectorItem.Item(
                        id = it.evseId,
                        bgDrawableId = indexToDrawable(index, groupCount),
                        data = it,
                        isSelected = it.evseId == selectedConnectorId,
                        isAvailable = it.isAvailable()
                    )
                )
                index++
            }
        }
        return result
    }

    /**
     * For example, groups A with two connectors and B with one give size 5: header A at index 0 is
     * first, rows 1 to 3 are middle and B's connector at index 4 is last. An empty input builds no
     * rows.
     */
    private fun indexToDrawable(index: Int, size: Int): Int = when {
        size <= 1 -> R.drawable.bg_list_only_one_item
        index == 0 -> R.drawable.bg_list_first_item
        index == size - 1 -> R.drawable.bg_list_last_item
        else -> R.drawable.bg_list_middle_item
    }
}
