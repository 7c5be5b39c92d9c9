package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConstants
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams

/**
 * Map pick page: shows the point it was opened at and, on confirm, hands that point back. A
 * common-address caller reads it as a plain map, the search page as search result params.
 */
class SearchAddrMapActivity : BaseActivity() {

    companion object {
        // The config holds a listener, so it waits here for the page instead of riding in the intent.
        private var pendingConfig: PoiModuleConfig? = null

        fun startForResult(activity: Activity, config: PoiModuleConfig, requestCode: Int) {
            pendingConfig = config
            activity.startActivityForResult(Intent(activity, SearchAddrMapActivity::class.java), requestCode)
        }

        fun openMapActivity(context: Context, config: PoiModuleConfig, requestCode: Int) {
            if (context is Activity) {
                startForResult(context, config, requestCode)
            } else {
                pendingConfig = config
                context.startActivity(Intent(context, SearchAddrMapActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    private var config: PoiModuleConfig? = null

    override fun getContentView(): Int = R.layout.activity_search_addr_map

    override fun init() {
        config = pendingConfig
        pendingConfig = null
        val city = config?.poiInitConfig?.poiCityInfo
        findViewById<TextView>(R.id.poi_map_address).text = city?.poiName ?: city?.cityName ?: ""
        findViewById<TextView>(R.id.poi_map_confirm).setOnClickListener { confirm() }
    }

    private fun confirm() {
        val initConfig = config?.poiInitConfig ?: return finish()
        val city = initConfig.poiCityInfo
        val item = SearchResultItem(name = city?.poiName.orEmpty(), distance = 0, lng = city?.poiLon?.toString().orEmpty(),
            lat = city?.poiLat?.toString().orEmpty(), cityCode = city?.cityCode.orEmpty(),
            cityName = city?.cityName.orEmpty(), inCity = true, recommend = false)
        val data = Intent()
        if (initConfig.isFromCommonLike == 1) {
            data.putExtra(SearchConstants.KEY_SEARCH_RESULT, hashMapOf<String, Any>("name" to item.name,
                "lng" to item.lng, "lat" to item.lat, "cityCode" to item.cityCode, "cityName" to item.cityName,
                "addrType" to initConfig.searchType))
        } else {
            data.putExtra(SearchConstants.KEY_SEARCH_RESULT_PARAMS, SearchResultParams().apply {
                action = ActionType.SEARCH_FINISH.type
                isMapSelect = 1
                businessType = initConfig.businessName.toString()
                searchResult = item
            })
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
