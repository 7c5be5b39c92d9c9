/*
 * Drives a city picker screen: handleAction routes each UI action, and requests, filtering and
 * location updates publish new UI states or one-shot events. A refresh, or a search with an empty
 * keyword, fetches cities through HLPHPOICityRepo, and buildCityList flattens the result into one
 * list: the current-location entry first, then optional history and hot groups, then open cities,
 * plus a letter index. A non-empty keyword filters the cached result locally instead. Granting
 * location permission marks the first entry as locating, and the one-shot location callback
 * rewrites it. InitAction should come first, because searchArg feeds every request, group title
 * and history save.
 */
package com.cytavel.poi.business.search.city.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.cytavel.hellobikeatlas.R
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.replaceMatching
import com.cytavel.poi.business.search.city.ui.action.HLPHPOICityListUIAction
import com.cytavel.poi.business.search.city.ui.event.HLPHPOICityListUISingleEvent
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListExceptionState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListUIState
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOICityRepo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.poi.util.HLPHPOILocationUtil
import kotlinx.coroutines.launch
import java.util.Locale

class HLPHPOICityListViewModel(application: Application) :
    MVIAndroidViewModel<HLPHPOICityListUIState, HLPHPOICityListUIAction, HLPHPOICityListUISingleEvent>(
        application
    ) {

    companion object {
        private const val locatingHint = "定位中..."

        private const val locateFailedHint = "定位失败，点击重试"

        private const val historyCityTitle = "历史城市"

        private const val hotCityTitle = "热门城市"

        private const val nearbyCityTitle = "附近城市"

        private const val noResultHint = "暂无结果"

        private const val unopenedCityHint = "你所选城市暂未开通服务，\n换个城市试试吧~"

        private const val networkErrorHint = "网络异常，请检查网络后重试"
    }

    /**
     * Last successful fetch result. filterOpenCities searches only this, so a keyword search
     * before any successful fetch finds nothing and shows the unopened-city state.
     */
    private var cityListResult: HLPHPOICityListResult? = null

    /**
     * City whose code is sent in city-list requests. searchCity sets it, and RefreshCityAction
     * re-sends it.
     */
    var selectedCity: HLPHPOIBaseCity? = null
    var keyword: String? = null

    /**
     * Default argument until InitAction replaces it. Requests, titles and history saves read
     * whatever value is current when they run.
     */
    private var searchArg: HLPHPOISearchArg = HLPHPOISearchArg()

    /**
     * Converts the picked city into a history entry and stores it, with role and business type
     * taken from searchArg.
     */
    private suspend fun saveHistoryAddress(selectedCity: HLPHPOIBaseCity) {
        val historyAddressInfo = HLPHPOIHistoryAddressInfo.historyAddressInfoFromCity(selectedCity)
        HLPHPOISearchRepo.setHistoryDestination(
            2,
            searchArg.roleType,
            historyAddressInfo,
            searchArg.businessType.toString()
        )
    }

    override fun createInitialUiState(): HLPHPOICityListUIState = HLPHPOICityListUIState()

    /**
     * Map keys are list positions in ascending order, and values are the matching uppercase
     * initials. For adjacent open cities spelled anshan, aomen, beijing at positions 2, 3, 4,
     * where position 1 is not an HLPHPOICity, the result is {2:"A", 4:"B"}.
     */
    private fun buildCityGroupIndex(addItems: List<HLPHPOIBaseCity>): MutableMap<Int, String> {
        // Maps the list position of the first city of each initial to that initial
        val cityGroupMap: MutableMap<Int, String> = LinkedHashMap()
        var lastCity: HLPHPOIBaseCity? = null
        addItems.forEachIndexed { index, addItem ->
            val item = addItem as? HLPHPOICity
            if (item != null && item.spelling.isNotNullOrEmpty()) {
                val lastItem = lastCity as? HLPHPOICity
                if (lastItem == null || isDifferentInitial(
                        lastItem.spelling,
                        item.spelling
                    )
                ) {
                    // Uppercasing happens only for the label. The comparison itself is
                    // case-sensitive, so "Anshan" followed by "aomen" adds two "A" entries.
                    cityGroupMap[index] = item.spelling!!.substring(0, 1).uppercase(Locale.ROOT)
                }
            }
            // Updated for every item, including non-city entries. A non-city item between two
            // cities with the same initial therefore starts a new group.
            lastCity = addItem
        }
        return cityGroupMap
    }

    /**
     * letterIndex is a position in the letters list. Because the LinkedHashMap keeps keys and
     * values in the same order, the nth key is the list position of the nth letter. If there is no
     * map or the index is out of range, no event is sent.
     */
    private fun scrollToCityGroup(letterIndex: Int) {
        val state = uiState.value?.cityListState ?: return
        state.cityGroupMap?.keys?.elementAtOrNull(letterIndex)?.also {
            submitSingleEvent(HLPHPOICityListUISingleEvent.ScrollToCityGroupPositionSingleEvent(it))
        }
    }

    /**
     * Stores city and keyword so later refreshes reuse them. A filtered result replaces the whole
     * state with dataSource 1 and no letter index or decoration.
     */
    private fun searchCity(city: HLPHPOIBaseCity?, keyword: String?) {
        selectedCity = city
        this.keyword = keyword
        if (keyword.isNullOrEmpty()) {
            requestCityList(selectedCity)
        } else {
            val filterCities = filterOpenCities(keyword)
            if (filterCities.isEmpty()) {
                showCityUnopened()
            } else {
                setUiState(
                    HLPHPOICityListUIState(
                        cityListState = HLPHPOICityListState(
                            cityList = filterCities,
                            dataSource = 1
                        )
                    )
                )
            }
        }
    }

    /**
     * Caches the response first so that later keyword filtering has data to search. The order of
     * additions fixes the positions used by the group index and by updateLocationState, which
     * expects the current-location entry at index 0.
     */
    private fun buildCityList(cityList: HLPHPOICityListResult) {
        cityListResult = cityList
        val addItems: MutableList<HLPHPOIBaseCity> = ArrayList()
        // Current location entry; location states: 2 located, 3 failed, 4 unavailable
        val currentCity: HLPHPOICurrentCity = HLPHPOICurrentCity()
        val application = getApplication<Application>()
        if (HLPHPOILocationUtil.isLocationAvailable(application)) {
            if (LocationManager.getInstance().curCityCode.isNotNullOrEmpty()) {
                currentCity.displayCityName = LocationManager.getInstance().curCity
                currentCity.cityName = LocationManager.getInstance().curCity
                currentCity.cityCode = LocationManager.getInstance().curCityCode
                currentCity.locationState = 2
            } else {
                currentCity.displayCityName = locateFailedHint
                currentCity.locationState = 3
            }
        } else {
            currentCity.displayCityName = locateFailedHint
            currentCity.locationState = 4
        }
        addItems.add(currentCity)
        // A history group is added only when there are history cities, so later positions shift by
        // one when it is absent.
        if (!cityList.historyCityList.isNullOrEmpty()) {
            val historyCity = HLPHPOISpecialCity()
            historyCity.specialType = 1
            historyCity.specialCityText = historyCityTitle
            historyCity.cityList = cityList.historyCityList
            addItems.add(historyCity)
        }

        if (!cityList.hotCityList.isNullOrEmpty()) {
            val cityGroupItem = HLPHPOISpecialCity()
            cityGroupItem.specialType = 0
            // The title depends on searchArg: the nearby title when business type and address type
            // are both 1, otherwise the hot title.
            cityGroupItem.specialCityText = getIdleObserver()
            cityGroupItem.cityList = cityList.hotCityList
            addItems.add(cityGroupItem)
        }
        if (!cityList.openCityList.isNullOrEmpty()) {
            addItems.addAll(cityList.openCityList!!)
            // The exposure event fires only when open cities are present.
            HLPHPOICityListUbt.trackCurrentOpenCityExposeEvent(
                searchArg.ubtParams,
                selectedCity?.cityName
            )
        }

        val cityGroupMap = buildCityGroupIndex(addItems)
        // The decoration, the letters bar and the letters all come from the same map, so they
        // appear or disappear together.
        val enableLettersIndex = !cityGroupMap.isEmpty()
        val groups = cityGroupMap.values

        setUiState(
            HLPHPOICityListUIState(
                cityListState = HLPHPOICityListState(
                    cityList = addItems,
                    showCityGroupItemDecoration = enableLettersIndex,
                    cityGroupMap = cityGroupMap,
                    showLettersBar = !groups.isEmpty(),
                    letters = groups.toList(),
                    dataSource = 0
                )
            )
        )
    }

    /**
     * When permission is granted, the entry shows locatingHint until the location callback
     * replaces it. When it is denied, only a dialog event is sent and the entry keeps its previous
     * text.
     */
    private fun onLocationPermissionResult(locationEnable: Boolean) {
        if (locationEnable) {
            updateLocationState(1)
            requestLocation()
        } else {
            submitSingleEvent(HLPHPOICityListUISingleEvent.LocationPermissionDialogSingleEvent)
        }
    }

    /**
     * Compares first characters exactly. A null or empty spelling on either side gives false, so a
     * city without a spelling never starts a group.
     */
    private fun isDifferentInitial(lastSpelling: String?, currentSpelling: String?): Boolean {
        return if (lastSpelling.isNotNullOrEmpty() && currentSpelling.isNotNullOrEmpty()) {
            lastSpelling!![0] != currentSpelling!![0]
        } else {
            false
        }
    }

    /**
     * A city matches when its spelling starts with the keyword, ignoring case, or when its name
     * contains the keyword, case-sensitively. For example, "BEI" matches the spelling "beijing".
     * Returns an empty list when nothing is cached.
     */
    private fun filterOpenCities(keyword: String): List<HLPHPOICity> {
        val searchCityList = arrayListOf<HLPHPOICity>()
        cityListResult?.openCityList?.forEach { city ->
            if (city.spelling?.startsWith(keyword, true) == true
                || city.cityName.contains(keyword)
            ) {
                searchCityList.add(city)
            }
        }
        return searchCityList
    }

    // Location states: 1 locating, 2 located, 3 failed, 4 unavailable
    private fun updateLocationState(locationState: Int) {
        // Does nothing if there is no state, no list, or the first item is not an
        // HLPHPOICurrentCity.
        val oldState = uiState.value ?: return
        val firstCity: HLPHPOIBaseCity = oldState.cityListState?.cityList?.firstOrNull() ?: return
        val currentCity = firstCity as? HLPHPOICurrentCity ?: return
        val cityList: List<HLPHPOIBaseCity> =
            oldState.cityListState.cityList.replaceMatching(currentCity) {
                val city = HLPHPOICurrentCity()
                city.cityCode = it.cityCode
                city.cityName = it.cityName
                city.locationState = locationState
                when (locationState) {
                    3, 4 -> {
                        city.displayCityName = locateFailedHint
                    }
                    2 -> {
                        // For state 2, the location manager's current city overwrites the copied
                        // name and code. States 3 and 4 keep the old ones.
                        city.displayCityName =
                            LocationManager.getInstance().curCity
                        city.cityName = LocationManager.getInstance().curCity
                        city.cityCode = LocationManager.getInstance().curCityCode
                    }
                    1 -> {
                        city.displayCityName = locatingHint
                    }
                }
                city
            }

        setUiState(
            oldState.copy(
                cityListState = oldState.cityListState.copy(
                    cityList = cityList
                )
            )
        )
    }

    /**
     * The selection event is emitted first so the screen reacts at once. The history save then
     * runs asynchronously in viewModelScope.
     */
    private fun selectCity(city: HLPHPOIBaseCity) {
        submitSingleEvent(HLPHPOICityListUISingleEvent.SelectedCitySingleEvent(city))
        viewModelScope.launch {
            saveHistoryAddress(city)
        }
    }

    override fun handleAction(action: HLPHPOICityListUIAction) {
        when (action) {
            is HLPHPOICityListUIAction.SearchCityAction -> searchCity(action.city, action.keyword)
            is HLPHPOICityListUIAction.ScrollToCityGroupPositionAction -> scrollToCityGroup(action.letterIndex)
            is HLPHPOICityListUIAction.InitAction -> searchArg = action.arg
            is HLPHPOICityListUIAction.LocationAction -> onLocationPermissionResult(action.locationEnable)
            is HLPHPOICityListUIAction.SelectCityAction -> selectCity(action.city)
            is HLPHPOICityListUIAction.RefreshCityAction -> requestCityList(selectedCity)
        }
    }

    /**
     * Used when the request succeeds but carries no data. Like the other error states, it replaces
     * the whole state, so the city list is dropped.
     */
    private fun showEmptyResult() {
        setUiState(
            HLPHPOICityListUIState(
                exceptionState = HLPHPOICityListExceptionState(
                    R.drawable.poi_icon_exception, exceptionText = noResultHint
                )
            )
        )
    }

    private fun showCityUnopened() {
        setUiState(
            HLPHPOICityListUIState(
                exceptionState = HLPHPOICityListExceptionState(
                    R.drawable.poi_icon_exception, exceptionText = unopenedCityHint
                )
            )
        )
    }


    private fun showNetworkError() {
        setUiState(
            HLPHPOICityListUIState(
                exceptionState = HLPHPOICityListExceptionState(
                    R.drawable.poi_icon_exception, exceptionText = networkErrorHint
                )
            )
        )
    }


    /**
     * The request captures searchArg and the city code at the moment it is built. A failed
     * response shows the network error, a successful one with null data shows the empty result,
     * and anything else goes to buildCityList.
     */
    private fun requestCityList(
        city: HLPHPOIBaseCity?,
    ) {
        viewModelScope.launch {
            val request = HLPHPOICityListRequest(
                searchArg.businessType,
                city?.cityCode,
                searchArg.searchAddressType.toString(),
                searchArg.roleType.toString()
            )
            val response = HLPHPOICityRepo.fetchCities(request)
            if (response.isSuccess) {
                response.data?.let {
                    buildCityList(it)
                } ?: run {
                    showEmptyResult()
                }
            } else {
                showNetworkError()
            }
        }
    }

    private fun getUiSingleEventChannel() {
        requestCityList(selectedCity)
    }

    private fun getIdleObserver(): String {
        return if ((searchArg.businessType == 1 && searchArg.searchAddressType == 1)) {
            nearbyCityTitle
        } else {
            hotCityTitle
        }
    }

    /**
     * One-shot request. Success always maps to state 2 because updateLocationState reads the city
     * from LocationManager rather than from aMapLocation. Any failure maps to state 3, and its
     * error code and message are ignored.
     */
    private fun requestLocation() {
        val application = getApplication<Application>()
        LocationManager.getInstance().getOnceLocation(
            application,
            object : LocationListener {
                override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                    updateLocationState(2)
                }

                override fun onLocationFail(errorCode: Int, msg: String?) {
                    updateLocationState(3)
                }
            })
    }

}
