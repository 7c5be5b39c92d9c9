/*
 * Launch data comes in through Init, which fills the addresses and ids and starts refreshPriceAgg.
 * Each later change to time, travelers or address reprices, and a sequence number lets only the
 * newest price response be applied. A successful price rebuilds the two SKU lists, keeps earlier
 * picks by product code and enables publishing when any enabled SKU is selected. It then fetches
 * the publish config that the people, remark and highway dialogs read. Dialogs open through single
 * events and their results return as actions copied into the state; publish checks time,
 * travelers, SKU and highway fee in that order before sending the pre-order.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import android.content.IntentFilter
import android.net.Uri
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.entity.HitchPaxJourneyPrice
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayTipsModel
import com.cytavel.hitch.business.order.highway.dialog.model.TabContent
import com.cytavel.hitch.business.publish.passenger.dialog.model.HighwayFeeItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxTimeConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxCountItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchSkuPriceInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchValueAddedInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersTimeInfo
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The passenger publish page's main view model: it reads the launch URI, asks for the price of
 * each car type (SKU), keeps the trip choices (time, travelers, remarks, highway fee) and
 * publishes the trip.
 */
class HitchPublishPaxViewModel(application: Application) :
    MVIAndroidViewModel<HitchPublishPaxUIState, HitchPublishPaxUIAction, HitchPublishPaxUISingleEvent>(application) {

    /**
     * Replaced by Init and the address actions; refreshPriceAgg does nothing until both addresses
     * have a non-empty lat.
     */
    var startAddress: HitchRouteAddress = HitchRouteAddress()
        private set
    var endAddress: HitchRouteAddress = HitchRouteAddress()
        private set
    private var orderId = ""
    private var pubSource = ""
    private var adSource = 0
    private var agentCall = false
    private var agentMobile = ""
    private var routeId = ""
    private var distance = 0
    /**
     * Last successful price response; its highway fields and card types feed the publish config
     * request.
     */
    private var price: HitchPaxJourneyPrice? = null
    /**
     * Set only by a successful syncPaxPublishConfigSuspend; while null, the people and remark
     * dialogs get a null config and the highway dialog gets a default one.
     */
    private var publishConfig: HitchPaxPublishConfigResponse? = null
    /**
     * Fetched lazily by showTimeDialog; a failed fetch leaves it null, so the next opening tries
     * again.
     */
    private var timeConfig: HitchCommonTimeConfig? = null
    /**
     * Bumped for each price request so that a slower, older response can be recognised and
     * dropped.
     */
    private var priceRequestSeq = 0

    /** Ties this page's valuations, its publish and its stay reports together. */
    private val valuatePageId = UUID.randomUUID().toString()

    private val loginOrOutReceiver by lazy { LoginOrOutReceiver() }
    /**
     * Guards against registering the receiver twice and tells onCleared whether to unregister.
     */
    private var loginListenerRegistered = false

    override fun createInitialUiState() = HitchPublishPaxUIState()

    /**
     * Returns the page id, which is fixed for the life of this view model.
     */
    fun loadingStateData(): String = valuatePageId

    /**
     * Falls back to a fresh default state when uiState has no value yet, so the copy calls below
     * never start from null.
     */
    private val state get() = uiState.value ?: HitchPublishPaxUIState()

    public override fun handleAction(action: HitchPublishPaxUIAction) {
        when (action) {
            is HitchPublishPaxUIAction.Init -> init(action.data)
            HitchPublishPaxUIAction.InitLoginOrOutListener -> registerLoginListener()
            // A modified address is priced once the map card asks for AddrUpdateEvaluation.
            is HitchPublishPaxUIAction.StartAddrUpdate -> startAddress = action.addr
            is HitchPublishPaxUIAction.EndAddrUpdate -> endAddress = action.addr
            is HitchPublishPaxUIAction.StartAddrModify -> startAddress = action.addr
            is HitchPublishPaxUIAction.EndAddrModify -> endAddress = action.addr
            is HitchPublishPaxUIAction.TravelTimeUpdate -> {
                // Setting userIsSelectTime is what lets publish skip the time dialog; a null time
                // text shows as empty.
                setUiState(state.copy(
                    travelersTime = TravelersTimeInfo(action.earliest, action.latest, action.waitMinutes, action.nowFlag),
                    travelersTimeText = plainText(action.travelTimeText ?: ""),
                    userIsSelectTime = true
                ))
                refreshPriceAgg()
            }
            is HitchPublishPaxUIAction.TravelersUpdate -> {
                // The new count becomes paxNum in the price request that follows.
                setUiState(state.copy(travelers = action.info, travelersText = plainText("${action.info.count}人出行")))
                refreshPriceAgg()
            }
            is HitchPublishPaxUIAction.HighwayFeeUpdate -> setUiState(state.copy(highwayFeeType = action.highwayType))
            is HitchPublishPaxUIAction.LastHighwayFeeUpdate -> setUiState(state.copy(lastHighwayFeeType = action.highwayType))
            is HitchPublishPaxUIAction.RemarkUpdate -> setUiState(state.copy(remarks = action.remarks))
            is HitchPublishPaxUIAction.TollsUpdate -> setUiState(state.copy(tolls = action.tolls))
            HitchPublishPaxUIAction.RefreshPriceAgg -> refreshPriceAgg()
            // Only bumps the counter, giving every click a new state value; the publish request
            // itself waits for PublishItinerary.
            HitchPublishPaxUIAction.ClickPublish -> setUiState(state.copy(verificationPhoneCount = state.verificationPhoneCount + 1))
            HitchPublishPaxUIAction.PublishItinerary -> publish()
            HitchPublishPaxUIAction.ShowRemarkDialog -> showRemarkDialog()
            is HitchPublishPaxUIAction.ShowTimeDialog -> showTimeDialog(action.isAutoShowPeopleDialog)
            HitchPublishPaxUIAction.ShowPeopleDialog -> showPeopleDialog()
            // Opens the people dialog only while no travelers are set.
            HitchPublishPaxUIAction.CheckShowPeopleDialog -> if (state.travelers.count == 0) showPeopleDialog()
            HitchPublishPaxUIAction.ShowHighwayTipsDialog -> {
                // Without highway description config, the dialog gets an empty default model.
                val desc = publishConfig?.highwayFeeDescConfig
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowHighwayTipsDialog(
                    if (desc == null) HighwayTipsModel()
                    else HighwayTipsModel(desc.mainTitle, 0, desc.tabItems.map { TabContent(it.tabName, it.tabTitle) })
                ))
            }
            is HitchPublishPaxUIAction.AddrUpdateEvaluation -> {
                // A city change also refreshes the publish config, using the card types of the
                // last price. This runs alongside the price request, whose success starts its own
                // config sync, so publishConfig ends as whichever successful response finishes
                // last.
                if (action.isCityUpdate) {
                    viewModelScope.launch { syncPaxPublishConfigSuspend(price?.valuateCardConfigs?.map { it.cardType } ?: emptyList(), routeId, "") }
                }
                refreshPriceAgg()
            }
            // Clears both SKU lists and disables publishing, matching the no-price state.
            HitchPublishPaxUIAction.OrderOutOfMaxDistance ->
                setUiState(state.copy(inquiryState = INQUIRY_NO_PRICE, skuList = emptyList(), otherSkuList = emptyList(), publishButtonEnabled = false))
            is HitchPublishPaxUIAction.UpdateBargainingPrice -> setUiState(state.copy(skuList = state.skuList.map {
                // Only SKUs in the main list that carry bargaining info get the new fee;
                // otherSkuList is left as it is.
                if (it.bargainingInfo != null) it.copy(skuPriceInfo = it.skuPriceInfo.copy(bargainingFee = action.bargainingPrice)) else it
            }))
            // The map card's own view model tracks these clicks.
            HitchPublishPaxUIAction.ClickMapStartAddr, HitchPublishPaxUIAction.ClickMapEndAddr -> Unit
        }
    }

    /**
     * Any parameter missing from the URI reads as an empty string.
     */
    private fun init(data: Uri?) {
        fun param(key: String) = data?.getQueryParameter(key).orEmpty()
        // A route JSON in the URI takes precedence over the separate start and end address params;
        // if neither gives an address, the current one stays.
        val route = param("key_hitch_route").takeIf { it.isNotEmpty() }
            ?.let { JsonWrapper.fromJson(Uri.decode(it), HitchRoute::class.java) }
        (route?.startAddress ?: param("key_start_address").takeIf { it.isNotEmpty() }
            ?.let { JsonWrapper.fromJson(Uri.decode(it), HitchRouteAddress::class.java) })?.let { startAddress = it }
        (route?.endAddress ?: param("key_end_address").takeIf { it.isNotEmpty() }
            ?.let { JsonWrapper.fromJson(Uri.decode(it), HitchRouteAddress::class.java) })?.let { endAddress = it }
        orderId = param("key_order_id")
        pubSource = param("key_pub_source")
        // A missing or non-numeric value becomes 0, and agentCall is true only for the exact text
        // "true".
        adSource = param("key_ad_source").toIntOrNull() ?: 0
        agentCall = param("key_is_agent_call") == "true"
        agentMobile = param("key_agent_mobile")
        routeId = param("key_route_id")
        // The map card gets the source and addresses before the first price request starts.
        submitSingleEvent(HitchPublishPaxUISingleEvent.MapCardInitPubSource(pubSource))
        submitSingleEvent(HitchPublishPaxUISingleEvent.MapCardInitAddInfo(startAddress, endAddress))
        refreshPriceAgg()
    }

    private fun registerLoginListener() {
        // Repeated InitLoginOrOutListener actions are ignored after the first.
        if (loginListenerRegistered) return
        loginListenerRegistered = true
        loginOrOutReceiver.setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            // Login reprices the page; logout submits Finish.
            override fun onLoginSuccess() = refreshPriceAgg()
            override fun onLogoutSuccess() = submitSingleEvent(HitchPublishPaxUISingleEvent.Finish)
        })
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(loginOrOutReceiver, IntentFilter().apply {
            addAction(LoginOrOutReceiver.ACTION_LOGIN)
            addAction(LoginOrOutReceiver.ACTION_LOGOUT)
        })
    }

    private fun refreshPriceAgg() {
        // Without coordinates for both ends, no request is made and inquiryState is left as it
        // was.
        if (startAddress.lat.isNullOrEmpty() || endAddress.lat.isNullOrEmpty()) return
        setUiState(state.copy(inquiryState = INQUIRY_LOADING))
        val time = state.travelersTime
        val request = HitchPaxJourneyPriceRequest().apply {
            startLat = startAddress.lat; startLon = startAddress.lon
            startCityCode = startAddress.cityCode; startAdCode = startAddress.adCode
            startLongAddress = startAddress.longAddress; startShortAddress = startAddress.shortAddress
            endLat = endAddress.lat; endLon = endAddress.lon
            endCityCode = endAddress.cityCode; endAdCode = endAddress.adCode
            endLongAddress = endAddress.longAddress; endShortAddress = endAddress.shortAddress
            // paxNum stays null until travelers are chosen, so a count of 0 is never sent.
            paxNum = state.travelers.count.takeIf { it > 0 }
            planStartTime = time.earliest?.toString()
            startPlanStartTime = time.earliest?.toString()
            endPlanStartTime = time.latest?.toString()
            commentIds = state.remarks.map { it.commentId }
            valuatePageId = this@HitchPublishPaxViewModel.valuatePageId
            pageSource = pubSource
            oldPaxOrderGuid = orderId.takeIf { it.isNotEmpty() }
            lastSelectedSkuList = selectedSkus().map { it.skuType }
            adSource = this@HitchPublishPaxViewModel.adSource
        }
        // Example: a time change starts request 1, then a traveler change starts request 2. If
        // request 1 answers last, its seq 1 no longer equals 2 and it is dropped, so only request
        // 2's prices show.
        val seq = ++priceRequestSeq
        viewModelScope.launch {
            val response = HitchPassengerRepo.getPaxJourneyPrice(request)
            if (seq != priceRequestSeq) return@launch
            val data = response.data
            // A failure or missing data clears both SKU lists and toasts the message if there is
            // one.
            if (!response.isSuccess || data == null) {
                setUiState(state.copy(inquiryState = INQUIRY_NO_PRICE, skuList = emptyList(), otherSkuList = emptyList()))
                response.msg?.let { submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(it)) }
                return@launch
            }
            price = data
            distance = data.distance ?: 0
            // Read before the lists are replaced, so picks survive a reprice: a SKU selected
            // before stays selected if its product code comes back enabled.
            val previous = selectedSkus().map { it.productCode }.toSet()
            val cards = data.valuateCardConfigs.orEmpty()
            val skus = cards.map { toSkuInfo(it, previous) }
            // Cards whose selectGroupType is SELECT_GROUP_OTHER go to otherSkuList and all others
            // to skuList; a null module title keeps the previous title.
            setUiState(state.copy(
                inquiryState = if (skus.isEmpty()) INQUIRY_NO_PRICE else INQUIRY_PRICE,
                skuList = skus.filter { it.selectGroupType != SELECT_GROUP_OTHER },
                otherSkuList = skus.filter { it.selectGroupType == SELECT_GROUP_OTHER },
                otherSkuTitle = data.crossBusinessModuleTitle ?: state.otherSkuTitle,
                taxiStartCityIsOpen = data.taxiStartCityIsOpen,
                depot = data.depot,
                duration = data.duration,
                highwayOrder = data.highWayOrder,
                maxHighwayFee = data.maxHighWayFee ?: 0,
                minHighwayFee = data.minHighWayFee ?: 0,
                buttonInfo = data.buttonInfo
            ))
            // Run after the lists are set, so the button follows the new selection.
            updatePublishButton()
            submitSingleEvent(HitchPublishPaxUISingleEvent.DistanceUpdate(distance))
            submitSingleEvent(HitchPublishPaxUISingleEvent.InitCouponInfo(data.recommendCouponDTO))
            submitSingleEvent(HitchPublishPaxUISingleEvent.InitMagicBannerInfo(data.dslDataModel, selectSkuData(), data.highwayFeeTopTipsConfig))
            // Runs only when at least one card came back; it uses the first card's routeId and
            // carpool type, falling back to the launch routeId and an empty type.
            cards.firstOrNull()?.let { syncPaxPublishConfigSuspend(cards.map { c -> c.cardType }, it.routeId ?: routeId, it.carpoolNameConfigType ?: "") }
        }
    }

    /**
     * A card is selected when enabled and either its product code was selected before, or nothing
     * was selected before and its default config asks for it. For example, with earlier picks
     * {101}, card 102 stays unpicked even if marked default.
     */
    private fun toSkuInfo(card: ValuateCardConfigs, previous: Set<Int>): HitchPublishPaxSkuInfo {
        // Enabled means visible and not nonOptional. paxFee is kept as given and shown through
        // fenToYuan; a card type missing from typeIconMap falls back to the alone icon.
        val enabled = card.visible && !card.nonOptional
        return HitchPublishPaxSkuInfo(
            skuTitle = card.cardName.orEmpty(),
            skuSubTitle = card.cardText,
            skuSelectedSubTitle = card.selectedDesc ?: card.cardText,
            skuIconUrl = card.iconImage.orEmpty(),
            skuType = card.cardType,
            priceInfo = enabled to card.couponText,
            selected = enabled && (card.productCode in previous ||
                previous.isEmpty() && card.defaultSelectConfig == ValuateCardConfigs.CONFIG_DEFAULT_SELECT),
            enabled = enabled,
            notEnabledTips = card.nonOptionalCause?.let { plainText(it) },
            discountText = card.discountTagText?.let { plainText(it) },
            skuPriceInfo = HitchSkuPriceInfo(card.priceType.orEmpty(), card.paxFee, fenToYuan(card.paxFee), "元",
                null, null, card.priceDetailUrl),
            diffPrice = null,
            defaultSkuIconRes = typeIconMap[card.cardType] ?: R.drawable.hitch_ic_alone,
            itemClickCallback = ::itemCallback,
            itemPriceDetailInfoClickCallback = ::priceClick,
            productCode = card.productCode,
            mileageFee = card.mileageFee,
            paxFee = card.paxFee,
            routeId = card.routeId,
            pathPlanRouteId = card.pathPlanRouteId,
            skuCode = card.skuCode,
            platformCode = card.platformCode,
            platformName = card.platformName,
            typeCode = card.typeCode,
            typeName = card.typeName,
            priceTraceId = card.priceTraceId,
            selectGroupType = card.selectGroupType,
            diversionTitle = card.diversionTitle,
            diversionURL = card.diversionURL,
            valueAddedServiceList = card.valueAddedServiceInfos.orEmpty().map {
                // Each service carries the card's product code, which valueAddedCallback hands to
                // updateSku to find its SKU; it is enabled unless the service is nonOptional.
                HitchValueAddedInfo(card.productCode, it.serviceType, card.cardType, it.iconHeaderUrl, it.iconText,
                    it.iconEndUrl, it.servicePrice, !it.nonOptional, it.selected, ::valueAddedCallback, ::valueAddedRulesCallback)
            },
            itemTitleClickCallback = ::itemTitleCallback,
            bargainingInfo = card.dickerInfo
        )
    }

    /**
     * Only enabled SKUs count, main list first and then the other list; this order decides
     * journeyType in publish.
     */
    private fun selectedSkus() = (state.skuList + state.otherSkuList).filter { it.enabled && it.selected }

    /**
     * Pair of the main-list and other-list selected SKU types, sent to the banner.
     */
    private fun selectSkuData() =
        state.skuList.filter { it.enabled && it.selected }.map { it.skuType } to
            state.otherSkuList.filter { it.enabled && it.selected }.map { it.skuType }

    private fun updatePublishButton() {
        // Publishing is allowed while at least one enabled SKU is selected.
        setUiState(state.copy(publishButtonEnabled = selectedSkus().isNotEmpty()))
    }

    /**
     * Applies change to every SKU with that product code in both lists; an unknown code changes
     * nothing but still sets a new state.
     */
    private fun updateSku(productCode: Int, change: (HitchPublishPaxSkuInfo) -> HitchPublishPaxSkuInfo) {
        setUiState(state.copy(
            skuList = state.skuList.map { if (it.productCode == productCode) change(it) else it },
            otherSkuList = state.otherSkuList.map { if (it.productCode == productCode) change(it) else it }
        ))
    }

    /**
     * info is the snapshot from before the toggle, so !info.selected means this tap selects it.
     * Only then does a SKU with bargaining info open the popup, with -1 when no bargaining fee is
     * set. Disabled SKUs ignore taps.
     */
    fun itemCallback(info: HitchPublishPaxSkuInfo) {
        if (!info.enabled) return
        updateSku(info.productCode) { it.copy(selected = !it.selected) }
        updatePublishButton()
        submitSingleEvent(HitchPublishPaxUISingleEvent.UpdateMagicBannerInfo(selectSkuData()))
        if (info.bargainingInfo != null && !info.selected) {
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowBargainingPopup(info.bargainingInfo, info.skuPriceInfo.bargainingFee ?: -1))
        }
    }

    fun itemTitleCallback(info: HitchPublishPaxSkuInfo) {
        // Opens the diversion link only when it is non-empty.
        info.diversionURL?.takeIf { it.isNotEmpty() }?.let { submitSingleEvent(HitchPublishPaxUISingleEvent.LauncherDiversionPublish(it)) }
    }

    fun priceClick(skuId: String, position: Int) {
        // Matches by skuCode first and falls back to the position in the joined main-then-other
        // list; a missing or empty detail URL opens nothing.
        val sku = (state.skuList + state.otherSkuList).firstOrNull { it.skuCode == skuId }
            ?: (state.skuList + state.otherSkuList).getOrNull(position)
        sku?.skuPriceInfo?.priceDetailUrl?.takeIf { it.isNotEmpty() }
            ?.let { submitSingleEvent(HitchPublishPaxUISingleEvent.SkuPriceDetailClick(it)) }
    }

    fun valueAddedCallback(valueAddedInfo: HitchValueAddedInfo) {
        // Disabled services ignore taps; otherwise the service of the same type in that SKU flips
        // its selected flag.
        if (!valueAddedInfo.enabled) return
        updateSku(valueAddedInfo.productCode) { sku ->
            sku.copy(valueAddedServiceList = sku.valueAddedServiceList.map {
                if (it.serviceType == valueAddedInfo.serviceType) it.copy(selected = !it.selected) else it
            })
        }
    }

    fun valueAddedRulesCallback(info: HitchValueAddedInfo) {
        // Only the break-promise service has a rules dialog, and its price goes to it in yuan.
        if (info.serviceType == HitchValueAddedInfo.BREAK_PROMISE_PAY) {
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowBreakPromiseRulesDialog(info.productCode, fenToYuan(info.servicePrice)))
        }
    }

    /**
     * A failed call leaves the earlier timeConfig in place.
     */
    suspend fun syncCommonTimeConfig() {
        val response = HitchCommonRepo.getCommonTimeConfig(CommonTimeConfigRequest().apply {
            startCityCode = startAddress.cityCode.orEmpty()
            endCityCode = endAddress.cityCode.orEmpty()
            distance = this@HitchPublishPaxViewModel.distance
            userNewId = readCachedTimeConfig()
        })
        if (response.isSuccess) timeConfig = response.data
    }

    /**
     * Uses the addresses, distance and last price as they are at call time; a failed call keeps
     * the old publishConfig.
     */
    suspend fun syncPaxPublishConfigSuspend(cardTypeList: List<Int>, routeId: String, carpoolNameConfigType: String) {
        val response = HitchPassengerRepo.hitchPaxPublishConfig(HitchPaxPublishConfigRequest().apply {
            userNewId = readCachedAirPublishConfig()
            startCityCode = startAddress.cityCode
            endCityCode = endAddress.cityCode
            distance = this@HitchPublishPaxViewModel.distance
            highwayOrder = price?.highWayOrder
            this.cardTypeList = cardTypeList
            highwayTimeConsumeDiff = price?.highwayTimeConsumeDiff ?: 0
            this.carpoolNameConfigType = carpoolNameConfigType
            this.routeId = routeId
        })
        if (response.isSuccess) publishConfig = response.data
    }

    private fun showTimeDialog(autoPeopleDialog: Boolean) {
        viewModelScope.launch {
            // Waits for the time config on first opening, then shows the dialog even if the fetch
            // failed, with null time config parts.
            if (timeConfig == null) syncCommonTimeConfig()
            // Read after the wait, so changes made meanwhile are included; unset times reach the
            // dialog as 0.
            val time = state.travelersTime
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowTimeDialog(
                HitchPaxDateTimeModel(
                    startCityCode = startAddress.cityCode.orEmpty(),
                    taxiStartCityIsOpen = state.taxiStartCityIsOpen,
                    depot = state.depot == true,
                    distance = distance,
                    duration = state.duration ?: 0,
                    earliestPlanStartTime = time.earliest ?: 0L,
                    latestPlanStartTime = time.latest ?: 0L,
                    waitMinutes = time.waitMinutes,
                    timeConfigModel = HitchPaxTimeConfigModel(timeConfig?.morningRushTimeConfig,
                        timeConfig?.disablePublishJourneyTimeConfig, timeConfig?.timeComponentConfig),
                    startAddress = startAddress,
                    endAddress = endAddress,
                    nowStartFlag = time.nowFlag
                ),
                autoPeopleDialog
            ))
        }
    }

    private fun showPeopleDialog() {
        val travelers = state.travelers
        // Without people config, the dialog gets a null config; isInCity is true when the two city
        // codes are equal.
        val people = publishConfig?.peopleConfig
        submitSingleEvent(HitchPublishPaxUISingleEvent.ShowPeopleDialog(HitchPaxCountModel(
            adults = travelers.adults,
            children = travelers.children,
            youngChildren = travelers.youngChildren,
            phoneNum = travelers.vicariousCallPhone,
            config = people?.let { p ->
                HitchPaxCountConfigModel(p.mainTitle, p.subTitle,
                    p.items.map { PaxCountItem(it.itemType, it.peopleName, it.peopleDesc, it.defaultValue) })
            },
            isInCity = startAddress.cityCode == endAddress.cityCode,
            distance = distance,
            depCity = startAddress.cityName
        )))
    }

    private fun showRemarkDialog() {
        // The current remarks go into a new ArrayList, so the dialog's list is separate from the
        // state's list; with no comment config, the dialog's config is null.
        val comment = publishConfig?.commentConfig
        submitSingleEvent(HitchPublishPaxUISingleEvent.ShowRemarkDialog(HitchPaxRemarkModel(
            ArrayList(state.remarks),
            comment?.let { c ->
                HitchPaxRemarkConfigModel(c.mainTitle, c.subTitle, c.items.map { item ->
                    PaxRemarkItem(item.weight, item.commentDesc, item.singleOption, item.comments,
                        item.commentList.map { PaxRemarkItemDetail(it.commentId, it.content) })
                }, state.highwayOrder, pubSource, startAddress, endAddress)
            }
        )))
    }

    private fun showHighwayFeeDialog() {
        // Preselects the last chosen fee type; without highway config, the model carries only the
        // min and max fee from the last price.
        val highway = publishConfig?.highwayFeeConfig
        submitSingleEvent(HitchPublishPaxUISingleEvent.ShowHighwayFeeDialog(HitchPaxHighwayModel(
            selectHighwayType = state.lastHighwayFeeType,
            config = highway?.let { h ->
                HitchPaxHighwayConfigModel(h.mainTitleByPax, h.subTitle, h.notBearSubTitle, h.notBearSubTitleRichText,
                    h.bearRate, h.partiallyBearRate, state.minHighwayFee, state.maxHighwayFee,
                    h.items.map { HighwayFeeItem(it.itemMainTitle, it.itemSubTitle, it.itemTag, it.bearHighWayFeeType) })
            } ?: HitchPaxHighwayConfigModel(minHighwayFee = state.minHighwayFee, maxHighwayFee = state.maxHighwayFee),
            startLon = startAddress.lon, startLat = startAddress.lat,
            endLon = endAddress.lon, endLat = endAddress.lat
        )))
    }

    /**
     * Each unmet step opens its dialog or a toast and stops. The order is: time not chosen (also
     * chaining the people dialog when there are no travelers), then no travelers, then no selected
     * SKU, then no fee type on a highway order. A later PublishItinerary starts again from the
     * top.
     */
    private fun publish() {
        val current = state
        when {
            !current.userIsSelectTime -> { showTimeDialog(current.travelers.count == 0); return }
            current.travelers.count == 0 -> { showPeopleDialog(); return }
            selectedSkus().isEmpty() -> { submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast("请选择车型")); return }
            current.highwayOrder && current.highwayFeeType == 0 -> { showHighwayFeeDialog(); return }
        }
        // Non-empty here because of the check above, so maxOf and first cannot throw.
        val skus = selectedSkus()
        val request = HitchRoutePublishPassengerRequest().apply {
            startLat = startAddress.lat; startLon = startAddress.lon
            startCityCode = startAddress.cityCode; startAdCode = startAddress.adCode
            startShortAddr = startAddress.shortAddress; startLongAddr = startAddress.longAddress
            startPoiId = startAddress.poiId; startBizArea = startAddress.bizArea; startAdName = startAddress.adName
            startAddrType = startAddress.addrType; startIsRecommend = startAddress.recommend
            endLat = endAddress.lat; endLon = endAddress.lon
            endCityCode = endAddress.cityCode; endAdCode = endAddress.adCode
            endShortAddr = endAddress.shortAddress; endLongAddr = endAddress.longAddress
            endPoiId = endAddress.poiId; endBizArea = endAddress.bizArea; endAdName = endAddress.adName
            endAddrType = endAddress.addrType
            passengerCount = current.travelers.count
            planStartTime = current.travelersTime.earliest?.toString()
            startPlanStartTime = current.travelersTime.earliest?.toString()
            endPlanStartTime = current.travelersTime.latest?.toString()
            departureSoon = current.travelersTime.nowFlag
            // Remark texts are joined with commas.
            commentContent = current.remarks.joinToString(",") { it.content }
            bearHighWayFeeType = current.highwayFeeType
            hasThroughHighway = current.highwayOrder
            valuatePageId = this@HitchPublishPaxViewModel.valuatePageId
            pageSource = pubSource
            oldPaxOrderGuid = orderId.takeIf { it.isNotEmpty() }
            adSource = this@HitchPublishPaxViewModel.adSource
            agentCall = this@HitchPublishPaxViewModel.agentCall
            agentMobile = this@HitchPublishPaxViewModel.agentMobile
            // The price is the highest among the selected SKUs, using a SKU's bargaining fee where
            // set. For example, paxFee 3000 and 4500 with a bargaining fee of 5000 on the first
            // gives 5000. journeyType is the first selected SKU's type.
            passengerPrice = skus.maxOf { it.skuPriceInfo.bargainingFee ?: it.paxFee }
            journeyType = skus.first().skuType
        }
        // Loading is hidden once the response arrives, whether or not it succeeded; a failure
        // toasts the message, or an empty string when there is none.
        showLoading()
        viewModelScope.launch {
            val response = HitchPassengerRepo.passengerPreOrder(request)
            hideLoading()
            val detail = response.data
            if (response.isSuccess && detail != null) {
                submitSingleEvent(HitchPublishPaxUISingleEvent.PaxPublishSuccess(detail))
            } else {
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(response.msg.orEmpty()))
            }
        }
    }

    override fun onCleared() {
        // Only unregisters what registerLoginListener registered.
        if (loginListenerRegistered) {
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(loginOrOutReceiver)
        }
        super.onCleared()
    }

    /**
     * Wraps the text in one span with a fixed colour and size 14.
     */
    private fun plainText(text: String) = RichTextEntity(
        richTextDetailList = listOf(RichTextDetail(text = text, textColor = "#242629", textFontSize = 14f))
    )

    /**
     * Whole yuan are shown without decimals, and trailing zeros are trimmed otherwise: 1200 gives
     * "12", 1250 gives "12.50" then "12.5", and 1205 gives "12.05".
     */
    private fun fenToYuan(fen: Int): String =
        if (fen % 100 == 0) (fen / 100).toString() else String.format("%.2f", fen / 100.0).trimEnd('0')

    companion object {
        /** inquiryState values: loading, priced, no price. */
        const val INQUIRY_LOADING = 1
        const val INQUIRY_PRICE = 2
        const val INQUIRY_NO_PRICE = 3

        /** selectGroupType of the SKUs shown under "推荐其他车型". */
        private const val SELECT_GROUP_OTHER = 2

        // Icons keyed by card type; types 4 and 8 share one icon.
        val typeIconMap: Map<Int, Int> = mapOf(
                2 to R.drawable.hitch_ic_pool,
                1 to R.drawable.hitch_ic_comfortable,
                3 to R.drawable.hitch_ic_alone,
                4 to R.drawable.hitch_ic_taxi_new,
                5 to R.drawable.hitch_ic_discount_pool,
                7 to R.drawable.hitch_ic_long_distance_pool,
                8 to R.drawable.hitch_ic_taxi_new)
    }
}
