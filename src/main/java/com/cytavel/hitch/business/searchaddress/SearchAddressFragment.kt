/*
 * Shows the address search screen: it reads its setup from the fragment arguments, passes it to a
 * presenter, and fills a list and a home/company header when the presenter calls back through the
 * View interface. The presenter is created lazily with the current searchType, so onViewCreated
 * reads the arguments before it first touches the presenter. A tap on an item is logged for
 * analytics, the keyboard is hidden, and the item goes to presenter.replaceAddress. The chosen
 * address comes back through setResult(result, intent), which sends it by EventBus or as the
 * activity result, depending on source, and then finishes the activity.
 */
package com.cytavel.hitch.business.searchaddress

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.model.entity.UbtFatherPoiData
import com.cytavel.hitch.business.model.model.entity.UbtPoiSearchData
import com.cytavel.hitch.business.searchaddress.adapter.SearchAddressAdapter
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddressPresenter
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddressPresenterImpl
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.event.AddCommonRoutesEvent
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import org.greenrobot.eventbus.EventBus

class SearchAddressFragment : BaseFragment(), SearchAddressPresenter.View {

    /**
     * Makes sure the page-view event is sent only once per show; it is set in onFragmentShow and
     * cleared in onFragmentHide.
     */
    private var pageTracked = false

    /**
     * The search mode, compared with SearchType values; it sets the empty-view text, the analytics
     * source type and whether analytics is skipped for Flutter search types.
     */
    private var searchType = 0

    /**
     * The start address from the arguments; it is passed to replaceAddress and, for certain
     * sources, to saveHistory and removeHistory.
     */
    private var startHisInfo: SearchHisInfo? = null

    private var isCommonAddr = false

    private var addressRecommendInfo: AddressRecommendInfo? = null

    /**
     * startTime and endTime go to the presenter only when both are positive.
     */
    private var startTime = 0L

    private var endTime = 0L

    private var publishMode = 0

    private var isEconomic = false

    private var cityInfo: CityInfo? = null

    private var addressData = ""

    /**
     * The current search text, set only by updateKeyword; when it is empty, the empty view stays
     * hidden and click tracking falls back to the default source types.
     */
    private var keyword = ""

    private var cityCode = ""

    private var businessType : Int = -1

    /**
     * 从哪个页面进入搜索地址页面
     */
    private var pageFrom : Int = -1

    /**
     * 从哪个场景进入搜索地址页面
     */
    private var source : Int = -1

    /**
     * Read from "key.type.source" and returned to the presenter by getCityCode.
     */
    private var typeSource = ""

    private var ubtSituation = -1

    /**
     * Lazy, so searchType is captured when the presenter is first used; if searchType changes
     * later, such as in onFragmentShow, the presenter's constructor argument stays the same.
     */
    private val presenter by lazy { SearchAddressPresenterImpl(mActivity, this, searchType) }

    private val searchAdapter : SearchAddressAdapter by lazy {
        SearchAddressAdapter(R.layout.hitch_item_address)
    }

    /**
     * Inflated with no parent; the home, company, tip and divider views below are all looked up
     * lazily inside this header.
     */
    private val headerView: View by lazy {
        View.inflate(context, R.layout.hitch_header_frequently_used_address, null)
    }

    private val homeAddressView: TextView by lazy {
        headerView.findViewById<TextView>(R.id.tvHomeAddress)
    }

    private val companyAddressView: TextView by lazy {
        headerView.findViewById<TextView>(R.id.tvCompanyAddress)
    }

    private val homeLayout: RelativeLayout by lazy {
        headerView.findViewById<RelativeLayout>(R.id.rlHome)
    }

    private val companyLayout: RelativeLayout by lazy {
        headerView.findViewById<RelativeLayout>(R.id.rlCompany)
    }

    private val mixTipView: TextView by lazy {
        headerView.findViewById<TextView>(R.id.tvMixRTip)
    }

    private val lineDivideView: View by lazy {
        headerView.findViewById<View>(R.id.lineDivideView)
    }

    private val homeAndCompanyLayout: View by lazy {
        headerView.findViewById<View>(R.id.llHomeAndCompany)
    }

    override fun getSearchType(): Int = searchType

    /**
     * Returns typeSource, not the cityCode field.
     */
    override fun getCityCode(): String = typeSource

    /**
     * Shows the info name on the home row; a null info is ignored.
     */
    override fun addHistoryItem(info: SearchHisInfo?) {
        info?.run {
            homeAddressView.text = name
        }
    }

    /**
     * Returns businessType.
     */
    override fun getBusinessType(): Int = businessType

    override fun showTitle(msg: String) {
        toast(msg)
    }

    /**
     * Shows the info name on the company row; a null info is ignored.
     */
    override fun removeHistoryItem(info: SearchHisInfo?) {
        info?.run {
            companyAddressView.text = name
        }
    }

    /**
     * Stores the keyword, which the empty-view check and click tracking read later, tells the
     * presenter about the city and text, and lets the adapter highlight the key.
     */
    fun updateKeyword(
        address : String,
        cityInfo : CityInfo
    ) {
        this.keyword = address
        presenter.onCitySelected(address, cityInfo)
        this.searchAdapter.setSearchKey(address)
    }

    /**
     * When enabled, shows the list and hides the empty view; when disabled, the opposite, with a
     * message chosen by searchType.
     */
    override fun setCommonAddrMode(enabled: Boolean) {
        requireView().findViewById<View>(R.id.mRecycler).setVisibleOrGone(enabled)
        requireView().findViewById<View>(R.id.emptyRlly).setVisibleOrGone(!enabled)

        val emptyMsg = requireView().findViewById<TextView>(R.id.tv_empty_msg)
        emptyMsg.text = if (searchType == SearchType.START.type) {
            getString(R.string.hitch_search_address_empty)
        } else if (searchType == SearchType.END.type) {
            getString(R.string.hitch_search_end_address_empty)
        } else if(searchType == SearchType.EXPRESS_START.type){
            getString(R.string.express_no_start_address)

        } else if(searchType == SearchType.EXPRESS_END.type){
            getString(R.string.express_no_end_address)
        }else{
            getString(R.string.hitch_search_address_empty)
        }
        // The empty view is forced hidden when nothing has been typed or when editing the home or
        // company address, so an empty keyword with a START search type shows neither the list nor
        // the message.
        if (keyword.isEmpty() || (searchType in listOf(SearchType.HOME.type, SearchType.COMPANY.type))) {
            requireView().findViewById<View>(R.id.emptyRlly).setVisibleOrGone(false)
        }
    }

    /**
     * Exactly one of the tip and the divider is visible at a time.
     */
    override fun setClearEnabled(enabled: Boolean) {
        mixTipView.setVisibleOrGone(enabled)
        lineDivideView.setVisibleOrGone(!enabled)
    }

    override fun showNoResult() {
        homeAddressView.text = getString(R.string.hitch_set_home_address)
        companyAddressView.text = getString(R.string.hitch_set_company_address)
    }

    /**
     * True adds the shared header as the first header; false removes all headers from the adapter.
     */
    override fun setEditable(editable: Boolean) {
        if (editable) {
            searchAdapter.addHeaderView(headerView, 0)
        } else {
            searchAdapter.removeAllHeaderView()
        }
    }

    override fun finish() {
        mActivity.finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_search_address
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Reports finishing only when no activity is attached.
     */
    override fun isFinishing(): Boolean {
        return mActivity == null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super so the presenter handles results the base fragment has already seen.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Flutter search types are not tracked here; for the others, clearing pageTracked lets the
        // next show log the page again.
        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            pageTracked = false
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_ADDRESS_SEARCH, buildPageOutParams())
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Re-reads only four argument keys; cityInfo keeps the value set in onViewCreated.
        arguments?.let {
            searchType = it.getInt("searchType")
            addressData = it.getString("ADDRESS_DATA") ?: ""
            startHisInfo = it.getSerializable("key.start.addr.route") as SearchHisInfo?
            cityCode = it.getString("key.city.code") ?: ""
        }
        presenter.onCrossCitySelected(cityCode, cityInfo)
        if (!SearchAddressManager.isFlutterSearchType(searchType) && !pageTracked) {
            pageTracked = true
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_ADDRESS_SEARCH)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so businessType, pageFrom, source and
        // ubtSituation become 0 rather than keep their -1 defaults whenever arguments exist.
        arguments?.let {
            searchType = it.getInt("searchType")
            addressData = it.getString("ADDRESS_DATA") ?: ""
            startHisInfo = it.getSerializable("key.start.addr.route") as SearchHisInfo?
            cityCode = it.getString("key.city.code") ?: ""
            cityInfo = it.getSerializable("key.city.data") as CityInfo?
            isCommonAddr = it.getBoolean("key.is.common.addr")
            businessType = it.getInt("key.business.type")
            addressRecommendInfo = it.getSerializable("key.address.recommend.info") as AddressRecommendInfo?
            pageFrom = it.getInt("key.page.from")
            source = it.getInt("key.source")
            typeSource = it.getString("key.type.source") ?: ""
            startTime= it.getLong("key.start.time")
            endTime = it.getLong("key.end.time")
            publishMode = it.getInt("key.publish.mode")
            isEconomic = it.getBoolean("key.is.economic")
            ubtSituation = it.getInt("key.ubt.situation")
        }
        // This is the first use of the lazy presenter, so it is built with the searchType just
        // read.
        setPresenter(presenter)

        presenter.refreshList()
        presenter.onCrossCitySelected(cityCode, cityInfo)
        presenter.showRecommend(addressRecommendInfo)
        presenter.selectAddress(startHisInfo)
        if (startTime > 0 && endTime > 0) {
            presenter.setTimeRange(startTime, endTime)
        }
        presenter.showTab(publishMode)
        presenter.setCommonAddrVisible(isEconomic)
        // The presenter gets the city only when the arguments carried a CityInfo, paired with
        // addressData as the text.
        cityInfo?.run {
            presenter.onCitySelected(addressData, this)
        }

        presenter.showEmpty()
        initViews()
    }

    override fun setResult(result: Int) {
        mActivity.setResult(result)
    }

    override fun setResult(result: Int, intent: Intent?) {
        // A local that hides the field; it defaults to -1 when the intent or extra is absent.
        val searchType = intent?.getIntExtra("searchType", -1) ?: -1
        // The intent must carry a SearchHisInfo under this key; a null intent or missing extra
        // makes the cast throw before anything is posted.
        val data = intent?.getSerializableExtra("key.select.address.data") as SearchHisInfo
        // Source 10 sends the address to the platform home page and 11 sends it as a route
        // address; in both cases the activity result is not set. Any other source returns it as
        // the activity result.
        when (source) {
            10 -> {
                EventBus.getDefault().post(HitchPlatformHomeEvent().apply {
                    searchHistory = intent?.getSerializableExtra("key.select.address.data") as SearchHisInfo
                })
            }
            11 ->{
                EventBus.getDefault().post(AddressEvent(SearchAddressManager.toRouteAddress(data)))
            }
            else -> {
                mActivity.setResult(result, intent)
            }
        }
        // Sent for every source, followed by finishing the activity.
        EventBus.getDefault().post(AddCommonRoutesEvent(searchType, data))
        mActivity.finish()
    }

    private fun initViews() {
        // The home/company rows are shown only when isLogin is true.
        homeAndCompanyLayout.setVisibleOrGone(isLogin)
        requireView().findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(mActivity)
        LocationManager.getInstance().run {
            // The adapter gets a location only when LocationManager already has one.
            latLng?.run {
                searchAdapter.setLocation(this)
            }
        }
        searchAdapter.setCityCode(cityCode)
        requireView().findViewById<RecyclerView>(R.id.mRecycler).adapter = searchAdapter


        presenter.clearHistory()

        searchAdapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && position < searchAdapter.data.size && searchAdapter.data.isNotEmpty()) {
                runNoQuickClick {
                    // Tapping a row is logged only for non-Flutter search types; tapping a
                    // sub-item below is logged regardless.
                    if (!SearchAddressManager.isFlutterSearchType(searchType)) {
                        trackItemClick(searchAdapter.data[position], searchAdapter.data[position], position)
                    }
                    KeyboardUtil.hideKeyboard(view)
                    presenter.replaceAddress(searchAdapter.data[position], startHisInfo)
                }
            }
        }

        searchAdapter.setSubItemClickListener { info, ubtInfo, index ->
            runNoQuickClick {
                trackItemClick(info, ubtInfo, index)
                KeyboardUtil.hideKeyboard(view)
                presenter.replaceAddress(info, startHisInfo)
            }
        }

        homeLayout.setOnClickListener {
            presenter.saveHistory(businessType, addressData, when(source) {
                // Only these sources pass the start address with the request; every other source
                // passes null.
                10, 5, 11, 12, 14, 15, 16, 17 -> startHisInfo
                else -> null
            })
        }

        companyLayout.setOnClickListener {
            presenter.removeHistory(businessType, addressData, when(source) {
                10, 5, 11, 12, 14, 15, 16, 17 -> startHisInfo
                else -> null
            })
        }

        // Returns false so the touch is not consumed and the list still scrolls; the keyboard is
        // hidden on each touch.
        requireView().findViewById<RecyclerView>(R.id.mRecycler).setOnTouchListener { _: View, _: MotionEvent ->
            KeyboardUtil.hideKeyboard(view?.findViewById<RecyclerView>(R.id.mRecycler))
            false
        }
    }

    /**
     * Logs a tap on an item: info is the item picked and ubtInfo is the entry logged as its parent
     * POI, which is the same object for a row tap.
     */
    private fun trackItemClick(
        info: SearchHisInfo,
        ubtInfo: SearchHisInfo,
        index: Int
    ) {
        val isEmpty = keyword.isEmpty()
        // Without a keyword, START gives "5" and other types give "1"; with a keyword it is "3".
        val defaultType = if (isEmpty) {
            if (searchType == SearchType.START.type) {
                SOURCE_TYPE_START
            } else {
                SOURCE_TYPE_DEFAULT
            }
        } else {
            SOURCE_TYPE_INPUT
        }
        //判断选中的 item 是否是选中的历史记录
        val selectedItem = presenter.historyList?.firstOrNull { it.address == info.address }
            ?.run {
                SOURCE_TYPE_HISTORY
            }
        val sourceType = selectedItem ?: defaultType

        // Uses the typed keyword, otherwise the item name, otherwise an empty string.
        val keyWord = keyword.takeIf { !isEmpty } ?: info.name ?: ""

        val parentLocation = UbtFatherPoiData(
            ubtInfo.name ?: "",
            ubtInfo.poiId ?: "",
            ubtInfo.lat.toString(),
            ubtInfo.lng.toString()
        ).apply {
            // Sub-POIs are logged with the parent only when it has any.
            if (ubtInfo.subPois.isNotEmpty()) {
                this.subPois = ubtInfo.subPois.map {
                    UbtPoiSearchData(it.name ?: "", it.poiId ?: "", it.lat.toString(), it.lng.toString())
                } as ArrayList<UbtPoiSearchData>
            }
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_ITEM,
            "user_role" to businessType.toString(),
            "search_type" to searchType.toString(),
            "search_word" to keyWord,
            "address_search" to JsonUtils.toJson(
                UbtPoiSearchData(
                    info.name ?: "",
                    info.poiId ?: "",
                    info.lat.toString(),
                    info.lng.toString()
                )
            ),
            "POI_father" to (JsonUtils.toJson(parentLocation) ?: ""),
            "address_source_type" to sourceType,
            "GPS_city" to LocationManager.getInstance().city,
            "GPS_lat" to LocationManager.getInstance().latLng.latitude.toString(),
            "GPS_lon" to LocationManager.getInstance().latLng.longitude.toString(),
            "city_name" to (cityInfo?.cityName ?: ""),
            "list_No" to (index + 1).toString()
        )
    }

    /**
     * Parameters for the page-out event; business_name is always "1".
     */
    private fun buildPageOutParams(): HashMap<String, String> {
        return hashMapOf(
            "user_role" to businessType.toString(),
            "search_type" to searchType.toString(),
            "application_situation" to ubtSituation.toString(),
            "business_name" to "1",
            "GPS_city" to LocationManager.getInstance().city,
            "GPS_lat" to LocationManager.getInstance().latLng.latitude.toString(),
            "GPS_lon" to LocationManager.getInstance().latLng.longitude.toString()
        )
    }

    fun getSearchData(): List<SearchHisInfo> {
        // Returns the adapter's own list, not a copy made here.
        return searchAdapter.data
    }

    override fun showHistoryList(searchList: ArrayList<SearchHisInfo>, isHistory: Boolean) {
        // The flag is set before the data is replaced, so the new items render with it.
        this.searchAdapter.setShowWorkTime(isHistory)
        this.searchAdapter.setNewData(searchList)
    }


    /**
     * String codes sent as address_source_type; trackItemClick picks among "1", "3", "4" and "5".
     */
    companion object {
        const val SOURCE_TYPE_DEFAULT = "1" //默认
        const val SOURCE_TYPE_SUGGEST = "2"
        const val SOURCE_TYPE_INPUT = "3" //输入
        const val SOURCE_TYPE_HISTORY = "4" //历史
        const val SOURCE_TYPE_START = "5"
        const val SOURCE_TYPE_COMMON = "6"
        const val SOURCE_TYPE_MAP = "7"
    }
}
