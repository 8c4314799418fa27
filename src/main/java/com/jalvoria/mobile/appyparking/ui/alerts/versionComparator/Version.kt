package com.jalvoria.mobile.appyparking.ui.alerts.versionComparator

/**
 * A dotted version name such as "4.9.9", compared part by part as numbers. Missing parts count as
 * zero ("5" equals "5.0.0"); anything after the numeric part of a segment is ignored ("5.1-beta"
 * reads as 5.1).
 */
class Version(versionName: String) : Comparable<Version> {

    private val parts: List<Int> = versionName.trim()
        .split('.')
        .map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        val size = maxOf(parts.size, other.parts.size)
        for (index in 0 until size) {
            val compared = parts.getOrElse(index) { 0 }.compareTo(other.parts.getOrElse(index) { 0 })
            if (compared != 0) return compared
        }
        return 0
    }

    fun isLowerThan(other: Version): Boolean = this < other
}
