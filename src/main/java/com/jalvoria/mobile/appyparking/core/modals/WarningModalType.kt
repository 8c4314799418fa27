/*
 * Kinds of warning modal; NONE is the value written once a modal has been shown.
 */
package com.jalvoria.mobile.appyparking.core.modals

enum class WarningModalType {
    NONE,
    SETTLE_BALANCE_FAILED,
    SETTLE_BALANCE_SUCCEEDED,
    PAYMENT_FAILED
}
