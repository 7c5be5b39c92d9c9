/*
 * Holds one pool-order row's views. Each is looked up by id on first access and then cached, and
 * is null if the row layout lacks that id.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.view.HitchPoolRecommendCard

class HitchPoolRecommendVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val hitchPoolRecommendCard by lazy { itemView.findViewById<HitchPoolRecommendCard>(R.id.hitchPoolRecommendCard) }
    val ivSelected by lazy { itemView.findViewById<View>(R.id.ivSelected) }
    val clickView by lazy { itemView.findViewById<View>(R.id.clickView) }
}
