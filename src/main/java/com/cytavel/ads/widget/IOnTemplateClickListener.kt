package com.cytavel.ads.widget

import android.view.View

/** Clicks on a template's creative; url is what the click leads to. */
interface IOnTemplateClickListener {
    fun onAdClicked(view: View, position: Int, url: Any?)
}
