/*
 * Binds address-search rows: each SearchHisInfo shows its name with the search key in bold, its
 * address with the city name tinted when the row's city differs from the adapter's, either a
 * straight-line distance or a work-time icon, and a nested three-column grid of up to six
 * sub-places. The setters only store state that convert reads, so they must run before binding or
 * be followed by a refresh. Tapping a sub-place builds a new SearchHisInfo and hands it to the
 * sub-item listener.
 */
package com.cytavel.hitch.business.searchaddress.adapter

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchSubItem
import java.text.DecimalFormat

class SearchAddressAdapter(resid: Int) : BaseQuickAdapter<SearchHisInfo, BaseViewHolder>(resid) {

    /**
     * Made bold inside a row's name when the name contains it; null or empty turns bolding off.
     */
    private var searchKey: String? = null

    /**
     * Origin for the distance text; while null the distance view is hidden.
     */
    private var location: LatLng? = null

    /**
     * Compared with each item's cityCode; on mismatch the city name inside the address is tinted.
     */
    private var cityCode: String? = null

    /**
     * 子列表item点击事件  SearchHisInfo 二级页面对应的list item；SearchHisInfo 一级页面对应的list item；Int位置；
     */
    private var subItemClickListener: ((SearchHisInfo, SearchHisInfo, position: Int) -> Unit)? = null

    /**
     * 为true时不展示距离，并使用工作时间图标
     */
    private var showWorkTime: Boolean = true

    /**
     * Runs on every bind and replaces the layout manager and adapter, so a recycled row does not
     * keep the previous item's sub-places.
     */
    private fun initSublist(subListView: RecyclerView, item: SearchHisInfo, position: Int) {
        subListView.layoutManager = GridLayoutManager(mContext, 3)
        // Caps the grid at six entries, two full rows of three.
        val list = if (item.subPois.size <= 6) {
            item.subPois
        } else {
            item.subPois.subList(0, 6)
        }
        subListView.adapter = object : BaseQuickAdapter<SearchSubItem, BaseViewHolder>(R.layout.hitch_subitem_address, list) {
            override fun convert(helper: BaseViewHolder?, subItem: SearchSubItem) {
                helper?.setText(R.id.tvSubResult, subItem.subName)
                helper?.setOnClickListener(R.id.tvSubResult, { v: View? ->
                    val info = SearchHisInfo().apply {
                        name = subItem.name
                        lat = subItem.lat
                        lng = subItem.lng
                        adCode = item.adCode
                        adName = item.adName
                        cityCode = item.cityCode
                        cityName = item.cityName
                        poiId = subItem.poiId
                    }
                    // Strips every occurrence of the parent's city and district names from
                    // longAddr, then prefixes both once: with city "A" and district "B", both "AB
                    // Road 1" and "Road 1" become "AB Road 1"; an empty longAddr yields just the
                    // city name.
                    val longAddr = subItem.longAddr.orEmpty()
                    val address = if (longAddr.isNullOrEmpty()) {
                        item.cityName.orEmpty()
                    } else {
                        val newAddress = if (longAddr.contains(item.cityName.orEmpty())) {
                            longAddr.replace(item.cityName.orEmpty(),"")
                        } else {
                            longAddr
                        }
                        val adName = item.adName.orEmpty()
                        val newAddressTemp = if (newAddress.contains(adName)) {
                            newAddress.replace(adName,"")
                        } else {
                            newAddress
                        }
                        "${item.cityName.orEmpty()}${item.adName.orEmpty()}${newAddressTemp}"
                    }
                    info.address = address
                    // Reports the parent row's adapter position minus one, not the position
                    // itself.
                    subItemClickListener?.invoke(info, item, position - 1)
                })
            }
        }
    }
    /**
     * Shows up to 999 m as whole metres (850.7 gives "850m"), up to 300 km as kilometres with one
     * decimal (12345 m gives "12.3km"), otherwise ">300km".
     */
    private fun updateDistance(helper: BaseViewHolder?, firstLatLng: LatLng, secondLatLng: LatLng) {
        if (showWorkTime) {
            helper?.setVisible(R.id.tvDistance, false)
        } else {
            helper?.setVisible(R.id.tvDistance, true)
            val distance = AMapUtils.calculateLineDistance(firstLatLng, secondLatLng)
            when {
                distance <= 999f -> helper?.setText(R.id.tvDistance, "${distance.toInt()}m")
                distance <= 300000f -> helper?.setText(R.id.tvDistance, DecimalFormat("#.0").format(distance / 1000f) + "km")
                else -> helper?.setText(R.id.tvDistance, ">300km")
            }
        }
    }

    fun setLocation(location: LatLng) {
        this.location = location
    }

    override fun convert(helper: BaseViewHolder?, item: SearchHisInfo?) {
        // A null item returns early and leaves the recycled views as they were.
        item ?: return
        val name = item.name ?: ""
        helper?.setTextColor(R.id.tv_location_name, mContext.getContextColor(R.color.hitch_color_ff333333))
        helper?.setText(R.id.tv_location_name, if (name.isNotEmpty() && !searchKey.isNullOrEmpty() && name.contains(searchKey!!)) {
            val styleSpan = StyleSpan(Typeface.BOLD)
            highlightText(name, searchKey!!, styleSpan)
        } else name)
        val address = item.address
        // A null address leaves the view's visibility untouched, while an empty one hides it.
        if (address != null) {
            if (address.isNotEmpty()) {
                helper?.setGone(R.id.tv_location_address, true)
                helper?.setText(R.id.tv_location_address, if (cityCode != item.cityCode) {
                    highlightText(address, item.cityName, ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_0b82f1)))
                } else address)
            } else {
                helper?.setGone(R.id.tv_location_address, false)
            }
        }
        if (helper != null) {
            helper.getView<RecyclerView>(R.id.listSub)?.let { subListView ->
                initSublist(subListView, item, helper.adapterPosition)
            }
        }
        if (location != null) {
            updateDistance(helper, location!!, LatLng(item.lat, item.lng))
        } else {
            helper?.setGone(R.id.tvDistance, false)
        }
        val itemIv = helper?.getView<ImageView>(R.id.itemIv)
        // showWorkTime defaults to true, so rows show the work-time icon and no distance until
        // setShowWorkTime(false) is called.
        if (showWorkTime) {
            itemIv?.setImageResource(R.drawable.hitch_route_work_time)
            return
        }
        itemIv?.setImageResource(R.drawable.hitch_search_address_item)

    }

    fun setSearchKey(searchKey: String) {
        this.searchKey = searchKey
    }

    fun setSubItemClickListener(subItemClickListener: ((SearchHisInfo, SearchHisInfo, Int) -> Unit)?) {
        this.subItemClickListener = subItemClickListener
    }

    fun setShowWorkTime(showWorkTime: Boolean) {
        this.showWorkTime = showWorkTime
    }

    fun setCityCode(cityCode: String) {
        this.cityCode = cityCode
    }
}
