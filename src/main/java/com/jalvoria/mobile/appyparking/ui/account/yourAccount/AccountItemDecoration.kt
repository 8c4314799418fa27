/*
 * Pairs each account-row style with a background drawable and a bottom-margin dimension, where -1
 * means none. FirstInList and MiddleInList have no margin, so a grouped block gets spacing only
 * after LastInList.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.jalvoria.mobile.appyparking.R

enum class AccountItemDecoration(@DrawableRes val background: Int, @DimenRes val bottomMargin: Int) {
    None(-1, -1),
    BottomSpace20(-1, R.dimen.my_account_item_space_20),
    OnlyOne(R.drawable.bg_account_only_one_item_8dp, R.dimen.my_account_item_space),
    FirstInList(R.drawable.bg_account_first_item, -1),
    MiddleInList(R.drawable.bg_account_middle_item, -1),
    LastInList(R.drawable.bg_account_last_item, R.dimen.my_account_item_space)
}
