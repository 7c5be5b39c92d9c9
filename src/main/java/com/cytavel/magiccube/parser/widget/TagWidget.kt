/*
 * Provides a hidden placeholder widget. initView returns a View that starts GONE, and render is
 * overridden to do nothing.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template

/**
 * 结构预留 widget
 */

class TagWidget(context: Context):  BaseWidget<View>(context) {

    override fun initView(): View {
        return View(context).apply {
            visibility = View.GONE // 设置View不可见
        }

    }

    /**
     * The body is empty, so no item data is ever applied to the view.
     */
    override fun render(item: BaseViewModel, dslTemplate: Template) {

    }

}
