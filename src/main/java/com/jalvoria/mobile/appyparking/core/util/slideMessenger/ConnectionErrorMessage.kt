/*
 * Slide message for connection problems that fills its layout from fixed image and string
 * resources for three message types and closes from its close button. The title and message
 * arguments are not displayed; each type uses its own resource strings.
 */
package com.jalvoria.mobile.appyparking.core.util.slideMessenger

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.databinding.NoInternetConnectionBinding

class ConnectionErrorMessage(
    activity: BaseActivity,
    mainHandler: Handler,
    onDismiss: (() -> Unit)? = null
) : BaseSlideMessage(activity, mainHandler, onDismiss) {
    private lateinit var binding: NoInternetConnectionBinding

    override fun inflateView() {
        // Inflated without a parent; the PopupWindow in the base class becomes its container.
        binding = NoInternetConnectionBinding.inflate(LayoutInflater.from(activity), null, false)
    }

    override fun populateMessageLayout(type: SlideMessageType, title: String, message: String?) {
        // SUCCESS and INFO fall to the else branch and throw IllegalArgumentException, so only the
        // three connection types can be shown here.
        when (type) {
            SlideMessageType.NO_INTERNET -> {
                binding.messageImage.setImageResource(R.drawable.ic_no_internet_connection_error)
                binding.messageTitle.setText(R.string.no_internet_connection_error_title)
                binding.messageText.setText(R.string.no_internet_connection_error_message)
            }

            SlideMessageType.SERVER_NOT_AVAILABLE -> {
                binding.messageImage.setImageResource(R.drawable.ic_server_not_available_error)
                binding.messageTitle.setText(R.string.server_not_available_error_title)
                binding.messageText.setText(R.string.server_not_available_error_message)
            }

            SlideMessageType.LOW_INTERNET -> {
                binding.messageImage.setImageResource(R.drawable.ic_message_info)
                binding.messageTitle.setText(R.string.server_low_internet_title)
                binding.messageText.setText(R.string.server_low_internet_message)
            }

            else -> throw IllegalArgumentException("SlideMessageType $type is not supported in ConnectionErrorMessage")
        }

        // The listener is set again on each show; a close tap counts as a user dismissal and
        // triggers onDismiss.
        binding.messageClose.setOnClickListener {
            dismissMessageByUser()
        }
    }

    override val contentView: View
        get() = binding.root
}
