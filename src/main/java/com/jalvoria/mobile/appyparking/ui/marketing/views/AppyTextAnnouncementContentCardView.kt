/*
 * Renders a text-only announcement card with a title, a description and an action hint, but no
 * image. createViewHolder inflates the layout and caches the two text views in a holder.
 * bindViewHolder casts the card and the holder back, runs the base setup for the pinned icon,
 * unread bar, click and hint visibility, then fills the text and joins title and description with
 * " . " as the accessibility label.
 */
package com.jalvoria.mobile.appyparking.ui.marketing.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvoria.mobile.appyparking.R
import com.braze.models.cards.Card
import com.braze.models.cards.TextAnnouncementCard
import com.braze.ui.contentcards.view.ContentCardViewHolder

class AppyTextAnnouncementContentCardView(
    context: Context,
) : AppyBaseContentCardView<TextAnnouncementCard>(context) {
    override fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view =
            layoutInflater.inflate(R.layout.com_braze_text_announcement_content_card, viewGroup, false)

        setCustomContentCardBackground()

        return ViewHolder(view)
    }

    override fun <T : Card> bindViewHolder(
        viewHolder: ContentCardViewHolder,
        card: T,
    ) {
        // Any card of another type throws a ClassCastException here.
        val textAnnouncementCard = card as TextAnnouncementCard
        super.bindViewHolder(viewHolder, textAnnouncementCard)

        val textAnnouncementViewHolder = viewHolder as ViewHolder
        // Each text view is filled only when the layout has it, so a layout without a title or
        // description view still binds.
        textAnnouncementViewHolder.title?.let {
            setOptionalTextView(
                it,
                textAnnouncementCard.title,
            )
        }
        // After the description, the hint text becomes the domain, or the url when the domain is
        // null or blank; with both null, the hint text stays as it was.
        textAnnouncementViewHolder.description?.let {
            setOptionalTextView(
                it,
                textAnnouncementCard.description,
            )
        }

        (
            textAnnouncementCard.domain
                ?.takeUnless { it.isBlank() }
                ?: textAnnouncementCard.url
        )?.let(textAnnouncementViewHolder::setActionHintText)
        // Better a11y support
        viewHolder.itemView.contentDescription =
            textAnnouncementCard.title + " . " + textAnnouncementCard.description
    }

    /**
     * The unread indicator flag comes from the view's isUnreadIndicatorEnabled. Missing text views
     * are left null, and binding skips them.
     */
    private inner class ViewHolder internal constructor(view: View) :
        ContentCardViewHolder(view, isUnreadIndicatorEnabled) {
        val title: TextView? =
            view.findViewById(R.id.com_braze_content_cards_text_announcement_card_title)
        val description: TextView? =
            view.findViewById(R.id.com_braze_content_cards_text_announcement_card_description)
    }
}
