/*
 * Creates navigation views; each call returns a new GDNaviView, typed as HLBaseNaviView.
 */
package com.cytavel.map.navigator.widget.naviview

import android.content.Context

object HLNaviViewFactory {

    fun buildNaviView(context: Context): HLBaseNaviView {
        return GDNaviView(context)
    }
}
