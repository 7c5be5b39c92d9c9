/*
 * Drives a map-based address picker as an MVI view model. UI actions enter through handleAction
 * and update an immutable UI state by copying its navigation, bottom address and AOI list
 * sub-states; one-off map and navigation work is requested through single events. Initialisation
 * stores the argument, fills hints and button text keyed by searchAddressType and a button
 * background keyed by businessType. It then asks the map to start at the given address, at the
 * user's location, or at the address's geocoded city. A one-way mapMoved latch together with
 * bubbleEnabled decides whether the drag hint bubble is shown and whether bottom address updates
 * are applied, while the located address is kept in selectedAddress and forwarded when the search
 * page is opened.
 */
package com.cytavel.poi.business.map.vm

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.viewModelScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.utils.isNumeric
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.ui.action.HLPHPOIMapSelectUIAction
import com.cytavel.poi.business.map.ui.event.HLPHPOIMapSelectUISingleEvent
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAddressInfoState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAoiListState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectUIState
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.poi.util.HLPHPOILocationUtil
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The public setters for initialized and loadRecommend are read inside handleInitAction, so they
 * must be called before InitAction is dispatched to affect initialisation.
 */
class HLPHPOIMapSelectViewModel(application: Application) : MVIAndroidViewModel<HLPHPOIMapSelectUIState, HLPHPOIMapSelectUIAction, HLPHPOIMapSelectUISingleEvent>(application) {
    /**
     * Filled only by handleLocationAddressSuccess; until a location result arrives it stays null
     * and the search page receives a null poiAddress.
     */
    var selectedAddress: HLPHPOIAddress? = null
    /**
     * Read only during init: when true, initMapLocationIfNeed skips the city geocode entirely.
     */
    private var initialized: Boolean = false
    /**
     * Holds a default instance until InitAction replaces it; handlers and the button background
     * read type codes from it, so actions dispatched before init see the defaults.
     */
    var arg: HLPHPOIMapSelectArg = HLPHPOIMapSelectArg()
    /**
     * When false, location results never update the drag hint bubble and bottom address updates
     * are always applied.
     */
    private var bubbleEnabled: Boolean = true
    /**
     * One-way latch set by a map drag or a programmatic move and never cleared, so once true the
     * bubble hint stays hidden and bottom updates pass through.
     */
    private var mapMoved: Boolean = false
    private var loadRecommend: Boolean = true

    override fun createInitialUiState(): HLPHPOIMapSelectUIState = HLPHPOIMapSelectUIState()

    /**
     * Routes each action to its handler; the AOI cases are handled inline because they only patch
     * the bottom AOI sub-state or forward an event.
     */
    override fun handleAction(action: HLPHPOIMapSelectUIAction) {
        when (action) {
            is HLPHPOIMapSelectUIAction.InitAction -> handleInitAction(action.arg)
            is HLPHPOIMapSelectUIAction.OnMapMovingAction -> handleMapMovingAction()
            is HLPHPOIMapSelectUIAction.LocationAddressSuccessAction -> handleLocationAddressSuccess(action.poi)
            is HLPHPOIMapSelectUIAction.OpenPoiSearchAction -> handleOpenPoiSearchAction(action.selectCity)
            is HLPHPOIMapSelectUIAction.UpdateMapLocationAction -> handleUpdateMapLocationAction(action.poiAddress)
            is HLPHPOIMapSelectUIAction.CompleteSelectPoiAction -> handleCompleteSelectPoiAction(action.poiAddress)
            is HLPHPOIMapSelectUIAction.AoiListUpdatedAction -> updateAoiListState {
                // A null list is stored as empty and hides the panel, while a list with even one
                // item makes it visible.
                it.copy(visible = !action.aoiList.isNullOrEmpty(), aoiList = action.aoiList.orEmpty())
            }
            is HLPHPOIMapSelectUIAction.AoiSelectedAction -> updateAoiListState {
                // Confirm is enabled exactly when an AOI is selected; a null selection clears both
                // the selection and the button.
                it.copy(selectedAreaInfo = action.aoi, confirmEnable = action.aoi != null)
            }
            is HLPHPOIMapSelectUIAction.AoiItemClickAction -> submitSingleEvent(
                HLPHPOIMapSelectUISingleEvent.SetStationAreaSingleEvent(action.aoi)
            )
        }
    }

    /**
     * Only takes effect if called before InitAction, since the flag is read solely in
     * initMapLocationIfNeed.
     */
    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun setBubbleEnabled(bubbleEnabled: Boolean) {
        this.bubbleEnabled = bubbleEnabled
    }

    /**
     * False: the map is only centred on the user's location at init, with no recommend query.
     */
    fun setLoadRecommend(loadRecommend: Boolean) {
        this.loadRecommend = loadRecommend
    }

    /**
     * Applies update to the AOI sub-state and keeps the other sub-states as they are; does nothing
     * when the state holder has no value yet.
     */
    private fun updateAoiListState(update: (HLPHPOIMapSelectBottomAoiListState) -> HLPHPOIMapSelectBottomAoiListState) {
        val currentState = uiState.value ?: return
        setUiState(currentState.copy(bottomAoiListState = update(currentState.bottomAoiListState)))
    }

    /**
     * Persists the chosen address as a history destination only for searchAddressType 2; every
     * other type does nothing here.
     */
    private fun handleCompleteSelectPoiAction(address: HLPHPOIAddress) {
        if (arg.searchAddressType == 2) {
            // GlobalScope is not cancelled when the view model is cleared, so the history write
            // can finish after the screen closes.
            GlobalScope.launch {
                val historyInfo = HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(address)
                HLPHPOISearchRepo.setHistoryDestination(0, arg.roleType, historyInfo, arg.businessType.toString())
            }
        }
    }

    /**
     * Runs while the map is dragged: disables confirm until the default path of
     * updateBottomAddressInfo re-enables it, and sets the fetching message on the bubble
     * regardless of bubbleEnabled.
     */
    private fun handleMapMovingAction() {
        markMapMoved()
        val currentState = uiState.value
        if (currentState != null) {
            setUiState(
                currentState.copy(
                    bottomAddressInfoState = currentState.bottomAddressInfoState.copy(confirmButtonEnable = false)
                )
            )
        }
        submitSingleEvent(HLPHPOIMapSelectUISingleEvent.UpdateMapBubbleInitTextSingleEvent(FETCHING_LOCATION))
    }

    /**
     * Shows the type-specific drag hint only while bubbleEnabled is set and the map has not moved
     * yet.
     */
    private fun updateBubbleText() {
        if (shouldShowBubbleText()) {
            submitSingleEvent(HLPHPOIMapSelectUISingleEvent.UpdateMapBubbleInitTextSingleEvent(getDragSelectTip(arg.searchAddressType)))
        }
    }

    /**
     * Turns a located point into selectedAddress and shows its city; for example a recommended
     * point gets addrType 3 and any other point gets 2.
     */
    private fun handleLocationAddressSuccess(entity: IRecommendPoi) {
        selectedAddress = HLPHPOIAddress().apply {
            adCode = entity.adCode
            adName = entity.adName
            cityCode = entity.cityCode
            cityName = entity.cityName
            shortAddr = entity.shortAddr
            longAddr = entity.longAddr
            // Coordinates are stored as strings, the same form that handleUpdateMapLocationAction
            // and toPoiEntity parse back into doubles.
            longitude = entity.lon.toString()
            latitude = entity.lat.toString()
            poiId = entity.poiId
            poiType = entity.poiType
            recommend = entity.recommend
            addrType = if (entity.recommend) 3 else 2
        }
        val currentState = uiState.value
        if (currentState != null) {
            // cityNameHint was set to the fetching message at init; clearing it here lets the
            // formatted city name show instead.
            setUiState(
                currentState.copy(
                    navigationState = currentState.navigationState.copy(
                        displayCityName = formatCityName(entity.cityName),
                        cityNameHint = ""
                    )
                )
            )
        }
        // Runs after the state update, so the bubble changes on a location result only before any
        // map move.
        updateBubbleText()
    }

    /**
     * Moves the map only when both coordinates are present and numeric; otherwise the action is
     * dropped silently and mapMoved stays unchanged.
     */
    private fun handleUpdateMapLocationAction(address: HLPHPOIAddress) {
        val longitude = address.longitude
        if (longitude != null && isNumeric(longitude)) {
            val latValue = address.latitude
            if (latValue != null && isNumeric(latValue)) {
                // Marked as moved before the event is sent, so later location results no longer
                // reset the bubble hint.
                markMapMoved()
                val latitude = address.latitude?.toDoubleOrNull() ?: 0.0
                val longitude = address.longitude?.toDoubleOrNull() ?: 0.0
                // The same parsed values fill both coordinate pairs; no coordinate conversion is
                // applied.
                val gcjLongitude = address.longitude?.toDoubleOrNull() ?: 0.0
                val gcjLatitude = address.latitude?.toDoubleOrNull() ?: 0.0
                val longAddr = address.longAddr ?: ""
                val shortAddr = address.shortAddr ?: ""
                val cityCode = address.cityCode ?: ""
                val cityName = address.cityName ?: ""
                val adCode = address.adCode ?: ""
                val adName = address.adName ?: ""
                val poiId = address.poiId ?: ""
                val poiType = address.poiType ?: ""
                submitSingleEvent(
                    HLPHPOIMapSelectUISingleEvent.MapMoveToLocationSingleEvent(
                        POIEntity(
                            latitude,
                            longitude,
                            gcjLongitude,
                            gcjLatitude,
                            longAddr,
                            shortAddr,
                            cityCode,
                            cityName,
                            adCode,
                            adName,
                            poiId,
                            poiType,
                            address.recommend
                        )
                    )
                )
            }
        }
    }

    /**
     * Builds the search page argument from the init argument plus the current selection.
     */
    private fun handleOpenPoiSearchAction(selectCity: Boolean) {
        val searchArg = HLPHPOISearchArg(
            arg.businessType,
            arg.searchAddressType,
            arg.roleType
        ).apply {
            this.selectCity = selectCity
            poiAddress = selectedAddress
            startPoiAddress = arg.startPoiAddress
            dataSourceKey = arg.dataSourceKey
            customMapSelectActivity = arg.customMapSelectActivity
            ubtParams = arg.ubtParams
            // Both flags are forced off for the search page opened from here, whatever the init
            // argument held.
            showMapSelect = false
            showCommonAddress = false
            isModifyCommonAddress = arg.isModifyCommonAddress
        }
        submitSingleEvent(HLPHPOIMapSelectUISingleEvent.OpenPoiSearchSingleEvent(searchArg))
    }

    /**
     * Assigns arg first because createConfirmButtonBackground, called while building the new
     * state, reads arg.businessType.
     */
    private fun handleInitAction(arg: HLPHPOIMapSelectArg) {
        this.arg = arg
        val searchHint = HLPHPOIConstant.poiSearchHint(arg.searchAddressType, arg.isModifyCommonAddress)
        // Bounds are set to the drawable's minimum size because a drawable with empty bounds draws
        // nothing.
        var addressIcon = getApplication<Application>().getDrawable(R.drawable.poi_icon_address_grey)
        addressIcon?.setBounds(0, 0, addressIcon.minimumWidth, addressIcon.minimumHeight)
        val state = uiState.value
        if (state != null) {
            setUiState(
                state.copy(
                    navigationState = state.navigationState.copy(
                        cityNameHint = FETCHING_CITY_INFO,
                        poiAddressHint = searchHint,
                        isStartType = arg.searchAddressType == 1
                    ),
                    bottomAoiListState = state.bottomAoiListState.copy(
                        confirmButtonText = getConfirmButtonText(arg.searchAddressType),
                        subTitle = getDragChangeTip(arg.searchAddressType)
                    ),
                    bottomAddressInfoState = state.bottomAddressInfoState.copy(
                        addressTipImage = addressIcon,
                        addressTip = CURRENT_SELECTED_LOCATION,
                        dragMapTip = getDragChangeTip(arg.searchAddressType),
                        confirmButtonText = getConfirmButtonText(arg.searchAddressType),
                        confirmButtonBackground = createConfirmButtonBackground()
                    )
                )
            )
        }
        // Null when there is no address or it lacks numeric coordinates.
        val initLocation = arg.poiAddress?.let(::toPoiEntity)
        // The initial-location event is sent even with a null entity; with loadRecommend false the
        // map is only moved to the user's location.
        if (loadRecommend) {
            submitSingleEvent(HLPHPOIMapSelectUISingleEvent.MapInitLocationSingleEvent(initLocation))
        } else {
            submitSingleEvent(HLPHPOIMapSelectUISingleEvent.MapMoveToMyLocationSingleEvent)
        }
        // An address with coordinates is itself the start point; without them the map goes to
        // its city.
        if (initLocation == null) {
            // Example: an address with a cityCode but no coordinates, in a city other than the
            // located one, is geocoded and the map then moves there.
            initMapLocationIfNeed(arg.poiAddress)
        }
    }

    // Null when the address carries no numeric coordinates.
    private fun toPoiEntity(address: HLPHPOIAddress): POIEntity? {
        // Each coordinate must pass isNumeric and then parse as a Double; a failure on latitude
        // returns null before longitude or any other field is read.
        val latitude = address.latitude?.takeIf { isNumeric(it) }?.toDoubleOrNull() ?: return null
        val longitude = address.longitude?.takeIf { isNumeric(it) }?.toDoubleOrNull() ?: return null
        return POIEntity(
            latitude,
            longitude,
            longitude,
            latitude,
            address.longAddr ?: "",
            address.shortAddr ?: "",
            address.cityCode ?: "",
            address.cityName ?: "",
            address.adCode ?: "",
            address.adName ?: "",
            address.poiId ?: "",
            address.poiType ?: "",
            address.recommend
        )
    }

    // Moves the map to the given address's city when it differs from the currently located city.
    private fun initMapLocationIfNeed(address: HLPHPOIAddress?) {
        // Skipped entirely once setInitialized(true) has been called.
        if (!initialized) {
            // Also returns when both city codes are null, since null equals null here.
            if (address == null || address.cityCode == LocationManager.getInstance().getCityCode()) {
                return
            }
            // viewModelScope cancels the geocode if the view model is cleared, so no move event is
            // sent after that.
            viewModelScope.launch {
                val localContext = getApplication<Application>()
                val cityCode = address.cityCode ?: ""
                val cityName = address.cityName ?: ""
                val geocodeResult = HLPHPOILocationUtil.geocodeAddress(localContext, cityCode, cityName)
                // Only the success code together with a coordinate point produces a move; any
                // other result is ignored without feedback.
                if (geocodeResult.errorInfo?.errorCode == GEOCODE_SUCCESS_CODE) {
                    if (geocodeResult.geoAddress?.latLonPoint != null) {
                        val latitude = geocodeResult.geoAddress?.latLonPoint?.latitude ?: 0.0
                        val longitude = geocodeResult.geoAddress?.latLonPoint?.longitude ?: 0.0
                        val gcjLongitude = geocodeResult.geoAddress?.latLonPoint?.longitude ?: 0.0
                        val gcjLatitude = geocodeResult.geoAddress?.latLonPoint?.latitude ?: 0.0
                        // The formatted address fills both long and short address; city code and
                        // name come from the input address, while area code and district come from
                        // the geocode.
                        val longAddr = geocodeResult.geoAddress?.formatAddress ?: ""
                        val shortAddr = geocodeResult.geoAddress?.formatAddress ?: ""
                        val poiCityCode = address.cityCode ?: ""
                        val poiCityName = address.cityName ?: ""
                        val adCode = geocodeResult.geoAddress?.adCode ?: ""
                        val adName = geocodeResult.geoAddress?.district ?: ""
                        submitSingleEvent(
                            HLPHPOIMapSelectUISingleEvent.MapMoveToLocationSingleEvent(
                                POIEntity(
                                    latitude,
                                    longitude,
                                    gcjLongitude,
                                    gcjLatitude,
                                    longAddr,
                                    shortAddr,
                                    poiCityCode,
                                    poiCityName,
                                    adCode,
                                    adName
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Picks the background by businessType: 1 gets one gradient, 9 and 11 to 13 share another, and
     * all other codes a plain selector; arg is re-read on each call.
     */
    private fun createConfirmButtonBackground(): Drawable? {
        val application = getApplication<Application>()
        val confirmDrawableResId = when (arg.businessType) {
            1 -> R.drawable.poi_selector_r_12_enable_gradient_h_0099ff_00d8fe_disable_bcc4cc
            9 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            11, 12, 13 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            else -> R.drawable.poi_selector_r_12_enable_0088ff_disable_bcc4cc
        }
        return application.getDrawable(confirmDrawableResId)
    }

    /**
     * True only while enabled and before any map move.
     */
    private fun shouldShowBubbleText(): Boolean = bubbleEnabled && !isMapMoved()

    private fun markMapMoved() {
        mapMoved = true
    }

    private fun isMapMoved(): Boolean = mapMoved

    // Ignored while the bubble text is still shown, i.e. before the map has been moved.
    fun updateBottomAddressInfo(poiEntity: POIEntity, state: HLPHPOIMapSelectBottomAddressInfoState?) {
        if (shouldShowBubbleText()) {
            return
        }
        val currentState = uiState.value
        if (currentState != null) {
            // A caller-supplied state is mutated in place to fill a missing background and then
            // replaces the whole sub-state; poiEntity is used only when state is null.
            val bottomAddressInfoState = state?.apply {
                if (confirmButtonBackground == null) {
                    confirmButtonBackground = createConfirmButtonBackground()
                }
            }
            // The default path shows the panel with the entity's short address and re-enables
            // confirm, undoing handleMapMovingAction.
            setUiState(
                currentState.copy(
                    bottomAddressInfoState = bottomAddressInfoState ?: currentState.bottomAddressInfoState.copy(
                        visible = true,
                        poiAddress = poiEntity.shortAddr,
                        confirmButtonEnable = true
                    )
                )
            )
        }
    }

    /**
     * Example: a 6-character name becomes its first 4 characters plus an ellipsis, a 5-character
     * name stays unchanged, and null or empty yields an empty string.
     */
    private fun formatCityName(cityName: String?): String {
        return when {
            cityName.isNullOrEmpty() -> ""
            cityName.length > MAX_CITY_NAME_LENGTH -> cityName.replaceRange(4, cityName.length, "...").toString()
            else -> cityName
        }
    }

    /**
     * dragType is arg.searchAddressType; codes 1, 2, 3, 4 and 8 get specific text and any other
     * code the generic text.
     */
    private fun getDragSelectTip(dragType: Int): String {
        return when (dragType) {
            1 -> DRAG_SELECT_START
            2 -> DRAG_SELECT_END
            3 -> DRAG_SELECT_HOME
            4 -> DRAG_SELECT_COMPANY
            8 -> DRAG_SELECT_FAVORITE
            else -> DRAG_SELECT_ADDRESS
        }
    }

    /**
     * Uses the same type codes as getDragSelectTip, with the generic text as fallback.
     */
    private fun getDragChangeTip(dragType: Int): String {
        return when (dragType) {
            1 -> DRAG_CHANGE_START
            2 -> DRAG_CHANGE_END
            3 -> DRAG_CHANGE_HOME
            4 -> DRAG_CHANGE_COMPANY
            8 -> DRAG_CHANGE_FAVORITE
            else -> DRAG_CHANGE_ADDRESS
        }
    }

    /**
     * Uses the same type codes as the tip functions; the result fills both confirm buttons at
     * init.
     */
    private fun getConfirmButtonText(dragType: Int): String {
        return when (dragType) {
            1 -> CONFIRM_START
            2 -> CONFIRM_END
            3 -> CONFIRM_HOME
            4 -> CONFIRM_COMPANY
            8 -> CONFIRM_FAVORITE
            else -> CONFIRM_ADDRESS
        }
    }

    /**
     * User-visible texts are hard-coded here rather than read from resources.
     */
    companion object {
        private const val CURRENT_SELECTED_LOCATION = "当前选中位置"
        private const val FETCHING_LOCATION = "正在获取位置..."
        /**
         * Compared with the geocode result's errorCode; no other value counts as success.
         */
        private const val GEOCODE_SUCCESS_CODE = 10000
        private const val DRAG_SELECT_ADDRESS = "拖动地图选择地址"
        private const val DRAG_SELECT_START = "拖动地图选择上车点"
        private const val DRAG_SELECT_END = "拖动地图选择下车点"
        private const val DRAG_SELECT_HOME = "拖动地图选择家地址"
        private const val DRAG_SELECT_COMPANY = "拖动地图选择公司地址"
        private const val DRAG_SELECT_FAVORITE = "拖动地图选择收藏地址"
        private const val DRAG_CHANGE_ADDRESS = "拖动地图可以更换地址"
        private const val DRAG_CHANGE_START = "拖动地图可以更换上车点"
        private const val DRAG_CHANGE_END = "拖动地图可以更换下车点"
        private const val DRAG_CHANGE_HOME = "拖动地图可以更换家地址"
        private const val DRAG_CHANGE_COMPANY = "拖动地图可以更换公司地址"
        private const val DRAG_CHANGE_FAVORITE = "拖动地图可以更换收藏地址"
        private const val CONFIRM_ADDRESS = ""
        private const val CONFIRM_START = ""
        private const val CONFIRM_END = ""
        private const val CONFIRM_HOME = ""
        private const val CONFIRM_COMPANY = "确认公司地址"
        private const val CONFIRM_FAVORITE = "确认收藏地址"
        private const val FETCHING_CITY_INFO = "正在获取城市信息"
        /**
         * Names longer than this are cut to four characters plus an ellipsis in formatCityName.
         */
        private const val MAX_CITY_NAME_LENGTH = 5
    }
}
