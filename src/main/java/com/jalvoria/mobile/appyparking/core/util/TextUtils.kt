/*
 * Deletes every \n character and leaves any \r from Windows-style line endings in place.
 */
package com.jalvoria.mobile.appyparking.core.util

fun String.removeLineBreaks(): String {
    return this.replace("\n", "")
}
