package com.cytavel.ads.base.view.banner

import android.view.View

/**
 * Lets the owner of a banner wrap or resize each page's view before it is shown.
 */
interface IOnTemplateModifier {
    /** Returns the view to show for [childView], the page of [data] inside [container]. */
    fun onModifier(data: Any, container: View, childView: View): View
}
