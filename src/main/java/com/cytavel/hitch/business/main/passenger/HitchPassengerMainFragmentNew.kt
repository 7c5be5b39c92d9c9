package com.cytavel.hitch.business.main.passenger

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.presenter.HitchPassengerMainNewPresenter
import com.cytavel.hitch.business.main.passenger.presenter.HitchPassengerMainNewPresenterImpl
import com.cytavel.hitch.business.main.passenger.view.HitchCardListViewNew
import com.cytavel.hitch.business.main.passenger.view.HitchPaxCreateOrderView
import com.cytavel.hitch.business.main.passenger.view.HitchPaxNewUserBannerView
import com.cytavel.hitch.business.main.passenger.view.HitchProcessingOrderStatusViewNew
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PathType
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetCommonAddressResponse
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerFreeOrderShareDialog
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.support.kotlin.extensions.FastClickHelper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The passenger home shown by HitchPaxMainFragmentContainer over its map: the start/end address
 * card, the common-address card (a magic cube page and the native address row), the in-progress
 * orders, notices, coupons and the security-centre entry. HitchPassengerMainNewPresenterImpl loads
 * the data and drives it through the View callbacks; it reads the map from the container.
 */
class HitchPassengerMainFragmentNew : HitchMainCommonChildFragment(), HitchPassengerMainNewPresenter.View {

    companion object {
        const val KEY_FROM_TYPE = "key_from_type"
    }

    private lateinit var presenter: HitchPassengerMainNewPresenter

    private val poiPageStarter by lazy { PoiPageStarter(requireActivity()) }

    private val journeyView get() = requireView().findViewById<HitchPaxCreateOrderView>(R.id.journeyView)

    override fun getContentViewId() = R.layout.hitch_fragment_passenger_main_new

    override fun getPageType() = 1

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The map view model lives in the container, so the presenter is given the container.
        presenter = HitchPassengerMainNewPresenterImpl(requireParentFragment(), this)
        setPresenter(presenter)
        presenter.setFromType(getFromType())
        bindListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loads after the base class has run initView and the presenter's onCreate.
        super.onViewCreated(view, savedInstanceState)
        presenter.initMap()
        presenter.checkGray()
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
    }

    override fun loadData() {
        presenter.init()
        presenter.getHomePageAddress()
        presenter.getGuide2BeDriverTag()
        presenter.getFreeOrderResult()
    }

    override fun bindListeners() {
        journeyView.setStartAddrClick(View.OnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_START_ADDRESS)
            val start = presenter.getStartAddress()?.let { SearchAddressManager.toSearchHisInfo(it) }
            lifecycleScope.launch { selectAddress(journeyView.getStartAddress(), start, true) }
        })
        journeyView.setEndAddrClick(View.OnClickListener {
            lifecycleScope.launch { handleEndAddressClick(journeyView) }
        })
        val securityCenterClick = SecurityCenterClickAction(this)
        requireView().findViewById<View>(R.id.tvSafeCenter).setOnClickListener { securityCenterClick() }
        requireView().findViewById<HitchPaxNewUserBannerView>(R.id.newUserBanner).closeCallback = {
            requireView().findViewById<View>(R.id.newUserBanner).setVisibleOrGone(false)
        }
    }

    override fun onLogin() {
        loadData()
    }

    override fun onLogout() {
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        presenter.reportCurrentLocation(event)
    }

    fun getPresenter() = presenter

    fun isClickAllowed() = !FastClickHelper.isFastClick()

    fun showToast(message: String) = toast(message)

    /**
     * Opens the address picker; a picked start moves the page's start, a picked end publishes with
     * the current start (the presenter reads the same result extras as from the search page).
     */
    internal suspend fun selectAddress(searchName: String, searchHisInfo: SearchHisInfo?, isFrom: Boolean) {
        val intent = poiPageStarter.startPage(
            if (isFrom) 0 else 2, "", searchName, searchHisInfo?.cityName ?: "", searchHisInfo?.cityCode ?: "",
            searchHisInfo?.lat ?: 0.0, searchHisInfo?.lng ?: 0.0, searchName, if (isFrom) 1 else 2, 1,
            PoiPageStarter.buildExtraParams("1", "1", if (isFrom) "1" else "2", "1")
        ) ?: return
        val searchType = if (isFrom) SearchType.START.type else SearchType.END.type
        presenter.onPassengerActivityData(intent.putExtra("searchType", searchType))
    }

    /**
     * Picks the home or company address from the current location's city and saves it.
     */
    internal fun selectHomeOrCompanyAddress(hintText: String, type: Int) {
        lifecycleScope.launch {
            val locData = LocationManager.getInstance()?.lastLocation
            val intent = poiPageStarter.startPoiSearch(
                2, hintText, "", locData?.city.orEmpty(), locData?.cityCode.orEmpty(),
                locData?.latitude ?: 0.0, locData?.longitude ?: 0.0, locData?.poiName,
                if (type == SearchType.COMPANY.type) 4 else 3, 1, null, null, true
            )
            presenter.saveHomeOrCompanyAddress(type, intent?.getSerializableExtra("key.search.result") as? SearchResultItem)
        }
    }

    /**
     * A click on the common-address card, from the cube page or the native address row: "type" is
     * the PathType of the item, the address fields are those of PoiCommonAddressInfo. A home or
     * company item without an address asks for one; an item with an address publishes to it; the
     * commute assistant and the collect entrance open the common-route page.
     */
    fun handleClickEvent(params: Map<String, Any>) {
        val type = params["type"]?.toString()?.toIntOrNull() ?: return
        val lat = params["lat"]?.toString().orEmpty()
        if (lat.isNotEmpty() && (type == PathType.HOME.type || type == PathType.COMPANY.type || type == PathType.STAR_ADDRESS.type)) {
            val start = presenter.getStartAddress() ?: return showToast("请先选择出发地")
            presenter.gotoPublish(start, PoiCommonAddressInfo().apply {
                this.lat = lat
                lon = params["lon"]?.toString()
                shortAddr = params["shortAddr"]?.toString()
                longAddr = params["longAddr"]?.toString()
                cityCode = params["cityCode"]?.toString()
                cityName = params["cityName"]?.toString()
                poiId = params["poiId"]?.toString()
            })
            return
        }
        when (type) {
            PathType.HOME.type -> inputHomeAddress()
            PathType.COMPANY.type -> inputCompanyAddress()
            PathType.COMMUTE_ASSISTANT.type, PathType.STAR_ENTRANCE.type -> lifecycleScope.launch { commonAddressClick(requireActivity()) }
        }
    }

    override fun getFromType() = arguments?.getInt(KEY_FROM_TYPE) ?: 0

    /** This page is the new passenger home, which the server turns on for grey users only. */
    override fun isGrayUser() = true

    override fun showEmptyView() {
        hideCommonAddress()
        setCommonAddressView()
    }

    override fun showTip(message: String) {
        requireView().findViewById<TextView>(R.id.tvHelpTakeTaxi).apply {
            text = message
            setVisibleOrGone(message.isNotEmpty())
        }
    }

    override fun setCommonAddress(result: HitchPassengerGetCommonAddressResponse) {
        val cube = requireView().findViewById<MagicBoxLayout>(R.id.commonAddressCube)
        cube.setVisibleOrGone(!result.dslUrl.isNullOrEmpty())
        cube.loadByUrl(result.dslUrl, result.dslDetail, MagicInfo.Builder().setOnCubeCallNativeListener(CommonAddressMagicListener(this)).build())
    }

    override fun hideCommonAddress() {
        requireView().findViewById<View>(R.id.commonAddressCube).setVisibleOrGone(false)
    }

    override fun showStartAddress(addressInfo: HitchRouteAddress) {
        journeyView.setStartAddress(addressInfo)
    }

    override fun showCouponMarket(list: ArrayList<CouponMarketInfo>, bussinessName: String) {
        requireView().findViewById<HitchCardListViewNew>(R.id.couponCardList).apply {
            setVisibleOrGone(list.isNotEmpty())
            setCardData(list, bussinessName)
        }
    }

    override fun setCommonAddressView(hasAddr: Boolean, homepageAddressEntity: PassengerHomePageAddressEntity?) {
        val row = requireView().findViewById<ViewGroup>(R.id.llCommonAddress)
        row.removeAllViews()
        val items = homepageAddressEntity?.offPathItemModeArray.orEmpty().filter { it.offPathType != -1 }
        row.setVisibleOrGone(hasAddr && items.isNotEmpty())
        items.forEach { item ->
            val address = item.addressInfo
            val params = hashMapOf<String, Any>("type" to item.offPathType)
            address?.let {
                params["lat"] = it.lat
                params["lon"] = it.lon
                params["shortAddr"] = it.shortAddr
                params["longAddr"] = it.longAddr
                params["cityCode"] = it.cityCode
                params["cityName"] = it.cityName
                params["poiId"] = it.poiId
            }
            row.addView(TextView(requireContext()).apply {
                text = item.title
                setPadding(24, 12, 24, 12)
                setOnClickListener { handleClickEvent(params) }
            })
        }
    }

    override fun showProcessingList(orderInfoList: List<PassengerProcessingInfo>) {
        requireView().findViewById<HitchProcessingOrderStatusViewNew>(R.id.processingOrderView).apply {
            setVisibleOrGone(orderInfoList.isNotEmpty())
            setProcessingOrder(orderInfoList.toMutableList(), entrance)
        }
    }

    override fun showGuideTag(type: Int) {
        journeyView.setSelectState(type)
    }

    override fun showMarketAnnounce(list: List<MainMarketAnnounceItem>?) {
        showNoticeBar(requireView().findViewById(R.id.noticeBar), list)
    }

    /** The presenter hands the new-user banner's picture here. */
    override fun showMessage(message: String) {
        requireView().findViewById<HitchPaxNewUserBannerView>(R.id.newUserBanner).apply {
            setVisibleOrGone(message.isNotEmpty())
            setBannerUrl(message)
        }
    }

    override fun showOrderDetail(passengerOrderDetail: PassengerOrderDetail) {
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(requireContext(), passengerOrderDetail.orderGuid)
    }

    override fun showFreeOrderTips(info: PassengerOrderTip.FreeOrderTipsInfo?, map: Map<String, String>) {
        info ?: return
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE, map)
        val dialog = HitchPassengerFreeOrderShareDialog.newInstance(info)
        dialog.callback = HitchPassengerFreeOrderShareClick(HashMap(map))
        dialog.show(childFragmentManager)
    }
}
