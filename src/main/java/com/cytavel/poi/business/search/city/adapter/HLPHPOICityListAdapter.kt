/*
 * Binds a mixed city list in which each row is the current located city (type 2), a group of
 * special cities (type 1) or a normal city (type 0), each with its own layout. convert passes
 * every row to bindCityItem, which switches on the item type and hands the row to one binder per
 * type. Each binder fills the text, wires clicks to cityClickListener or locationActionListener,
 * and sends tracking events. The caller sets searchArg, locatedCity, searchMode, searchKeyword and
 * sectionTitles. They are read at bind or click time, so changes only show once rows are rebound
 * or clicked.
 */
package com.cytavel.poi.business.search.city.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.search.city.view.HLPHPOISpecialCityItemsView
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt

/**
 * 城市列表adapter
 */
class HLPHPOICityListAdapter(
    val searchArg: HLPHPOISearchArg, data: List<HLPHPOIBaseCity>?
) : BaseMultiItemQuickAdapter<HLPHPOIBaseCity, BaseViewHolder>(data) {

    /**
     * 城市点击回调
     */
    var cityClickListener: ((HLPHPOIBaseCity) -> Unit)? = null

    /**
     * 当前位置操作回调
     */
    var locationActionListener: ((isNeedOpenPermission: Boolean) -> Unit)? = null

    /**
     * 当前定位城市
     */
    var locatedCity: HLPHPOIBaseCity? = null

    /**
     * Sent with normal-row clicks only while searchMode is true.
     */
    var searchKeyword: String? = null

    /**
     * Chooses between the search-result click event and the open-city click event for normal rows.
     */
    var searchMode = false

    /**
     * Keys are adapter positions of title rows and are used only to pick row backgrounds. A null
     * or empty map makes the whole list one card.
     */
    var sectionTitles: Map<Int, String>? = null

    /**
     * The numbers must match what the models return from getItemType, because bindCityItem
     * switches on the same values.
     */
    init {
        // 2: 当前定位城市, 1: 专属城市, 0: 普通城市
        addItemType(2, R.layout.poi_view_city_current_item)
        addItemType(1, R.layout.poi_view_city_special_item)
        addItemType(0, R.layout.poi_view_city_normal_item)
    }

    override fun convert(helper: BaseViewHolder?, item: HLPHPOIBaseCity?) {
        bindCityItem(helper, item)
    }

    /**
     * 绑定城市item
     */
    protected fun bindCityItem(helper: BaseViewHolder?, city: HLPHPOIBaseCity?) {
        // A null city or an unlisted type binds nothing. If the class does not match the type, as?
        // gives null, and the binder then works with a null city.
        when (city?.getItemType()) {
            2 -> bindCurrentCity(helper, city as? HLPHPOICurrentCity)
            1 -> bindSpecialCity(helper, city as? HLPHPOISpecialCity)
            0 -> bindNormalCity(helper, city as? HLPHPOICity)
        }
    }

    /**
     * 绑定普通城市
     */
    private fun bindNormalCity(helper: BaseViewHolder?, city: HLPHPOICity?) {
        helper?.getView<TextView>(R.id.tvCityName)?.text = city?.cityName

        // Position is read when the click happens, so it reflects where the row is at that moment.
        helper?.getView<ViewGroup>(R.id.llContent)?.setOnClickListener {
            if (city != null) {
                cityClickListener?.invoke(city)

                if (searchMode) {
                    HLPHPOICityListUbt.trackSelectSearchResultCityClickEvent(
                        searchArg.ubtParams, locatedCity?.cityName, searchKeyword, helper.layoutPosition
                    )
                } else {
                    HLPHPOICityListUbt.trackCurrentOpenCityClickEvent(
                        searchArg.ubtParams, locatedCity?.cityName, helper.layoutPosition
                    )
                }
            }
        }

        // Without sections and with 3 items, position 0 gets top corners, 1 plain white and 2
        // bottom corners. A single item gets all four corners.
        helper?.layoutPosition?.let {
            val section = sectionTitles

            val drawableId = if (section.isNullOrEmpty()) {
                when (it) {
                    0 -> {
                        if (it == itemCount - 1) {
                            R.drawable.poi_shape_radius_12_white
                        } else {
                            R.drawable.poi_shape_radius_12_top_white
                        }
                    }
                    itemCount - 1 -> {
                        R.drawable.poi_shape_radius_12_bottom_white
                    }
                    else -> {
                        R.color.poi_color_white
                    }
                }
            } else {
                // With titles at {0, 3} and itemCount 5, these rows are also bound here. Position
                // 0 gets top corners, 1 is white, 2 gets bottom corners because 3 is a title, 3
                // gets top corners, and 4 gets bottom corners because it is last.
                if (section.containsKey(it)) {
                    // 绑定元素为Title
                    if (section.containsKey(it + 1) || it == itemCount - 1) {
                        R.drawable.poi_shape_radius_12_white
                    } else {
                        R.drawable.poi_shape_radius_12_top_white
                    }
                } else {
                    // 绑定元素为普通Item
                    if (section.containsKey(it + 1) || it == itemCount - 1) {
                        R.drawable.poi_shape_radius_12_bottom_white
                    } else {
                        R.color.poi_color_white
                    }
                }
            }

            // A color resource id gives a flat fill, so middle rows have square corners.
            helper.itemView.background = mContext.getDrawable(drawableId)
        }
    }

    /**
     * 绑定专属城市
     */
    private fun bindSpecialCity(helper: BaseViewHolder?, city: HLPHPOISpecialCity?) {
        helper?.getView<TextView?>(R.id.tvSpecialCityText)?.text = city?.specialCityText
        helper?.getView<HLPHPOISpecialCityItemsView?>(R.id.flSpecialCityItems)?.apply {
            bindData(city?.cityList)
            // index is the position inside the special-city view, not the adapter position.
            setOnItemClickListener { clickedCity, index ->
                cityClickListener?.invoke(clickedCity)

                // 0: 热门城市, 1: 历史城市
                when (city?.specialType) {
                    0 -> {
                        HLPHPOICityListUbt.trackHotCityClickEvent(searchArg.ubtParams, locatedCity?.cityName, index)
                    }
                    1 -> {
                        HLPHPOICityListUbt.trackHistoryCityClickEvent(
                            searchArg.ubtParams, locatedCity?.cityName, index
                        )
                    }
                }
            }
        }

        // Exposure events fire on every bind of this row, so rebinding reports them again.
        when (city?.specialType) {
            0 -> {
                HLPHPOICityListUbt.trackHotCityExposeEvent(searchArg.ubtParams, locatedCity?.cityName)
            }
            1 -> {
                // History exposure sends the number of cities, or 0 when cityList is null.
                HLPHPOICityListUbt.trackHistoryCityExposeEvent(
                    searchArg.ubtParams, locatedCity?.cityName, city.cityList?.size ?: 0
                )
            }
        }
    }

    /**
     * 绑定当前定位城市
     */
    private fun bindCurrentCity(helper: BaseViewHolder?, city: HLPHPOICurrentCity?) {
        // With a null city the row gets no text or click, but its exposure event is still sent.
        if (city != null) {
            helper?.getView<TextView?>(R.id.tvCurrentCityText)?.apply {
                paint.isFakeBoldText = true
                text = city.displayCityName
                setOnClickListener {
                    // Any state other than 2, 3 or 4 makes the click do nothing.
                    when (city.locationState) {
                        3 -> {
                            // 未授权,请求授权
                            locationActionListener?.invoke(true)
                        }
                        4 -> {
                            // 开启定位
                            locationActionListener?.invoke(false)
                        }
                        // Passes the current-city item itself to cityClickListener, the same
                        // callback that normal and special rows use.
                        2 -> {
                            // 选择定位成功城市
                            cityClickListener?.invoke(city)
                            HLPHPOICityListUbt.trackCurrentLocationCityClickEvent(
                                searchArg.ubtParams, locatedCity?.cityName
                            )
                        }
                    }
                }
            }
        }

        HLPHPOICityListUbt.trackCurrentLocationCityExposeEvent(
            searchArg.ubtParams, locatedCity?.cityName
        )
    }
}
