/*
 * Renders a short news card with a title, a description, an action hint and a square image clipped
 * to its view's outline. createViewHolder inflates the layout and caches its views in a holder
 * that bindViewHolder casts back, so both must come from this class. Binding runs the base setup
 * for the pinned icon, unread bar, click and hint visibility first, then sets the text, the hint,
 * the image and the accessibility label.
 */
package com.jalvoria.mobile.appyparking.ui.marketing.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalvoria.mobile.appyparking.R
import com.braze.models.cards.Card
import com.braze.models.cards.ShortNewsCard
import com.braze.ui.contentcards.view.ContentCardViewHolder

class AppyShortNewsContentCardView(
    context: Context,
) : AppyBaseContentCardView<ShortNewsCard>(context) {
    override fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.com_braze_short_news_content_card, viewGroup, false)

        setCustomContentCardBackground()

        return ViewHolder(view)
    }

    override fun <T : Card> bindViewHolder(
        viewHolder: ContentCardViewHolder,
        card: T,
    ) {
        // Any card of another type throws a ClassCastException here.
        val shortNewsCard = card as ShortNewsCard
        super.bindViewHolder(viewHolder, shortNewsCard)

        val shortNewsViewHolder = viewHolder as ViewHolder
        // Each text view is set only when the layout has it. The hint text afterwards is the
        // domain, or the url when the domain is null or blank; with both null, the hint text is
        // left as it was.
        shortNewsViewHolder.title?.let {
            setOptionalTextView(
                it,
                shortNewsCard.title,
            )
        }
        shortNewsViewHolder.description?.let {
            setOptionalTextView(
                it,
                shortNewsCard.description,
            )
        }

        (
            shortNewsCard.domain
                ?.takeUnless { it.isBlank() }
                ?: shortNewsCard.url
        )?.let(shortNewsViewHolder::setActionHintText)

        // The fixed ASPECT_RATIO of 1 sizes the image square whatever ratio the card carries.
        // Nothing is loaded without both an image view and a url.
        setOptionalCardImage(
            shortNewsViewHolder.imageView,
            ASPECT_RATIO,
            shortNewsCard.imageUrl,
            shortNewsCard,
        )
        // Turns on outline clipping, so the image draws only inside the image view's outline
        // shape; a missing image view is skipped.
        safeSetClipToOutline(shortNewsViewHolder.imageView)

        // Better a11y support
        viewHolder.itemView.contentDescription =
            shortNewsCard.title + " . " + shortNewsCard.description
    }

    private inner class ViewHolder internal constructor(view: View) :
        ContentCardViewHolder(view, isUnreadIndicatorEnabled) {
        val title: TextView? =
            view.findViewById(R.id.com_braze_content_cards_short_news_card_title)
        val description: TextView? =
            view.findViewById(R.id.com_braze_content_cards_short_news_card_description)
        val imageView: ImageView? =
            view.findViewById(R.id.com_braze_content_cards_short_news_card_image)
    }

    companion object {
        /**
         * A width-to-height ratio of 1 to 1 is used for every short news image.
         */
        private const val ASPECT_RATIO = 1f
    }
}
