/*
 * Hosts one fragment container that swaps among three fragments tagged "addr" (address search),
 * "city" (city selection) and "map" (map point picking), and keeps the address, city and discovery
 * header rows in step with whichever fragment is shown. init reads the launch extras into fields,
 * picks a default city, builds a shared argument Bundle, chooses the first fragment from
 * searchType, crossCity, source and businessType, and binds listeners last. Typing forwards the
 * keyword and selected city to the address fragment. A city picked through CitySelectCallback
 * returns to address search, except in discovery mode, where a companion-held callback gets the
 * city and the page closes.
 */
package com.cytavel.hitch.business.searchaddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.interfaces.CitySelectCallback
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.umeng.pagesdk.PageManger

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements CitySelectCallback so the city fragment can report a pick through onCitySelect2 or a
 * dismissal through onCancel.
 */
@Deprecated("Navite 已经不迭代，迁移到了flutter")
open class SearchAddressActivity : com.cytavel.bundlelibrary.business.activity.BaseActivity(),
        CitySelectCallback {
    /**
     * Filled from KEY_HAS_CROSS_CITY in init; only launchSearchFromFragment supplies that extra,
     * so other launches leave it false.
     */
    private var hasCrossCity = false
    /**
     * Each fragment reference is null until showFragment2 first shows that fragment, then holds
     * the instance returned, cast to its concrete class.
     */
    private var addressFragment: SearchAddressFragment? = null
    private var cityFragment: SelectCityFragment? = null
    private var mapFragment: SearchAddrMapFragment? = null
    /**
     * Built once in init and passed to the address and map fragments; onCitySelect2 later
     * overwrites its KEY_CITY_CODE entry so fragments shown after a city pick receive the chosen
     * code.
     */
    private var fragmentArgs: Bundle? = null
    /**
     * Starts as the default city chosen in init and is replaced in onCitySelect2; keyword updates
     * in the address watcher are skipped while it is null.
     */
    private var selectedCity: CityInfo? = null
    private var isCommonAddr = false
    /**
     * Read in init with -1 when the extra is missing, then compared against SearchType values to
     * pick the hint, the first fragment and the discovery behaviour.
     */
    private var searchType = 0
    private var startRouteInfo: SearchHisInfo? = null
    private var crossCity = false
    private var businessType = 0
    /**
     * Defaults to -1; for start searches, a value of 10 makes init open the map fragment instead
     * of address search.
     */
    private var source = -1
    private var typeSource = ""
    /**
     * Set in beforeTextChanged, so it always describes the text as it was before the current edit.
     */
    private var searchTextBlank = false
    private var pageFrom = -1
    private var startTime = 0L
    private var endTime = 0L
    private var publishMode = 0
    private var isEconomic = false
    /**
     * init overwrites this with the KEY_UBT_SITUATION extra, defaulting to 0, so the -1 here holds
     * only until init runs.
     */
    private var ubtSituation = -1

    /**
     * Seeded from ADDRESS_DATA and then mirrors the address box on every edit; onCitySelect2
     * reuses it so results for a newly picked city use the same keyword, and it is sent in the
     * city-pick tracking event.
     */
    private var searchWord = ""

    /**
     * Open with an empty body, so it does nothing unless a subclass overrides it.
     */
    open fun resetState() {

    }

    /**
     * Shows fragmentClass in the container under tag, passing bundle as its arguments; callers
     * cast the result to the same class they passed, so the class and the cast must match or a
     * ClassCastException follows. The tag is what onActivityResult and hideFragment use to find
     * the fragment again.
     */
    private fun showFragment2(tag: String, fragmentClass: Class<out Fragment>, bundle: Bundle?): Fragment {
        return FragmentManagementUtil.showFragment(this, supportFragmentManager, com.alipay.mobile.beephoto.R.id.container, fragmentClass, tag, bundle, true, true, null)
    }

    /**
     * Called at the end of init, after the fields, fragmentArgs and first fragment are set,
     * because every handler here reads that state.
     */
    private fun bindListeners() {
        // Sends an extra city-cancel event only while the city fragment is visible, always sends
        // the address-cancel event, and hides the keyboard before finishing.
        findViewById<TextView>(R.id.searchCancelTv).setOnClickListener { v: View ->
            if (FragmentManagementUtil.isFragmentVisible(cityFragment)) {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_CITY_SEARCH_CANCEL,
                    buildTrackParams()
                )
            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_CANCEL,
                buildTrackParams()
            )
            HMUIKeyboardHelper.hideKeyboard(v)
            finish()
        }
        // Clearing the text fires onTextChanged with an empty string, which hides this icon and
        // sends an empty keyword to the address fragment.
        findViewById<ImageView>(R.id.clearIv).setOnClickListener { findViewById<EditText>(R.id.searchAddressEt).text.clear() }
        findViewById<EditText>(R.id.searchAddressEt).addTextChangedListener(object : HitchTextWatcher() {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                searchTextBlank = s?.trim()?.isEmpty() == true
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Creates the address fragment on the first keystroke if another page was shown
                // first; for example, a start search with source 10 opens the map, and typing then
                // creates and shows address search.
                if (addressFragment == null) {
                    addressFragment = showFragment2(addrTag, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
                }
                selectedCity?.let {
                    addressFragment?.updateKeyword(s.toString(), it)
                }
                searchWord = s.toString()
                // The icon shows only for text that is non-blank after trimming, so input of only
                // spaces keeps it hidden.
                findViewById<ImageView>(R.id.clearIv).visibility = if (s.toString().trim().isNotBlank()) View.VISIBLE else View.GONE
            }
        })
        // Both city input boxes feed the same city fragment's searchCity; the discovery layout
        // uses the second box, the normal layout this one.
        findViewById<EditText>(R.id.searchCityEt).addTextChangedListener(object : HitchTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cityFragment?.searchCity(s.toString())
            }
        })
        findViewById<EditText>(R.id.discoverySearchCityEt).addTextChangedListener(object : HitchTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cityFragment?.searchCity(s.toString())
            }
        })
        // Click and focus both lead to showAddressPage, which checks visibility first, so both
        // firing for one tap does not show the fragment twice.
        findViewById<EditText>(R.id.searchAddressEt).setOnClickListener { showAddressPage() }
        findViewById<EditText>(R.id.searchAddressEt).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showAddressPage()
            }

        }
        // Reopens city selection with the shared fragmentArgs, unlike the selectCityLnly handler,
        // which builds its own smaller Bundle.
        findViewById<EditText>(R.id.searchCityEt).setOnClickListener {
            if (!FragmentManagementUtil.isFragmentVisible(cityFragment)) {
                cityFragment = showFragment2(cityTag, SelectCityFragment::class.java, fragmentArgs) as SelectCityFragment
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeGone()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeVisible()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_CITY_SEARCH_CLICK,
                    buildTrackParams()
                )
            }
        }
        // Switches back from city selection to address search and restores the address header row.
        findViewById<TextView>(R.id.searchAddressInCityTv).setOnClickListener {
            if (!FragmentManagementUtil.isFragmentVisible(addressFragment)) {
                addressFragment = showFragment2(addrTag, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
                HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_INPUT,
                        buildTrackParams()
                )
            }
        }
        findViewById<LinearLayout>(R.id.selectCityLnly).setOnClickListener {
            // While the map is visible, the event is tracked with the map fragment's own
            // parameters, or an empty map if that fragment reference is null.
            if (FragmentManagementUtil.isFragmentVisible(mapFragment)) {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_PAX_SEARCH_CITY_CLICK,
                    mapFragment?.buildUbtParams() ?: HashMap()
                )
            }
            if (!FragmentManagementUtil.isFragmentVisible(cityFragment)) {
                // Hands the current city to the existing city fragment instance, if any, before a
                // new one is shown with the Bundle below.
                cityFragment?.setSelectedCity(selectedCity)
                // Carries only search type, cross-city flag, current city, business type and ubt
                // situation to the city fragment.
                var args = Bundle()
                args.putInt(SearchAddressActivity.ARG_SEARCH_TYPE, searchType)
                args.putBoolean(KEY_CROSS_CITY, crossCity)
                args.putSerializable(KEY_CITY_DATA, selectedCity)
                args.putInt(KEY_BUSINESS_TYPE, businessType)
                args.putInt(KEY_UBT_SITUATION, ubtSituation)
                cityFragment = showFragment2(cityTag, SelectCityFragment::class.java, args) as SelectCityFragment
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeGone()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeVisible()
                HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.searchCityEt), true)
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SEARCH_CITY, buildTrackParams())
            }
        }
    }

    /**
     * Shared by the click and focus listeners: tracks map-page input taps, then shows address
     * search, opens the keyboard and swaps the header rows only when it is not already visible.
     */
    private fun showAddressPage() {
        if (FragmentManagementUtil.isFragmentVisible(mapFragment)) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_PAX_SEARCH_INPUT_CLICK,
                mapFragment?.buildUbtParams() ?: HashMap()
            )
        }
        if (!FragmentManagementUtil.isFragmentVisible(addressFragment)) {
            HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.searchAddressEt), true)
            addressFragment = showFragment2(addrTag, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
            findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
            findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
            HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_SEARCH_ADDRESS_INPUT,
                    buildTrackParams()
            )
        }
    }


    /**
     * role is "2" only when businessType is 2, and "1" otherwise, including the -1 default.
     * GPS_address joins the last address, longitude and latitude with commas, for example address
     * "A" at 120.1, 30.2 gives "A,120.1,30.2".
     */
    private fun buildTrackParams() = hashMapOf<String, String>().apply {
        put("role", if (businessType == 2) "2" else "1")
        put("search_type", searchType.toString())
        put("GPS_city", LocationManager.getInstance().city)
        put("GPS_address", LocationManager.getInstance().lastAddress + "," + LocationManager.getInstance().latLng.longitude + "," + LocationManager.getInstance().latLng.latitude)
    }

    /**
     * Called when city selection is dismissed: shows the map fragment and the address row, then
     * empties both boxes. Clearing the address box runs its text watcher, which creates the
     * address fragment if none exists yet.
     */
    override fun onCancel() {
        mapFragment = showFragment2(mapTag, SearchAddrMapFragment::class.java, fragmentArgs) as SearchAddrMapFragment
        findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
        findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
        findViewById<EditText>(R.id.searchAddressEt).text.clear()
        findViewById<ImageView>(R.id.clearIv).makeGone()
        findViewById<EditText>(R.id.searchCityEt).text.clear()
    }

    /**
     * In discovery mode, hands the city to the companion callback and finishes, skipping every
     * step below.
     */
    override fun onCitySelect2(cityInfo: CityInfo, source: Int, totalNum: Int) {
        if (searchType == SearchType.DSICOVERY.type) {
            discoveryCallback?.onCitySelect(cityInfo)
            finish()
            return
        }
        FragmentManagementUtil.hideFragment(supportFragmentManager, cityTag)
        HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.searchAddressEt), true)
        // The city code goes into fragmentArgs before switchFragment runs, so the address fragment
        // receives it; if the city has no code, the location's code is used instead.
        fragmentArgs?.putString(KEY_CITY_CODE, cityInfo.cityCode ?: LocationManager.getInstance().cityCode4)
        FragmentManagementUtil.switchFragment(this, supportFragmentManager, com.alipay.mobile.beephoto.R.id.container, SearchAddressFragment::class.java, addrTag, fragmentArgs, true, null)
        findViewById<TextView>(R.id.mCityTv).text = cityInfo.cityName ?: ""
        selectedCity = cityInfo
        // Re-runs the current keyword against the new city so visible results match the header.
        addressFragment?.updateKeyword(searchWord, cityInfo)
        // list_No is empty when totalNum is -1 and otherwise the number as text, for example 5
        // gives "5".
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEARCH_CITY_ITEM, *arrayOf("role" to if (businessType == 2) "2" else "1", "search_type" to searchType.toString(), "city" to (cityInfo.cityName ?: ""),
                "city_source" to source.toString(), "search_word" to searchWord, "GPS_city" to LocationManager.getInstance().city,
                "list_No" to (if (totalNum != -1) totalNum.toString() else "")))
        // Clearing the city box calls searchCity with an empty string on the city fragment.
        findViewById<EditText>(R.id.searchCityEt).text.clear()
        findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
        findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
    }

    companion object {
        const val ARG_SEARCH_TYPE = "searchType"
        /**
         * These tags identify the three fragments in the fragment manager; showFragment2,
         * hideFragment, switchFragment and findFragment must use the same strings.
         */
        private const val addrTag = "addr"
        private const val cityTag = "city"
        private const val mapTag = "map"
        /**
         * Kept in the companion object, so it is shared by every instance. It stays until the next
         * launchDiscovery or setDiscoveryCallback call replaces it, or until a finishing discovery
         * page is destroyed; launchDiscovery with no callback sets it to null.
         */
        private var discoveryCallback: DiscoveryCitySelectCallback? = null

        /**
         * Accessors for the shared callback, so other code can read or replace it outside
         * launchDiscovery.
         */
        fun getDiscoveryCallback(): SearchAddressActivity.DiscoveryCitySelectCallback? { return discoveryCallback }

        fun setDiscoveryCallback(v: SearchAddressActivity.DiscoveryCitySelectCallback?) { discoveryCallback = v }

        /**
         * Stores the callback before starting the page, because onCitySelect2 reads it from the
         * companion later; a second call replaces the first caller's callback. The ubt situation
         * is fixed at 1 here.
         */
        fun launchDiscovery(activity: Activity, searchType: Int, callback: SearchAddressActivity.DiscoveryCitySelectCallback? = null) {
            discoveryCallback = callback
            AnkoInternals.internalStartActivity(activity, SearchAddressActivity::class.java, arrayOf(
                    ARG_SEARCH_TYPE to searchType,
                    "key.ubt.situation" to 1))
        }

        /**
         * The result arrives in the caller's onActivityResult under requestCode. Only these extras
         * are sent, so the other fields take their init defaults, such as crossCity false and
         * source -1.
         */
        fun launchForResult(activity: Activity, searchType: Int, curAddress: String, requestCode: Int, isCommonAddr: Boolean = false, businessType: Int = -1, pageFrom: Int = -1, ubtSituation: Int = -1) {
            val intent = Intent(activity, SearchAddressActivity::class.java).apply {
                putExtra(ARG_SEARCH_TYPE, searchType)
                putExtra(ADDRESS_DATA, curAddress)
                putExtra(KEY_IS_COMMON_ADDR, isCommonAddr)
                putExtra(KEY_BUSINESS_TYPE, businessType)
                putExtra(KEY_PAGE_FROM, pageFrom)
                putExtra("key.ubt.situation", ubtSituation)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Starts the page without waiting for a result. KEY_HAS_CROSS_CITY is not included, so
         * init reads it as false.
         */
        fun launchSearch(context: Context, searchType: Int, curAddress: String, requestCode: Int, crossCity: Boolean = false, businessType: Int = -1, startRouteInfo: SearchHisInfo? = null, recommendInfo: AddressRecommendInfo? = null, pageFrom: Int = -1, jumpCitySearch: Boolean = false, cityIsOpen: Boolean = true, source: Int = -1, typeSource: String = "", startTime: Long = 0L, endTime: Long = 0L, publishMode: Int = 0, isEconomic: Boolean = false, ubtSituation: Int = -1) {
            AnkoInternals.internalStartActivity(context, SearchAddressActivity::class.java, arrayOf(
                    ARG_SEARCH_TYPE to searchType,
                    ADDRESS_DATA to curAddress,
                    SearchAddressActivity.KEY_CROSS_CITY to crossCity,
                    SearchAddressActivity.KEY_BUSINESS_TYPE to businessType,
                    SearchAddressActivity.KEY_START_ADDR_ROUTE to startRouteInfo,
                    SearchAddressActivity.KEY_ADDRESS_RECOMMEND_INFO to recommendInfo,
                    SearchAddressActivity.KEY_PAGE_FROM to pageFrom,
                    SearchAddressActivity.KEY_JUMP_CITY_SEARCH to jumpCitySearch,
                    SearchAddressActivity.KEY_CITY_IS_OPEN to cityIsOpen,
                    SearchAddressActivity.KEY_SOURCE to source,
                    SearchAddressActivity.KEY_TYPE_SOURCE to typeSource,
                    SearchAddressActivity.KEY_START_TIME to startTime,
                    SearchAddressActivity.KEY_END_TIME to endTime,
                    SearchAddressActivity.KEY_IS_ECONOMIC to isEconomic,
                    "key.ubt.situation" to ubtSituation,
                    SearchAddressActivity.KEY_PUBLISH_MODE to publishMode))
        }

        /**
         * Builds the Intent from the fragment's activity, so the fragment must be attached; the
         * result is delivered to the fragment's own onActivityResult. Unlike launchSearch, it
         * omits KEY_SOURCE and KEY_TYPE_SOURCE, so those fall back to -1 and "".
         */
        fun launchSearchFromFragment(fragment: androidx.fragment.app.Fragment, searchType: Int, curAddress: String, requestCode: Int, crossCity: Boolean = false, businessType: Int = -1, startRouteInfo: SearchHisInfo? = null, recommendInfo: AddressRecommendInfo? = null, pageFrom: Int = -1, jumpCitySearch: Boolean = false, cityIsOpen: Boolean = true, startTime: Long = 0L, endTime: Long = 0L, publishMode: Int = 0, isEconomic: Boolean = false, hasCrossCity: Boolean = false, ubtSituation: Int = -1) {
            val intent = Intent(fragment.activity, SearchAddressActivity::class.java).apply {
                putExtra(ARG_SEARCH_TYPE, searchType)
                putExtra(ADDRESS_DATA, curAddress)
                putExtra(KEY_CROSS_CITY, crossCity)
                putExtra(KEY_BUSINESS_TYPE, businessType)
                putExtra(KEY_START_ADDR_ROUTE, startRouteInfo)
                putExtra(KEY_ADDRESS_RECOMMEND_INFO, recommendInfo)
                putExtra(KEY_PAGE_FROM, pageFrom)
                putExtra(KEY_JUMP_CITY_SEARCH, jumpCitySearch)
                putExtra(KEY_CITY_IS_OPEN, cityIsOpen)
                putExtra(KEY_START_TIME, startTime)
                putExtra(KEY_END_TIME, endTime)
                putExtra(KEY_PUBLISH_MODE, publishMode)
                putExtra(KEY_IS_ECONOMIC, isEconomic)
                putExtra(KEY_HAS_CROSS_CITY, hasCrossCity)
                putExtra(KEY_UBT_SITUATION, ubtSituation)
            }
            fragment.startActivityForResult(intent, requestCode)
        }

        const val REQUEST_START = 1 // 选择开始地址REQUEST
        const val REQUEST_END = 2 // 选择结束地址REQUEST
        const val REQUEST_HOME = 3 // 选择家的地址REQUEST
        const val REQUEST_COMPANY = 4 // 选择公司的地址REQUEST
        const val ADDRESS_DATA = "ADDRESS_DATA"
        const val KEY_IS_COMMON_ADDR = "key.is.common.addr"
        const val KEY_CROSS_CITY = "key.cross.city"
        const val KEY_BUSINESS_TYPE = "key.business.type"
        const val KEY_START_ADDR_ROUTE = "key.start.addr.route"
        const val KEY_ADDRESS_RECOMMEND_INFO = "key.address.recommend.info"
        const val KEY_JUMP_CITY_SEARCH = "key.jump.city.search" // 搜索起点逻辑进入选择城市逻辑
        const val KEY_CITY_IS_OPEN = "key.city.is.open" // 进入选择城市页面城市是否开通
        const val KEY_PAGE_FROM = "key.page.from" // 从哪里搜索
        const val KEY_CITY_DATA = "key.city.data" // 城市数据
        const val KEY_CITY_CODE = "key.city.code" // 城市编码
        const val KEY_SOURCE = "key.source" // 搜索起点来源
        const val KEY_TYPE_SOURCE = "key.type.source" // 搜索起点来源
        const val KEY_START_TIME = "key.start.time"
        const val KEY_END_TIME = "key.end.time"
        const val KEY_PUBLISH_MODE = "key.publish.mode"
        const val KEY_IS_ECONOMIC = "key.is.economic"
        const val KEY_HAS_CROSS_CITY = "key.has.cross.city"
        const val KEY_UBT_SITUATION = "key.ubt.situation" // ubt来源
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_search_address
    }

    /**
     * Order matters: super.init first, then the intent fields, then selectedCity, since
     * fragmentArgs stores it, then the first fragment, and bindListeners last.
     */
    override fun init() {
        super.init()
        isCommonAddr = intent.getBooleanExtra(KEY_IS_COMMON_ADDR, false)
        searchType = intent.getIntExtra(ARG_SEARCH_TYPE, -1)
        searchWord = intent.getStringExtra(ADDRESS_DATA) ?: ""
        // A missing extra gives null, which makes both start-city values below empty.
        startRouteInfo = intent.getSerializableExtra(KEY_START_ADDR_ROUTE) as SearchHisInfo?
        crossCity = intent.getBooleanExtra(KEY_CROSS_CITY, false)
        businessType = intent.getIntExtra(KEY_BUSINESS_TYPE, -1)
        pageFrom = intent.getIntExtra(KEY_PAGE_FROM, -1)
        source = intent.getIntExtra(KEY_SOURCE, -1)
        typeSource = intent.getStringExtra(KEY_TYPE_SOURCE) ?: ""
        startTime = intent.getLongExtra(KEY_START_TIME, 0)
        endTime = intent.getLongExtra(KEY_END_TIME, 0)
        publishMode = intent.getIntExtra(KEY_PUBLISH_MODE, -1)
        isEconomic = intent.getBooleanExtra(KEY_IS_ECONOMIC, false)
        hasCrossCity = intent.getBooleanExtra(KEY_HAS_CROSS_CITY, false)
        ubtSituation = intent.getIntExtra(KEY_UBT_SITUATION, 0)
        val recommendInfo = intent.getSerializableExtra(KEY_ADDRESS_RECOMMEND_INFO)
        val startCityCode = startRouteInfo?.cityCode ?: ""
        val startCityName = startRouteInfo?.cityName ?: ""
        // The start route's city is used only when not cross-city and both its code and name are
        // non-empty. With crossCity true, the current location's city is used even if the route
        // has one.
        val defaultCity = if (!crossCity && !startCityCode.isNullOrEmpty() && !startCityName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.mCityTv).text = startRouteInfo?.cityName ?: ""
            CityInfo(startCityCode, startCityName, false, "")
        } else {
            findViewById<TextView>(R.id.mCityTv).text = LocationManager.getInstance().city
            CityInfo(LocationManager.getInstance().cityCode4, LocationManager.getInstance().city, false, "")
        }
        selectedCity = defaultCity


        // Any search type not listed gets an empty hint.
        val hint = when {
            searchType == SearchType.START.type -> getString(R.string.hitch_from_where)
            searchType == SearchType.END.type -> getString(R.string.hitch_to_where)
            searchType == SearchType.HOME.type -> getString(R.string.hitch_input_home_address)
            searchType == SearchType.COMPANY.type -> getString(R.string.hitch_input_company_address)
            // 专车发单起点
            searchType == SearchType.EXPRESS_START.type -> getString(R.string.express_start_address)
            //专车发单终点
            searchType == SearchType.EXPRESS_END.type -> getString(R.string.express_end_address)
            else -> ""
        }
        findViewById<EditText>(R.id.searchAddressEt).hint = hint
        findViewById<TextView>(R.id.searchAddressInCityTv).text = hint
        // KEY_CITY_CODE comes from the current location here, not from selectedCity, until
        // onCitySelect2 replaces it.
        fragmentArgs = Bundle().apply {
            putInt(ARG_SEARCH_TYPE, searchType)
            putSerializable(KEY_CITY_DATA, selectedCity)
            putString(ADDRESS_DATA, searchWord)
            putSerializable(KEY_START_ADDR_ROUTE, startRouteInfo)
            putString(KEY_CITY_CODE, LocationManager.getInstance().cityCode4)
            putBoolean(KEY_IS_COMMON_ADDR, isCommonAddr)
            putInt(KEY_BUSINESS_TYPE, businessType)
            putSerializable(KEY_ADDRESS_RECOMMEND_INFO, recommendInfo)
            putInt(KEY_PAGE_FROM, pageFrom)
            putInt(KEY_SOURCE, source)
            putString(KEY_TYPE_SOURCE, typeSource)
            putLong(KEY_START_TIME, startTime)
            putLong(KEY_END_TIME, endTime)
            putInt(KEY_PUBLISH_MODE, publishMode)
            putBoolean(KEY_IS_ECONOMIC, isEconomic)
            putInt(KEY_UBT_SITUATION, ubtSituation)
        }

        // Start searches either jump straight to city selection or open the map or address page.
        if (searchType == SearchType.START.type) {
            val cityJump = intent.getBooleanExtra(KEY_JUMP_CITY_SEARCH, false)
            val cityIsOpen = intent.getBooleanExtra(KEY_CITY_IS_OPEN, true)
            if (cityJump) {
                //跳转城市切换页
                HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.searchCityEt), true)
                // This Bundle also carries KEY_CITY_IS_OPEN, which the other city Bundles in this
                // class do not.
                val args = Bundle()
                args.putInt(ARG_SEARCH_TYPE, searchType)
                args.putBoolean(KEY_CROSS_CITY, crossCity)
                args.putSerializable(KEY_CITY_DATA, selectedCity)
                args.putInt(KEY_PAGE_FROM, pageFrom)
                args.putSerializable(KEY_START_ADDR_ROUTE, startRouteInfo)
                args.putBoolean(KEY_CITY_IS_OPEN, cityIsOpen)
                args.putInt(KEY_BUSINESS_TYPE, businessType)
                args.putInt(KEY_UBT_SITUATION, ubtSituation)
                cityFragment = showFragment2(cityTag, SelectCityFragment::class.java, args) as SelectCityFragment
                //切换
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeGone()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeVisible()
                findViewById<RelativeLayout>(R.id.discoveryRl).makeGone()
            } else {
                // source 10 或业务类型不为 1 时显示地图选点
                if (source == 10 || businessType != 1) {
                    mapFragment = showFragment2(mapTag, SearchAddrMapFragment::class.java, fragmentArgs) as SearchAddrMapFragment
                } else {
                    addressFragment = showFragment2(addrTag, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
                }
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
                findViewById<RelativeLayout>(R.id.discoveryRl).makeGone()
            }
        } else if (searchType == SearchType.DSICOVERY.type) {
            // Discovery mode uses its own header row and input box; its Bundle has no city data or
            // cross-city flag.
            HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.discoverySearchCityEt), true)
            val args = Bundle()
            args.putInt(ARG_SEARCH_TYPE, searchType)
            args.putInt(KEY_PAGE_FROM, pageFrom)
            args.putInt(KEY_BUSINESS_TYPE, businessType)
            args.putInt(KEY_UBT_SITUATION, ubtSituation)
            cityFragment = showFragment2(cityTag, SelectCityFragment::class.java, args) as SelectCityFragment
            //切换
            findViewById<RelativeLayout>(R.id.selectAddressRl).makeGone()
            findViewById<RelativeLayout>(R.id.discoveryRl).makeVisible()
            findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()

        } else if (searchType == SearchType.EXPRESS_START.type) {
            // 专车发单起点
            addressFragment = showFragment2(addrTag, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
            findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
            findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
            findViewById<RelativeLayout>(R.id.discoveryRl).makeGone()

        } else {
            // For other search types, cross-city searches open city selection first and others
            // open address search with the keyboard.
            if (crossCity) {
                //跨城折叠式选择城市页
                HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.searchCityEt), true)
                val args = Bundle()
                args.putInt(ARG_SEARCH_TYPE, searchType)
                args.putBoolean(KEY_CROSS_CITY, crossCity)
                args.putSerializable(KEY_CITY_DATA, selectedCity)
                args.putInt(KEY_PAGE_FROM, pageFrom)
                args.putSerializable(KEY_START_ADDR_ROUTE, startRouteInfo)
                args.putInt(KEY_BUSINESS_TYPE, businessType)
                args.putInt(KEY_UBT_SITUATION, ubtSituation)
                cityFragment = showFragment2(cityTag, SelectCityFragment::class.java, args) as SelectCityFragment
                //切换
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeGone()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeVisible()
            } else {
                //折叠式地址搜索页
                HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.searchAddressEt), true)
                addressFragment = showFragment2(addrTag, SearchAddressFragment::class.java, fragmentArgs) as SearchAddressFragment
                findViewById<RelativeLayout>(R.id.selectAddressRl).makeVisible()
                findViewById<RelativeLayout>(R.id.selectCityRl).makeGone()
            }
            // Hides the discovery row for both sub-branches.
            findViewById<RelativeLayout>(R.id.discoveryRl).makeGone()
        }

        bindListeners()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Forwards results only to the fragment tagged "addr"; the map and city fragments get nothing
     * from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = FragmentManagementUtil.findFragment(supportFragmentManager, addrTag)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Trace begin and end calls surround super.onCreate so the traced span covers the base setup.
     * Both permission callbacks are empty, so the page continues the same way whether location
     * access is granted or denied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this@SearchAddressActivity, "onCreate", true)
        super.onCreate(savedInstanceState)
        VehiclePermissionDelegate(this, object : VehiclePermissionDelegate.PermissionCallback {
            override fun onUserAllowPermissions() {}

            override fun onUserDenied() {}
        }).checkLocationPermission()
        PageManger.onTracePageEnd(this@SearchAddressActivity, "onCreate", true)

    }

    override fun onPause() {
        PageManger.onTracePageBegin(this@SearchAddressActivity, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this@SearchAddressActivity, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * The launch trace call passes false here, unlike the other lifecycle hooks.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this@SearchAddressActivity, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this@SearchAddressActivity, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    /**
     * The exposure event fires on every start, including a return from the background, not just
     * the first.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this@SearchAddressActivity, "onStart", true)
        super.onStart()
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ADDRESS_SEARCH_CHANGE_CITY_GUIDANCE)
        PageManger.onTracePageEnd(this@SearchAddressActivity, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this@SearchAddressActivity, "page_onStop", true)
        super.onStop()
    }

    /**
     * Clears the shared callback only when a discovery page is really finishing, so a
     * configuration-change recreation, where isFinishing is false, keeps it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && searchType == SearchType.DSICOVERY.type) {
            discoveryCallback = null
        }
    }

    /**
     * Supplied through launchDiscovery or setDiscoveryCallback; onCitySelect2 calls it with the
     * picked city just before finishing.
     */
    interface DiscoveryCitySelectCallback {
        fun onCitySelect(cityInfo: CityInfo)
    }

}
