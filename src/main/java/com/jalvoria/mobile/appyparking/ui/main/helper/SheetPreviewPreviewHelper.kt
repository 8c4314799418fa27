/*
 * Declares the -1 sentinel that helpers return instead of a measured height.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

const val BOTTOM_SHEET_NO_MAX_SIZE = -1
