/*
 * Renders cards that have no dedicated view: it inflates the plain default layout with the unread
 * indicator off, and binding does nothing.
 */
package com.jalvoria.mobile.appyparking.ui.marketing.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.R
import com.braze.models.cards.Card
import com.braze.ui.contentcards.view.ContentCardViewHolder

class AppyDefaultContentCardView(
    context: Context,
) : AppyBaseContentCardView<Card>(context) {
    override fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.com_braze_default_content_card, viewGroup, false)

        return ContentCardViewHolder(view, false)
    }

    /**
     * Because super is not called, these rows get no click listener, pinned icon, unread bar or
     * action hint.
     */
    override fun <T : Card> bindViewHolder(
        viewHolder: ContentCardViewHolder,
        card: T,
    ) {
        // The defaultCard has no info to render
    }
}
