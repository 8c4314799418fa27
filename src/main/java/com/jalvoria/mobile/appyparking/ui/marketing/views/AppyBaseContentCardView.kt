package com.jalvoria.mobile.appyparking.ui.marketing.views

import com.braze.models.cards.Card

// A card counts as an advertisement when its "type" extra says so, ignoring case
internal fun Card.isAdvertisement(): Boolean =
    extras.getOrDefault("type", "").equals("advertisement", ignoreCase = true)
