/*
 * Shows a horizontal, single-selection strip of recent destination cities followed by hot cities,
 * and a search entry for picking any other city. refreshData loads the discovery list from
 * HitchDriverRepo or from responseCache and rebuilds the adapter rows. When a city is picked from
 * the search screen, refreshViewAndList selects it, moves it to the front of the cached history
 * list and rebuilds from the cache. Both tapping a row and picking from search report the city
 * through callback.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryList
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import kotlinx.android.synthetic.main.hitch_cross_discovery_head_view.view.*
import kotlinx.coroutines.launch

class HitchCrossDiscoveryHeadView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    companion object {
        private const val HOT_CITY_COUNT = 10
        private const val HISTORY_CITY_COUNT = 3
    }

    /**
     * Called when a row is tapped and when a city comes back from the search screen.
     */
    var callback: ((CityInfo) -> Unit)? = null
    /**
     * Holds the last successful response that had data; refreshViewAndList edits its history list
     * in place.
     */
    private var responseCache: HiResponse<HitchDiscoveryList>? = null

    private val adapter by lazy {
        HitchCrossDiscoveryHeadAdapter()
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.hitch_cross_discovery_head_view, this)
        initView()
        initListener()
    }

    private fun initListener() {
        llDiscoverySearch.setOnClickListener {
            // The cast requires the view to be created with an Activity context, otherwise it
            // throws ClassCastException.
            SearchAddressActivity.launchDiscovery(
                context as Activity,
                SearchType.DSICOVERY.type,
                object :
                    SearchAddressActivity.DiscoveryCitySelectCallback {
                    override fun onCitySelect(cityInfo: CityInfo) {
                        refreshViewAndList(cityInfo)
                    }
                }
            )
        }
    }

    private fun initView() {
        crossDiscoveryRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        crossDiscoveryRv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.positionSet.contains(adapter.data[position])) return@setOnItemClickListener
            adapter.positionSet.clear()
            adapter.refreshView(hashSetOf(adapter.data[position]))
            callback?.invoke(adapter.data[position])
        }
        // The first load always goes to the network, because the cache is still empty.
        refreshData(false)
    }

    private fun refreshViewAndList(cityInfo: CityInfo) {
        adapter.positionSet.clear()
        adapter.refreshView(hashSetOf(cityInfo))
        adapter.data
        responseCache?.let { resp ->
            val list = resp.data?.historyDestinationCitys?.itemList ?: arrayListOf()
            // filter builds a separate list, so removing from list while iterating it does not
            // modify the list being iterated; every history entry with the picked name is dropped.
            list.filter { it.text == cityInfo.cityName }
                .forEachIndexed { index, hitchDiscoveryItem ->
                    list.remove(hitchDiscoveryItem)
                }

            // The picked city is inserted at index 0 so it heads the history. A null name or code
            // becomes an empty string.
            list.add(0, HitchDiscoveryItem(cityInfo.cityName ?: "", cityCode = cityInfo.cityCode ?: ""))
            refreshData(true)
        }
        // Runs even when there is no cached response yet.
        callback?.invoke(cityInfo)
    }

    fun refreshData(useCacheData: Boolean) {
        // If no coroutine support is found for this context, nothing is launched and the list
        // stays as it is.
        HitchCoroutineSupportManager.getCoroutineSupport(context)?.launch {
            val response = if (useCacheData && responseCache != null) {
                responseCache
            } else {
                HitchDriverRepo.getDiscoveryListRequest(null)
            }
            // A failed or missing response leaves the current rows and cache unchanged.
            if (response?.isSuccess == true) {
                response.data?.let {
                    responseCache = response
                }
                val historyItems = response.data?.historyDestinationCitys?.itemList ?: arrayListOf()
                val disCoveryItems = response.data?.citywidePassengers?.itemList ?: arrayListOf()

                // Recent destinations (other than the current city) come first,
                // followed by hot cities that are not already listed
                val historyStrings = HashSet<String>()
                val historyCitys = ArrayList<CityInfo>()
                // Example: history A (the current city), B, C, D, E gives B, C, D, because A is
                // skipped and the list is capped at three.
                historyItems.filter { it.cityCode != LocationManager.getInstance().cityCode4 }
                    .take(
                        HISTORY_CITY_COUNT
                    ).forEach {
                        historyCitys.add(
                            CityInfo(
                                cityCode = it.cityCode,
                                cityName = it.text,
                                isHistory = true
                            )
                        )
                        historyStrings.add(it.text)
                    }

                val disCoveryCitys = ArrayList<CityInfo>()
                // Hot cities whose names match a shown history city are skipped, then the list is
                // capped at ten, so there are at most 13 rows.
                disCoveryItems.filter { !historyStrings.contains(it.text) }.take(HOT_CITY_COUNT).forEach {
                    disCoveryCitys.add(CityInfo(cityCode = it.cityCode, cityName = it.text))
                }
                // Replaces all rows. The selection set is kept, so a selected city stays checked
                // if an equal CityInfo is still in the list.
                adapter.setNewData(historyCitys + disCoveryCitys)
            }
        }
    }

    fun setCitySelectListener(callback: (CityInfo) -> Unit) {
        this.callback = callback
    }
}
