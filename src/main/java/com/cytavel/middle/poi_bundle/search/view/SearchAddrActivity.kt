package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.model.SearchConstants
import com.cytavel.middle.poi_bundle.search.presenter.SearchAddrPresenter
import com.cytavel.middle.poi_bundle.search.presenter.SearchAddrPresenterImpl
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

/**
 * Host of the poi search: its presenter opens the Flutter search page or the map page for the
 * config it is started with, and the chosen address comes back as this page's result.
 */
class SearchAddrActivity : BaseActivity(), SearchAddrPresenter.View {

    companion object {
        // The config holds a listener, so it waits here for the page instead of riding in the intent.
        private var pendingConfig: PoiModuleConfig? = null

        fun start(context: Context, config: PoiModuleConfig) {
            pendingConfig = config
            val intent = Intent(context, SearchAddrActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startForResult(activity: Activity, requestCode: Int, config: PoiModuleConfig) {
            pendingConfig = config
            activity.startActivityForResult(Intent(activity, SearchAddrActivity::class.java), requestCode)
        }
    }

    private lateinit var presenter: SearchAddrPresenter

    override fun getContentView(): Int = R.layout.activity_search_addr

    override fun init() {
        presenter = SearchAddrPresenterImpl(this, this)
        setPresenter(presenter)
        val config = pendingConfig
        pendingConfig = null
        if (config == null) finish() else presenter.init(config)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setResult(searchResultItem: SearchResultItem?, isFromMap: Boolean) {
        setResult(searchResultItem, null, isFromMap)
    }

    override fun setResult(searchResultItem: SearchResultItem?, choseAreaInfo: AreaInfo?, isFromMap: Boolean) {
        setResult(Activity.RESULT_OK, Intent()
            .putExtra(SearchConstants.KEY_SEARCH_RESULT, searchResultItem)
            .putExtra(SearchConstants.KEY_CHOOSE_AREA_RESULT, choseAreaInfo)
            .putExtra(SearchConstants.KEY_SEARCH_RESULT_IS_FROM_MAP, isFromMap))
    }
}
