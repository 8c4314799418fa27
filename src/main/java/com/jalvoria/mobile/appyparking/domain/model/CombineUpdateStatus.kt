/*
 * Holds the result of an update check as one of three cases. MinVersion and Suspended carry the
 * same five nullable fields, so an exhaustive when over this type needs three branches.
 */
package com.jalvoria.mobile.appyparking.domain.model

sealed class CombineUpdateStatus {
	object GoodStatus : CombineUpdateStatus()

	data class MinVersion(
		val appVersion: AppVersion?,
		val message: String?,
		val image: Int?,
		val buttonText: String?,
		val title: String?
	) : CombineUpdateStatus()

	data class Suspended(
		val appVersion: AppVersion?,
		val message: String?,
		val image: Int?,
		val buttonText: String?,
		val title: String?
	) : CombineUpdateStatus()
}
