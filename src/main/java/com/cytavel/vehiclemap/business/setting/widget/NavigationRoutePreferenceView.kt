/*
 * Shows one route-preference choice as an icon and a title inside a container, with a selected and
 * an unselected style. The initial title and icon come from the NavigationRoutePreferenceView
 * styleable attributes in layout XML. Owners change the icon and the style at run time through
 * setIcon and setSelect.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R

class NavigationRoutePreferenceView : FrameLayout {

    /**
     * These fields hold only the values read from XML; setIcon and setTitle change the views
     * without updating them.
     */
    private var icon : Drawable? = null

    private var title : String? = null

    constructor(context: Context):this(context,null)

    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        init(context,attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_item_route_preference,this,true)

        // Views created in code pass null attrs, so their title and icon stay empty until set. The
        // TypedArray is recycled after both reads, as obtainStyledAttributes requires.
        if(attrs != null){
            val typedArray = context.obtainStyledAttributes(attrs,R.styleable.NavigationRoutePreferenceView)

            title = typedArray.getString(R.styleable.NavigationRoutePreferenceView_title)

            icon = typedArray.getDrawable(R.styleable.NavigationRoutePreferenceView_icon)

            setTitle(title)

            setIcon(icon)

            typedArray.recycle()
        }

    }

    fun setIcon(icon: Drawable?) {
        findViewById<ImageView>(R.id.iconImg).setImageDrawable(icon)
    }

    /**
     * Colour, weight and background change together. The icon is not touched here, so owners
     * switch it separately with setIcon.
     */
    fun setSelect(select : Boolean){
        if(select){
            setTextColor(ContextCompat.getColor(context,R.color.navi_color_0083ff))
            findViewById<TextView>(R.id.tvTitle).setTypeface(null,Typeface.BOLD)
            findViewById<ConstraintLayout>(R.id.containerLayout).background = ContextCompat.getDrawable(context,R.drawable.bg_navi_setting_color_0083fff_radius_8)
        }else{
            setTextColor(ContextCompat.getColor(context,R.color.navi_color_5a6066))
            findViewById<TextView>(R.id.tvTitle).setTypeface(null,Typeface.NORMAL)
            findViewById<ConstraintLayout>(R.id.containerLayout).background = ContextCompat.getDrawable(context,R.drawable.bg_navi_setting_color_e5e9ed_radius_8)
        }
    }

    fun setTextColor(color: Int) {
        findViewById<TextView>(R.id.tvTitle).setTextColor(color)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

}
