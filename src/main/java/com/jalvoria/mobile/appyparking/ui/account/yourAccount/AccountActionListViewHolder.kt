/*
 * Applies an AccountItemDecoration to a row, setting its bottom margin and background; the row's
 * layoutParams must be MarginLayoutParams or the cast throws ClassCastException.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx

/**
 * Decorate view with margin = [AccountItemDecoration.bottomMargin] and [AccountItemDecoration.background]
 */
internal fun ViewGroup.applyDecoration(decoration: AccountItemDecoration) {
	// Zero or less means no dimension resource, giving a margin of 0.
	val bottomMargin = when {
		decoration.bottomMargin > 0 -> context.dimenAsPx(decoration.bottomMargin)
		else -> 0
	}
	(this.layoutParams as ViewGroup.MarginLayoutParams).apply {
		setMargins(
			leftMargin,
			topMargin,
			rightMargin,
			bottomMargin
		)
		// Assigning layoutParams again makes the view lay out with the new margin.
		layoutParams = this
	}
	if (decoration.background > 0) {
		setBackgroundResource(decoration.background)
	}
}
