package com.jalvoria.mobile.appyparking.notifications.silent

import android.content.Context
import com.braze.Braze
import com.braze.Constants
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

/**
 * Braze messages that Braze itself has already handled. A silent one (neither title nor content)
 * shows nothing, so the only follow-up is to refresh the content cards it may have changed.
 */
object BrazeMessageHandler {

    fun handleRemoteMessage(context: Context, message: RemoteMessage) {
        val data = message.data
        val isSilent = data[Constants.BRAZE_PUSH_TITLE_KEY].isNullOrEmpty() &&
            data[Constants.BRAZE_PUSH_CONTENT_KEY].isNullOrEmpty()
        if (isSilent) {
            Timber.d("Silent Braze message received, refreshing content cards")
            Braze.getInstance(context).requestContentCardsRefresh()
        }
    }
}
