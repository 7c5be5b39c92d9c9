/*
 * Wraps a view built elsewhere as a widget, and initView returns that same instance every time.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View

class CustomerWidget(context: Context, private val customerView: View) :
    BaseWidget<View>(context) {

    override fun initView(): View {
        return customerView
    }
}
