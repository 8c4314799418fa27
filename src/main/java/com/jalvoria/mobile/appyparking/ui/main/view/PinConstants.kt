/*
 * Holds one shared constant: a Unicode hair space used as PRICE_SEPARATOR.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

const val PRICE_SEPARATOR = "\u200A"
