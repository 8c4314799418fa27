/*
 * Shows one slide-in banner at a time for an activity, choosing a message class from the message
 * type and replacing any banner already on screen. It registers as a lifecycle observer of the
 * activity when constructed, and it dismisses the current banner when the activity pauses. All
 * three showMessage overloads call buildMessage. That method gets a show action from the new
 * message and runs it at once, or dismisses the visible banner first and runs the action after the
 * slide transition delay on the main-thread handler. The single slideMessage field holds the
 * latest message, and the dismiss calls and the connection-error duplicate check both read it.
 */
package com.jalvoria.mobile.appyparking.core.util.slideMessenger

import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import timber.log.Timber

class SlideMessenger(private val activity: BaseActivity) : DefaultLifecycleObserver {

    companion object {
        /**
         * Passed unchanged to the message's buildMessage as its duration.
         */
        const val DEFAULT_DURATION: Long = 6000
        /**
         * Used by the type-only overload, whose messages get no set duration.
         */
        const val INFINITE_DURATION: Long = 0
    }

    /**
     * Main-looper handler shared with every message built here, and used to post the delayed show,
     * so that show runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Latest message built. It is replaced in buildMessage even while that message's show is still
     * waiting on the handler.
     */
    private var slideMessage: BaseSlideMessage? = null

    init {
        // Registering in init means onPause reaches this object without callers adding it
        // themselves.
        activity.lifecycle.addObserver(this)
    }

    fun dismissMessage() {
        slideMessage?.dismissMessage()
    }

    /**
     * Acts only when the current message is a connection error, so an INFO or SUCCESS banner stays
     * up.
     */
    fun dismissConnectionErrorMessage() {
        slideMessage?.let { message ->
            if (message is ConnectionErrorMessage) {
                message.dismissMessage()
            }
        }
    }

    fun showMessage(
        type: SlideMessageType,
        @StringRes messageResId: Int,
        duration: Long = DEFAULT_DURATION,
        vararg formatArgs: Any
    ) {
        // Resolves the resource with formatArgs, and the formatted text becomes the title with no
        // subtitle.
        val message = activity.getString(messageResId, *formatArgs)
        buildMessage(
            type = type,
            title = message,
            message = null,
            duration = duration,
            onDismiss = null
        )
    }

    fun showMessage(
        type: SlideMessageType,
        title: String,
        message: String? = null,
        duration: Long = DEFAULT_DURATION
    ) {
        buildMessage(
            type = type,
            title = title,
            message = message,
            duration = duration,
            onDismiss = null
        )
    }

    /**
     * Type-only overload: an empty title, INFINITE_DURATION, and an optional callback handed to
     * the message.
     */
    fun showMessage(
        type: SlideMessageType,
        onDismiss: (() -> Unit)? = null
    ) {
        buildMessage(
            type = type,
            title = "",
            message = null,
            duration = INFINITE_DURATION,
            onDismiss = onDismiss
        )
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Timber.v("onPause: owner - $owner")
        slideMessage?.dismissMessage()
    }

    private fun buildMessage(
        type: SlideMessageType,
        title: String,
        message: String?,
        duration: Long,
        onDismiss: (() -> Unit)? = null
    ) {
        // Used as an expression, so this when must cover every SlideMessageType, and a new enum
        // value needs a branch here.
        val newMessage = when (type) {
            SlideMessageType.INFO, SlideMessageType.SUCCESS ->
                StandardMessage(
                    activity = activity,
                    mainHandler = mainHandler,
                    onDismiss = onDismiss
                )

            SlideMessageType.NO_INTERNET,
            SlideMessageType.LOW_INTERNET,
            SlideMessageType.SERVER_NOT_AVAILABLE -> {
                // The same connection type is already visible, so return early and leave it as it
                // is. A different type, such as LOW_INTERNET after NO_INTERNET, still replaces it.
                if ( slideMessage?.type == type && slideMessage?.isShowing == true) {
                    return
                }
                ConnectionErrorMessage(
                    activity = activity,
                    mainHandler = mainHandler,
                    onDismiss = onDismiss
                )
            }
        }

        // Only builds the show action; nothing appears until it runs below.
        val showMessage = newMessage.buildMessage(
            type = type,
            title = title,
            message = message,
            duration = duration
        )
        slideMessage?.let {
            if (it.isShowing) {
                // Let the current message slide out before showing the new one
                it.dismissMessage()
                // With a resource value of 300, for example, the new banner is shown 300 ms after
                // the old one starts sliding out.
                val delay =
                    activity.resources.getInteger(R.integer.slide_message_transition_duration)
                        .toLong()
                mainHandler.postDelayed(showMessage, delay)
            } else {
                showMessage.run()
            }
        } ?: run {
            showMessage.run()
        }
        // Set after the show is scheduled, so a dismiss during the delay targets the new message,
        // not the old one.
        slideMessage = newMessage
    }
}
