package com.cytavel.bifrost.titlebar

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar

/** The title view of tiny-app pages: back, home and option-menu buttons that a page can hide. */
class MRTitleView(context: Context) : LinearLayout(context), NebulaTitleBar.TitleView {
    val backButton = View(context)
    val homeButton = View(context)
    val optionMenu = View(context)

    init {
        orientation = HORIZONTAL
        addView(backButton)
        addView(homeButton)
        addView(optionMenu)
    }

    override fun showBackButton(show: Boolean) {
        backButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showOptionMenu(show: Boolean) {
        optionMenu.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showHomeButton(show: Boolean) {
        homeButton.visibility = if (show) View.VISIBLE else View.GONE
    }
}
