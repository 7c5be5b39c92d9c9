package com.cytavel.business.productcenter.home.intercity.poi.city.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.hellobikeatlas.R

/**
 * 城际城市列表adapter: one row a city; each letter group is drawn as one card.
 */
class IntercityCityListAdapter : BaseQuickAdapter<IntercityCity, BaseViewHolder>(R.layout.poi_view_city_normal_item) {

    private var cityClickListener: ((IntercityCity) -> Unit)? = null

    private var cityGroupMap: Map<Int, String>? = null

    fun setOnCityClickListener(listener: (IntercityCity) -> Unit) {
        cityClickListener = listener
    }

    /**
     * Keys are the positions where a letter group starts; rows are bound again so their card
     * corners follow the new groups.
     */
    fun bindCityGroupMap(cityGroupMap: Map<Int, String>?) {
        this.cityGroupMap = cityGroupMap
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: IntercityCity?) {
        helper.setText(R.id.tvCityName, item?.cityName)
        helper.getView<android.view.View>(R.id.llContent).setOnClickListener {
            item?.let { cityClickListener?.invoke(it) }
        }
        // A group's first row rounds the card's top, the row before the next group or at the end
        // its bottom.
        val position = helper.layoutPosition
        val groups = cityGroupMap.orEmpty()
        val first = position == 0 || groups.containsKey(position)
        val last = position == itemCount - 1 || groups.containsKey(position + 1)
        helper.itemView.setBackgroundResource(
            when {
                first && last -> R.drawable.poi_shape_radius_12_white
                first -> R.drawable.poi_shape_radius_12_top_white
                last -> R.drawable.poi_shape_radius_12_bottom_white
                else -> R.color.poi_color_white
            }
        )
    }
}
