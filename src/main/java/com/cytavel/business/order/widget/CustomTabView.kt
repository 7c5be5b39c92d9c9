/*
 * A tab item view that inflates the given layout into itself and keeps references to its name and
 * badge TextViews. setCustomTabList creates one per tab. TabLayout's selection state reaches it
 * through setSelected, which bolds the name.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

class CustomTabView @JvmOverloads constructor(context: Context, tvLayoutRes: Int = R.layout.order_tab_custom_item, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    var tabNameTv: TextView? = null
    // The count on a status tab (order_tab_custom_item_1); null in layouts without one.
    var badgeTv: TextView? = null

    init {
        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // find its children.
        inflate(context, tvLayoutRes,this)
        try {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (ignored: Exception) {
        }
        tabNameTv = findViewById(R.id.tabNameTv)
        badgeTv = findViewById(R.id.badgeTv)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The selected tab shows its name in bold, and every other tab shows it in the default
        // typeface.
        tabNameTv?.typeface = if (selected) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.DEFAULT
    }

    fun setText(content: String?){
        tabNameTv?.text = content
    }
}
