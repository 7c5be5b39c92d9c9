/*
 * Feeds a list of driver match entities into a list adapter, choosing a view holder from each
 * entity's numeric type and sending an exposure tracking event each time a row is bound. The owner
 * pushes the list together with tab type, order type, city label, journey id and a count through
 * setNewData, which replaces everything and refreshes all rows. setOpenStatus, setDataType and
 * setSessionId change context without a refresh. Callback fields and multiOrderType reach holders
 * only when holders are created, so they should be assigned before the list first renders. Binding
 * hands each entity to its holder, then exposeUbt builds tracking key-value pairs from the same
 * entity and the stored context.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.adapter.compose.widget.HeaderBaseAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.AddCommonListViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.BannerViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.BaseViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.CommonAddressViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.ContentViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.EconomicViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.EmptyViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.ExpressViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.PublishViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.SimpleViewHolder
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * Implements the getList* and on*ListViewHolder overrides declared by HeaderBaseAdapter, so row
 * count, row type, holder creation and binding for the list rows all come from mData.
 */
class PlatformDiscoveryListAdapter(view: ViewGroup) : HeaderBaseAdapter<BaseViewHolder>() {


    /**
     * Current rows; null means zero rows. Each entity's type picks the holder class and its
     * orderInfo feeds the tracking fields.
     */
    private var mData: List<HitchMatchDriverEntity>? = null
    /**
     * These callbacks are read when a holder is created, so a holder keeps whatever value the
     * field had at that moment. Only gotoNearTabCallBack is also reapplied on every bind of an
     * empty row.
     */
    var contentCallBack: ContentViewHolder.CallBack? = null
    var gotoNearTabCallBack: EmptyViewHolder.CommonLineCallBack? = null
    var expressCallBack: ExpressViewHolder.CallBack? = null
    var economicCallBack: EconomicViewHolder.CallBack? = null
    var publishCallBack: PublishViewHolder.CallBack? = null
    var commonAddressCallBack: CommonAddressViewHolder.CallBack? = null
    var saveSuccessCallBack: AddCommonListViewHolder.SaveSuccessCallBack? = null
    /**
     * "1", "2" and "3" select the tracking variant in exposeUbt, and any other value sends no
     * event. The same value is handed to empty, publish and common address rows.
     */
    private var mTabType = "1"
    /**
     * Handed to content, express and economic holders at creation only; binding does not reapply
     * it, so a change reaches only holders created afterwards.
     */
    var multiOrderType = 1
    /**
     * Reported as order_type in every tracking event and set only through setNewData.
     */
    private var orderType = 1
    /**
     * Read at bind time for business_type on order rows, so a change through setOpenStatus shows
     * in the next events without a refresh.
     */
    var businessType = 0
    /**
     * Reported as destination_label in tab "2" and as city_label in tab "3", on type 1 order rows
     * and on resource rows 7, 8 and 9.
     */
    private var mCityInfo: String = ""
    /**
     * Reported as route_guid, and only in tab "1" events.
     */
    private var mJourneyId: String = ""
    /**
     * The count passed to setNewData, reported as item_cnt. It is not derived from the list size,
     * so it can differ from getListItemCount.
     */
    private var mPeopleCount: Int = 0
    /**
     * Passed with the tab type to common address rows on every bind.
     */
    var mAddress: HitchRoute = HitchRoute()
    /**
     * Replaces the list and all tracking context together, then refreshes every row, so visible
     * rows are rebound and report exposure again with the new values. The list reference is stored
     * as given.
     */
    fun setNewData(
        data: List<HitchMatchDriverEntity>?,
        count: Int,
        tabType: String,
        orderType: Int,
        cityInfo: String,
        journeyId: String
    ) {
        this.mData = data
        this.mTabType = tabType
        this.orderType = orderType
        this.mCityInfo = cityInfo
        this.mJourneyId = journeyId
        this.mPeopleCount = count
        this.notifyDataSetChanged()
    }

    /**
     * Updates both values without notifying. businessType affects later tracking right away;
     * multiOrderType reaches only holders created after this call.
     */
    fun setOpenStatus(multiOrderType: Int, businessType: Int) {
        this.multiOrderType = multiOrderType
        this.businessType = businessType
    }

    /**
     * Returns the stored list reference, or null before any data has been set.
     */
    fun getData() = mData

    /**
     * Null data counts as zero rows, so nothing is created or bound until setNewData supplies a
     * list.
     */
    override fun getListItemCount(): Int {
        return if (null == mData) {
            0
        } else {
            mData!!.size
        }
    }

    /**
     * Returns the entity's type, or -1 when the list or the entity at that position is null; -1
     * matches no branch in onCreateListViewHolder and gets the blank holder. The position must be
     * below getListItemCount, because List.get throws outside the list.
     */
    override fun getListViewType(position: Int): Int {
        return mData?.get(position)?.type ?: -1
    }

    /**
     * Maps each type to a layout and holder class: 10 empty, 1 content, 7 banner, 8 publish, 9
     * common address, 11 add common list, 15 no-more-data, 2 express, 3 economic. Any other type,
     * such as -1, gets a SimpleViewHolder wrapping a bare View. Layouts are inflated with
     * attachToRoot false so the list attaches them itself.
     */
    override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder: BaseViewHolder

        if (viewType == 10) {
            // The tab type and callback passed here are set again in onBindListViewHolder, so a
            // reused empty holder follows the current values.
            viewHolder = EmptyViewHolder (
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_platform_driver_discovery_empty, parent, false
                ),mTabType).apply {
                setCallBack(gotoNearTabCallBack)
            }
        } else if (viewType == 1) {
            viewHolder= ContentViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_platform_driver_order, parent, false
                )
            ).apply {
                setMultiOrderType(multiOrderType)
                setCallBack(contentCallBack)
            }
        } else if (viewType == 7) {
            viewHolder= BannerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_platform_driver_banner, parent, false
                )
            )
        } else if (viewType == 8) {
            viewHolder=PublishViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_driver_platform_publish, parent, false
                )
            ).apply {
                setCallBack(publishCallBack)
            }
        }else if (viewType == 9) {
            viewHolder=CommonAddressViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_item_match_driver_common_address, parent, false
                )
            ).apply {
                setCallBack(commonAddressCallBack)
            }
        } else if (viewType == 11) {
            viewHolder=AddCommonListViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_layout_common_routes, parent, false
                )
            ).apply {
                setSaveSuccessCallBack(saveSuccessCallBack)
            }
        } else if (viewType == 15) {
            // Type 15 uses the same SimpleViewHolder class as the fallback branch, but with an
            // inflated layout.
            viewHolder=SimpleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_driver_platform_no_more_data, parent, false
                )
            )
        } else if (viewType == 2) {
            viewHolder= ExpressViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_platform_driver_express, parent, false
                )
            ).apply {
                setCallBack(expressCallBack)
                setMultiOrderType(multiOrderType)
            }
        } else if (viewType == 3) {
            viewHolder= EconomicViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_platform_driver_economic, parent, false
                )
            ).apply {
                setCallBack(economicCallBack)
                setMultiOrderType(multiOrderType)
            }
        } else {
            viewHolder= SimpleViewHolder(View(parent.context))
        }
        return viewHolder

    }

    /**
     * Types 8, 9 and 10 need extra state before binding and cast the holder to the class created
     * for that type. These casts hold only while onCreateListViewHolder keeps the same
     * type-to-class mapping. Every other type binds through the base holder. Exposure is tracked
     * after every bind, so a row rebound after scrolling or a refresh is reported again.
     */
    override fun onBindListViewHolder(holder: BaseViewHolder, position: Int) {
        if (getListViewType(position) == 8) {
            val viewHolder = holder as PublishViewHolder
            // Keeps the most recently bound publish holder as the PublishDataCallBack; the
            // assignment compiles only because PublishViewHolder implements that interface. With
            // several publish rows, the last one bound wins, and the reference stays set after
            // that row leaves the screen.
            publishDataCallback = viewHolder
            viewHolder.tabType=mTabType
            viewHolder.onBindViewHolder(mData?.get(position), position)
        } else if (getListViewType(position) == 9) {
            val viewHolder = holder as CommonAddressViewHolder
            // Common address rows get the tab type together with the current mAddress on each
            // bind, so changes to mAddress show on the next bind.
            viewHolder.setTabType(mTabType,mAddress)
            viewHolder.onBindViewHolder(mData?.get(position), position)
        } else if (getListViewType(position) == 10) {
            val viewHolder = holder as EmptyViewHolder
            viewHolder.setTabType(mTabType)
            viewHolder.setCallBack(gotoNearTabCallBack)
            viewHolder.onBindViewHolder(mData?.get(position), position)
        } else {
            holder.onBindViewHolder(mData?.get(position), position)
        }
        exposeUbt(position)

    }

    /**
     * Changes the tab type without a refresh. Rows bound afterwards use the new value in tracking
     * and in the publish, common address and empty holders.
     */
    fun setDataType(tabType: String) {
        mTabType = tabType
    }

    /**
     * Stored for session_id on order row events; it stays empty until set.
     */
    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    private var sessionId: String = ""


    /**
     * Sends one exposure event per bind, choosing the event first by tab type and then by row
     * type. Order rows 1, 2 and 3 send PLATFORM_MATCH_ITEM_EXPOSE with fields from the entity's
     * orderInfo. Rows 7, 8 and 9 send PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE with resource_type "0",
     * "1" and "2". Types 10, 11 and 15, and tab types other than "1" to "3", send nothing.
     */
    private fun exposeUbt(position: Int) {

        when(mTabType){
            "1"->{

                when(getListViewType(position)){
                    // rank is one-based, so position 0 is reported as "1". Values wrapped in
                    // parentheses before toString(), such as hitchPercent, price and
                    // driverProPoolFarePrice, give the text "null" when orderInfo is null. Fields
                    // using ?: fall back to an empty string, or to 0 for journey_type.
                    1,2,3->{
                        val orderInfo = this.mData?.get(position)?.orderInfo
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_EXPOSE,
                            "list_type" to "1",
                            "item_cnt" to mPeopleCount.toString(),
                            "pax_journey_guid" to (orderInfo?.journeyId?: ""),
                            "rank" to (position + 1).toString(),
                            "route_guid" to mJourneyId,
                            "order_type" to orderType.toString(),
                            "overlapped_degree" to (orderInfo?.hitchPercent).toString(),
                            "start_start_distance" to (orderInfo?.startDistance?: ""),
                            "end_end_distance" to (orderInfo?.endDistance?: ""),
                            "exclusive_price" to (orderInfo?.price).toString(),
                            "shared_price" to (orderInfo?.driverProPoolFarePrice).toString(),
                            "earliest_plan_start_time" to (orderInfo?.startPlanStartTime?: ""),
                            "latest_plan_start_time" to (orderInfo?.endPlanStartTime?: ""),
                            "session_id" to sessionId,
                            "business_type" to this.businessType.toString(),
                            "journey_type" to (orderInfo?.journeyType?:0).toString(),
                            )
                    }
                    // Banner row. Resource events in tab "1" carry route_guid and no city or
                    // destination label.
                    7->{
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "1",
                            "item_cnt" to mPeopleCount.toString(),
                            "route_guid" to mJourneyId,
                            "resource_type" to "0",
                            "order_type" to orderType.toString(),
                        )
                    }
                    8->{
                        //地址和拼车入口
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "1",
                            "item_cnt" to mPeopleCount.toString(),
                            "route_guid" to mJourneyId,
                            "resource_type" to "1",
                            "order_type" to orderType.toString(),
                        )
                    }
                    9->{//常用地址
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "1",
                            "item_cnt" to mPeopleCount.toString(),
                            "resource_type" to "2",
                            "route_guid" to mJourneyId,
                            "order_type" to orderType.toString(),
                        )
                    }
                }
            }
            "2"->{
                // In tab "2", type 1 adds destination_label from mCityInfo, and types 2 and 3 send
                // the same order fields without it. No event in tab "2" or "3" carries route_guid.
                when(getListViewType(position)){
                    1->{
                        val orderInfo = this.mData?.get(position)?.orderInfo
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_EXPOSE,
                            "list_type" to "2",
                            "item_cnt" to mPeopleCount.toString(),
                            "destination_label" to mCityInfo,
                            "pax_journey_guid" to (orderInfo?.journeyId?: ""),
                            "rank" to (position + 1).toString(),
                            "order_type" to orderType.toString(),
                            "overlapped_degree" to (orderInfo?.hitchPercent).toString(),
                            "start_start_distance" to (orderInfo?.startDistance?: ""),
                            "end_end_distance" to (orderInfo?.endDistance?: ""),
                            "exclusive_price" to (orderInfo?.price).toString(),
                            "shared_price" to (orderInfo?.driverProPoolFarePrice).toString(),
                            "earliest_plan_start_time" to (orderInfo?.startPlanStartTime?: ""),
                            "latest_plan_start_time" to (orderInfo?.endPlanStartTime?: ""),
                            "session_id" to sessionId,
                            "business_type" to this.businessType.toString(),
                            "journey_type" to (orderInfo?.journeyType?:0).toString(),
                        )
                    }
                    2,3->{
                        val orderInfo = this.mData?.get(position)?.orderInfo
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_EXPOSE,
                            "list_type" to "2",
                            "item_cnt" to mPeopleCount.toString(),
                            "pax_journey_guid" to (orderInfo?.journeyId?: ""),
                            "rank" to (position + 1).toString(),
                            "order_type" to orderType.toString(),
                            "overlapped_degree" to (orderInfo?.hitchPercent).toString(),
                            "start_start_distance" to (orderInfo?.startDistance?: ""),
                            "end_end_distance" to (orderInfo?.endDistance?: ""),
                            "exclusive_price" to (orderInfo?.price).toString(),
                            "shared_price" to (orderInfo?.driverProPoolFarePrice).toString(),
                            "earliest_plan_start_time" to (orderInfo?.startPlanStartTime?: ""),
                            "latest_plan_start_time" to (orderInfo?.endPlanStartTime?: ""),
                            "session_id" to sessionId,
                            "business_type" to this.businessType.toString(),
                            "journey_type" to (orderInfo?.journeyType?:0).toString(),
                        )
                    }
                    // Resource events in this tab carry destination_label where tab "1" sends
                    // route_guid.
                    7->{
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "2",
                            "item_cnt" to mPeopleCount.toString(),
                            "destination_label" to mCityInfo,
                            "resource_type" to "0",
                            "order_type" to orderType.toString(),
                        )
                    }
                    8->{
                        //地址和拼车入口
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "2",
                            "item_cnt" to mPeopleCount.toString(),
                            "destination_label" to mCityInfo,
                            "resource_type" to "1",
                            "order_type" to orderType.toString(),
                        )
                    }
                    9->{//常用地址
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "2",
                            "item_cnt" to mPeopleCount.toString(),
                            "destination_label" to mCityInfo,
                            "resource_type" to "2",
                            "order_type" to orderType.toString(),
                        )
                    }
                }
            }
            "3"->{
                // Tab "3" follows the same layout as tab "2" but sends the city value under
                // city_label.
                when(getListViewType(position)){
                    1->{
                        val orderInfo = this.mData?.get(position)?.orderInfo
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_EXPOSE,
                            "list_type" to "3",
                            "item_cnt" to mPeopleCount.toString(),
                            "city_label" to mCityInfo,
                            "pax_journey_guid" to (orderInfo?.journeyId?: ""),
                            "rank" to (position + 1).toString(),
                            "order_type" to orderType.toString(),
                            "overlapped_degree" to (orderInfo?.hitchPercent).toString(),
                            "start_start_distance" to (orderInfo?.startDistance?: ""),
                            "end_end_distance" to (orderInfo?.endDistance?: ""),
                            "exclusive_price" to (orderInfo?.price).toString(),
                            "shared_price" to (orderInfo?.driverProPoolFarePrice).toString(),
                            "earliest_plan_start_time" to (orderInfo?.startPlanStartTime?: ""),
                            "latest_plan_start_time" to (orderInfo?.endPlanStartTime?: ""),
                            "session_id" to sessionId,
                            "business_type" to this.businessType.toString(),
                            "journey_type" to (orderInfo?.journeyType?:0).toString(),
                        )
                    }
                    2,3->{
                        val orderInfo = this.mData?.get(position)?.orderInfo
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_EXPOSE,
                            "list_type" to "3",
                            "item_cnt" to mPeopleCount.toString(),
                            "pax_journey_guid" to (orderInfo?.journeyId?: ""),
                            "rank" to (position + 1).toString(),
                            "order_type" to orderType.toString(),
                            "overlapped_degree" to (orderInfo?.hitchPercent).toString(),
                            "start_start_distance" to (orderInfo?.startDistance?: ""),
                            "end_end_distance" to (orderInfo?.endDistance?: ""),
                            "exclusive_price" to (orderInfo?.price).toString(),
                            "shared_price" to (orderInfo?.driverProPoolFarePrice).toString(),
                            "earliest_plan_start_time" to (orderInfo?.startPlanStartTime?: ""),
                            "latest_plan_start_time" to (orderInfo?.endPlanStartTime?: ""),
                            "session_id" to sessionId,
                            "business_type" to this.businessType.toString(),
                            "journey_type" to (orderInfo?.journeyType?:0).toString(),
                        )
                    }
                    7->{
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "3",
                            "item_cnt" to mPeopleCount.toString(),
                            "city_label" to mCityInfo,
                            "resource_type" to "0",
                            "order_type" to orderType.toString(),
                        )
                    }
                    8->{
                        //地址和拼车入口
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "3",
                            "item_cnt" to mPeopleCount.toString(),
                            "city_label" to mCityInfo,
                            "resource_type" to "1",
                            "order_type" to orderType.toString(),
                        )
                    }
                    9->{//常用地址
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE,
                            "list_type" to "3",
                            "item_cnt" to mPeopleCount.toString(),
                            "city_label" to mCityInfo,
                            "resource_type" to "2",
                            "order_type" to orderType.toString(),
                        )
                    }
                }
            }
        }

    }

    /**
     * Null until a type 8 row is bound; after that it points to the last bound publish holder.
     */
    var publishDataCallback: PublishDataCallBack? = null

    /**
     * Implemented by PublishViewHolder. Code outside the adapter reaches the bound publish row
     * through publishDataCallback, passing a position text, an open status and an address, or just
     * an address for searchData.
     */
    interface PublishDataCallBack {
        fun positionData(data: String,openStatus:Boolean, address: HitchRouteAddress?)
        fun searchData(address: HitchRouteAddress?)
    }
}
