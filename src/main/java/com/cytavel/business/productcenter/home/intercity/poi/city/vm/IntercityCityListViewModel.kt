package com.cytavel.business.productcenter.home.intercity.poi.city.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.business.productcenter.home.intercity.poi.city.model.IntercityCityListArg
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.action.IntercityCityListUIAction
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.event.IntercityCityListUISingleEvent
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.state.IntercityCityListExceptionState
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.state.IntercityCityListState
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.state.IntercityCityListUIState
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.repo.HLPHPOICityRepo
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The open start cities of the intercity line, from the city list request, grouped by the first
 * letter of their spelling.
 */
class IntercityCityListViewModel(application: Application) :
    MVIAndroidViewModel<IntercityCityListUIState, IntercityCityListUIAction, IntercityCityListUISingleEvent>(
        application
    ) {

    companion object {
        // The intercity business line, as the intercity publish page hands it to the POI pages;
        // type 1 asks for start cities.
        private const val INTERCITY_BUSINESS_TYPE = 14
        private const val START_ADDRESS_TYPE = "1"

        private const val startCityTitle = "选择出发城市"

        private const val noResultHint = "暂无结果"

        private const val networkErrorHint = "网络异常，请检查网络后重试"
    }

    override fun createInitialUiState(): IntercityCityListUIState = IntercityCityListUIState()

    override fun handleAction(action: IntercityCityListUIAction) {
        when (action) {
            is IntercityCityListUIAction.InitAction -> requestCityList(action.arg)
            is IntercityCityListUIAction.SelectCityAction ->
                submitSingleEvent(IntercityCityListUISingleEvent.SelectedCitySingleEvent(action.intercityCity))
            is IntercityCityListUIAction.ScrollToCityGroupPositionAction -> scrollToCityGroup(action.position)
        }
    }

    private fun requestCityList(arg: IntercityCityListArg) {
        setUiState(IntercityCityListUIState(titleState = startCityTitle))
        showLoading()
        viewModelScope.launch {
            val response = HLPHPOICityRepo.fetchCities(
                HLPHPOICityListRequest(INTERCITY_BUSINESS_TYPE, arg.startAddress?.cityCode, START_ADDRESS_TYPE)
            )
            hideLoading()
            val cities = response.data?.openCityList
            when {
                !response.isSuccess -> showException(networkErrorHint)
                cities.isNullOrEmpty() -> showException(noResultHint)
                else -> showCityList(cities)
            }
        }
    }

    private fun showCityList(cities: List<IntercityCity>) {
        val cityGroupMap = buildCityGroupIndex(cities)
        setUiState(
            IntercityCityListUIState(
                cityListState = IntercityCityListState(
                    cityList = cities,
                    showCityGroupItemDecoration = cityGroupMap.isNotEmpty(),
                    cityGroupMap = cityGroupMap,
                    showLettersBar = cityGroupMap.isNotEmpty(),
                    letters = cityGroupMap.values.toList()
                ),
                titleState = startCityTitle
            )
        )
    }

    /**
     * A city whose spelling starts with another letter than the city before it opens a group; the
     * key is its position, the value that letter in upper case. Cities without a spelling join the
     * group before them.
     */
    private fun buildCityGroupIndex(cities: List<IntercityCity>): Map<Int, String> {
        val cityGroupMap: MutableMap<Int, String> = LinkedHashMap()
        var lastLetter: String? = null
        cities.forEachIndexed { index, city ->
            val letter = city.spelling?.take(1)?.uppercase(Locale.ROOT)
            if (!letter.isNullOrEmpty() && letter != lastLetter) {
                cityGroupMap[index] = letter
                lastLetter = letter
            }
        }
        return cityGroupMap
    }

    /** The n-th letter of the bar is the n-th group; an index out of range does nothing. */
    private fun scrollToCityGroup(letterIndex: Int) {
        uiState.value?.cityListState?.cityGroupMap?.keys?.elementAtOrNull(letterIndex)?.also {
            submitSingleEvent(IntercityCityListUISingleEvent.ScrollToCityGroupPositionSingleEvent(it))
        }
    }

    private fun showException(text: String) {
        setUiState(
            IntercityCityListUIState(
                exceptionState = IntercityCityListExceptionState(R.drawable.poi_icon_exception, text),
                titleState = startCityTitle
            )
        )
    }
}
