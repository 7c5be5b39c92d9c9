/*
 * Shows the driver's departure row in the platform discovery list and opens address search for the
 * start or end point when tapped. On bind, if no position is known yet, the row shows a loading
 * text and animation and asks callBack to load data. The adapter later pushes results through
 * positionData or searchData, which fill positionInfo. The click listeners read positionInfo only
 * at tap time, so they use whatever the most recent callback stored, and they launch the search
 * inside the coroutine created on the latest bind.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.view.platformDriver.PlatformDiscoveryListAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.utils.HitchRipplePointHandlerValueView as HitchRipplePointView
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import kotlinx.coroutines.launch

class PublishViewHolder(view: View) : BaseViewHolder(view), PlatformDiscoveryListAdapter.PublishDataCallBack {

    /**
     * Remembered so a rebind with a known position restores the tip visibility last passed to
     * positionData.
     */
    private var isOpenStatus = true
    var positionInfo: HitchRouteAddress? = null
    var coroutine: CoroutineSupport? = null
    var callBack: CallBack? = null
    /**
     * Sent as the list_type value on both click events and as tabType to the end search; defaults
     * to "1" until setTabType is called.
     */
    var mTabType :String = "1"

    override fun onBindViewHolder(entity: HitchMatchDriverEntity, position: Int) {
        // A new CoroutineSupport is made on every bind, and both click listeners launch through
        // this latest instance.
        coroutine = CoroutineSupport()
        if (positionInfo == null) {
            itemView.findViewById<HitchRipplePointView>(R.id.startPoint).startAnim()
            itemView.findViewById<TextView>(R.id.tvStartAddress).text = itemView.context.getString(R.string.hitch_start_location_loading)
            itemView.findViewById<TextView>(R.id.tvNotOpenTips).setVisibleOrGone(false)
            callBack?.loadData()
        } else {
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.text = positionInfo?.shortAddress ?: ""
            itemView.findViewById<TextView>(R.id.tvNotOpenTips)?.setVisibleOrGone(this@PublishViewHolder.isOpenStatus)
            itemView.findViewById<HitchRipplePointView>(R.id.startPoint)?.stopAnim()
        }
        itemView.findViewById<RelativeLayout>(R.id.rlStart).setOnClickListener {
            // Both row clicks go through runNoQuickClick with a 1000 ms window.
            runNoQuickClick(1000L) {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PLATFORM_DEPARURE, "list_type" to mTabType)
                val startString = positionInfo?.shortAddress ?: ""
                // With no position this defaults to true, but the null check below still routes to
                // city search; for example, positionInfo null gives isOpenSfc true and
                // isIntoCitySearch true.
                val isOpenSfc = positionInfo?.isOpenSfc ?: true
                var isIntoCitySearch = false
                //无定位或未开通城市时 去城市搜索页
                if (positionInfo == null || !isOpenSfc) {
                    isIntoCitySearch = true
                }
                coroutine?.launch {
                    SearchAddressManager.apply {
                        itemView.context.startSearch(SearchType.START.type, startString, false, isHitch = 2, null, null, 11, isJumpCityChooseVC = isIntoCitySearch, isCityOpen = isOpenSfc, 11, fromType = 6)
                    }
                }
            }
        }
        itemView.findViewById<RelativeLayout>(R.id.rlEnd).setOnClickListener {
            runNoQuickClick(1000L) {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PLATFORM_DESTINATION, "list_type" to mTabType)
                val isOpenSfc = positionInfo?.isOpenSfc ?: true
                // Prefills the end search with the current start location; every missing field
                // falls back, with lat and lng set to 0.0, recommend to false and addrType to -1.
                val searchHisInfo = SearchHisInfo().apply {
                    this.name = positionInfo?.shortAddress
                    this.address = positionInfo?.longAddress
                    this.lat = positionInfo?.lat?.toDouble() ?: 0.0
                    this.lng = positionInfo?.lon?.toDouble() ?: 0.0
                    this.cityCode = positionInfo?.cityCode
                    this.cityName = positionInfo?.cityName
                    this.adCode = positionInfo?.adCode
                    this.recommend = positionInfo?.recommend ?: false
                    this.poiId = positionInfo?.poiId
                    this.addrType = positionInfo?.addrType ?: -1
                }
                coroutine?.launch {
                    SearchAddressManager.apply {
                        // Unlike the start search, this always passes an empty query and
                        // isJumpCityChooseVC true.
                        itemView.context.startSearch(SearchType.END.type, "", false, isHitch = 2, searchHisInfo, null, 11, isJumpCityChooseVC = true, isCityOpen = isOpenSfc, 11, tabType = mTabType, fromType = 6)
                    }
                }
            }
        }
    }

    /**
     * A null positionInfo still clears the stored field, but the view keeps its loading text, tip
     * and animation, and isOpenStatus is left unchanged.
     */
    override fun positionData(data: String, status: Boolean, positionInfo: HitchRouteAddress?) {
        this.positionInfo = positionInfo
        if (this.positionInfo != null) {
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.text = data
            itemView.findViewById<TextView>(R.id.tvNotOpenTips)?.setVisibleOrGone(status)
            itemView.findViewById<HitchRipplePointView>(R.id.startPoint)?.stopAnim()
            isOpenStatus = status
        }
    }

    /**
     * Updates only the address text and the stored position; the tip, the animation and
     * isOpenStatus stay as they were.
     */
    override fun searchData(routeAddress: HitchRouteAddress?) {
        itemView.findViewById<TextView>(R.id.tvStartAddress)?.text = routeAddress?.shortAddress ?: ""
        this.positionInfo = routeAddress
    }

    interface CallBack {
        fun loadData()
    }

    /**
     * Should be called before the user taps, since both click listeners read mTabType when they
     * run.
     */
    fun setTabType(tabType:String){
        mTabType = tabType
    }
}
