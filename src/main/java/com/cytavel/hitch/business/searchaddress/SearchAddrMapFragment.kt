/*
 * Shows a map on which the user picks an address, then hands the chosen address back to whichever
 * page opened the search. onViewCreated reads the launch arguments, then starts the map and the
 * presenter. The presenter reports back through the View callbacks: address text, pin animation,
 * and finally setResult. setResult decides from source and pageFrom whether to post an event,
 * start the driver publish screen or return an activity result. The fragment lifecycle callbacks
 * are passed on to the map view, and page views and clicks are logged with parameters from
 * buildUbtParams.
 */
package com.cytavel.hitch.business.searchaddress

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.amap.api.maps.LocationSource
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddrMapPresenter
import com.cytavel.hitch.business.searchaddress.presenter.SearchAddrMapPresenterImpl
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.android.synthetic.main.hitch_fragment_search_addr_map.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class SearchAddrMapFragment : BaseFragment(), SearchAddrMapPresenter.View {

    /**
     * Lazy, so the presenter is built on its first use in onViewCreated, after searchType has been
     * read and mapView exists. Touching it any earlier would capture the default searchType of 0.
     */
    private val presenter: SearchAddrMapPresenterImpl by lazy {
        SearchAddrMapPresenterImpl(mActivity, searchType, this, mapView.map)
    }

    private var searchType: Int = 0
    /**
     * A value of -1 marks "not supplied"; onViewCreated overwrites these fields from the
     * arguments.
     */
    private var businessType: Int = -1
    private var source: Int = -1
    private var pageFrom: Int = -1
    private var ubtSituation: Int = -1
    private var startAddr: SearchHisInfo? = null
    /**
     * Holds the single pending one-shot location listener, so that a repeat tap or onDestroyView
     * can remove it.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Returns businessType, which is the same value onViewCreated passes to changeZoomLevel.
     */
    override fun getZoomLevel(): Int {
        return businessType
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_search_addr_map
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the elvis defaults apply only when there
        // are no arguments at all. For example, a bundle without "key.page.from" gives pageFrom 0,
        // not -1.
        searchType = arguments?.getInt("searchType") ?: 0
        businessType = arguments?.getInt("key.business.type") ?: -1
        pageFrom = arguments?.getInt("key.page.from") ?: -1
        source = arguments?.getInt("key.source") ?: -1
        // A missing key yields null here, because the cast is to a nullable type.
        startAddr = arguments?.getSerializable("key.start.addr.route") as SearchHisInfo?
        ubtSituation = arguments?.getInt("key.ubt.situation") ?: -1

        // The saved state must reach the map view before loadMap starts using its map.
        mapView.onCreate(savedInstanceState)
        targetCenterView.initTopInfoView(mapCenterInfoView)

        presenter.loadMap()
        presenter.changeZoomLevel(businessType)

        setPresenter(presenter)

        // The click is logged right after locateCurrentPosition, using the presenter's
        // selectedInfo and recommendFlag at that moment. If toJson gives null, an empty string is
        // logged instead.
        confirmTv.setOnClickListener {
            presenter.locateCurrentPosition()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_SEARCH_CONFIRM_CLICK,
                    buildUbtParams().apply {
                        put("address_search",
                                JsonUtils.toJson(presenter.selectedInfo)
                                        ?: "")
                        put("now_recmmend_point",
                                presenter.recommendFlag)
                    })

        }

        curPosIv.setOnClickListener {
            // With a cached fix the map animates at once; otherwise it waits for the next update.
            if (LocationManager.getInstance().lastLocation != null) {
                val lat = LocationManager.getInstance().lastLocation.latitude
                val lon = LocationManager.getInstance().lastLocation.longitude
                MapHelper.animateToLocation(lat, lon, mapView.map)
            } else {
                // No fix yet: wait for the first location update, then stop listening
                locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
                // The listener removes itself on its first update, so the map moves exactly once
                // per tap.
                LocationManager.getInstance().addLocationChangedListener(
                        object : LocationSource.OnLocationChangedListener {
                            override fun onLocationChanged(location: Location) {
                                LocationManager.getInstance().removeLocationChangedListener(this)
                                val lat = location.latitude
                                val lon = location.longitude
                                MapHelper.animateToLocation(lat, lon, mapView.map)
                            }
                        }.also { locationListener = it })
            }
        }
    }

    /**
     * Inflated lazily on first access, at initTopInfoView. The cast requires the layout's root
     * view to be a TextView.
     */
    private val mapCenterInfoView: TextView by lazy {
        View.inflate(mActivity, R.layout.hitch_view_map_startaddr_tip, null) as TextView
    }

    /**
     * Used when there is no address data: sets the result and closes the activity.
     */
    override fun setResult(result: Int) {
        mActivity.setResult(result)
        mActivity.finish()
    }

    override fun setResult(result: Int, intent: Intent?) {
        // A missing extra becomes an empty SearchHisInfo, so every branch below works with a
        // non-null address.
        val selectedInfo = (intent?.getSerializableExtra("key.select.address.data") as SearchHisInfo?)
                ?: SearchHisInfo()

        // Hand the selected address on according to the page the search was opened from
        if (source == 10) {
            // source is checked before pageFrom. For example, source 10 with pageFrom 14 posts the
            // home event and never opens the publish screen.
            EventBus.getDefault().post(HitchPlatformHomeEvent().apply { searchHistory = selectedInfo })
        } else if (pageFrom == 5 || pageFrom == 12) {
            // pageFrom 5 and 12 both pass the tag "11". For pageFrom 14 to 17, the tag is the
            // pageFrom value itself.
            HitchPublishDriverActivity.startWithAddresses(
                    mActivity,
                    SearchAddressManager.toRouteAddress(selectedInfo),
                    null,
                    "11")
            mActivity.finish()
        } else if (pageFrom == 14) {
            HitchPublishDriverActivity.startWithAddresses(
                    mActivity,
                    SearchAddressManager.toRouteAddress(selectedInfo),
                    null,
                    "14")
            mActivity.finish()
        } else if (pageFrom == 15) {
            HitchPublishDriverActivity.startWithAddresses(
                    mActivity,
                    SearchAddressManager.toRouteAddress(selectedInfo),
                    null,
                    "15")
            mActivity.finish()
        } else if (pageFrom == 16) {
            HitchPublishDriverActivity.startWithAddresses(
                    mActivity,
                    SearchAddressManager.toRouteAddress(selectedInfo),
                    null,
                    "16")
            mActivity.finish()
        } else if (pageFrom == 17) {
            HitchPublishDriverActivity.startWithAddresses(
                    mActivity,
                    SearchAddressManager.toRouteAddress(selectedInfo),
                    null,
                    "17")
            mActivity.finish()
        } else if (pageFrom == 11) {
            // pageFrom 11 receives the address as an AddressEvent rather than a new screen.
            EventBus.getDefault().post(AddressEvent(SearchAddressManager.toRouteAddress(selectedInfo)))
        } else {
            // Any other caller gets the original intent back unchanged as the activity result.
            mActivity.setResult(result, intent)
        }
        // The activity is closed after every branch.
        mActivity.finish()
    }

    override fun finish() {
        mActivity.finish()
    }

    override fun isFinishing(): Boolean {
        return mActivity == null
    }

    override fun showPoiById(poiId: Long) {
        targetCenterView.startAnimForTime(poiId)
    }

    /**
     * requestLayout lets the tip view resize to fit text of a new length.
     */
    override fun showAddress(topMsg: String) {
        mapCenterInfoView.text = topMsg
        mapCenterInfoView.requestLayout()
    }

    override fun showCityAddress(shortAddr: String, longAddr: String) {
        nameTv.text = shortAddr
        longNameTv.text = longAddr
    }

    fun onSearchClear() {

    }

    /**
     * The presenter reports the map as ready, so the centre pin animation starts.
     */
    override fun onMapReady() {
        targetCenterView.startAnim()
    }

    /**
     * Moving the map closes the pin animation until the presenter signals again.
     */
    override fun onMapMoved() {
        targetCenterView.closeAnim()
    }

    /**
     * The pending listener is removed before the map view is destroyed. Otherwise a late location
     * fix would call animateToLocation on a destroyed map.
     */
    override fun onDestroyView() {
        locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
        locationListener = null
        mapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        // The page-out log is skipped for search types that isFlutterSearchType accepts.
        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH, buildUbtParams())
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // Page views are logged under the same condition as page-outs in onFragmentHide.
        if (!SearchAddressManager.isFlutterSearchType(searchType)) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_ADDRESS_MAP_SEARCH)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Safe calls, because the synthetic view lookup returns null once the view is gone.
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * Reads the city and position from LocationManager on each call, so every log carries the
     * current GPS values. latLng is expected to be non-null, and business_name is always "1".
     */
    fun buildUbtParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["user_role"] = businessType.toString()
        map["search_type"] = searchType.toString()
        map["application_situation"] = ubtSituation.toString()
        map["business_name"] = "1"
        map["GPS_city"] = LocationManager.getInstance().city
        map["GPS_lat"] = LocationManager.getInstance().latLng.latitude.toString()
        map["GPS_lon"] = LocationManager.getInstance().latLng.longitude.toString()

        return map
    }
}
