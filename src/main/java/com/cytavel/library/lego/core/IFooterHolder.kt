package com.cytavel.library.lego.core

import android.view.View

/** The footer a page list shows under its cards. */
interface IFooterHolder {
    fun getFooterView(): View
}
