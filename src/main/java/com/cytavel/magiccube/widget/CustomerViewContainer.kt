/*
 * Hosts one or more views built by a MagicCubeCustomerFactoryTemplate in a vertical LinearLayout
 * and draws a border over them. createView turns a ResourceData map into plain values through
 * DataParser before asking the template for a view, while the V2 methods pass already-plain maps
 * straight through. Each new or refreshed view is added to this container, and the border settings
 * go to a shared BorderHelper that is painted after the children. The requestLayout override also
 * tells an IParent parent that this container needs layout again, once it holds a child.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import com.cytavel.magiccube.model.ResourceData
import com.cytavel.magiccube.parser.DataParser
import com.cytavel.magiccube.utils.BorderHelper
import java.util.HashMap

class CustomerViewContainer(context: Context, val template: MagicCubeCustomerFactoryTemplate) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    /**
     * Holds the border radius, color and width set by the setters below; dispatchDraw reads it on
     * every frame.
     */
    private val hbBorderHelper = BorderHelper(context, this)

    fun createView(typeName: String, scopeData: HashMap<String, ResourceData>) {
        // DataParser splits the one map into scope values and list-item values, which the template
        // receives in that order.
        val view = template.createView(context, typeName,
                DataParser.getScopeValues(scopeData),
                DataParser.getListItemValues(scopeData))
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
    }

    fun createViewV2(typeName: String, scopeData: HashMap<String, Any>, allData: HashMap<String, Any>) {
        // allData goes where createView passes scope values and scopeData where it passes
        // list-item values.
        val view = template.createView(context, typeName, allData, scopeData)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)

    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The border is drawn after super draws the children, so it sits on top of them.
        super.dispatchDraw(canvas)
        if (canvas != null) {
            hbBorderHelper.draw(canvas)
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        // Without a child there is nothing for the parent to re-lay out; a parent that is not an
        // IParent is skipped by the safe cast.
        if (getChildAt(0) != null) {
            // 通知父容器重新布局本组件
            (parent as? IParent)?.markDirty(this)
        }
    }

    fun setRadius(radiusDp: Float) {
        // The fraction is truncated, so 4.7 becomes a radius of 4.
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    /**
     * Applies color, width and radius in one call, truncating width and radius like the single
     * setters.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
        hbBorderHelper.setRadius(radius.toInt())
    }

    fun setDash(isDash: Boolean) {
    }

    fun updateView(view: View, scopeData: HashMap<String, ResourceData>) {
        template.updateView(view, DataParser.getScopeValues(scopeData),
                DataParser.getListItemValues(scopeData))
        // The view must not already have a parent, because addView throws IllegalStateException in
        // that case.
        addView(view)
    }
    fun updateViewV2(view: View, scopeData: HashMap<String, Any>, allData: HashMap<String, Any>) {
        template.updateView(view,allData,scopeData)
        addView(view)
    }
}
