/*
 * Singleton markers for one date: a venue event day or a holiday.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper

sealed class BankHolidayUiModel {
    object EventDay: BankHolidayUiModel()

    object Holiday: BankHolidayUiModel()
}
