/*
 * Runs a place-search page with a city input, an address input and an ordered list of waypoints,
 * kept as MVI state plus one-shot events. UI actions enter through handleAction, which changes
 * poiAddress, waypoints or selectedAddress and then either copies the current state or emits
 * events such as toast, focus, open map or finish. applySearchArg, run on InitAction, stores the
 * argument, resolves a starting city, rebuilds the whole state and may show the map-select guide
 * once, remembered in shared preferences. Choosing a different city geocodes it in viewModelScope,
 * while history writes are launched in GlobalScope.
 */
package com.cytavel.poi.business.search.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.magiccube.utils.isNotEmpty
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.ui.action.HLPHPOISearchMainUIAction
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent
import com.cytavel.poi.business.search.ui.state.HLPHPOISearchMainUIState
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.poi.util.HLPHPOILocationUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HLPHPOISearchMainViewModel(application: Application) :
    MVIAndroidViewModel<HLPHPOISearchMainUIState, HLPHPOISearchMainUIAction, HLPHPOISearchMainUISingleEvent>(application) {

    /**
     * Replaced by applySearchArg; the hint, the map-select argument and the history writes all
     * read their type, role and business fields from it.
     */
    var searchArg: HLPHPOISearchArg = HLPHPOISearchArg()
    /**
     * Current city context, set by resolveAddress or a successful geocode; it also supplies the
     * city name shown and the map's fallback start point.
     */
    var selectedAddress: HLPHPOIAddress? = null

    // Position 0 of the search bar is the address searched for; positions 1.. are its waypoints.
    private var poiAddress: HLPHPOIAddress? = null
    /**
     * A null entry is an empty slot, made by adding a waypoint or by clearing one; search bar
     * position p maps to index p - 1.
     */
    private val waypoints = mutableListOf<HLPHPOIAddress?>()

    override fun createInitialUiState(): HLPHPOISearchMainUIState =
        HLPHPOISearchMainUIState()

    /**
     * Created on first use; NONE mode takes no lock, so the first access must not race across
     * threads.
     */
    private val spHandle by lazy(mode = LazyThreadSafetyMode.NONE) {
        SPHandle.getInstance(application, "shared_prefs_hello_ph_poi")
    }

    protected override fun handleAction(action: HLPHPOISearchMainUIAction) {
        when (action) {
            is HLPHPOISearchMainUIAction.InitAction -> {
                applySearchArg(action.arg)
            }

            is HLPHPOISearchMainUIAction.ClickCityEditTextAction -> {
                clearCityInput()
            }
            is HLPHPOISearchMainUIAction.SelectedCityAction -> {
                handleSelectedCity(action.city, action.position)
            }
            is HLPHPOISearchMainUIAction.ClickPoiEditTextAction -> {
                showPoiInput()
            }
            is HLPHPOISearchMainUIAction.ClickMapSelectAction -> {
                openMapSelect(action.position)
            }
            is HLPHPOISearchMainUIAction.CompleteSelectPoiAction -> {
                // The history write is launched before selectPoi, which may finish the page at
                // once.
                handleCompleteSelectPoi(action.poiAddress, action.poiSource)
                selectPoi(action.poiAddress, action.position)
            }
            is HLPHPOISearchMainUIAction.PoiTextEditEndAction -> {
                // Text typed over a chosen address without picking a new one no longer names it.
                if (action.changed) setWaypointAddress(action.position, null)
            }
            is HLPHPOISearchMainUIAction.ClearButtonClickedAction -> {
                setWaypointAddress(action.position, null)
            }
            is HLPHPOISearchMainUIAction.ConfirmClickAction -> {
                val address = poiAddress
                if (address == null) {
                    // Nothing is chosen at position 0, so the search hint is shown as a toast
                    // instead of closing.
                    submitSingleEvent(HLPHPOISearchMainUISingleEvent.ToastSingleEvent(poiHint()))
                } else {
                    // Empty slots are dropped, e.g. waypoints [A, null, B] return [A, B].
                    submitSingleEvent(
                        HLPHPOISearchMainUISingleEvent.FinishActivitySingleEvent(waypoints.filterNotNull(), address)
                    )
                }
            }
            is HLPHPOISearchMainUIAction.ClickAddWaypointAction -> {
                // The new waypoint goes right after the edited one and takes the focus.
                val index = action.position.coerceIn(0, waypoints.size)
                // E.g. position 0 with two waypoints gives index 0 and focuses position 1;
                // position 5 with two waypoints is coerced to index 2 and focuses position 3.
                waypoints.add(index, null)
                refreshWaypointNames()
                submitSingleEvent(HLPHPOISearchMainUISingleEvent.FocusEditTextEvent(index + 1))
            }
            is HLPHPOISearchMainUIAction.RemoveWaypointAction -> {
                // Only waypoint positions 1.. can be removed; position 0 or an out-of-range
                // position is ignored.
                if (action.position - 1 in waypoints.indices) {
                    waypoints.removeAt(action.position - 1)
                    refreshWaypointNames()
                }
            }
            is HLPHPOISearchMainUIAction.MoveWaypointAction -> {
                val from = action.fromPosition - 1
                val to = action.toPosition - 1
                if (from in waypoints.indices && to in waypoints.indices) {
                    // E.g. [A, B, C] moving 1 to 3: from 0, to 2; removing gives [B, C], then add
                    // at 2 gives [B, C, A].
                    waypoints.add(to, waypoints.removeAt(from))
                    refreshWaypointNames()
                }
            }
        }
    }

    /** The address chosen at a search bar position, or null while it has none. */
    fun getWaypointAddress(position: Int): HLPHPOIAddress? =
        if (position == 0) poiAddress else waypoints.getOrNull(position - 1)

    /**
     * Position 0 skips the name refresh because waypointNames holds waypoints only; an
     * out-of-range position is silently ignored.
     */
    private fun setWaypointAddress(position: Int, address: HLPHPOIAddress?) {
        if (position == 0) {
            poiAddress = address
        } else if (position - 1 in waypoints.indices) {
            waypoints[position - 1] = address
            refreshWaypointNames()
        }
    }

    /**
     * Without waypoints a chosen address closes the page at once; with them it fills its position
     * and the page closes on confirm.
     */
    private fun selectPoi(address: HLPHPOIAddress, position: Int) {
        // Without waypoints the address is never stored, and the finish event carries a null
        // waypoint list.
        if (waypoints.isEmpty()) {
            submitSingleEvent(HLPHPOISearchMainUISingleEvent.FinishActivitySingleEvent(null, address))
            return
        }
        setWaypointAddress(position, address)
        submitSingleEvent(HLPHPOISearchMainUISingleEvent.OnSelectPoiSingleEvent(addressName(address)))
    }

    private fun refreshWaypointNames() {
        // With no current state nothing is published, so the names show up at the next state
        // rebuild.
        uiState.value?.let { state ->
            setUiState(state.copy(waypointNames = waypoints.map { addressName(it) }))
        }
    }

    /**
     * Prefers the short address, then the long one; a null address or both fields null gives an
     * empty name.
     */
    private fun addressName(address: HLPHPOIAddress?): String =
        address?.shortAddr ?: address?.longAddr ?: ""

    private fun poiHint(): String =
        HLPHPOIConstant.poiSearchHint(searchArg.searchAddressType, searchArg.isModifyCommonAddress)

    /**
     * Null when no city is selected; null code or name become empty strings on the new city
     * object.
     */
    fun toBaseCity(): HLPHPOIBaseCity? {
        val address = selectedAddress ?: return null
        val baseCity = HLPHPOIBaseCity()
        baseCity.cityCode = address.cityCode.orEmpty()
        baseCity.cityName = address.cityName.orEmpty()
        return baseCity
    }

    /**
     * Switches to page 0 with an empty city field and hides the map button; poiSearchAble is left
     * as it was.
     */
    private fun clearCityInput() {
        uiState.value?.let { state ->
            setUiState(
                state.copy(
                    displayPageType = 0,
                    displayCityName = "",
                    cityNameHint = CITY_INPUT_HINT,
                    cityClickMarkVisible = false,
                    mapSelectVisible = false
                )
            )
        }
    }

    private fun handleSelectedCity(city: HLPHPOIBaseCity, position: Int) {
        // Geocoding runs only for a different city code; if both codes are null they compare equal
        // and the city is taken as already resolved.
        if (selectedAddress?.cityCode != city.cityCode) {
            viewModelScope.launch {
                val res = HLPHPOILocationUtil.geocodeAddress(
                    getApplication(), city.cityCode, city.cityName
                )
                // Only the success code with a point counts; coordinates are stored as strings via
                // toString.
                if (res.errorInfo?.errorCode == SUCCESS_ERROR_CODE && res.geoAddress?.latLonPoint != null) {
                    selectedAddress = HLPHPOIAddress(
                        adCode = res.geoAddress?.adCode,
                        adName = res.geoAddress?.district,
                        cityCode = city.cityCode,
                        cityName = city.cityName,
                        longAddr = res.geoAddress?.formatAddress,
                        longitude = res.geoAddress?.latLonPoint?.longitude.toString(),
                        latitude = res.geoAddress?.latLonPoint?.latitude.toString()
                    )
                    completeCitySelection(position)
                } else {
                    // On failure selectedAddress stays as before and the page does not leave the
                    // city input.
                    submitSingleEvent(HLPHPOISearchMainUISingleEvent.ToastSingleEvent(REQUEST_FAILED_MESSAGE))
                }
            }
        } else {
            completeCitySelection(position)
        }
    }

    /**
     * Same display as completeCitySelection, but it neither sets poiSearchAble nor emits focus or
     * city events.
     */
    private fun showPoiInput() {
        uiState.value?.let { state ->
            setUiState(
                state.copy(
                    displayPageType = 1,
                    displayCityName = truncateText(selectedAddress?.cityName),
                    cityNameHint = "",
                    cityClickMarkVisible = true,
                    mapSelectVisible = searchArg.showMapSelect
                )
            )
        }
    }

    private fun openMapSelect(position: Int) {
        val mapSelectArg = HLPHPOIMapSelectArg(
            businessType = searchArg.businessType,
            searchAddressType = searchArg.searchAddressType,
            roleType = searchArg.roleType
        ).apply {
            // The map starts from the address at that position, else the selected one, which may
            // be null.
            poiAddress = getWaypointAddress(position) ?: selectedAddress
            startPoiAddress = searchArg.startPoiAddress
            dataSourceKey = searchArg.dataSourceKey
            customMapSelectActivity = searchArg.customMapSelectActivity
            ubtParams = searchArg.ubtParams
            isModifyCommonAddress = searchArg.isModifyCommonAddress
        }
        submitSingleEvent(HLPHPOISearchMainUISingleEvent.OpenMapSelectSingleEvent(mapSelectArg))
    }

    private fun handleCompleteSelectPoi(poiAddress: HLPHPOIAddress, poiSource: Int) {
        // Type 2 records a history destination, type 1 updates user history only when poiSource is
        // 0, and other types write nothing.
        when (searchArg.searchAddressType) {
            2 -> {
                // GlobalScope is not cancelled when the ViewModel is cleared, so the write can go
                // on after the page finishes.
                GlobalScope.launch {
                    HLPHPOISearchRepo.setHistoryDestination(
                        0,
                        searchArg.roleType,
                        HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(poiAddress),
                        searchArg.businessType.toString()
                    )
                }
            }
            1 -> {
                if (poiSource == 0) {
                    GlobalScope.launch {
                        HLPHPOISearchRepo.updateUserHistoryAddress(
                            3,
                            searchArg.roleType,
                            HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(poiAddress),
                            searchArg.businessType.toString()
                        )
                    }
                }
            }
        }
    }

    private fun completeCitySelection(position: Int) {
        // Unlike showPoiInput this also enables the address search, since a city is now known.
        uiState.value?.let { state ->
            setUiState(
                state.copy(
                    displayPageType = 1,
                    displayCityName = truncateText(selectedAddress?.cityName),
                    cityNameHint = "",
                    cityClickMarkVisible = true,
                    poiSearchAble = true,
                    mapSelectVisible = searchArg.showMapSelect
                )
            )
        }
        // The city name event is sent before the focus event, in that order.
        submitSingleEvent(HLPHPOISearchMainUISingleEvent.CompleteSelectCitySingleEvent(truncateText(selectedAddress?.cityName)))
        submitSingleEvent(HLPHPOISearchMainUISingleEvent.FocusEditTextEvent(position))
    }

    // Page type 1 shows the POI input for the selected city, 0 the city input.
    private fun refreshUiState(showCityPage: Boolean = false) {
        // E.g. showCityPage true gives page 0 whatever the city; no selected address also gives
        // page 0.
        val displayPageType = if (!showCityPage && selectedAddress != null) 1 else 0
        // A fresh state, not a copy: every field not listed, and the search text, goes back to its
        // default.
        setUiState(
            HLPHPOISearchMainUIState(
                displayPageType = displayPageType,
                displayCityName = if (displayPageType == 1) truncateText(selectedAddress?.cityName) else "",
                cityNameHint = if (displayPageType != 1) CITY_INPUT_HINT else "",
                cityClickMarkVisible = displayPageType == 1,
                poiSearchAble = selectedAddress != null,
                poiSearchText = "",
                poiSearchHint = poiHint(),
                mapSelectVisible = searchArg.showMapSelect && displayPageType == 1,
                waypointNames = waypoints.map { addressName(it) }
            )
        )
    }

    private fun truncateText(text: String?): String =
        if (text.isNullOrEmpty()) {
            ""
        } else if (text.length <= MAX_CITY_NAME_LENGTH) {
            text
        } else {
            // E.g. "abcdefg" (7 chars, over the limit of 5) keeps the first 4 and becomes
            // "abcd..."; a 5-char name is kept whole.
            text.replaceRange(MAX_CITY_NAME_LENGTH - 1, text.length, "...")
        }

    private fun applySearchArg(arg: HLPHPOISearchArg) {
        // Business types 11, 12 and 13 turn off common addresses on the caller's own argument
        // object before it is stored.
        if (arg.businessType == 11 ||
            arg.businessType == 12 ||
            arg.businessType == 13
        ) {
            arg.showCommonAddress = false
        }
        // Order matters: resolveAddress sets selectedAddress before refreshUiState picks the page
        // from it. showMapSelectGuideIfNeeded then reads the state refreshUiState set.
        searchArg = arg
        resolveAddress(arg.poiAddress)
        refreshUiState(arg.selectCity)
        showMapSelectGuideIfNeeded()
    }

    private fun resolveAddress(address: HLPHPOIAddress?) {
        // A complete address is used as given; otherwise the current location is used if available
        // and it has a city code.
        selectedAddress = if (isAddressComplete(address)) {
            address
        } else if (HLPHPOILocationUtil.isLocationAvailable(getApplication()) &&
            isNotEmpty(LocationManager.getInstance().cityCode4)
        ) {
            HLPHPOIAddress(
                cityCode = LocationManager.getInstance().cityCode4,
                cityName = LocationManager.getInstance().city,
                longitude = LocationManager.getInstance().latLng.longitude.toString(),
                latitude = LocationManager.getInstance().latLng.latitude.toString()
            )
        } else {
            // Returns before the assignment, so selectedAddress keeps its earlier value.
            return
        }
    }

    /**
     * All four fields must be non-empty; a null address fails every check.
     */
    private fun isAddressComplete(address: HLPHPOIAddress?): Boolean =
        isNotEmpty(address?.cityCode) &&
        isNotEmpty(address?.cityName) &&
        isNotEmpty(address?.longitude) &&
        isNotEmpty(address?.latitude)

    private fun markMapSelectGuideShown() {
        spHandle.putBoolean("sp_key_map_select_guide", true)
    }

    private fun isMapSelectGuideShown(): Boolean {
        return spHandle.getBoolean("sp_key_map_select_guide", false)
    }

    private fun showMapSelectGuideIfNeeded() {
        val state = uiState.value ?: return
        // The guide is shown only while the map button is visible and never again once the flag is
        // set; the flag is written before the event is sent.
        if (state.mapSelectVisible && !isMapSelectGuideShown()) {
            markMapSelectGuideShown()
            submitSingleEvent(HLPHPOISearchMainUISingleEvent.ShowMapSelectGuide)
        }
    }

    companion object {
        /**
         * City names longer than this are cut to one less character plus "...".
         */
        private const val MAX_CITY_NAME_LENGTH = 5
        private const val CITY_INPUT_HINT = "城市中文名或拼音"
        private const val MAP_SELECT_GUIDE_KEY = "sp_key_map_select_guide"
        private const val REQUEST_FAILED_MESSAGE = "请求失败，请重试";
        /**
         * Compared with the geocode result's error code to decide success.
         */
        private const val SUCCESS_ERROR_CODE = 10000;
    }
}
