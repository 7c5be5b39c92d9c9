package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IParent
import com.cytavel.magiccube.widget.IWidgetAttachToWindow

/** A layout element: a linear layout ("row" across, anything else down) that holds its children's views. */
open class ContainerWidget(context: Context) : BaseWidget<ViewGroup>(context) {

    override fun initView(): ViewGroup = ContainerLayout(context)

    fun useEngine(engine: Engine) {
        viewEngine = engine
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        (view as? LinearLayout)?.orientation =
            if (baseViewModel.orientation == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
    }

    fun addChild(child: IWidget, index: Int = -1) {
        if (index < 0 || index > view.childCount) view.addView(child.view) else view.addView(child.view, index)
    }

    fun removeChild(child: IWidget) {
        if (child.view.parent === view) view.removeView(child.view)
    }

    fun containsV2(child: IWidget): Boolean = child.view.parent === view

    fun indexOfChild(child: IWidget): Int = view.indexOfChild(child.view)

    /** Tells its listener when the card's views come onto or leave the window, or are shown or hidden. */
    private class ContainerLayout(context: Context) : LinearLayout(context), IWidgetAttachToWindow, IParent {
        private var listener: IOnWidgetAttachToWindowChanged? = null

        override fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?) {
            this.listener = listener
        }

        override fun markDirty(child: View) {
            requestLayout()
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            listener?.onAttachedToWindow()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            listener?.onDetachedFromWindow()
        }

        override fun onVisibilityChanged(changedView: View, visibility: Int) {
            super.onVisibilityChanged(changedView, visibility)
            listener?.onVisibilityChanged(isShown)
        }
    }
}
