/*
 * Shows a driver's passenger-order list under three tabs, chosen by the actions "1", "2" and "3".
 * Their counts come from the journey-line, nearby and citywide totals of indexTab. Fetching goes
 * through PlatformDiscoveryListPresenterImpl, which calls back into the View methods here. Those
 * methods rebuild the adapter list and insert banner, publish, common-address and alert entities
 * at indices taken from InsertFloorConfig entries. Per-tab state is shared across callbacks: the
 * tab, the order-type mode, the selected address, line or city, cached first pages, the floor
 * config, the banner cache, and the isLoadNoMore and hasCommonAddress flags. onCreate must run
 * first, because it wires the adapter, header listeners, coroutine support and EventBus; onDestroy
 * cancels and unregisters them.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.LocationSource
import com.cytavel.adapter.compose.ActionEvent
import com.cytavel.adapter.compose.BaseLoadMoreView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.model.entity.InsertFloorConfig
import com.cytavel.hitch.business.home.model.entity.OrderEntity
import com.cytavel.hitch.business.home.presenter.PlatformDiscoveryListPresenter
import com.cytavel.hitch.business.home.presenter.PlatformDiscoveryListPresenterImpl
import com.cytavel.hitch.business.home.view.CommonRoutesBannerView
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.AddCommonListViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.CommonAddressViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.ContentViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.EconomicViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.EmptyViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.ExpressViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.PublishViewHolder
import com.cytavel.hitch.business.main.common.model.entity.BannerInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryList
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.hitch.event.CommonAddrChangEvent
import com.cytavel.hitch.event.DriverModeTabClickEvent
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity
import com.cytavel.hitchplatform.utils.getRemainingTypes
import com.cytavel.hitchplatform.utils.getSingleType
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.mapbundle.LocationManager
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's View and as the save callback of AddCommonListViewHolder. A successful
 * save reaches onSuccess, which reloads the route discovery for the journey-line tab.
 */
class PlatformDiscoveryListView : BaseLoadMoreView(), PlatformDiscoveryListPresenter.View,
    AddCommonListViewHolder.SaveSuccessCallBack {

    /**
     * Keys sent through onEvent(key, bundle). KEY_JOURNEY_LINE carries KEY_COMMON_LINE_ID, and
     * KEY_COMMON_LINE_OPEN on page swipes only. KEY_GOTO_NEAR_TAB is sent from the empty-view
     * callback with no bundle.
     */
    companion object {
        const val KEY_JOURNEY_LINE = "KEY_JOURNEY_LINE"
        const val KEY_COMMON_LINE_OPEN = "KEY_COMMON_LINE_OPEN"
        const val KEY_COMMON_LINE_ID = "KEY_COMMON_LINE_ID"
        const val KEY_GOTO_NEAR_TAB = "KEY_GOTO_NEAR_TAB"
    }

    /**
     * Created on first access with requireNotNull(parent), so that access must come after a parent
     * is set, or it throws. initRecycler in onCreate is the first user here.
     */
    private val mAdapter by lazy { PlatformDiscoveryListAdapter(requireNotNull(parent)) }

    /**
     * Receives this view, so every presenter result comes back through the override methods below.
     */
    private val presenter: PlatformDiscoveryListPresenterImpl by lazy {
        PlatformDiscoveryListPresenterImpl(context, this)
    }

    /**
     * Stays null after onCreate when there is no context; onResume then builds it with
     * requireNotNull(context) and registers it with HitchCoroutineSupportManager.
     */
    private var coroutine: CoroutineSupport? = null
    private var coroutineEntity: HitchCoroutineEntity? = null
    /**
     * Inflated once against parent without attaching. Each header widget (sort header, order
     * header, route banner, cross-city head, address views) is found in it by id on every use.
     */
    private val headView: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.hitch_platform_driver_header_view, parent, false)
    }
    /**
     * Holds a dialog only while it is showing; hideLoading drops the reference after dismissing.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Current tab. onChanged only ever writes "1", "2" or "3". Every request, header layout and
     * tracking event branches on it.
     */
    private var type = "1"
    /**
     * Set in onDestroy so that a late showLoading call builds no visible dialog.
     */
    private var isDestroyed = false
    /**
     * Becomes true when the user taps the common-address card, which removes its row. While true,
     * the type-9 entity is not re-added and onShowInsertedView skips it. changeInit and refresh
     * reset it.
     */
    private var hasCommonAddress = false

    /**
     * Cleared only when onNearbyPlaceShow gets a non-empty place list. Decides whether the address
     * row (rlAllAddress or tvAddress) shows in tab "2".
     */
    private var isNearbyPlaceShowFailed = true//获取我附近的地点热点失败

    /**
     * Set by onCommonAddressShow. When false in tab "1", loadMore returns without a request.
     */
    private var hasCommonRoute = false

    private var onLocChangeListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Remembers the chosen order filter per tab, so switching back restores the header text and
     * the presenter type. initListener seeds it and onSelectOrderType updates it.
     */
    private val orderTypeMap = HashMap<String, OrderEntity>()

    /**
     * Address chosen in a header in tab "2". refresh and loadMore send it again so paging stays on
     * the same place.
     */
    private var selectedAddressItem: HitchDiscoveryItem? = null

    /**
     * Journey line of the visible route page; 0L means no line chosen yet. In that case
     * bannerAndRouteListShow does a full route-banner setup instead of reusing the cached one.
     */
    private var selectedJourneyLineId = 0L

    /**
     * City chosen in the cross-city head for tab "3", built only from the non-null name and code.
     */
    private var selectedCrossAddressItem: HitchDiscoveryItem? = null

    /**
     * Item count for the tab, taken from the indexTab totals in changeInit or from a chosen
     * address's count. It goes to the adapter and, as item_cnt, to click tracking.
     */
    private var tabNum = 0

    /**
     * Route id used in tracking. Empty selects list_type "0" in the page-out event of tab "1"; any
     * value selects "1" with route_guid.
     */
    private var ubtCommonLineId = ""

    /**
     * Null until showInsertCard first delivers floor configs. Later load-more pages and the
     * end-of-list path reuse it without asking again.
     */
    private var configList: ArrayList<InsertFloorConfig>? = null

    /**
     * Set in onCreate so the first refresh call only rotates the session and refreshes the
     * cross-city head. It skips the reset and reload that later refreshes do.
     */
    private var isFisrtRefresh = false

    /**
     * Pairs the page event with the page-out event, so each attach sends one and each detach sends
     * at most one.
     */
    private var isPageUbtSend = false

    /**
     * Last banner list from onShowBannerInfo. While it is null, the insertion code asks
     * presenter.showBannerConfig instead of building a banner entity.
     */
    private var cacheList: ArrayList<BannerInfo>? = null

    /**
     * List handed in with the tab "1" action. It is rendered once by bannerAndRouteListShow or
     * showCommonRoutesBannerCache and then set to null.
     */
    private var commonAddressJourneyList: DriverMatchOrderList? = null

    /**
     * First-page result of tab "2", saved in showDriverOrderList. onChanged renders it again
     * without a request.
     */
    private var nearPaxList: DriverMatchOrderList? = null

    /**
     * Same cache for tab "3". onShowEmpty clears it so the next visit fetches again.
     */
    private var crossPaxList: DriverMatchOrderList? = null

    /**
     * Replaced with a new random UUID on every refresh. It is pushed to the adapter and added to
     * each item-click event.
     */
    private var sessionId: String = UUID.randomUUID().toString()

    /**
     * Value -1 switches the header to DriverMatchSortHeaderView and skips restoring order types.
     * Any other value uses DriverMatchHeaderView with order-type filtering.
     */
    private var multiOrderType = 1

    /**
     * Set by noMoreData and cleared when a first page is shown or a refresh starts. While true,
     * missing floor entities are appended at the end instead of being inserted by index.
     */
    private var isLoadNoMore = false

    /**
     * Set by CommonAddrChangEvent. onResume then reloads tab "1", and bannerAndRouteListShow
     * clears it after rebuilding the route banner.
     */
    private var isCommonAddressChanged = false

    override fun onCreate() {
        super.onCreate()
        isDestroyed = false
        isPageUbtSend = false
        isFisrtRefresh = true
        // Starts in the loading state; showDriverOrderList and noMoreData turn it off.
        setLoading(true)
        presenter.onCreate()
        coroutine = CoroutineSupport()
        // The coroutine entity is only built when a context exists; otherwise onResume builds it
        // later.
        context?.let {
            coroutineEntity = HitchCoroutineEntity(it, coroutine)
        }
        coroutineEntity?.let { HitchCoroutineSupportManager.registerCoroutinteEntity(it) }
        // Callbacks and header listeners are wired before initDiscoveryData starts requests and
        // before EventBus registration, so results and events find them in place.
        initRecycler()
        initDiscoveryData()
        initListener()
        register(this)
        mAdapter.setSessionId(sessionId)
    }

    /**
     * Registers the coroutine entity that onCreate could not build. Reloads tab "1" routes when
     * the common address changed while the page was away.
     */
    override fun onResume() {
        super.onResume()
        if (coroutineEntity == null) {
            coroutineEntity = HitchCoroutineEntity(requireNotNull(context), coroutine)
            coroutineEntity?.let { HitchCoroutineSupportManager.registerCoroutinteEntity(it) }
        }
        if (type == "1" && isCommonAddressChanged) {
            presenter.loadDiscovery()
        }
    }

    @Suppress("IfCanBeWhen")
    override fun onChanged(t: ActionEvent?) {
        super.onChanged(t)
        val type = t?.action ?: "1"
        if (type == "1" || type == "2" || type == "3") {
            this.type = type
        } else {
            return
        }
        val driverMatchOrderList: DriverMatchOrderList? =
            t?.bundle?.getSerializable("KEY_DATA") as DriverMatchOrderList?
        multiOrderType = t?.bundle?.getInt("KEY_MULTI_ORDER_TYPE") ?: 1
        // Resets the order filter to 0 for the new mode; orderTypeMap may restore a per-tab choice
        // once a list arrives.
        presenter.setType(getRemainingTypes(0, multiOrderType))
        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)
            .setMultiOrderType(multiOrderType)
        mAdapter.setOpenStatus(multiOrderType, presenter.typeIds.getSingleType())
        changeInit(driverMatchOrderList)
        when (type) {
            "1" -> {
                // Tab "1" with journey lines: they are turned into a route list and shown through
                // onCommonAddressShow, and the order list is kept for one use. Without journey
                // lines, loadDiscovery asks for the routes instead.
                if (driverMatchOrderList != null && !driverMatchOrderList.journeyLineList.isNullOrEmpty() && context != null) {
                    commonAddressJourneyList = driverMatchOrderList
                    driverMatchOrderList.journeyLineList?.let { journeyLineList ->
                        onCommonAddressShow(
                            MainRedPointManager.instance.generateDriverCommonRouteList(
                                requireNotNull(context),
                                journeyLineList
                            )
                        )
                    }
                    EventBus.getDefault().post(DriverModeTabClickEvent(true))
                } else {
                    presenter.loadDiscovery()
                }
            }
            "2" -> {
                // A new non-empty list replaces the tab "2" cache. Without one, the earlier
                // nearPaxList is rendered, and only when neither exists is the publish position
                // cleared and a page requested.
                if (driverMatchOrderList != null && !driverMatchOrderList.list.isNullOrEmpty()) {
                    nearPaxList = driverMatchOrderList
                }
                if (nearPaxList != null && !nearPaxList!!.list.isNullOrEmpty() && context != null) {
                    presenter.handleMatchOrderList(this.type, nearPaxList!!, false)
                    EventBus.getDefault().post(DriverModeTabClickEvent(true))
                } else {
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(this.type)
                }
            }
            "3" -> {
                // Tab "3" ignores incoming data and only reuses crossPaxList; otherwise it
                // requests a page for the chosen city.
                if (crossPaxList != null && !crossPaxList!!.list.isNullOrEmpty()) {
                    presenter.handleMatchOrderList(this.type, crossPaxList!!, false)
                    EventBus.getDefault().post(DriverModeTabClickEvent(true))
                } else {
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(this.type, false, false, 0, selectedCrossAddressItem)
                }
            }
        }
    }

    /**
     * Clears the load-end and common-card flags, resets the sort to 1 and tells both headers the
     * tab. tabNum comes from the tab's indexTab total, for example 12 when nearbyPassengers.total
     * is 12 in tab "2", and 0 when the list is null.
     */
    private fun changeInit(list: DriverMatchOrderList?) {
        setLoading(true)
        setLoadEnd(false)
        hasCommonAddress = false
        isLoadNoMore = false
        presenter.setSortType(1)
        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)
            .notifyTabType(type)
        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)
            .notifyTabType(type)
        tabNum = when (type) {
            "1" -> list?.indexTab?.journeyLinePassengers?.total ?: 0
            "2" -> list?.indexTab?.nearbyPassengers?.total ?: 0
            "3" -> list?.indexTab?.citywidePassengers?.total ?: 0
            else -> return
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddressEvent) {
        mAdapter.publishDataCallback?.searchData(event.address)
    }

    /**
     * The first end of the list with no config asks for it with true; the config arrives via
     * showInsertCard. Once configList exists, the end floors are appended at once through
     * littleData. loadEnd runs in both cases.
     */
    override fun noMoreData(type: String) {
        setLoading(false)
        isLoadNoMore = true
        if (configList == null) {
            presenter.getInsertFloorConfig(true)
        } else {
            mAdapter.setDataType(type)
            configList?.let { list ->
                littleData(list)
            }
        }
        loadEnd()
    }

    /**
     * Sets the save callback before any request starts, then asks for nearby places and banners;
     * their results come to onNearbyPlaceShow and onShowBannerInfo.
     */
    private fun initDiscoveryData() {
        mAdapter.setSaveSuccessCallBack(this)
        presenter.loadNearbyPlace()
        presenter.loadBanner()
    }

    /**
     * Ends the load state without changing the list.
     */
    override fun onServerError() {
        loadEnd()
    }

    override fun onSuccess() {
        presenter.loadDiscovery()
    }

    /**
     * Only a positive total with a non-empty itemList counts as success. An "all" entry with the
     * total count is inserted at index 0 of that same list, and both headers receive it. Example:
     * total 5 and two places give a header list of three, starting with "all" and 5.
     */
    override fun onNearbyPlaceShow(discoveryList: HitchDiscoveryList) {
        isNearbyPlaceShowFailed = true
        if ((discoveryList.nearbyPassengers?.total ?: 0) > 0) {
            val nearbyPassengers = discoveryList.nearbyPassengers
            if (nearbyPassengers != null && nearbyPassengers.itemList.isNotEmpty()) {
                isNearbyPlaceShowFailed = false
                val discoveryAddresses = nearbyPassengers.itemList
                discoveryAddresses.add(
                    0,
                    HitchDiscoveryItem(
                        requireNotNull(context).getString(R.string.hitch_match_discover_all),
                        nearbyPassengers.total,
                        ""
                    )
                )
                headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)
                    .notifyAddressList(discoveryAddresses)
                headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)
                    .notifyAddressList(discoveryAddresses)
            }
        }
    }

    override fun onNearbyPlaceShowFailed() {
        // Keeps the address row hidden the next time tab "2" is drawn.
        isNearbyPlaceShowFailed = true
    }

    /**
     * Caches the banners and copies each iconUrl and link into a new MatchBannerEntity on a type-7
     * entity. When index falls inside the data and the end is not reached, the banner goes there.
     * Past the data and not at the end, it returns with no change. At the end, entities 7, 8, 9
     * and 15 are appended in that order, each only when containsJourneyType reports it absent.
     */
    override fun onShowBannerInfo(bannerlist: ArrayList<BannerInfo>, index: Int) {
        cacheList = bannerlist
        val item = HitchMatchDriverEntity(7)
        val bannerEntity = MatchBannerEntity()
        if (!cacheList.isNullOrEmpty()) {
            var i = 0
            val size = cacheList?.size ?: 0
            if (size > 0) {
                // The do-while runs only when size is above zero, so an empty list adds nothing.
                // If the entity's banners list is null, the ?.add calls copy nothing.
                do {
                    val banner = BannerInfo()
                    banner.iconUrl = cacheList?.get(i)?.iconUrl
                    banner.link = cacheList?.get(i)?.link
                    bannerEntity.banners?.add(banner)
                    i++
                } while (i < size)
            }
        }
        item.setBannerInfo(bannerEntity)
        if (index < (mAdapter.data?.size ?: 0) && !isLoadNoMore) {
            mAdapter.data?.add(index, item)
        } else {
            if (!isLoadNoMore) {
                return
            }
            val publishView = HitchMatchDriverEntity(8)
            val commonView = HitchMatchDriverEntity(9)
            val alertView = HitchMatchDriverEntity(15)
            mAdapter.data?.let { list ->
                if (!presenter.containsJourneyType(list, 7)) {
                    list.add(item)
                }
                if (!presenter.containsJourneyType(list, 8)) {
                    list.add(publishView)
                }
                if (!presenter.containsJourneyType(list, 9)) {
                    list.add(commonView)
                }
                if (!presenter.containsJourneyType(list, 15)) {
                    list.add(alertView)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only indices from 1 to size-1 are accepted, with size taken before any insert. Inserts
     * happen in the order banner, publish, common, so later indices count positions after earlier
     * ones. Example: size 10, bannerIndex 3 and publishIndex 10 insert a banner at 3 and skip
     * publish, since 10 is not below 10.
     */
    override fun onShowInsertedView(bannerIndex: Int, publishIndex: Int, commonAddressIndex: Int) {
        val size = mAdapter.data?.size ?: 0
        if (1 <= bannerIndex && bannerIndex < size) {
            if (cacheList != null) {
                val item = HitchMatchDriverEntity(7)
                val bannerEntity = MatchBannerEntity()
                if (!cacheList.isNullOrEmpty()) {
                    var i = 0
                    val msize = cacheList?.size ?: 0
                    if (msize > 0) {
                        do {
                            val banner = BannerInfo()
                            banner.iconUrl = cacheList?.get(i)?.iconUrl
                            banner.link = cacheList?.get(i)?.link
                            bannerEntity.banners?.add(banner)
                            i++
                        } while (i < msize)
                    }
                }
                item.setBannerInfo(bannerEntity)
                mAdapter.data?.add(bannerIndex, item)
                mAdapter.notifyDataSetChanged()
            } else {
                // With no cached banners, the presenter is asked for a banner config at this
                // index.
                presenter.showBannerConfig(bannerIndex)
            }
        }
        if (1 <= publishIndex && publishIndex < size) {
            val publishView = HitchMatchDriverEntity(8)
            mAdapter.data?.add(publishIndex, publishView)
            mAdapter.notifyDataSetChanged()
        }
        // The common-address card is skipped once the user has dismissed it.
        if (commonAddressIndex != -1 && commonAddressIndex > 0 && commonAddressIndex < size && !hasCommonAddress) {
            val commonView = HitchMatchDriverEntity(9)
            mAdapter.data?.add(commonAddressIndex, commonView)
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.setDataType(type)
        // At the end of the list, the alert entity is appended once.
        if (isLoadNoMore && !presenter.containsJourneyType(mAdapter.data, 15)) {
            val alertView = HitchMatchDriverEntity(15)
            mAdapter.data?.add(alertView)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Adds the header and connects each view holder callback to presenter calls and tracking. The
     * publish card asks for banners again, and the empty view's callback asks to go to the near
     * tab.
     */
    private fun initRecycler() {
        mAdapter.addHeaderView(headView)
        mAdapter.setPublishCallBack(object : PublishViewHolder.CallBack {
            override fun loadData() {
                presenter.loadBanner()
            }
        })
        mAdapter.setCommonAddressCallBack(object : CommonAddressViewHolder.CallBack {
            override fun onClick(position: Int) {
                // Marks the card dismissed before removing it, so later floor inserts do not bring
                // it back; a stale position beyond the data is ignored.
                hasCommonAddress = true
                mAdapter.data?.apply {
                    if (position < size) {
                        removeAt(position)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        mAdapter.setContentCallBack(object : ContentViewHolder.CallBack {
            override fun complain(tag: ComplainTagInfo, driverMatchOrderInfo: DriverMatchOrderInfo?) {
                presenter.submitComplain(tag, driverMatchOrderInfo)
            }

            override fun enterUserPage(info: DriverMatchOrderInfo?) {
                context?.let {
                    // Tracking source depends only on the tab: "15", "16" or "17" for tabs "1" to
                    // "3", and empty otherwise.
                    val source = when (type) {
                        "1" -> {
                            "15"
                        }
                        "2" -> {
                            "16"
                        }
                        "3" -> {
                            "17"
                        }
                        else -> ""
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                        "source" to source,
                        "driv_journey_guid" to (info?.journeyId ?: ""),
                        "driv_route_guid" to ubtCommonLineId,
                        "rank_type" to getUbtRankSort().toString()
                    )
                    UserPageStarter.setContext(it)
                        .setUserType(1)
                        .setUserId(info?.passengerId ?: "")
                        .setOrderGuid(info?.journeyId ?: "")
                        .setExtraId(10)
                        .setUserGuid(info?.passengerGuid ?: "")
                        .setSourceType(0)
                        .openViewDetails()
                }
            }

            override fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int) {
                // The presenter opens the detail and the click is tracked with the tab read at
                // click time.
                presenter.openOrderDetail(orderInfo, position)
                clickUbt(type, orderInfo, position)
            }
        })
        mAdapter.setExpressCallBack(object : ExpressViewHolder.CallBack {
            override fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int) {
                presenter.openOrderDetail(orderInfo, position)
                clickUbt(type, orderInfo, position)
            }
        })
        mAdapter.setEconomicCallBack(object : EconomicViewHolder.CallBack {
            override fun complain(tag: ComplainTagInfo, driverMatchOrderInfo: DriverMatchOrderInfo?) {
                presenter.submitComplain(tag, driverMatchOrderInfo)
            }
            // Opens the same user page as the content card but sends no tracking event.
            override fun enterUserPage(info: DriverMatchOrderInfo?) {
                context?.let {
                    UserPageStarter.setContext(it)
                        .setUserType(1)
                        .setUserId(info?.passengerId ?: "")
                        .setOrderGuid(info?.journeyId ?: "")
                        .setExtraId(10)
                        .setUserGuid(info?.passengerGuid ?: "")
                        .setSourceType(0)
                        .openViewDetails()
                }
            }

            override fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int) {
                presenter.openOrderDetail(orderInfo, position)
                clickUbt(type, orderInfo, position)
            }
        })
        mAdapter.setGotoNearTabCallBack(object : EmptyViewHolder.CommonLineCallBack {
            override fun gotoNearTab() {
                onEvent(KEY_GOTO_NEAR_TAB)
            }
        })
    }

    /**
     * Wires both sort headers, the cross-city head and location retry. The sort-header and
     * order-header callbacks behave alike: they set loading, clear the publish position and
     * request page 1. They also seed orderTypeMap for all three tabs.
     */
    private fun initListener() {
        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)
            .initSortHeaderView(object : DriverMatchSortHeaderView.HeaderViewSortCallBack {

                override fun onSelectAddress(selectAddress: HitchDiscoveryItem) {
                    setLoading(true)
                    selectedAddressItem = selectAddress
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(type, false, false, 0, selectAddress)
                    tabNum = selectAddress.count
                }

                override fun onSelectSortType(newSort: Int, sortText: String) {
                    // Sorting keeps the current journey line and sends no address.
                    presenter.setSortType(newSort)
                    setLoading(true)
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(type, false, false, selectedJourneyLineId, null)
                }
            })
        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)
            .initSortHeaderView(object : DriverMatchHeaderView.HeaderViewSortCallBack {
                override fun onSelectOrderType(newOrderType: Int, orderText: String) {
                    // Applies the new order type and stores its name and type for this tab, so
                    // showDriverOrderList restores them on return.
                    presenter.setType(getRemainingTypes(newOrderType, multiOrderType))
                    mAdapter.setOpenStatus(multiOrderType, presenter.typeIds.getSingleType())
                    orderTypeMap.get(type)?.orderName = orderText
                    orderTypeMap.get(type)?.orderType = newOrderType
                    headView.findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = orderText
                    setLoading(true)
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(type, false, false, selectedJourneyLineId, null)
                }

                override fun onSelectSortType(newSort: Int, sortText: String) {
                    presenter.setSortType(newSort)
                    setLoading(true)
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(type, false, false, selectedJourneyLineId, null)
                }

                override fun onSelectAddress(selectAddress: HitchDiscoveryItem) {
                    setLoading(true)
                    selectedAddressItem = selectAddress
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(type, false, false, 0, selectAddress)
                    tabNum = selectAddress.count
                }
            })

        headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)
            .setCitySelectListener {
                // Only non-null city fields are copied; the item is kept for refresh and loadMore
                // in tab "3" and reported with whether it was a history city.
                val discoveryItem = HitchDiscoveryItem()
                if (it.cityName != null) {
                    discoveryItem.text = it.cityName!!
                }
                if (it.cityCode != null) {
                    discoveryItem.cityCode = it.cityCode!!
                }
                setLoading(true)
                selectedCrossAddressItem = discoveryItem
                presenter.getMatchPageData(type, false, false, 0, selectedCrossAddressItem)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_PLATFORM_CROSS_CITY,
                    "list_type" to "3",
                    "label_name" to discoveryItem.text,
                    "is_history_city" to (if (it.isHistory) "1" else "0")
                )
            }

        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)
            .notifyTabType(type)

        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)
            .notifyTabType(type)

        // Each tab starts with the "all orders" text and order type 0.
        orderTypeMap.put("1", OrderEntity(context?.getString(R.string.hitch_match_drivers_all_order) ?: "", 0))
        orderTypeMap.put("2", OrderEntity(context?.getString(R.string.hitch_match_drivers_all_order) ?: "", 0))
        orderTypeMap.put("3", OrderEntity(context?.getString(R.string.hitch_match_drivers_all_order) ?: "", 0))

        // After a location failure the listener is added; the next location change removes it and
        // refreshes once.
        onLocChangeListener = LocationSource.OnLocationChangedListener {
            LocationManager.getInstance().removeLocationChangedListener(onLocChangeListener)
            refresh()
        }
        LocationManager.getInstance().addLocationFailListener { _, _ ->
            LocationManager.getInstance().addLocationChangedListener(onLocChangeListener)
        }
    }

    /**
     * Rotates the session id on every call. Past the first call, it also resets paging, the sort
     * and the card flag. Then it reloads the tab: routes for "1", the chosen address for "2", and
     * the chosen city otherwise.
     */
    override fun refresh() {
        sessionId = UUID.randomUUID().toString()
        mAdapter.setSessionId(sessionId)
        headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)
            .refreshData(false)
        if (isFisrtRefresh) {
            isFisrtRefresh = false
            return
        }
        setLoading(true)
        setLoadEnd(false)
        isLoadNoMore = false
        hasCommonAddress = false
        presenter.setSortType(1)
        mAdapter.publishDataCallback?.positionData("", true, null)
        if (type == "1") {
            presenter.loadDiscovery()
        } else if (type == "2") {
            presenter.getMatchPageData(type, false, false, 0, selectedAddressItem)
        } else {
            presenter.getMatchPageData(type, false, false, 0, selectedCrossAddressItem)
        }
    }

    /**
     * Requests the next page with isLoadMore true. Tab "1" only pages when routes exist, using
     * selectedJourneyLineId. Tab "2" uses the chosen address and tab "3" the chosen city.
     */
    override fun loadMore() {
        super.loadMore()
        setLoading(true)
        if (type == "1" && !hasCommonRoute) {
            return
        } else if (type == "2") {
            presenter.getMatchPageData(type, true, false, 0, selectedAddressItem)
        } else if (type != "3") {
            presenter.getMatchPageData(type, true, false, selectedJourneyLineId, null)
        } else {
            presenter.getMatchPageData(type, true, false, 0, selectedCrossAddressItem)
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    /**
     * isDestroyed is set before hideLoading so a later showLoading cannot show a dialog. Then
     * coroutines are cancelled and the entity, presenter and EventBus registration are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true
        hideLoading()
        coroutine?.cancel()
        coroutineEntity?.let { HitchCoroutineSupportManager.unregisterCoroutinteEntity(it) }
        presenter.onDestroy()
        unregister(this)
    }

    /**
     * Builds a new cancellable dialog when none is showing, and returns early without one when
     * context is null. Neither branch shows anything after destroy.
     */
    override fun showLoading() {
        if (loadingDialog == null || loadingDialog?.isShowing == false) {
            loadingDialog = HMUILoadingDialog.Builder(context ?: return).build()
            loadingDialog?.setCanceledOnTouchOutside(true)
            loadingDialog?.setCancelable(true)
            if (isDestroyed) {
                return
            }
            loadingDialog?.show()
        } else {
            if (isDestroyed) {
                return
            }
            loadingDialog?.show()
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    override fun hideLoading() {
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showMessage(info: String) {
        // Toasts only while a context exists.
        context?.let { HMUIToast.toast(it, info) }
    }

    /**
     * A first page sets up the header for the tab, caches the raw list for tabs "2" and "3", and
     * restores that tab's order text and type. Then it renders or hands off: 1 to 3 items go to
     * loadCompatibleFloorConfig, and other sizes, including 0, are set directly before floor
     * configs are asked for. A later page is appended and either fetches configs or merges the
     * cached ones through combineList.
     */
    override fun showDriverOrderList(itemType: String, listData: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, originalList: DriverMatchOrderList) {
        if (!isLoadMore) {
            when (type) {
                "1" -> {
                    // Tab "1" shows the route banner; the order header is used unless
                    // multiOrderType is -1.
                    if (multiOrderType != -1) {
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeVisible()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeGone()
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView).shouldReset("1")
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView).shouldResetHeadView("1")
                    } else {
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeGone()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeVisible()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView).shouldReset("1")
                    }
                    headView.findViewById<TextView>(R.id.tvAddress)?.makeGone()
                    headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeVisible()
                    headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeGone()
                }
                "2" -> {
                    if (multiOrderType != -1) {
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeVisible()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeGone()
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView).shouldResetHeadView("2")
                        // The address row shows only after nearby places loaded successfully.
                        if (!isNearbyPlaceShowFailed) {
                            headView.findViewById<RelativeLayout>(R.id.rlAllAddress)?.makeVisible()
                        } else {
                            headView.findViewById<RelativeLayout>(R.id.rlAllAddress)?.makeGone()
                        }
                    } else {
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeGone()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeVisible()
                        if (!isNearbyPlaceShowFailed) {
                            headView.findViewById<TextView>(R.id.tvAddress)?.makeVisible()
                        } else {
                            headView.findViewById<TextView>(R.id.tvAddress)?.makeGone()
                        }
                    }
                    headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeGone()
                    headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeGone()
                    nearPaxList = originalList
                }
                "3" -> {
                    if (multiOrderType != -1) {
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeVisible()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeGone()
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView).shouldResetHeadView("3")
                    } else {
                        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeGone()
                        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeVisible()
                    }
                    headView.findViewById<TextView>(R.id.tvAddress)?.makeGone()
                    headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeGone()
                    headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeVisible()
                    crossPaxList = originalList
                }
            }
            // The presenter type falls back to 1 when the tab has no map entry.
            if (multiOrderType != -1) {
                headView.findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = orderTypeMap.get(this.type)?.orderName ?: ""
                presenter.setType(getRemainingTypes(orderTypeMap.get(this.type)?.orderType ?: 1,multiOrderType))
            }
            isLoadNoMore = false
            // Example: 2 items take the compatible-floor path, while 0 or 5 items are set at once
            // and configs inserted afterwards.
            if (1 <= listData.size && listData.size <= 3) {
                presenter.loadCompatibleFloorConfig(listData)
            } else {
                mAdapter.setNewData(listData, tabNum, this.type, presenter.sortType, presenter.allLabel, presenter.matchDriverInfo?.journeyLineId ?: "")
                resetData()
                presenter.getInsertFloorConfig()
            }
        } else {
            val size = mAdapter.data?.size ?: 0
            mAdapter.data?.addAll(listData)
            mAdapter.notifyDataSetChanged()
            if (configList == null) {
                presenter.getInsertFloorConfig()
            } else {
                presenter.combineList(configList!!, mAdapter.data)
            }
        }
        // Both paths end the refresh and turn loading off.
        refreshComplete()
        setLoading(false)
    }

    /**
     * Caches the config. When isDefault is true, floors are appended to the current data through
     * littleData; otherwise presenter.combineList merges them into it.
     */
    override fun showInsertCard(listData: ArrayList<InsertFloorConfig>, isDefault: Boolean) {
        configList = listData
        if (isDefault) {
            littleData(listData)
        } else {
            presenter.combineList(listData, mAdapter.data)
        }
    }

    override fun showStartAddrTxt(startAddr: String, isNotOpenTipShow: Boolean, address: HitchRouteAddress?) {
        // Passes the start address to the publish card and to the adapter's address holder.
        mAdapter.publishDataCallback?.positionData(startAddr, isNotOpenTipShow, address)
        mAdapter.mAddress.setStartAddress(address)
    }

    /**
     * Replaces the list with a single type-10 entity labelled "all". The order header and its
     * restored text are shown unless multiOrderType is -1, and the route banner or cross-city head
     * is shown per tab. Tab "3" drops its cache so the next visit fetches again.
     */
    override fun onShowEmpty() {
        val emptyView = arrayListOf<HitchMatchDriverEntity>()
        emptyView.add(HitchMatchDriverEntity(10))
        mAdapter.setNewData(emptyView, tabNum, type, presenter.sortType, context?.getString(R.string.hitch_match_discover_all) ?: "", "")
        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeGone()
        if (multiOrderType != -1) {
            headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeVisible()
            headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView).shouldResetHeadView(type)
            headView.findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = orderTypeMap.get(type)?.orderName
        } else {
            headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeGone()
        }
        when (type) {
            "1" -> {
                headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeVisible()
                headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeGone()
            }
            "2" -> {
                headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeGone()
                headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeGone()
            }
            "3" -> {
                headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeGone()
                headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeVisible()
                crossPaxList = null
            }
        }
        loadEnd()
    }

    /**
     * Keeps the mode for the next header layout and passes it to the order header.
     */
    override fun setOpenStatus(multiOrderType: Int) {
        this.multiOrderType = multiOrderType
        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.setMultiOrderType(multiOrderType)
    }

    /**
     * Routes switch paging on and go to the banner. An empty list shows the no-route entity.
     * DriverModeTabClickEvent is posted in both cases.
     */
    override fun onCommonAddressShow(routeList: HitchRouteList) {
        if (routeList.isNotEmpty() && routeList.size > 0) {
            hasCommonRoute = true
            setLoadEnd(false)
            bannerAndRouteListShow(routeList)
        } else {
            hasCommonRoute = false
            noRouteListShow()
        }
        EventBus.getDefault().post(DriverModeTabClickEvent(true))
    }

    override fun onViewAttach() {
        // Sends the page event once per attach.
        super.onViewAttach()
        if (!isPageUbtSend) {
            isPageUbtSend = true
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER_SEEK_LIST)
        }
    }

    override fun onViewDetach() {
        // The page-out event carries list_type "0" or "1" for tab "1", depending on whether a
        // route id is set, with destination_label for "2" and city_label for "3".
        super.onViewDetach()
        if (isPageUbtSend) {
            isPageUbtSend = false
            when (type) {
                "1" -> {
                    if (TextUtils.isEmpty(ubtCommonLineId)) {
                        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HOME_DRIVER_SEEK_LIST_OUT, "list_type" to "0", "order_type" to presenter.sortType.toString(), "business_type" to presenter.typeIds.getSingleType().toString())
                    } else {
                        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HOME_DRIVER_SEEK_LIST_OUT, "list_type" to "1", "route_guid" to ubtCommonLineId, "order_type" to presenter.sortType.toString(), "business_type" to presenter.typeIds.getSingleType().toString())
                    }
                }
                "2" -> HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HOME_DRIVER_SEEK_LIST_OUT, "list_type" to "2", "destination_label" to presenter.allLabel, "order_type" to presenter.sortType.toString(), "business_type" to presenter.typeIds.getSingleType().toString())
                "3" -> HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HOME_DRIVER_SEEK_LIST_OUT, "list_type" to "3", "city_label" to presenter.allLabel, "order_type" to presenter.sortType.toString(), "business_type" to presenter.typeIds.getSingleType().toString())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        if (event.type == 1)
            refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: CommonAddrChangEvent) {
        isCommonAddressChanged = true
    }

    /**
     * Handles first pages of 1 to 3 items. The banner goes at index, or at the end when index
     * exceeds the size. Publish, common (unless dismissed) and alert entities are then appended
     * when absent. Example: 2 items and index 5 give a banner at position 2, then 8, 9 and 15, six
     * rows in all.
     */
    override fun showCompatibleFloor(bannerlist: ArrayList<BannerInfo>, index: Int, listData: ArrayList<HitchMatchDriverEntity>) {
        val item = HitchMatchDriverEntity(7)
        val bannerEntity = MatchBannerEntity()
        if (bannerlist.isNotEmpty()) {
            var i = 0
            val size = bannerlist.size
            if (size > 0) {
                do {
                    val banner = BannerInfo()
                    banner.iconUrl = bannerlist[i].iconUrl
                    banner.link = bannerlist[i].link
                    bannerEntity.banners?.add(banner)
                    i++
                } while (i < size)
            }
        }
        item.setBannerInfo(bannerEntity)
        val publishView = HitchMatchDriverEntity(8)
        val commonView = HitchMatchDriverEntity(9)
        val alertView = HitchMatchDriverEntity(15)
        if (!presenter.containsJourneyType(listData, 7)) {
            if (index <= listData.size) {
                listData.add(index, item)
            } else {
                listData.add(item)
            }
        }
        if (!presenter.containsJourneyType(listData, 8)) {
            listData.add(publishView)
        }
        if (!presenter.containsJourneyType(listData, 9) && !hasCommonAddress) {
            listData.add(commonView)
        }
        if (!presenter.containsJourneyType(listData, 15)) {
            listData.add(alertView)
        }
        mAdapter.setNewData(listData, tabNum, this.type, presenter.sortType, presenter.allLabel,presenter.matchDriverInfo?.journeyLineId ?: "")
        resetData()
    }

    /**
     * Reads the floor indices by code; a later duplicate code wins, and a missing code stays 0.
     * Changes are made only when all three indices are non-zero and listData is not empty. A
     * banner index past the list defers to showCompatibleBannerFloor. A publish index past the
     * list appends the publish, common and alert entities. Any other case sets the list unchanged.
     */
    override fun showCompatibleCard(list: ArrayList<InsertFloorConfig>, listData: ArrayList<HitchMatchDriverEntity>) {
        var bannerIndex = 0
        var pusblishIndex = 0
        var commonAddressIndex = 0
        val size = list.size
        if (size > 0) {
            var i = 0
            do {
                val config = list[i]
                when (config.code) {
                    "marketing" -> bannerIndex = config.index
                    "orderSearch" -> pusblishIndex = config.index
                    "journeyLine" -> commonAddressIndex = config.index
                }
                i++
            } while (i < size)
        }
        if (listData.size != 0 && bannerIndex != 0 && pusblishIndex != 0 && commonAddressIndex != 0) {
            if (bannerIndex >= listData.size) {
                presenter.showCompatibleBannerFloor(bannerIndex, listData)
            } else if (pusblishIndex >= listData.size) {
                val publishView = HitchMatchDriverEntity(8)
                val commonView = HitchMatchDriverEntity(9)
                val alertView = HitchMatchDriverEntity(15)
                if (!presenter.containsJourneyType(listData, 8)) {
                    listData.add(publishView)
                }
                if (!presenter.containsJourneyType(listData, 9) && !hasCommonAddress) {
                    listData.add(commonView)
                }
                if (!presenter.containsJourneyType(listData, 15)) {
                    listData.add(alertView)
                }
                mAdapter.setNewData(listData, tabNum, this.type, presenter.sortType, presenter.allLabel, presenter.matchDriverInfo?.journeyLineId ?: "")
                resetData()
            } else {
                mAdapter.setNewData(listData, tabNum, this.type, presenter.sortType, presenter.allLabel, presenter.matchDriverInfo?.journeyLineId ?: "")
                resetData()
            }
        } else {
            mAdapter.setNewData(listData, tabNum, this.type, presenter.sortType, presenter.allLabel, presenter.matchDriverInfo?.journeyLineId ?: "")
            resetData()
        }
    }

    /**
     * Runs at the end of the list with the same index rules as showCompatibleCard. It finds the
     * first floor, in banner, publish, common order, whose index is at or past the data size, then
     * appends that floor and all later ones, plus the alert. Example: 4 rows and indices 2, 6, 8
     * keep the banner in place and append publish, common and alert.
     */
    private fun littleData(list: ArrayList<InsertFloorConfig>) {
        var bannerIndex = 0
        var pubLishIndex = 0
        var commonAddressIndex = 0
        val size = list.size
        if (size > 0) {
            var i = 0
            do {
                val config = list[i]
                when (config.code) {
                    "marketing" -> bannerIndex = config.index
                    "orderSearch" -> pubLishIndex = config.index
                    "journeyLine" -> commonAddressIndex = config.index
                }
                i++
            } while (i < size)
        }
        val dateSize = mAdapter.data?.size ?: 0
        if (dateSize != 0 && bannerIndex != 0 && pubLishIndex != 0 && commonAddressIndex != 0) {
            val alertView = HitchMatchDriverEntity(15)
            if (bannerIndex >= dateSize) {
                // Without cached banners it only asks for the banner config and returns, so
                // nothing is appended yet.
                if (cacheList == null) {
                    presenter.showBannerConfig(bannerIndex)
                    return
                }
                val item = HitchMatchDriverEntity(7)
                val bannerEntity = MatchBannerEntity()
                if (!cacheList.isNullOrEmpty()) {
                    var i = 0
                    val msize = cacheList?.size ?: 0
                    if (msize > 0) {
                        do {
                            val banner = BannerInfo()
                            banner.iconUrl = cacheList?.get(i)?.iconUrl
                            banner.link = cacheList?.get(i)?.link
                            bannerEntity.banners?.add(banner)
                            i++
                        } while (i < msize)
                    }
                }
                item.setBannerInfo(bannerEntity)
                val publishView = HitchMatchDriverEntity(8)
                val commonView = HitchMatchDriverEntity(9)
                mAdapter.data?.let { datalist ->
                    if (!presenter.containsJourneyType(datalist, 7)) {
                        datalist.add(item)
                    }
                    if (!presenter.containsJourneyType(datalist, 8)) {
                        datalist.add(publishView)
                    }
                    if (!presenter.containsJourneyType(datalist, 9) && !hasCommonAddress) {
                        datalist.add(commonView)
                    }
                    if (!presenter.containsJourneyType(datalist, 15)) {
                        datalist.add(alertView)
                    }
                }
            } else if (pubLishIndex >= dateSize) {
                val publishView = HitchMatchDriverEntity(8)
                val commonView = HitchMatchDriverEntity(9)
                mAdapter.data?.let { datalist ->
                    if (!presenter.containsJourneyType(datalist, 8)) {
                        datalist.add(publishView)
                    }
                    if (!presenter.containsJourneyType(datalist, 9) && !hasCommonAddress) {
                        datalist.add(commonView)
                    }
                    if (!presenter.containsJourneyType(datalist, 15)) {
                        datalist.add(alertView)
                    }
                }
            } else if (commonAddressIndex >= dateSize) {
                val commonView = HitchMatchDriverEntity(9)
                mAdapter.data?.let { datalist ->
                    if (!presenter.containsJourneyType(datalist, 9) && !hasCommonAddress) {
                        datalist.add(commonView)
                    }
                    if (!presenter.containsJourneyType(datalist, 15)) {
                        datalist.add(alertView)
                    }
                }
            } else {
                mAdapter.data?.let { datalist ->
                    if (!presenter.containsJourneyType(datalist, 15)) {
                        datalist.add(alertView)
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Does a full setup only when the common address changed or no line is chosen yet; otherwise
     * it reuses the current banner. The selected page comes from findIndex. A page swipe selects
     * that line, requests its first page, and emits KEY_JOURNEY_LINE with the id and the open
     * flag.
     */
    private fun bannerAndRouteListShow(routeList: HitchRouteList) {
        if (isCommonAddressChanged || selectedJourneyLineId == 0L) {
            isCommonAddressChanged = false
            val selectedIndex = findIndex(routeList)
            headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeVisible()
            headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.setCommonRoutesData(routeList, selectedIndex, object : CommonRoutesBannerView.OnCommonRoutesBannerPageChangeListener {
                override fun onPageSelected(page: Int) {
                    presenter.setRouteDetail(routeList[page])
                    selectedJourneyLineId = routeList[page].journeyId
                    setLoading(true)
                    mAdapter.publishDataCallback?.positionData("", true, null)
                    presenter.getMatchPageData(
                        "1",
                        false,
                        false,
                        routeList[page].journeyId,
                        null
                    )
                    onEvent(KEY_JOURNEY_LINE, Bundle().apply {
                        // The tracking id is updated inside the bundle builder, before it is put
                        // in the bundle.
                        ubtCommonLineId = routeList[page].journeyId.toString()
                        putString(KEY_COMMON_LINE_ID, ubtCommonLineId)
                        putBoolean(KEY_COMMON_LINE_OPEN, multiOrderType != -1)
                    })
                }
            })
            // The initial selection emits only the line id, without KEY_COMMON_LINE_OPEN.
            selectedJourneyLineId = routeList[selectedIndex].journeyId
            presenter.setRouteDetail(routeList[selectedIndex])
            onEvent(KEY_JOURNEY_LINE, Bundle().apply {
                putString(KEY_COMMON_LINE_ID, routeList[selectedIndex].journeyId.toString())
            })
            // Use the cached commute list once if present, otherwise request the selected line
            commonAddressJourneyList?.apply {
                presenter.handleMatchOrderList(this@PlatformDiscoveryListView.type, this, false)
                // Tracking uses the journeyLineId from the cached list rather than the route's
                // journeyId.
                ubtCommonLineId = journeyLineId
                commonAddressJourneyList = null
            } ?: kotlin.run {
                setLoading(true)
                mAdapter.publishDataCallback?.positionData("", true, null)
                presenter.getMatchPageData(
                    "1",
                    false,
                    false,
                    routeList[selectedIndex].journeyId,
                    null
                )
                ubtCommonLineId = routeList[selectedIndex].journeyId.toString()
            }
        } else {
            showCommonRoutesBannerCache()
        }
    }

    /**
     * Keeps the current banner pages. Renders the cached tab "1" list once, or requests the
     * already selected line.
     */
    private fun showCommonRoutesBannerCache() {
        headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeVisible()
        commonAddressJourneyList?.apply {
            presenter.handleMatchOrderList(this@PlatformDiscoveryListView.type, this, false)
            commonAddressJourneyList = null
        } ?: kotlin.run {
            setLoading(true)
            mAdapter.publishDataCallback?.positionData("", true, null)
            presenter.getMatchPageData(
                "1",
                false,
                false,
                selectedJourneyLineId,
                null
            )
        }
    }

    /**
     * Hides every header widget and shows a single type-11 entity. Clearing the route id makes the
     * page-out event report list_type "0".
     */
    private fun noRouteListShow() {
        headView.findViewById<DriverMatchSortHeaderView>(R.id.driverMatchSortHeaderView)?.makeGone()
        headView.findViewById<DriverMatchHeaderView>(R.id.driverMatchHeaderView)?.makeGone()
        headView.findViewById<CommonRoutesBannerView>(R.id.commonRoutesBannerView)?.makeGone()
        headView.findViewById<HitchCrossDiscoveryHeadView>(R.id.hitchCrossDiscoveryHeadView)?.makeGone()
        val noRouteList = arrayListOf(HitchMatchDriverEntity(11))
        mAdapter.setNewData(noRouteList, tabNum, type, presenter.sortType, presenter.allLabel, "")
        ubtCommonLineId = ""
        loadEnd()
    }

    /**
     * Sends one item-click event whose keys depend on the tab: route_guid for "1",
     * destination_label for "2", city_label for "3". rank is one-based, so position 0 is sent as
     * "1".
     */
    private fun clickUbt(type: String, orderInfo: DriverMatchOrderInfo, position: Int) {
        when(type) {
            "1" -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_PLATFORM_DRIVER__ITEM,
                    "list_type" to "1",
                    "item_cnt" to tabNum.toString(),
                    "pax_journey_guid" to orderInfo.journeyId,
                    "rank" to (position + 1).toString(),
                    "route_guid" to (presenter.matchDriverInfo?.journeyLineId ?: ""),
                    "order_type" to presenter.sortType.toString(),
                    "overlapped_degree" to orderInfo.hitchPercent.toString(),
                    "start_start_distance" to orderInfo.startDistance,
                    "end_end_distance" to orderInfo.endDistance,
                    "exclusive_price" to orderInfo.price.toString(),
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "session_id" to sessionId,
                    "business_type" to presenter.typeIds.getSingleType().toString(),
                    "journey_type" to orderInfo.journeyType.toString()
                )
            }
            "2" -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_PLATFORM_DRIVER__ITEM,
                    "list_type" to "2",
                    "item_cnt" to tabNum.toString(),
                    "destination_label" to presenter.allLabel,
                    "pax_journey_guid" to orderInfo.journeyId,
                    "rank" to (position + 1).toString(),
                    "order_type" to presenter.sortType.toString(),
                    "overlapped_degree" to orderInfo.hitchPercent.toString(),
                    "start_start_distance" to orderInfo.startDistance,
                    "end_end_distance" to orderInfo.endDistance,
                    "exclusive_price" to orderInfo.price.toString(),
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "session_id" to sessionId,
                    "business_type" to presenter.typeIds.getSingleType().toString(),
                    "journey_type" to orderInfo.journeyType.toString()
                )
            }
            "3" -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_PLATFORM_DRIVER__ITEM,
                    "list_type" to "3",
                    "item_cnt" to tabNum.toString(),
                    "city_label" to presenter.allLabel,
                    "pax_journey_guid" to orderInfo.journeyId,
                    "rank" to (position + 1).toString(),
                    "order_type" to presenter.sortType.toString(),
                    "overlapped_degree" to orderInfo.hitchPercent.toString(),
                    "start_start_distance" to orderInfo.startDistance,
                    "end_end_distance" to orderInfo.endDistance,
                    "exclusive_price" to orderInfo.price.toString(),
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "session_id" to sessionId,
                    "business_type" to presenter.typeIds.getSingleType().toString(),
                    "journey_type" to orderInfo.journeyType.toString()
                )
            }
        }
    }

    /**
     * Converts sort 2, 3 and 4 to 1, 2 and 3; any other value, including the default sort 1, gives
     * 0. The default argument reads presenter.sortType at call time.
     */
    private fun getUbtRankSort(sort: Int = presenter.sortType): Int {
        return when(sort) {
            2 -> {1}
            3 -> {2}
            4 -> {3}
            else -> {0}
        }
    }

    /**
     * Returns the first route whose selected flag is set, or 0 when none is set. Callers only pass
     * non-empty lists, since onCommonAddressShow checks this before bannerAndRouteListShow.
     */
    private fun findIndex(routeList: HitchRouteList): Int {
        var selectedIndex = 0
        for ((index, item) in routeList.withIndex()) {
            if (item.selected) {
                selectedIndex = index
                break
            }
        }
        return selectedIndex
    }

}
