/*
 * Renders an empty FrameLayout. The item's layout height is forced to "0rpx" before the base
 * rendering runs.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template

class SafeBottomWidget(context: Context):  BaseWidget<FrameLayout>(context) {

    override fun initView(): FrameLayout {
        return FrameLayout(context)
    }

    override fun doRender(item: BaseViewModel, dslTemplate: Template) {
        // This is set before super.doRender so the base render reads the overridden height. A null
        // layout is left unchanged.
        item.layout?.height = "0rpx"
        super.doRender(item, dslTemplate)
    }


}
