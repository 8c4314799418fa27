/*
 * Builds the banner used for INFO and SUCCESS messages: it inflates its own view binding and fills
 * it from the message type and texts. Because binding is lateinit, reading contentView or calling
 * populateMessageLayout before inflateView throws.
 */
package com.jalvoria.mobile.appyparking.core.util.slideMessenger

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.databinding.ViewSlideMessageBinding

class StandardMessage(
    activity: BaseActivity,
    mainHandler: Handler,
    onDismiss: (() -> Unit)? = null
) : BaseSlideMessage(
    activity = activity,
    mainHandler = mainHandler,
    onDismiss = onDismiss
) {
    private lateinit var binding: ViewSlideMessageBinding

    override val contentView: View get() = binding.root

    override fun inflateView() {
        // Inflated with no parent and not attached; whoever adds contentView decides where it
        // goes.
        binding = ViewSlideMessageBinding.inflate(
            LayoutInflater.from(activity),
            null,
            false
        )
    }

    override fun populateMessageLayout(
        type: SlideMessageType,
        title: String,
        message: String?
    ) {
        with(binding) {
            root.setBackgroundResource(type.backgroundResId)

            messageTitle.text = title

            // The subtitle is made visible only when message is non-null; otherwise it keeps the
            // visibility the layout gives it.
            message?.let {
                with(messageSubTitle) {
                    visibility = View.VISIBLE
                    messageSubTitle.text = it
                }
            }
            messageImage.setImageResource(type.imageResId)

            // The close button goes through dismissMessageByUser, not dismissMessage.
            messageClose.setOnClickListener {
                dismissMessageByUser()
            }
        }
    }
}
