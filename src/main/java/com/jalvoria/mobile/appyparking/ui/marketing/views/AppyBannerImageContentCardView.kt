/*
 * Renders an image-only content card. createViewHolder inflates the image-only layout and returns
 * a holder that looks up its image view. bindViewHolder casts the card, lets the base class set
 * the pinned icon, unread bar, click and action hint, then loads the card's image at the card's
 * own aspect ratio.
 */
package com.jalvoria.mobile.appyparking.ui.marketing.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalvoria.mobile.appyparking.R
import com.braze.models.cards.Card
import com.braze.models.cards.ImageOnlyCard
import com.braze.ui.contentcards.view.ContentCardViewHolder

class AppyBannerImageContentCardView(
    context: Context,
) : AppyBaseContentCardView<ImageOnlyCard>(context) {
    override fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view =
            layoutInflater.inflate(R.layout.com_braze_image_only_content_card, viewGroup, false)

        setCustomContentCardBackground()

        return ViewHolder(view)
    }

    override fun <T : Card> bindViewHolder(
        viewHolder: ContentCardViewHolder,
        card: T,
    ) {
        // Any card that is not an ImageOnlyCard fails here with a ClassCastException.
        val imageOnlyCard = card as ImageOnlyCard
        super.bindViewHolder(viewHolder, imageOnlyCard)
        setOptionalCardImage(
            (viewHolder as ViewHolder).imageView,
            imageOnlyCard.aspectRatio,
            imageOnlyCard.imageUrl,
            imageOnlyCard,
        )
    }

    /**
     * This holder always passes true as the unread indicator flag; the captioned, short news and
     * text holders pass the view's isUnreadIndicatorEnabled instead.
     */
    private inner class ViewHolder internal constructor(view: View) :
        ContentCardViewHolder(view, true) {
        val imageView: ImageView? =
            view.findViewById(R.id.com_braze_content_cards_image_only_card_image)
    }
}
