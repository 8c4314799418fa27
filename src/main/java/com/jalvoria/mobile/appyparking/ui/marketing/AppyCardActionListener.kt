package com.jalvoria.mobile.appyparking.ui.marketing

import android.content.Context
import com.braze.models.cards.Card
import com.braze.ui.actions.IAction
import com.braze.ui.contentcards.listeners.IContentCardsActionListener
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService

/**
 * Logs each content card tap with the card's extras; Braze then handles the card's own action.
 */
class AppyCardActionListener(
    context: Context,
    private val analyticsService: AnalyticsService,
) : IContentCardsActionListener {

    override fun onContentCardClicked(context: Context, card: Card, cardAction: IAction?): Boolean {
        analyticsService.addAction(AnalyticsEvent.ContentCardClick(card.extras))
        return false
    }
}
