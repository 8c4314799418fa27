/*
 * Turns Braze content cards into RecyclerView rows drawn by the app's own card views.
 * getItemViewType passes each card's CardType on as its int value, and onCreateViewHolder reads it
 * back with CardType.fromValue. Creating and binding both fetch the view from one cache, so a
 * single view object per card type builds and fills all holders of that type.
 */
package com.jalvoria.mobile.appyparking.ui.marketing.customHandlers

import android.content.Context
import android.view.ViewGroup
import com.braze.enums.CardType
import com.braze.models.cards.Card
import com.braze.ui.contentcards.handlers.IContentCardsViewBindingHandler
import com.braze.ui.contentcards.view.ContentCardViewHolder
import com.jalvoria.mobile.appyparking.ui.marketing.views.AppyBannerImageContentCardView
import com.jalvoria.mobile.appyparking.ui.marketing.views.AppyBaseContentCardView
import com.jalvoria.mobile.appyparking.ui.marketing.views.AppyCaptionedImageContentCardView
import com.jalvoria.mobile.appyparking.ui.marketing.views.AppyDefaultContentCardView
import com.jalvoria.mobile.appyparking.ui.marketing.views.AppyShortNewsContentCardView
import com.jalvoria.mobile.appyparking.ui.marketing.views.AppyTextAnnouncementContentCardView
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Binds each content card through the app's own card view for its card type, one view per type.
 */
@Parcelize
class AppyContentCardViewBindingHandler : IContentCardsViewBindingHandler {

    /**
     * Left out of the parcel and filled as each type is first needed; each cached view keeps the
     * Context it was created with.
     */
    @IgnoredOnParcel
    private val contentCardViewCache = HashMap<CardType, AppyBaseContentCardView<*>>()

    override fun onCreateViewHolder(
        context: Context,
        cards: List<Card>,
        viewGroup: ViewGroup,
        viewType: Int
    ): ContentCardViewHolder =
        getContentCardsViewFromCache(context, CardType.fromValue(viewType)).createViewHolder(viewGroup)

    override fun onBindViewHolder(
        context: Context,
        cards: List<Card>,
        viewHolder: ContentCardViewHolder,
        adapterPosition: Int
    ) {
        // Outside 0 until cards.size, for example position 3 in a list of 3, nothing is bound and
        // the holder keeps its previous content.
        if (adapterPosition < 0 || adapterPosition >= cards.size) return
        val card = cards[adapterPosition]
        getContentCardsViewFromCache(context, card.cardType).bindViewHolder(viewHolder, card)
    }

    override fun getItemViewType(context: Context, cards: List<Card>, adapterPosition: Int): Int {
        if (adapterPosition < 0 || adapterPosition >= cards.size) return -1
        // The int returned here is what onCreateViewHolder turns back into a CardType, so the two
        // must stay in step.
        return cards[adapterPosition].cardType.value
    }

    private fun getContentCardsViewFromCache(context: Context, cardType: CardType): AppyBaseContentCardView<*> =
        contentCardViewCache.getOrPut(cardType) {
            // getOrPut runs this only on a cache miss, and any card type not named below gets the
            // default view.
            when (cardType) {
                CardType.IMAGE -> AppyBannerImageContentCardView(context)
                CardType.CAPTIONED_IMAGE -> AppyCaptionedImageContentCardView(context)
                CardType.SHORT_NEWS -> AppyShortNewsContentCardView(context)
                CardType.TEXT_ANNOUNCEMENT -> AppyTextAnnouncementContentCardView(context)
                else -> AppyDefaultContentCardView(context)
            }
        }
}
