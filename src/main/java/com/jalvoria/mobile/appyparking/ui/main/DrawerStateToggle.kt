/*
 * Extends the action-bar drawer toggle so that every drawer open or close is also reported to the
 * activity's view model as an OPEN or CLOSE drawer status, after the base handling runs.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

import com.jalvoria.mobile.appyparking.R

class DrawerStateToggle(
    private val activity: MainActivity,
    layout: DrawerLayout
) : ActionBarDrawerToggle(activity, layout, R.string.open, R.string.close) {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        activity.viewModel.onDrawerState(DrawerStatus.CLOSE)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        activity.viewModel.onDrawerState(DrawerStatus.OPEN)
    }
}
