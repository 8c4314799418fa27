/*
 * Turns one section title into a single-entry event property map under the key "Section"; the
 * constants are two title values.
 */
package com.jalvoria.mobile.appyparking.analytics

class HideSubscriptionScreenProperty(private val sectionTitle: String) : ExtraProperty() {
    companion object {
        const val COMPARISON_LIST = "Comparison list"
        const val BENEFITS = "Benefits"
    }

    override fun toMap(): Map<String, String> {
        return mapOf("Section" to sectionTitle)
    }
}
