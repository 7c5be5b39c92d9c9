/*
 * Drives the place-search list screen as an MVI view model: handleAction receives UI actions, runs
 * searches and common-address loads in viewModelScope, and publishes new UI states or one-shot
 * events. A search runs refreshPoiAddressList, then fetchPoiList (in-memory cache first, then the
 * data source set at init or the search repo), then handlePoiSearchResult, then
 * buildAddressListState. buildAddressListState stacks an optional common-address header, an
 * optional tip and the POI rows split into two styled groups. InitAction should arrive before any
 * search, because searchArg and dataSource shape every request. The keyword and poiAddress fields
 * hold the last search, so refreshes can repeat it and late replies for an older keyword are
 * dropped.
 */
package com.cytavel.poi.business.search.poi.vm

import android.app.Application
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.utils.isEmptyOrNull
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.replaceMatching
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.model.toCommonAddress
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemFeedbackState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.ui.action.HLPHPOIAddressListUIAction
import com.cytavel.poi.business.search.poi.ui.event.HLPHPOIAddressListUISingleEvent
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListExceptionState
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListUIState
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.model.HLPHPOISearchParams
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import com.cytavel.vehicle.ui.utils.dpToPx
import kotlinx.coroutines.launch

/**
 * The state, action and single-event types are fixed by the MVI base class; setUiState publishes a
 * screen state and submitSingleEvent sends a one-off request such as opening a page or dialog.
 */
class HLPHPOIAddressListViewModel(application: Application) :
    MVIAndroidViewModel<HLPHPOIAddressListUIState, HLPHPOIAddressListUIAction, HLPHPOIAddressListUISingleEvent>(
        application,
    ) {
    /**
     * Location used as the search centre; set by SearchPoiAction or setPoiAddress, and reused by
     * RefreshPoiAction and the reload after history is cleared.
     */
    private var poiAddress: HLPHPOIAddress? = null
    /**
     * Current search text; null or empty means the list shows history and the common-address
     * header may appear. refreshPoiAddressList compares each reply against this field to drop
     * stale results.
     */
    private var keyword: String? = null

    // 上次更新的时间
    private var lastUpdateTime: Long = 0

    /**
     * Filled as a side effect of fetchCommonAddressResult; set to null when the user is logged
     * out.
     */
    private var commonAddressResult: HLPHPOICommonAddressResult? = null
    /**
     * Reset and recounted by each buildAddressListState call; it counts only the header rows
     * (common address and tip), not the POI rows.
     */
    private var itemCount = 0

    // 数据源
    private var dataSource: IHLPHPOIDataSource? = null

    // 最近一次成功的搜索结果
    var searchResult: HLPHPOISearchResult? = null
        private set

    /**
     * Both this and weightRank read from the last successful reply, so they keep their previous
     * values when a search fails.
     */
    val searchTraceId: String?
        get() = searchResult?.searchTraceId

    val weightRank: String?
        get() = searchResult?.weightRank

    // 常用地址同步状态
    private var syncSuccess: Boolean = false

    // 页面类型
    private var pageType = 1

    /** 查找地点列表界面的参数 */
    private var searchArg = HLPHPOISearchArg()

    /**
     * Type codes tag the common-address display models: typeHome (1) for home, while company (2)
     * and collected (4) are written inline in their builders.
     */
    companion object {
        // 默认值
        private const val defaultTitle = ""
        private const val defaultSubtitle = ""
        private const val defaultHint = ""
        private const val companyHint = "设置公司地址"
        private const val homeHint = ""
        private const val collectHint = "设置收藏地址"
        private const val emptyMessage = ""
        private const val emptyButtonText = ""
        private const val emptyAction = ""
        private const val typeUnknown = 0
        private const val typeHome = 1
    }


    // 将结果分为发现和非发现
    private fun splitAddressesByType(
        newAddressList: List<HLPHPOIAddress>
    ): Pair<MutableList<HLPHPOIItemAddressState>, MutableList<HLPHPOIItemAddressState>> {
        // Rows for the first group: every address that is not classed as a discovery.
        val likeHReturns = mutableListOf<HLPHPOIItemAddressState>()
        // Filled only when searchAddressType is 1 and the address has poiSource "0".
        val discoveries = mutableListOf<HLPHPOIItemAddressState>()
        // 有关键字时为搜索结果，否则为历史
        val indexPrefix = if (keyword.isNullOrEmpty()) "HISTORY" else "RESULT"
        // position and selectIndex follow the index in the full input list, not within the group;
        // with a keyword, the second address gets position 1 and selectIndex RESULT-2, whichever
        // group it lands in.
        newAddressList.forEachIndexed { index, it ->
            HLPHPOIItemAddressState(it)
                .let { addressItem ->
                    addressItem.position = index
                    addressItem.selectIndex = "$indexPrefix-${index + 1}"
                    addressItem.displayShortAddress = highlightKeyword(it.shortAddr)
                    // Every row starts with the middle style; the group pass below then overrides
                    // the first and last rows.
                    setPlainItemStyle(addressItem)  // 中间项样式
                    // Example: with searchAddressType 1 and sources ["1", "0", "2"], rows 0 and 2
                    // go to the first group and row 1 to discoveries; with any other
                    // searchAddressType, all three stay in the first group.
                    if (searchArg.searchAddressType == 1 && it.poiSource == "0") {
                        discoveries.add(addressItem)
                    } else {
                        likeHReturns.add(addressItem)
                    }
                }
        }
        // 喜欢H 单独处理
        likeHReturns.apply {
            // With two or more rows, the ends get rounded top and bottom shapes and the middle
            // rows keep the plain style; a single row gets the fully rounded shape, and an empty
            // group is left alone.
            if (this.size > 1) {
                firstOrNull()?.let(::setTopItemStyle)      // 首项样式
                lastOrNull()?.let(::setBottomItemStyle)    // 末项样式
            } else {
                firstOrNull()?.let(::setSingleItemStyle)
            }
        }
        // 发现 单独处理
        discoveries.apply {
            if (this.size > 1) {
                firstOrNull()?.let(::setTopItemStyle)      // 首项样式
                lastOrNull()?.let(::setBottomItemStyle)    // 末项样式
            } else {
                firstOrNull()?.let(::setSingleItemStyle)
            }
        }
        // The 10dp gap is added only when both groups exist; in the example above, the single
        // discovery row gets it.
        if (likeHReturns.isNotEmpty()) {
            // 处理marginTop
            discoveries.firstOrNull()?.apply {
                marginTop = 10.dpToPx()
            }
        }
        return likeHReturns to discoveries
    }

    // 中间项
    private fun setPlainItemStyle(item: HLPHPOIItemAddressState) {
        // Middle rows use 12dp on both sides, while the card's outer edges in the top, bottom and
        // single styles use 16dp.
        item.paddingTop = 12.dpToPx()
        item.paddingBottom = 12.dpToPx()
        item.itemViewBackground =
            getApplication<Application>().getDrawable(R.color.poi_color_white)
    }

    // 顶部项
    private fun setTopItemStyle(item: HLPHPOIItemAddressState) {
        // The outer (top) edge of a card gets 16dp and the inner edge 12dp, matching the padding
        // of the middle rows.
        item.paddingTop = 16.dpToPx()
        item.paddingBottom = 12.dpToPx()
        item.itemViewBackground =
            getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_top_white)
    }

    // 底部项
    private fun setBottomItemStyle(item: HLPHPOIItemAddressState) {
        item.paddingTop = 12.dpToPx()
        item.paddingBottom = 16.dpToPx()
        item.itemViewBackground =
            getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_bottom_white)
    }

    // 单项
    private fun setSingleItemStyle(item: HLPHPOIItemAddressState) {
        // A lone row is both top and bottom of its card, so it takes 16dp on each side.
        item.paddingTop = 16.dpToPx()
        item.paddingBottom = 16.dpToPx()
        item.itemViewBackground =
            getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_white)
    }


    // 搜索结果缓存, 先查缓存，缓存不存在再查接口
    private val cacheSearchMap by lazy(LazyThreadSafetyMode.NONE) {
        // Created without synchronization, so it relies on being touched from one thread; the
        // coroutines here use viewModelScope, whose default dispatcher is the main thread.
        mutableMapOf<HLPHPOISearchRequest, HLPHPOISearchResult>()
    }

    // 常用地址数据仓库
    private val mCommonAddressDataManager by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first use with the application; it serves both reading and adding common
        // addresses.
        HLPHPOICommonAddressDataRepo(application)
    }

    /**
     * 设置 POI 地址信息
     */
    fun setPoiAddress(address: HLPHPOIAddress?) {
        this.poiAddress = address
    }

    /**
     * 设置常用地址结果信息
     */
    fun setCommonAddressResult(commonAddressResult: HLPHPOICommonAddressResult?) {
        this.commonAddressResult = commonAddressResult
    }

    /**
     * 获取常用地址结果信息
     */
    fun getCommonAddressResult(): HLPHPOICommonAddressResult? {
        return commonAddressResult
    }

    /**
     * 设置搜索关键字
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * 获取当前搜索关键字
     */
    fun getKeyword(): String? {
        return keyword
    }

    /**
     * 设置列表项数量
     */
    fun setItemCount(itemCount: Int) {
        // Overwritten by the next buildAddressListState call.
        this.itemCount = itemCount
    }

    /**
     * 获取列表项数量
     */
    fun getItemCount(): Int {
        return itemCount
    }

    /**
     * 获取当前的 POI 地址信息
     */
    fun getPoiAddress(): HLPHPOIAddress? {
        return poiAddress
    }


    // 页面类型
    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    // 获取页面类型
    fun getPageType(): Int {
        return pageType
    }

    // 设置上次更新时间的方法
    fun setLastUpdateTime(updateTime: Long) {
        lastUpdateTime = updateTime
    }

    // 获取上次更新时间
    fun getLastUpdateTime(): Long {
        return lastUpdateTime
    }

    /**
     * 提供数据的初始UI状态
     */
    override fun createInitialUiState() = HLPHPOIAddressListUIState()

    /**
     * 处理MVI架构中的UI行为
     */
    override fun handleAction(action: HLPHPOIAddressListUIAction) {
        // No branch waits for its work to finish; each either updates fields directly or starts a
        // coroutine, and the UI reacts through later states or events.
        when (action) {
            // 搜索POI
            is HLPHPOIAddressListUIAction.SearchPoiAction -> {
                // Fields are set before the launch, so the stale-result check in
                // refreshPoiAddressList compares against this newest keyword.
                poiAddress = action.poiAddress
                this.keyword = action.keyword
                // keywordSource is stored as pageType; it is separate from the Int that
                // fetchPoiList pairs with its result.
                pageType = action.keywordSource
                lastUpdateTime = System.currentTimeMillis()
                refreshPoiAddressList(poiAddress, keyword)
            }

            // 当用户刷新常用地址时
            is HLPHPOIAddressListUIAction.RefreshCommonAddressAction -> {
                refreshCommonAddress()
            }

            // 初始化参数
            is HLPHPOIAddressListUIAction.InitAction -> {
                // Replacing searchArg changes the business type, search type and role used by
                // every later request, as well as the grouping in splitAddressesByType. A null
                // dataSourceKey leaves the previous dataSource in place; with no dataSource at
                // all, fetchPoiList calls the search repo.
                searchArg = action.arg
                action.arg.dataSourceKey?.let { dataSourceKey ->
                    dataSource = HLPHPOIServiceSingleInstance
                        .dataSourceMap[dataSourceKey]
                }
            }

            // 当用户点击“常用地址更多”入口 点击列表中常用地址更多
            is HLPHPOIAddressListUIAction.ClickCommonAddressMoreAction -> {
                openCommonAddressPage()
            }

            // 当用户点击某个”设置“
            is HLPHPOIAddressListUIAction.ClickSetCommonAddressAction -> {
                // action.type 1, 2 or any other value is mapped to a search type inside
                // onSetCommonAddressClick.
                onSetCommonAddressClick(action.type)
            }

            // 保存用户选择的地点
            is HLPHPOIAddressListUIAction.SaveSelectAddressAction -> {
                saveSelectAddress(action.type, action.poiAddress)
            }

            // 当点击刷新 刷新POI列表
            is HLPHPOIAddressListUIAction.RefreshPoiAction-> {
                // Repeats the last search with the stored location and keyword; a request already
                // in the cache returns without a network call.
                refreshPoiAddressList(poiAddress, keyword)
            }

            //  正在poi搜索
            is HLPHPOIAddressListUIAction.SearchingPoiPageEvent -> {
                showSearchingState()
            }

            // 点击清空历史：先确认
            is HLPHPOIAddressListUIAction.ClickClearHistoryButtonAction -> {
                submitSingleEvent(HLPHPOIAddressListUISingleEvent.ShowClearHistoryDialogSingleEvent)
            }

            // 历史已清空：缓存的结果含旧历史，丢弃后重新加载
            is HLPHPOIAddressListUIAction.ClearHistoryByPageEventAction -> {
                cacheSearchMap.clear()
                refreshPoiAddressList(poiAddress, keyword)
            }

            // 缓存需刷新
            is HLPHPOIAddressListUIAction.RefreshCacheByPageEventAction -> {
                // Only drops the cache; the list on screen stays until the next search.
                cacheSearchMap.clear()
            }

            // 确认清空历史: the tree holds no request that clears the server-side history yet
            is HLPHPOIAddressListUIAction.ConfirmClearHistoryAction -> Unit

            // 展开城市分组: this list version shows no city groups
            is HLPHPOIAddressListUIAction.ExpandCityGroupAction -> Unit

            // 地址反馈: the exception area's add-address button (1) and the floating entries (3)
            is HLPHPOIAddressListUIAction.ClickAddAddressAction -> openFeedback(1)

            is HLPHPOIAddressListUIAction.ClickFloatAddAddressAction -> openFeedback(3)

            is HLPHPOIAddressListUIAction.ClickFloatReportAddressErrorAction -> openFeedback(3)
        }
    }

    /**
     * Tracks the feedback click and opens the feedback page the current list carries, if any.
     */
    private fun openFeedback(click: Int) {
        // The tracking call is made even when the list holds no feedback row and no page opens.
        HLPHPOIAddressListUbt.trackFeedbackClickEvent(
            ubtParams = searchArg.ubtParams,
            startAddress = keyword,
            homeCompanyAddress = false,
            click = click
        )
        // Takes the url of the first feedback row in the current list that has a non-null url; if
        // there is none, no event is sent.
        uiState.value?.addressListState
            ?.firstNotNullOfOrNull { (it as? HLPHPOIItemFeedbackState)?.url }
            ?.let { submitSingleEvent(HLPHPOIAddressListUISingleEvent.OpenWebPageSingleEvent(it)) }
    }

    /**
     *更新常用的地址
     */
    private fun refreshCommonAddress() {
        // Reloads the common addresses (or clears them when logged out), then patches only the
        // header row; if the list has no common-address header, the fields change but the screen
        // does not.
        viewModelScope.launch {
            val newCommonAddressResult = fetchCommonAddressResult()
            updateCommonAddressInList(newCommonAddressResult)
        }
    }


    /**
     * 正在poi搜索 显示搜索中
     */
    private fun showSearchingState() {
        // Replaces the whole state, so the previous list or exception view is dropped while
        // searching.
        setUiState(
            HLPHPOIAddressListUIState(
                searchingState = "",
            )
        )
    }

    /**
     * 点击 搜索列表 保存地址
     */
    private fun saveSelectAddress(type: Int, poiAddress: HLPHPOIAddress) {
        // syncSuccess comes from the last fetchCommonAddressResult, so a save before any fetch
        // passes false. Only a non-null updated result from the repo patches the header.
        viewModelScope.launch {
            mCommonAddressDataManager.addCommonAddress(
                syncSuccess, type, poiAddress.toCommonAddress()
            ).second?.let {
                updateCommonAddressInList(it)
            }
        }
    }

    /**
     * 点击 设置常用地址
     */
    private fun onSetCommonAddressClick(type: Int) {
        // 如果用户未登陆
        if (!isLogin()) {
            // 打开登录
            submitSingleEvent(HLPHPOIAddressListUISingleEvent.OpenLoginSingleEvent)
            // Logged-out users are sent to login and the selection page is not opened.
            return
        }
        // Example: type 1 opens the nested search with search type 3, type 2 with 4, and any other
        // value such as 4 with 8; the same number is written to the search_type tracking param.
        val searchAddressType = when (type) {
            1 -> 3
            2 -> 4
            else -> 8
        }
        // The new argument carries over business type, role, start point, data source and
        // map-select screen from this page's argument, while poiAddress is the one from the last
        // search.
        val searchArg = HLPHPOISearchArg(
            this@HLPHPOIAddressListViewModel.searchArg.businessType,
            searchAddressType,
            this@HLPHPOIAddressListViewModel.searchArg.roleType,
        )
        searchArg.poiAddress = poiAddress
        searchArg.startPoiAddress = this@HLPHPOIAddressListViewModel.searchArg.startPoiAddress
        searchArg.dataSourceKey = this@HLPHPOIAddressListViewModel.searchArg.dataSourceKey
        searchArg.customMapSelectActivity = this@HLPHPOIAddressListViewModel.searchArg.customMapSelectActivity
        // The nested page lists search results only, without the common-address header that
        // buildAddressListState would otherwise add.
        searchArg.showCommonAddress = false

        // toMutableMap copies the params, so the edits below leave this page's own ubtParams
        // unchanged; with no params, a new map holds just the two entries.
        val ubtMap = this@HLPHPOIAddressListViewModel.searchArg.ubtParams?.toMutableMap() ?: mutableMapOf()
        ubtMap["application_situation"] = "8" // 更新 application_situation 参数
        ubtMap["search_type"] = searchAddressType.toString() // 更新 search_type 参数
        searchArg.ubtParams = ubtMap
        submitSingleEvent(
            HLPHPOIAddressListUISingleEvent.OpenPoiForSetCommonAddressSingleEvent(
                searchArg, type
            )
        )
    }

    /**
     * 打开常用地址页
     */
    private fun openCommonAddressPage() {
        // Passes business type, role and data source to the common-address page, with
        // entrance_source 2 as its only tracking param.
        submitSingleEvent(
            HLPHPOIAddressListUISingleEvent.OpenCommonAddressSingleEvent(
                HLPHPOICommonAddressActivity.CommonAddressActivityArgs(
                    this@HLPHPOIAddressListViewModel.searchArg.businessType,
                    this@HLPHPOIAddressListViewModel.searchArg.roleType
                ).also {
                    it.ubtParams = mapOf("entrance_source" to "2")
                    it.dataSourceKey = searchArg.dataSourceKey
                }
            )
        )
    }

    /**
     * 根据地点和关键字重新加载 POI 列表
     */
    private fun refreshPoiAddressList(poiAddress: HLPHPOIAddress?, keyword: String? = null) {
        // Each call launches its own coroutine, so several searches can be in flight at once; the
        // keyword check after the fetch keeps only a reply whose keyword still matches the field.
        viewModelScope.launch {
            // The request doubles as the cache key, so a later request equal to this one is served
            // from cacheSearchMap.
            val poiSearchRequest = HLPHPOISearchRequest(
                businessType = searchArg.businessType,
                type = searchArg.searchAddressType.toString(),
                selectCityCode = poiAddress?.cityCode,
                selectLon = poiAddress?.longitude,
                selectLat = poiAddress?.latitude,
                roleType = this@HLPHPOIAddressListViewModel.searchArg.roleType,
                keyword = keyword
            )
            val sourceResult = fetchPoiList(poiSearchRequest)
            // 如果搜索关键字改变，则忽略当前结果
            if (keyword != this@HLPHPOIAddressListViewModel.keyword) {
                return@launch
            }
            handlePoiSearchResult(sourceResult, poiSearchRequest, poiAddress, keyword)
        }
    }

    /**
     * 处理搜索请求结果，更新 UI
     */
    private suspend fun handlePoiSearchResult(
        pair: Pair<Int, HiResponse<HLPHPOISearchResult>>,
        poiSearchRequest: HLPHPOISearchRequest,
        poiAddress: HLPHPOIAddress?,
        keyword: String?
    ) {
            // 处理服务查询结果，需要在这里进行判空处理
            if (pair.second.isSuccess) {
                // Stored even when poiList is empty, so searchTraceId and weightRank follow the
                // latest successful reply.
                searchResult = pair.second.data
                val poiList = pair.second.data?.poiList
                // 如果 poiList 为空，则返回 emptyState
                if (poiList.isNullOrEmpty()) {
                    val emptyInfo = pair.second.data?.emptyInfo
                    // The button shows only when emptyInfo has non-empty buttonContent; a missing
                    // emptyInfo gives the default message and no button.
                    val emptyState = HLPHPOIAddressListExceptionState(
                        R.drawable.poi_icon_exception, // 图标资源 ID
                        emptyInfo?.emptyContent ?: emptyMessage, // 空内容的描述
                        !emptyInfo?.buttonContent.isEmptyOrNull(), // 是否显示按钮
                        emptyInfo?.buttonContent // 按钮文本
                    )
                    setUiState(HLPHPOIAddressListUIState(exceptionState = emptyState))
                    return
                } else {
                    // 更新缓存
                    cacheSearchResult(pair.first, poiSearchRequest, pair.second.data!!)
                    // The exposure count is the number of POI rows, excluding header rows.
                    HLPHPOIAddressListUbt.trackAddressListExposeEvent(
                        searchArg.ubtParams,
                        poiAddress?.cityName,
                        pair.second.data?.poiList?.size ?: 0
                    )
                    HLPHPOIAddressListUbt.trackPoiInputConditionExposeEvent(
                        searchArg.ubtParams,
                        poiAddress?.cityName,
                        keyword ?: "",
                        pair.second.data?.poiList
                    )
                    // 构建底部列表状态
                    val addressListState = buildAddressListState(pair.second.data!!)
                    // A new state replaces the old one, so any earlier exception view is cleared.
                    setUiState(HLPHPOIAddressListUIState(addressListState = addressListState))
                }
            } else {
                // 如果服务查询结果为非成功状态，更新 UI 显示错误状态
                val exceptionState = HLPHPOIAddressListExceptionState(
                    R.drawable.poi_icon_exception, // 图标资源 ID
                    emptyMessage
                )
                setUiState(HLPHPOIAddressListUIState(exceptionState = exceptionState))
            }
    }

    /**
     * 发送 Poi查找地点的搜索请求并处理接口响应结果
     */
    private suspend fun fetchPoiList(poiSearchRequest: HLPHPOISearchRequest): Pair<Int, HiResponse<HLPHPOISearchResult>> {
      // 首先尝试从缓存中获取结果
        cacheSearchMap[poiSearchRequest]?.let {
            // A cache hit is tagged 0 and wrapped in a new HiResponse, so it follows the same path
            // as a network reply; the tag stops cacheSearchResult from storing it again.
            return 0 to HiResponse(0, "", it)
        }

        // 缓存未命中，从接口获取数据
        val dataSource = this.dataSource ?: return 1 to HLPHPOISearchRepo.searchPois(poiSearchRequest)
        return 1 to dataSource.getPoiResult(
            HLPHPOISearchParams(
                poiSearchRequest.businessType,
                poiSearchRequest.type,
                poiSearchRequest.selectCityCode,
                poiSearchRequest.selectLon,
                poiSearchRequest.selectLat,
                poiSearchRequest.roleType,
                poiSearchRequest.scene,
                poiSearchRequest.keyword
            ).apply {
                startPoiAddress = searchArg.startPoiAddress
            }
        )
    }

    /**
     * 根据POI列表数据构建UI状态（包含常用地址和搜索结果）
     */
    private suspend fun buildAddressListState(result: HLPHPOISearchResult): MutableList<IHLPHPOIAddressListItemBaseState> {
        // 1. 初始化地址列表
        val addressListState = mutableListOf<IHLPHPOIAddressListItemBaseState>()
        // 2. 设置cell数量为0
        itemCount = 0
        // 3. 添加常用地址信息（无关键字且配置要求展示时）
        if (searchArg.showCommonAddress) {
            // The header appears only when showCommonAddress is true and there is no keyword (the
            // history view); it fetches common addresses afresh, which also updates syncSuccess.
            if (this.keyword.isNullOrEmpty()) {
                val commonAddressResult = fetchCommonAddressResult()
                addressListState.add(createCommonAddressState(commonAddressResult))
                itemCount += 1
            }
        }
        // 4. 添加小贴士
        result.tip?.let { it ->
            addressListState.add(
                HLPHPOIItemTipState(
                    it.logo,
                    it.text,
                    it.textColor,
                    it.backgroundColor
                )
            )
            // Example: a history view with a tip ends with itemCount 2; a keyword search with a
            // tip ends with 1.
            itemCount += 1
        }
        // 5. 添加poi列表信息
        result.poiList?.let { it ->
            splitAddressesByType(it).also {
                // Order on screen: header, tip, the first group, then discoveries.
                addressListState.addAll(it.first)
                addressListState.addAll(it.second)
            }
        }
        return addressListState
    }

    /**
     * 缓存搜索结果
     */
    private fun cacheSearchResult(pageType: Int, poiSearchRequest: HLPHPOISearchRequest, data: HLPHPOISearchResult) {
        when (pageType) {
            // Only tag 1 (a network reply) is stored; the 0 from a cache hit is ignored.
            1 -> cacheSearchMap[poiSearchRequest] = data
        }
    }

    /**
     * Acts only when the first row of the current list is the common-address header; otherwise it
     * returns without changes.
     */
    private fun updateCommonAddressInList(commonAddressResult: HLPHPOICommonAddressResult?) {
        val currentState = uiState.value ?: return
        val commonAddressState =
            currentState.addressListState?.firstOrNull() as? HLPHPOIItemCommonAddressState ?: return

        val updatedItemModels = currentState.addressListState.replaceMatching(commonAddressState) {
            createCommonAddressState(commonAddressResult)
        }
        // copy keeps the other state fields, unlike the search paths, which build a new state.
        setUiState(currentState.copy(addressListState = updatedItemModels))
    }

    /**
     * Order matters: updateSyncStateAndCommonAddress fills the field that is then returned.
     */
    private suspend fun fetchCommonAddressResult(): HLPHPOICommonAddressResult? {
        updateSyncStateAndCommonAddress()
        return commonAddressResult
    }

    /**
     * Filled slots come first and empty placeholders after. Example: home null, company set and
     * collected [A, B, C] give company, A, B, then a home placeholder; a null result gives home,
     * company and collected placeholders.
     */
    private fun createCommonAddressState(result: HLPHPOICommonAddressResult?): HLPHPOIItemCommonAddressState{
        val models = mutableListOf<HLPHPOICommonAddressDisplayItemModel>()
        if(result?.homeAddress != null) {
            models.add(createHomeAddressItem(result.homeAddress))
        }
        if(result?.companyAddress != null) {
            models.add(createCompanyAddressItem(result.companyAddress))
        }
        if(result?.collectedAddressList?.isNotEmpty() == true){
            // At most two collected addresses are shown; any later ones are dropped.
            models.add(createCollectedAddressItem(result.collectedAddressList?.firstOrNull()))
            result.collectedAddressList?.getOrNull(1)?.let {
                models.add(createCollectedAddressItem(it))
            }
        }
        if (result?.homeAddress == null) {
            models.add(createHomeAddressItem(result?.homeAddress))
        }
        if (result?.companyAddress == null) {
            models.add(createCompanyAddressItem(result?.companyAddress))
        }
        if (result?.collectedAddressList.isNullOrEmpty()) {
            // firstOrNull yields null here, so this adds an empty collected slot.
            models.add(createCollectedAddressItem(result?.collectedAddressList?.firstOrNull()))
        }
        // 常用地址
        return HLPHPOIItemCommonAddressState(models)
    }

    private suspend fun updateSyncStateAndCommonAddress() {
        // When logged out, both the sync flag and the stored result are cleared without calling
        // the repository.
        if (!isLogin()) {
            syncSuccess = false
            setCommonAddressResult(null)
        } else {
            // The pair's first value is the sync status and its second the addresses.
            val result = mCommonAddressDataManager.getCommonAddressesAndSyncStatus()
            syncSuccess = result.first
            setCommonAddressResult(result.second)
        }
    }

    private fun createHomeAddressItem(commonAddress: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().also {
            it.type = typeHome
            it.logo = R.drawable.poi_icon_home
            it.typeText = defaultTitle
            it.hint = homeHint
            it.commonAddress = commonAddress
        }
    }

    private fun createCompanyAddressItem(commonAddress: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().also {
            it.type = 2
            it.logo = R.drawable.poi_icon_company
            it.typeText = defaultTitle
            it.hint = companyHint
            it.commonAddress = commonAddress
        }
    }

    private fun createCollectedAddressItem(commonAddress: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().also {
            it.type = 4
            it.logo = R.drawable.poi_icon_star
            it.typeText = defaultTitle
            it.hint = collectHint
            it.commonAddress = commonAddress
        }
    }

    private fun isLogin(): Boolean {
        // A non-empty stored user token counts as logged in; no server check is made.
        return !DBAccessor.getInstance().getUserInfoAccessor().getUserToken().isNullOrEmpty()
    }

    /**
     * 根据搜索关键字highlight
     */
    private fun highlightKeyword(input: String?): CharSequence? {
        // Null input, empty input or an empty keyword returns the input unchanged.
        if (input == null) return null
        if (input.isEmpty()) return input
        val plainKeyword = keyword
        if (plainKeyword.isNullOrEmpty()) return input

        // Only the first, case-sensitive match is marked. Example: input "Central Park" with
        // keyword "Park" gives a span from 8 to 12.
        val startIndex = input.indexOf(plainKeyword)
        if (startIndex == -1) return input

        val endIndex = startIndex + plainKeyword.length
        val spannableString = SpannableString(input)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end outside the colored span.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("")),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

}
