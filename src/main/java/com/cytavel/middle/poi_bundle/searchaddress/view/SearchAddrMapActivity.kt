package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConstants
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams

/**
 * Map pick page of the address search: shows the place it was opened at and, on confirm, hands
 * it back as search result params.
 */
class SearchAddrMapActivity : BaseActivity() {

    companion object {
        fun startForResult(activity: Activity, searchType: Int, businessType: Int, startAddr: SearchHisInfo?,
                           cityInfo: CityInfo?, ubtSituation: Int, ubtParams: Map<String, String>?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SearchAddrMapActivity::class.java)
                .putExtra(SearchConstants.KEY_SEARCH_TYPE, searchType)
                .putExtra(SearchConstants.KEY_BUSINESS_TYPE, businessType)
                .putExtra(SearchConstants.KEY_START_ADDR_ROUTE, startAddr)
                .putExtra(SearchConstants.KEY_CITY_CODE, cityInfo?.cityCode)
                .putExtra(SearchConstants.KEY_UBT_SITUATION, ubtSituation)
                .putExtra(SearchConstants.KEY_UBT_PARAMS, ubtParams?.let { HashMap(it) }), requestCode)
        }
    }

    override fun getContentView(): Int = R.layout.activity_search_addr_map

    override fun init() {
        val addr = intent.getSerializableExtra(SearchConstants.KEY_START_ADDR_ROUTE) as? SearchHisInfo
        findViewById<TextView>(R.id.poi_map_address).text = addr?.name ?: ""
        findViewById<TextView>(R.id.poi_map_confirm).setOnClickListener { confirm(addr) }
    }

    private fun confirm(addr: SearchHisInfo?) {
        if (addr == null) return finish()
        val item = SearchResultItem(address = addr.address.orEmpty(), name = addr.name.orEmpty(), distance = addr.distance,
            lng = addr.lng.toString(), lat = addr.lat.toString(), adCode = addr.adCode.orEmpty(),
            cityCode = addr.cityCode ?: intent.getStringExtra(SearchConstants.KEY_CITY_CODE).orEmpty(), cityName = addr.cityName.orEmpty(),
            type = addr.type.orEmpty(), poiId = addr.poiId.orEmpty(), inCity = addr.inCity, recommend = false,
            addrType = addr.addrType)
        setResult(Activity.RESULT_OK, Intent().putExtra(SearchConstants.KEY_SEARCH_RESULT_PARAMS, SearchResultParams().apply {
            action = ActionType.SEARCH_FINISH.type
            isMapSelect = 1
            businessType = intent.getIntExtra(SearchConstants.KEY_BUSINESS_TYPE, 0).toString()
            searchResult = item
        }))
        finish()
    }
}
