/*
 * Holds a SQLite strftime pattern for date-times to whole seconds.
 */
package com.jalvoria.mobile.appyparking.local.database

const val SQL_FULL_DATE_TIME_FORMAT = "%Y-%m-%dT%H:%M:%S"
