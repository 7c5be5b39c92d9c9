/*
 * Shows one sub-location as a name and a choose percentage on a rounded background, with 5.5 dp of
 * horizontal padding on each side; bindData sets both texts directly.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.dp

class HLPHPOISubPoiItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tvName: TextView
    private val tvChoosePercent: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.poi_view_sub_poi_item, this, true)
        tvName = findViewById(R.id.tvName)
        tvChoosePercent = findViewById(R.id.tvChoosePercent)
        setBackgroundResource(R.drawable.poi_shape_radius_8_f8f9fa)
        setPadding(5.5.dp, 0, 5.5.dp, 0)
    }

    /**
     * Null arguments are passed straight to the TextViews, so they clear the texts.
     */
    fun bindData(name: String?, choosePercent: String?) {
        tvName.text = name
        tvChoosePercent.text = choosePercent
    }
}
