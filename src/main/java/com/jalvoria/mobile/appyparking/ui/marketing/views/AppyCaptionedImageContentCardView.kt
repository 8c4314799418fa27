/*
 * Renders a captioned image card with a title, a description, an action hint and an image.
 * createViewHolder inflates the layout and caches its three views in a holder, and bindViewHolder
 * casts that holder back, so the two must be used as a pair. Binding runs the base setup first,
 * then fills the text, picks the hint text, loads the image at the card's aspect ratio and builds
 * an accessibility label from the title and description.
 */
package com.jalvoria.mobile.appyparking.ui.marketing.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalvoria.mobile.appyparking.R
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.Card
import com.braze.ui.contentcards.view.ContentCardViewHolder

class AppyCaptionedImageContentCardView(
    context: Context,
) : AppyBaseContentCardView<CaptionedImageCard>(context) {
    override fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        // Passing false for attachToRoot leaves adding the row to the parent list; the parent is
        // passed only so the layout params resolve.
        val view =
            layoutInflater.inflate(R.layout.com_braze_captioned_image_content_card, viewGroup, false)

        // This clears the background of this card view object, not of the inflated row.
        setCustomContentCardBackground()

        return ViewHolder(view)
    }

    override fun <T : Card> bindViewHolder(
        viewHolder: ContentCardViewHolder,
        card: T,
    ) {
        // Any card of another type throws a ClassCastException here.
        val captionedImageCard = card as CaptionedImageCard
        super.bindViewHolder(viewHolder, captionedImageCard)

        val captionedImageViewHolder = viewHolder as ViewHolder
        // Each text view is filled only when the layout has it. The hint text that follows is the
        // domain, or the url when the domain is null or blank, so a domain of " " falls back to
        // the url; when both are null, setActionHintText is not called.
        captionedImageViewHolder.title?.let {
            setOptionalTextView(
                it,
                captionedImageCard.title,
            )
        }
        captionedImageViewHolder.description?.let {
            setOptionalTextView(
                it,
                captionedImageCard.description,
            )
        }

        (
            captionedImageCard.domain
                ?.takeUnless { it.isBlank() }
                ?: captionedImageCard.url
        )?.let(captionedImageViewHolder::setActionHintText)

        // Nothing is loaded unless the holder has an image view and the card has an image url.
        setOptionalCardImage(
            captionedImageViewHolder.imageView,
            captionedImageCard.aspectRatio,
            captionedImageCard.imageUrl,
            captionedImageCard,
        )

        // Better a11y support
        viewHolder.itemView.contentDescription =
            captionedImageCard.title + " .  " + captionedImageCard.description
    }

    private inner class ViewHolder internal constructor(view: View) :
        ContentCardViewHolder(view, isUnreadIndicatorEnabled) {
        val title: TextView? =
            view.findViewById(R.id.com_braze_content_cards_captioned_image_title)
        val description: TextView? =
            view.findViewById(R.id.com_braze_content_cards_captioned_image_description)
        val imageView: ImageView? =
            view.findViewById(R.id.com_braze_content_cards_captioned_image_card_image)
    }
}
