package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConstants
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddrPresenter
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddrPresenterImpl
import java.io.Serializable

/**
 * Host of the address search: its presenter reads the extras set here, opens the Flutter search
 * page (or the map page) and hands the chosen address back as this page's result.
 */
class SearchAddrActivity : BaseActivity(), SearchAddrPresenter.View {

    companion object {
        private fun intent(context: Context, searchType: Int, sceneType: Int, businessType: Int,
                           ubtSituation: Int, startAddr: SearchHisInfo?, addressData: String?) =
            Intent(context, SearchAddrActivity::class.java)
                .putExtra(SearchConstants.KEY_SEARCH_TYPE, searchType)
                .putExtra(SearchConstants.KEY_BIZ_TYPE, sceneType)
                .putExtra(SearchConstants.KEY_BUSINESS_TYPE, businessType)
                .putExtra(SearchConstants.KEY_UBT_SITUATION, ubtSituation)
                .putExtra(SearchConstants.KEY_START_ADDR_ROUTE, startAddr)
                .putExtra(SearchConstants.KEY_ADDRESS_DATA, addressData)

        fun start(context: Context, searchType: Int, businessType: Int) {
            val intent = intent(context, searchType, 0, businessType, 0, null, null)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startForResult(activity: Activity, searchType: Int, sceneType: Int, requestCode: Int, businessType: Int,
                           ubtSituation: Int, startAddr: SearchHisInfo? = null, addressData: String? = null) {
            activity.startActivityForResult(
                intent(activity, searchType, sceneType, businessType, ubtSituation, startAddr, addressData), requestCode)
        }

        /**
         * Opens the address search with serializableParams handed back in the result. entryType is
         * taken as the callers hand it; the page opens by searchType.
         */
        fun start(context: Context, searchType: Int, entryType: Int, businessType: Int, sceneType: Int, ubtSituation: Int,
                  addressData: String?, startAddr: SearchHisInfo?, serializableParams: Serializable?) {
            val intent = intent(context, searchType, sceneType, businessType, ubtSituation, startAddr, addressData)
                .putExtra(SearchConstants.KEY_SERIALIZABLE_PARAMS, serializableParams)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startForResult(activity: Activity, searchType: Int, entryType: Int, businessType: Int, requestCode: Int, sceneType: Int,
                           ubtSituation: Int, addressData: String?, startAddr: SearchHisInfo?) {
            activity.startActivityForResult(
                intent(activity, searchType, sceneType, businessType, ubtSituation, startAddr, addressData), requestCode)
        }

        fun startForResult(fragment: Fragment, searchType: Int, entryType: Int, businessType: Int, requestCode: Int, sceneType: Int,
                           ubtSituation: Int, addressData: String?, startAddr: SearchHisInfo?) {
            val context = fragment.context ?: return
            fragment.startActivityForResult(
                intent(context, searchType, sceneType, businessType, ubtSituation, startAddr, addressData), requestCode)
        }
    }

    private lateinit var presenter: SearchAddrPresenter

    override fun getContentView(): Int = R.layout.activity_search_addr

    override fun init() {
        presenter = SearchAddrPresenterImpl(this, this)
        setPresenter(presenter)
        presenter.handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setResult(poiResultEvent: PoiResultEvent) {
        setResult(Activity.RESULT_OK, Intent()
            .putExtra(SearchConstants.KEY_SEARCH_RESULT, poiResultEvent.searchResult)
            .putExtra(SearchConstants.KEY_SERIALIZABLE_PARAMS, poiResultEvent.serializableParam as? java.io.Serializable))
    }

    override fun setResult(searchResult: SearchResultItem) {
        setResult(Activity.RESULT_OK, Intent().putExtra(SearchConstants.KEY_SEARCH_RESULT, searchResult))
    }
}
