/*
 * Lets the user pick a city from a full list, a hot-city grid, the device's located city or a
 * keyword search. onViewCreated reads the arguments, builds the list headers and wires the
 * listeners, then asks the presenter to load cities. Results come back through showHotCities,
 * which fills the full list, and showOpenCities, which fills the grid. searchCity sends a keyword
 * to the presenter, and showFilteredCities shows the matches in an overlay list. Every pick goes
 * to the host activity, but only if it implements CitySelectCallback. Location updates are
 * subscribed only after the repositioning tap and are released in onDestroy.
 */
package com.cytavel.hitch.business.searchaddress

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.LocationSource
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.adapter.SearchCityAdapter
import com.cytavel.hitch.business.searchaddress.adapter.SelectCityAdapter
import com.cytavel.hitch.business.searchaddress.interfaces.CitySelectCallback
import com.cytavel.hitch.business.searchaddress.presenter.SelectCityPresenter
import com.cytavel.hitch.business.searchaddress.presenter.SelectCityPresenterImpl
import com.cytavel.hitch.business.searchaddress.view.HitchCityListView
import com.cytavel.hitch.business.searchaddress.view.HotCityView
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.inflateDetached
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.ui.util.HMUIKeyboardHelper

/**
 * Serves as the presenter's view. The show* overrides are its callbacks, and each rewrites the
 * widgets of the inflated layout.
 */
class SelectCityFragment : BaseFragment(), SelectCityPresenter.View {

    /**
     * 搜索类型，见 SearchType
     */
    private var searchType = -1
    /**
     * 当前选中的城市
     */
    private var selectedCity: CityInfo? = null

    /**
     * 是否是跨城搜索
     */
    private var crossCity = false

    /**
     * 城市，列表
     */
    private var cityList: ArrayList<CityInfo> = ArrayList()
    /**
     * 热门城市，列表
     */
    private var hotCities: List<CityInfo> = ArrayList()

    /**
     * Only its cityCode is used, and it is passed to the presenter when the presenter is created.
     */
    private var startAddrRoute: SearchHisInfo? = null
    /**
     * 是否已经定位
     */
    private var hasLocated = false

    /**
     * Built in initViews, registered only by the repositioning tap, and removed in onDestroy.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Used only as the application_situation tracking value. It stays -1 when no arguments were
     * supplied.
     */
    private var ubtSituation = -1
    /**
     * Sent as the user_role tracking value.
     */
    private var businessType = 0

    /**
     * searchType and startAddrRoute are captured on first access. initArguments must therefore run
     * first, and a later setSearchType does not reach an existing presenter.
     */
    private val presenterLazy = lazy {
        SelectCityPresenterImpl(mActivity, this, searchType, startAddrRoute?.cityCode)
    }

    /**
     * Reads the list's header count once, at creation. Headers must already be added and the view
     * must exist, so the first access happens in showHotCities.
     */
    private val cityAdapterLazy = lazy {
        SelectCityAdapter(mActivity, R.layout.hitch_item_select_city, cityList, view!!.findViewById<HitchCityListView>(R.id.cityListview).headerViewsCount)
    }

    private val searchCityAdapterLazy = lazy {
        SearchCityAdapter(R.layout.hitch_item_select_city)
    }

    /**
     * Inflated once without a parent and reused by showFilteredCities, which adds and removes it
     * as results change.
     */
    private val  footerViewLazy= lazy {
        View.inflate(context, R.layout.hitch_view_search_city_footer, null)
    }

    /**
     * Attached to the search adapter in initViews and shown only when a search finds nothing.
     */
    private val emptyViewLazy = lazy {
        View.inflate(context, R.layout.hitch_view_search_city_empty, null)
    }

    /**
     * These getters forward to the lazies, so each object is built on its first use, not at
     * construction.
     */
    private val selectPresenter: SelectCityPresenter
        get() = presenterLazy.value

    private val cityAdapter: SelectCityAdapter
        get() = cityAdapterLazy.value

    private val searchCityAdapter: SearchCityAdapter
        get() = searchCityAdapterLazy.value

    private val footerView: View
        get() = footerViewLazy.value

    private val emptyView: View
        get() = emptyViewLazy.value


    private fun initArguments() {
        // Bundle.getInt returns 0 for a missing key, so -1 results only when there are no
        // arguments at all.
        searchType = arguments?.getInt("searchType") ?: -1
        crossCity = arguments?.getBoolean("key.cross.city") ?: false
        // The cast is to a nullable type, so a missing key leaves selectedCity null.
        selectedCity = arguments?.getSerializable("key.city.data") as CityInfo?
        startAddrRoute = arguments?.getSerializable("key.start.addr.route") as SearchHisInfo?
        businessType = arguments?.getInt("key.business.type") ?: 0
        // If arguments exist but lack this key, the value becomes 0, not -1.
        ubtSituation = arguments?.getInt("key.ubt.situation") ?: -1
    }

    private fun initViews() {

        // The hot-city header is always the first header. This matters for the position offset
        // used in the click handler.
        val cityListView = view!!.findViewById<HitchCityListView>(R.id.cityListview).apply {
            addHeaderView(inflateDetached(mActivity, R.layout.hitch_header_hot_citys))
            // Only the start search type adds the second header and may show the location row.
            if (searchType== SearchType.START.type) {
                addHeaderView(inflateDetached(mActivity, R.layout.hitch_header_opencity))
                // Defaults to true, both when the key is absent and when there are no arguments.
                val key = arguments?.getBoolean("key.city.is.open", true)?:true
                view!!.findViewById<View>(R.id.rl_dw).setVisibleOrGone(key)
            } else {
                view!!.findViewById<View>(R.id.rl_dw).makeGone()
                view!!.findViewById<View>(R.id.lineDivideView).makeGone()
            }
        }

        // Header rows share positions with city rows, so the position must be shifted before
        // indexing cityList.
        cityListView.setOnItemClickListener { parent, view, position, id ->

            if (mActivity !is CitySelectCallback) {
                return@setOnItemClickListener
            }
            // 减去列表头部数量，得到城市列表中的下标
            val pos = position - cityListView.headerViewsCount
            // With two headers, tapping position 2 gives pos 0, which is cityList[0]. Taps on a
            // header give a negative pos and are ignored.
            if (pos in 0 until cityList.size) {
                (mActivity as CitySelectCallback).onCitySelect2(cityList[pos], 4, position)
            }
        }

        cityListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Any scroll that is not idle hides a visible keyboard so it does not cover the
                // list.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && HMUIKeyboardHelper.isKeyboardVisible(requireActivity())) {
                    HMUIKeyboardHelper.hideKeyboard(view)
                }
            }
        })

        // The location row starts in the located state only if a city name is already known.
        view!!.findViewById<TextView>(R.id.cityNameTv).apply {
            text = LocationManager.getInstance().curCity
            // An empty name leaves hasLocated false, so taps on the row do nothing.
            if (text.isNotEmpty()) {
                hasLocated = true
            }
        }

        // This only fires after the repositioning tap registers it. If no city was resolved, the
        // retry prompt is shown and the row stays unlocated.
        locationListener = LocationSource.OnLocationChangedListener {
            view!!.findViewById<TextView>(R.id.cityNameTv).apply {
                // A null city shows the retry text instead. Both null and empty names leave the
                // row unlocated.
                text = if (LocationManager.getInstance().curCity == null) getString(R.string.hitch_position_retry) else LocationManager.getInstance().curCity
            }
            hasLocated = !LocationManager.getInstance().curCity.isNullOrEmpty()
        }

        view!!.findViewById<RecyclerView>(R.id.searchCityRv).apply {
            adapter = searchCityAdapter
        }

        view!!.findViewById<RecyclerView>(R.id.searchCityRv).apply {
            layoutManager = LinearLayoutManager(this@SelectCityFragment.context)
        }

        // The empty view is attached but hidden, so an empty adapter shows nothing before any
        // search runs.
        searchCityAdapter.apply {
            setEmptyView(this@SelectCityFragment.emptyView)
            this.emptyView.run {
                makeGone()
            }
        }

        // Registering the presenter with the base class comes before loadCities, whose results
        // arrive through the show* callbacks.
        setPresenter(selectPresenter as BasePresenter)
        selectPresenter.loadCities()
    }

    private fun initListeners() {

        // Resets the row to "positioning", subscribes the listener and starts location under the
        // tag "hitch_sel_city". onDestroy stops location with the same tag.
        view!!.findViewById<TextView>(R.id.repositioningTv).setOnClickListener {
            hasLocated = false
            view!!.findViewById<TextView>(R.id.cityNameTv).text = getString(R.string.hitch_positioning)
            LocationManager.getInstance().addLocationChangedListener(locationListener)
            LocationManager.getInstance().startLocation(mActivity, "hitch_sel_city")
        }

        // The located city can be chosen only once it has been located, and only if it appears in
        // cityList.
        view!!.findViewById<LinearLayout>(R.id.cityLnly).setOnClickListener {
            // 定位成功后才能选择当前定位城市
            if (!hasLocated) {
                return@setOnClickListener
            }
            if (mActivity is CitySelectCallback) {
                val city = LocationManager.getInstance().curCity
                if (isCityOpen(city)) {
                    // The CityInfo is built from the location manager's cityCode4 and current city
                    // name, not taken from cityList.
                    val cityInfo = CityInfo(LocationManager.getInstance().cityCode4, LocationManager.getInstance().curCity)
                    (mActivity as CitySelectCallback).onCitySelect2(cityInfo, 2)
                } else {
                    toast(getString(R.string.hitch_cur_city_not_open))
                }
            }
        }
        // Each pick source passes its own constant to onCitySelect2: search result 1, located city
        // 2, hot city 3, list row 4.
        searchCityAdapter.setOnItemClickListener { adapter, view, position ->
            if (mActivity !is CitySelectCallback) {
                return@setOnItemClickListener
            }
            adapter.getItem(position)?.let {
                (mActivity as CitySelectCallback).onCitySelect2(it as CityInfo, 1, position)
            }
        }

        // Mirrors the full list's behaviour, hiding the keyboard once the results list starts
        // scrolling.
        view!!.findViewById<RecyclerView>(R.id.searchCityRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE && HMUIKeyboardHelper.isKeyboardVisible(requireActivity())) {
                    HMUIKeyboardHelper.hideKeyboard(view?.findViewById<View>(R.id.searchCityRv))
                }
            }
        })
    }

    /**
     * The GPS values are read from the location manager at call time, so each page-out event
     * reports the latest fix.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        return hashMapOf(
                "user_role" to businessType.toString(),
                "search_type" to searchType.toString(),
                "application_situation" to ubtSituation.toString(),
                "business_name" to "1",
                "GPS_city" to LocationManager.getInstance().curCity,
                "GPS_lat" to LocationManager.getInstance().latLng.latitude.toString(),
                "GPS_lon" to LocationManager.getInstance().latLng.longitude.toString()
        )
    }

    fun setSearchType(type: Int) {
        searchType = type
    }

    fun getSearchType() = searchType

    fun setSelectedCity(city: CityInfo?) {
        selectedCity = city
    }

    fun getSelectedCity() = selectedCity

    /**
     * A null or empty key only hides the results panel. Any other key is filtered against the
     * whole cityList.
     */
    fun searchCity(key: String?) {
        if (key.isNullOrEmpty()) {
            view!!.findViewById<View>(R.id.searchCityRv).makeGone()
        } else {
            selectPresenter.filterCities(key, cityList)
        }
    }

    /**
     * Replacing cityList also changes what the row click handler and isCityOpen see. Reassigning
     * the adapter rebinds the list.
     */
    override fun showHotCities(cityInfos: ArrayList<CityInfo>) {
        cityList = cityInfos

        cityAdapter.refreshData()
        view!!.findViewById<HitchCityListView>(R.id.cityListview).run {
            adapter = cityAdapter
        }
    }

    override fun showOpenCities(cityInfos: MutableList<CityInfo>) {
        // The express search types never show the grid or its divider, whatever the data.
        if (searchType == SearchType.EXPRESS_START.type || searchType == SearchType.EXPRESS_END.type) {
            view!!.findViewById<View>(R.id.hotCitysView).makeGone()
            view!!.findViewById<View>(R.id.lineDivideView).makeGone()
        } else {
            if (cityInfos.isEmpty()) {
                view!!.findViewById<View>(R.id.hotCitysView).makeGone()
                view!!.findViewById<View>(R.id.lineDivideView).makeGone()
            } else {
                view!!.findViewById<View>(R.id.hotCitysView).makeVisible()
            }
            // Kept so onFragmentShow can redraw the grid without asking the presenter again.
            hotCities = cityInfos
            selectedCity?.let {
                view!!.findViewById<HotCityView>(R.id.hotCitysView).setCurCity(it)
            }

            view!!.findViewById<HotCityView>(R.id.hotCitysView).setContent(cityInfos) { cityInfo ->
                if (mActivity is CitySelectCallback) {
                    (mActivity as CitySelectCallback).onCitySelect2(cityInfo, 3)
                }
            }
        }
    }

    /**
     * The panel is made visible before its content is chosen, because searchCity hides it for an
     * empty key.
     */
    override fun showFilteredCities(cityInfos: ArrayList<CityInfo>) {
        view!!.findViewById<View>(R.id.searchCityRv).makeVisible()
        if (cityInfos.isEmpty()) {
            // No matches: clear the data, reveal the empty view and drop the footer. Otherwise the
            // footer follows the matches.
            searchCityAdapter.setNewData(null)
            emptyView.run {
                searchCityAdapter.emptyView.makeVisible()
            }
            searchCityAdapter.removeFooterView(footerView)
        } else {
            searchCityAdapter.setNewData(cityInfos)
            searchCityAdapter.setFooterView(footerView)
        }
    }

    fun onSearchCleared() {
    }

    override fun getContentViewId() = R.layout.hitch_fragment_select_city

    override fun initView(baseView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Unsubscribing and stopping location here ends the updates started by the repositioning tap.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocationManager.getInstance().removeLocationChangedListener(locationListener)
        LocationManager.getInstance().stopLocation("hitch_sel_city")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Page-out tracking is skipped for search types that isFlutterSearchType accepts.
        // onFragmentShow applies the same check.
        if (!SearchAddressManager.isFlutterSearchType(searchType))
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_CITY, buildTrackParams())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Redraws the grid on each show, so a city set through setSelectedCity while hidden is
        // highlighted. Before showOpenCities runs, hotCities is an empty list.
        selectedCity?.let {
            view!!.findViewById<HotCityView>(R.id.hotCitysView).setCurCity(it)
        }
        view!!.findViewById<HotCityView>(R.id.hotCitysView).setContent(hotCities) { cityInfo ->
            if (mActivity is CitySelectCallback) {
                (mActivity as CitySelectCallback).onCitySelect2(cityInfo, 3)
            }
        }
        if (!SearchAddressManager.isFlutterSearchType(searchType))
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_ADDRESS_CITY)
    }

    /**
     * Linear scan with exact string equality. Given "Hangzhou", it returns true only if some
     * entry's getDisplayInfo() is exactly "Hangzhou". An empty cityList always gives false.
     */
    private fun isCityOpen(city: String): Boolean {
        if (cityList.isEmpty()) {
            return false
        }
        for (cityInfo in cityList) {
            if (cityInfo.getDisplayInfo() == city) {
                return true
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments come first because initViews reads searchType and triggers presenter creation.
        // Listeners come last because the repositioning tap registers the listener that initViews
        // builds.
        initArguments()
        initViews()
        initListeners()
    }

}
