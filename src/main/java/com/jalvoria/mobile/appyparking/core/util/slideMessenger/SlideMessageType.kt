/*
 * Lists the slide message kinds, each pairing an icon drawable with a background drawable; the
 * three connection kinds share one background.
 */
package com.jalvoria.mobile.appyparking.core.util.slideMessenger

import com.jalvoria.mobile.appyparking.R

enum class SlideMessageType(val imageResId: Int, val backgroundResId: Int) {
    SUCCESS(R.drawable.ic_message_success, R.drawable.slide_message_success_bg),
    INFO(R.drawable.ic_message_info, R.drawable.slide_message_info_bg),
    NO_INTERNET(R.drawable.ic_no_internet_connection_error, R.drawable.bg_no_internet),
    SERVER_NOT_AVAILABLE(R.drawable.ic_server_not_available_error, R.drawable.bg_no_internet),
    LOW_INTERNET(R.drawable.ic_message_info, R.drawable.bg_no_internet)
}
