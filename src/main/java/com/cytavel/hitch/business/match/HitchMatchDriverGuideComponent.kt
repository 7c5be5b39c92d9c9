/*
 * Supplies the route-select guide overlay to the guideview library. It inflates the guide layout,
 * wires the ivKnow image to dismiss the activity's guide, and returns fixed placement values.
 */
package com.cytavel.hitch.business.match

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.widget.guideview.Component

class HitchMatchDriverGuideComponent(private val activity: HitchMatchDriverActivity) : Component {
    override fun getView(layoutInflater: LayoutInflater?): View? {
        // Supplies no view when the inflater or the inflated layout is null.
        layoutInflater ?: return null
        val layout =
            layoutInflater.inflate(R.layout.hitch_layout_route_select_guide, null) ?: return null
        layout.findViewById<ImageView>(R.id.ivKnow)?.let {
            it.setOnClickListener {
                // Uses a safe call because the visibility listener sets guide to null on dismiss.
                activity.guide?.dismiss()
            }
        }
        return layout
    }

    /**
     * Anchor, fit position and offsets are fixed constants returned as is.
     */
    override fun getAnchor(): Int = 4

    override fun getFitPosition(): Int = 48

    override fun getXOffset(): Int = 44

    override fun getYOffset(): Int = 46
}
