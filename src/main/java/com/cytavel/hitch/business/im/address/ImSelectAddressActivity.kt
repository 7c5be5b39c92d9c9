/*
 * Lets the user pick an address on a map and hands it back to the calling activity. The activity
 * binds the layout and forwards lifecycle events to the map view. The presenter moves the map and
 * looks up nearby addresses, then calls back showAddresses and the refresh-animation methods. The
 * current choice lives in selectedInfo, which comes from the first listed address, a tapped row or
 * the POI search page. The title-bar action returns it under "key_im_select_address".
 */
package com.cytavel.hitch.business.im.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.address.adapter.ImAddressAdapter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.hitch.business.im.address.presenter.ImSelectAddressPresenter
import com.cytavel.hitch.business.im.address.presenter.ImSelectAddressPresenterImpl
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.databinding.HitchActivityImSelectAddressBinding
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

import kotlinx.coroutines.launch

class ImSelectAddressActivity : BaseBackActivity(), ImSelectAddressPresenter.View {

    companion object {
        fun start(context: Activity) {
            // The caller receives the chosen address in its own onActivityResult under request
            // code 200.
            context.startActivityForResult(Intent(context, ImSelectAddressActivity::class.java), 200)
        }
    }

    private lateinit var binding: HitchActivityImSelectAddressBinding

    private val presenter by lazy {
        // The lazy initializer reads the map from binding, so the first access must come after
        // binding is assigned in onCreate, or lateinit throws.
        ImSelectAddressPresenterImpl(this, this, binding.mapView.map)
    }

    private val adapter by lazy {
        ImAddressAdapter(R.layout.hitch_item_im_select_address)
    }

    private val poiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder().setActivity(this).build()
    }

    private var selectedInfo: SearchHisInfo? = null

    override fun getContentView(): Int = R.layout.hitch_activity_im_select_address

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the view already placed in the content frame instead of inflating a new one.
        // This must run before mapView.onCreate and before any presenter access.
        binding = HitchActivityImSelectAddressBinding.bind(
                findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        binding.mapView.onCreate(savedInstanceState)
        // This is the first touch of presenter, so the presenter is created here with the
        // now-bound map.
        presenter.initMap()
        setPresenter(presenter)
        initListener()
        initRecyclerView()
    }


    override fun startRefreshAnim() {
        binding.refreshView.startAnim()
    }

    override fun stopRefreshAnim() {
        binding.refreshView.closeAnim()
    }

    override fun onDestroy() {
        // The map view is torn down before the base activity's own teardown.
        binding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 is also what startPoiPage passes when it feeds the search page's intent back
        // here. A null intent means nothing came back, so the current selection stays.
        if (requestCode == 100 && data != null) {
            SearchAddressManager.attachSelectedAddress(data)
            // SearchAddressManager gets the intent even when it carries no address. In that case
            // selectedInfo and the map are left unchanged.
            if (data.getSerializableExtra("key.select.address.data") == null) return
            selectedInfo = data.getSerializableExtra("key.select.address.data") as SearchHisInfo
            presenter.selectedAddress = selectedInfo
            selectedInfo?.let {
                MapHelper.animateToLocation(it.lat, it.lng, presenter.aMap)
                // The camera moves first, then nearby POIs are queried. The resulting list arrives
                // through showAddresses, which replaces selectedInfo with the list's first entry.
                presenter.queryPoiSearch(selectedInfo)
            }
        }
    }

    fun initListener() {
        binding.titleBar.setOnRightActionClickListener {
            // With nothing selected, a toast is shown and the activity stays open instead of
            // returning an empty result.
            selectedInfo
                    ?.let {
                        val intent = Intent()
                        intent.putExtra("key_im_select_address", it)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    ?: toast("地址获取失败")
        }

        binding.locationButton.setOnClickListener {
            presenter.centerOnCurrentLocation()
        }

        binding.searchView.setOnClickListener {
            // startPoiPage suspends, so it runs in the base class's coroutine rather than directly
            // in the click handler.
            coroutine.launch {
                startPoiPage(selectedInfo?.name.orEmpty(), selectedInfo, false)
            }
        }
    }

    fun initRecyclerView() {
        binding.addressList.layoutManager = LinearLayoutManager(this)
        binding.addressList.adapter = adapter
        // Keeps a single selection. The tapped row is marked and the map moves to its POI, while a
        // row marked earlier is unmarked. Each changed row is redrawn on its own, and tapping the
        // marked row again just re-marks it and moves again.
        adapter.setOnItemClickListener { _, _, position ->

            adapter.data.forEachIndexed { index, it ->
                when {
                    position == index -> {
                        selectedInfo = it?.poiInfo
                        it?.hasSelected = true
                        adapter.notifyItemChanged(index)
                        presenter.moveToAddress(selectedInfo)
                    }
                    true == it?.hasSelected -> {
                        it.hasSelected = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
        adapter.bindToRecyclerView(binding.addressList)
    }

    override fun showAddresses(list: ArrayList<ImAddressItemEntity>?) {
        // A null or empty list sets selectedInfo to null, so the confirm action then only shows
        // the toast.
        selectedInfo = list?.getOrNull(0)?.poiInfo
        adapter.setNewData(list)
    }

    private suspend fun startPoiPage(search: String, address: SearchHisInfo?,
                                     isFrom: Boolean) {
        // With no address, the search gets empty city fields and coordinates of 0.0.
        val cityName = address?.cityName ?: ""
        val cityCode = address?.cityCode ?: ""
        val lat = address?.lat ?: 0.0
        val lon = address?.lng ?: 0.0
        // The click handler always passes isFrom as false, so this call sends 2 and report value
        // "2", and searchType is set to END.
        val intent = poiPageStarter.startSearch(2, "", search, cityName, cityCode, lat, lon, search,
                if (isFrom) 1 else 2, 1,
                reportExtra = PoiPageStarter.buildReportParams("5", "1",
                        if(isFrom)"1" else "2",
                        "1"))
        intent?.putExtra("searchType",if(isFrom)SearchType.START.type else SearchType.END.type)
        // The POI page result goes through the same handling as a regular activity result
        onActivityResult(100, Activity.RESULT_OK, intent)
    }
}
