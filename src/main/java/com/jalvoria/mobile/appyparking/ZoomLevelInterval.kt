/*
 * Adjacent bands from 0 to 22; each end equals the next start, so 13.0 and 16.0 fall in two bands.
 */
package com.jalvoria.mobile.appyparking

enum class ZoomLevelInterval(val start: Double, val end: Double) {
    ZOOMED_IN(start = 16.0, end = 22.0),
    ZOOMED_OUT(start = 13.0, end = 16.0),
    MAX_ZOOMED_OUT(start = 0.0, end = 13.0);
}
