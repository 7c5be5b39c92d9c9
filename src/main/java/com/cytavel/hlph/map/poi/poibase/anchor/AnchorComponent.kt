package com.cytavel.hlph.map.poi.poibase.anchor

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap
import com.cytavel.hlph.map.poi.poibase.recommend.RecommendSpotComponent
import com.cytavel.vehicle.ui.utils.dp

/**
 * 锚点组件: the anchor pinned at the map centre over the recommend spots. Its bubble shows the
 * short address of the recommend point under the centre, or a text the page gives.
 */
open class AnchorComponent(
    val mapAbility: IHLPHPOIMap,
    val recommendComponent: RecommendSpotComponent,
    val mapComponent: MapComponent
) {

    private var bubble: TextView? = null

    open fun start() {
        bubble = TextView(mapAbility.mapContext).apply {
            setBackgroundResource(R.drawable.poi_shape_radius_12_white)
            setTextColor(Color.parseColor("#2C364A"))
            textSize = 12f
            gravity = Gravity.CENTER
            setPadding(14.dp, 8.dp, 14.dp, 8.dp)
            visibility = View.GONE
        }
        mapAbility.containerLayout.addView(
            bubble,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ABOVE, R.id.vehicle_map_center)
                // Clears the centre pin the page draws over the map.
                bottomMargin = 40.dp
            }
        )
        recommendComponent.getPoiLiveData().observe(mapAbility) { poi ->
            poi?.shortAddr?.takeIf { it.isNotEmpty() }?.let { showBubble(it) }
        }
    }

    fun showBubble(text: CharSequence) {
        bubble?.text = text
        bubble?.visibility = View.VISIBLE
    }
}
