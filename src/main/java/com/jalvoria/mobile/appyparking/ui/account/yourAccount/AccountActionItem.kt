/*
 * Models the rows of an account screen as one closed set of kinds, each carrying a string id, a
 * spacing decoration and an optional action to run when chosen. Each subclass builds its id in its
 * own way: the header from the email, menu items and section titles by prefixing the action's
 * name, a section item from its key, and the payment card and delete row from fixed strings. Only
 * the header passes a null action, and the header and delete row fix their decorations.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import com.jalvoria.mobile.appyparking.R

/**
 * Subclasses that take decoration and action as constructor parameters override them and pass the
 * same values up, so reading them from the base type or the subclass gives one value.
 */
sealed class AccountActionItem(
    val id: String,
    open val decoration: AccountItemDecoration,
    open val action: AccountAction?
) {

    // Header (без действия)
    data class InfoHeader(
        val email: String, val name: String) : AccountActionItem(
        id = email,
        decoration = AccountItemDecoration.BottomSpace20,
        action = null
    )

    // Обычный пункт меню
    data class Item(
        val text: String,
        override val action: AccountAction,
        val leadingIconResId: Int,
        val leadingIconTintColorResId: Int = R.color.dark_blue,
        override val decoration: AccountItemDecoration,
        val trailingIconResId: Int = R.drawable.ic_plus,
        val hasTrailing: Boolean = false,
        val hasAttention: Boolean = false

    ) : AccountActionItem(
        id = "item_${action.name}",
        decoration = decoration,
        action = action
    )

    // Заголовок секции
    data class Section(
        val text: String,
        override val action: AccountAction,
        override val decoration: AccountItemDecoration
    ) : AccountActionItem(
        id = "section_${action.name}",
        decoration = decoration,
        action = action
    )

    /**
     * Unlike SectionItem, the id ignores key and is always "default_card", so any two such cards
     * share one id; data is typed Any, so readers must cast it themselves.
     */
    data class DefaultPaymentCard(
        val text: String,
        override val action: AccountAction,
        val iconResId: Int,
        override val decoration: AccountItemDecoration,
        val isDefault: Boolean = false,
        val isExpired: Boolean = false, // Отметка просроченной карты
        val key: String,
        val data: Any, // Данные карты
        val iconColorId: Int? = null // Опциональный цвет для иконки
    ) : AccountActionItem(
        id = "default_card",
        decoration = decoration,
        action = action
    )

    // Элемент внутри секции
    data class SectionItem(
        val text: String,
        override val action: AccountAction,
        val iconResId: Int,
        override val decoration: AccountItemDecoration,
        val key: String,
        val data: Any,
        val isDefault: Boolean = false,
        val isExpired: Boolean = false,
        val iconColorId: Int? = null
    ) : AccountActionItem(
        id = key,
        decoration = decoration,
        action = action
    )
    // DeleteAccount — отдельный item
    object DeleteAccount : AccountActionItem(
        id = "DeleteAccount",
        decoration = AccountItemDecoration.None,
        action = AccountAction.DeleteAccount
    )


}
