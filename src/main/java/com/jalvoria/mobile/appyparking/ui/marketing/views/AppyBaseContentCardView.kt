package com.jalvoria.mobile.appyparking.ui.marketing.views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.braze.models.cards.Card
import com.braze.ui.actions.IAction
import com.braze.ui.contentcards.managers.BrazeContentCardsManager
import com.braze.ui.contentcards.view.ContentCardViewHolder
import com.braze.ui.widget.BaseCardView

// A card counts as an advertisement when its "type" extra says so, ignoring case
internal fun Card.isAdvertisement(): Boolean =
    extras.getOrDefault("type", "").equals("advertisement", ignoreCase = true)

/**
 * Base of the app's content card views, in the place of Braze's BaseContentCardView: the card views
 * bind any card type through a generic bindViewHolder, and image and background helpers live here.
 */
abstract class AppyBaseContentCardView<C : Card>(context: Context) : BaseCardView<C>(context) {

    abstract fun createViewHolder(viewGroup: ViewGroup): ContentCardViewHolder

    /**
     * Pinned icon, unread bar, action hint and the click, as Braze binds every content card.
     */
    open fun <T : Card> bindViewHolder(viewHolder: ContentCardViewHolder, card: T) {
        viewHolder.setPinnedIconVisible(card.isPinned)
        viewHolder.setUnreadBarVisible(
            configurationProvider.isContentCardsUnreadVisualIndicatorEnabled && !card.isIndicatorHighlighted
        )
        val cardAction = getUriActionForCard(card)
        viewHolder.itemView.setOnClickListener { view -> handleCardClick(view.context, card, cardAction) }
        viewHolder.setActionHintVisible(cardAction != null)
    }

    fun setCustomContentCardBackground() {
        background = null
    }

    fun setOptionalCardImage(imageView: ImageView?, cardAspectRatio: Float, cardImageUrl: String?, card: Card) {
        if (imageView != null && cardImageUrl != null) {
            setImageViewToUrl(imageView, cardImageUrl, cardAspectRatio, card)
        }
    }

    fun safeSetClipToOutline(imageView: ImageView?) {
        imageView?.clipToOutline = true
    }

    override fun isClickHandled(context: Context, card: Card, cardAction: IAction?): Boolean =
        BrazeContentCardsManager.instance.contentCardsActionListener
            ?.onContentCardClicked(context, card, cardAction) ?: false
}
