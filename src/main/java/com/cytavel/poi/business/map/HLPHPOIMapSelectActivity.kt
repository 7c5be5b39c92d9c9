/*
 * Runs a map screen where the user picks an address and returns it either as an activity result or
 * through a callback kept in the shared HLPHPOIServiceSingleInstance maps. onCreate binds the
 * views, then runs initView, initObserver, initListener and initData in that order. Clicks and map
 * LiveData become UI actions sent to the view model. Three state slices from the view model redraw
 * the top bar, the bottom address panel and the AOI list, and one-shot events move the map or open
 * the search page. Open hooks such as onMapReady, onLocationUnavailable, submitPoi and
 * shouldLoadRecommend let subclasses change the flow.
 */
package com.cytavel.poi.business.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.ab.HLPHMapABUtil
import com.cytavel.hlph.map.poi.poibase.poibase.HLPHPOIMapFragment
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.ui.action.HLPHPOIMapSelectUIAction
import com.cytavel.poi.business.map.ui.event.HLPHPOIMapSelectUISingleEvent
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAddressInfoState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAoiListState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectNavigationState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectUIState
import com.cytavel.poi.business.map.view.pickuppoint.HLPHPOIPickUpPointView
import com.cytavel.poi.business.map.vm.HLPHPOIMapSelectViewModel
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.view.HLPHPOICityEditText
import com.cytavel.poi.business.search.view.HLPHPOIEditText
import com.cytavel.poi.business.ubt.HLPHPOIMapSelectUbt
import com.cytavel.poi.map.MapSelectMapFragment
import com.cytavel.poi.map.legacy.MapPOIServiceLegacyImpl
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.POISelectResult
import com.cytavel.support.kotlin.extensions.applyTextStyle
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.viewkit.util.drawableOf

open class HLPHPOIMapSelectActivity : BaseActivity() {

    companion object {
        /**
         * 启动地图选点页
         */
        fun startActivity(context: Context, arg: HLPHPOIMapSelectArg) {
            // The class comes from arg.customMapSelectActivity, or RealHLPHPOIMapSelectActivity
            // when that is null. The arg is stored under "arg", the key that argument reads back.
            val intent = Intent(context, arg.customMapSelectActivity ?: RealHLPHPOIMapSelectActivity::class.java)
            intent.putExtra("arg", arg)
            context.startActivity(intent)
        }

        /**
         * Same launch as startActivity, but the caller gets the picked address in the
         * "HP_POI_MAP_SELECT_RESULT" extra that finishWithAddress sets.
         */
        fun startForResult(activity: Activity, arg: HLPHPOIMapSelectArg, requestCode: Int) {
            val intent = Intent(activity, arg.customMapSelectActivity ?: RealHLPHPOIMapSelectActivity::class.java)
            intent.putExtra("arg", arg)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * 左侧返回
     */
    lateinit var backIcon: ImageView

    /**
     * 城市
     */
    lateinit var cityEditText: HLPHPOICityEditText

    /**
     * poi搜索
     */
    lateinit var poiSearchEditText: HLPHPOIEditText

    /**
     * 地图上选点文案
     */
    lateinit var mapSelectText: TextView

    /**
     * 子弹图标
     */
    lateinit var bulletIcon: ImageView

    /**
     * 可添加自定义View的容器
     */
    lateinit var container: FrameLayout

    /**
     * 底部地址信息
     */
    lateinit var bottomAddressInfoLayout: LinearLayout

    /**
     * 地图icon+地址提示
     */
    lateinit var poiAddressTipText: TextView

    /**
     * poi地址
     */
    lateinit var addressText: TextView

    /**
     * 拖动地图提示
     */
    lateinit var dragMapTipText: TextView

    /**
     * 确认
     */
    lateinit var confirmText: TextView

    /**
     * 推荐点View
     */
    lateinit var recommendSpotView: HLPHPOIPickUpPointView

    /**
     * 临时保存POI对象
     */
    var selectedAddress: HLPHPOIAddress? = null

    /**
     * 地址选点后的回调，新旧回调是互斥的
     */
    var addressCallback: ((HLPHPOIAddress?) -> Unit)? = null
    /**
     * Newer result callback. loadCallbacks fills at most one of the two callback fields, and it
     * tries this one first.
     */
    var resultCallback: ((POISelectResult) -> Unit)? = null

    /**
     * 入参
     */
    val argument: HLPHPOIMapSelectArg by lazy(LazyThreadSafetyMode.NONE) {
        (intent?.getSerializableExtra("arg") as? HLPHPOIMapSelectArg) ?: HLPHPOIMapSelectArg()
    }

    val viewModel: HLPHPOIMapSelectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        viewModel<HLPHPOIMapSelectViewModel>()
    }

    /**
     * Read only once, in initData, and passed to viewModel.setLoadRecommend before InitAction is
     * submitted.
     */
    open fun shouldLoadRecommend() = true

    /**
     * Worked out once, on first read. AOI scenes (see isAoiScene) use the feature-four switch and
     * all other scenes use feature-one. It is read inside the map-ready block to decide whether
     * observeAoiData runs.
     */
    val isAoiViewEnabled: Boolean by lazy {
        if (isAoiScene(argument.sceneType)) {
            HLPHMapABUtil.isFeatureFourEnabled(this)
        } else {
            HLPHMapABUtil.isFeatureOneEnabled(this)
        }
    }

    /**
     * 地图
     */
    val mapFragment: MapSelectMapFragment = MapSelectMapFragment()

    /**
     * Made on first access, so the warning is logged once per activity instance. It wraps the same
     * mapFragment that this screen shows.
     */
    val legacyMapPoiService: MapPOIServiceLegacyImpl by lazy {
        HiLogger.warn("HLPHPOIMapSelectActivity", "Legacy: IMapPOIService不再建议使用")
        MapPOIServiceLegacyImpl(mapFragment)
    }

    /**
     * 获取mapPOIService方法
     */
    @Deprecated(message = "请使用getMapSelectAbility()方法", replaceWith = ReplaceWith("getMapSelectAbility()"))
    val mapPOIService: IMapPOIService get() = legacyMapPoiService

    /**
     * The tracking calls in this class read ubtParams from this view-model copy of the arg, not
     * from argument.
     */
    val viewModelArgument: HLPHPOIMapSelectArg
        get() = viewModel.arg

    @Deprecated(message = "不建议再使用IVehicleMap接口，它是为直接复用老逻辑临时保留的", replaceWith = ReplaceWith("getIMapAbility()"))
    val vehicleMap: IVehicleMap get() = mapFragment.getVehicleMap()


    /**
     * When a subclass returns true, the map height is set once the map is ready: screen height ×
     * 0.399. For example, a 2000 px screen gives 798 px.
     */
    open fun hasCustomMapHeight(): Boolean {
        return false
    }

    /**
     * 地图初始化完成
     *
     * @param vehicleMap
     * @param polygonFactory
     */
    open fun onMapReady(vehicleMap: IVehicleMap?, polygonFactory: IPolygonFactory?) {}

    /**
     * 定位或推荐点获取失败
     */
    open fun onLocationUnavailable() {}

    /**
     * 更新选中的POI
     */
    open fun submitPoi(poi: POIEntity) {
        // Passes a null state, so the view model builds the bottom panel itself.
        // submitPoiWithState is the variant that passes an explicit state.
        viewModel.updateBottomAddressInfo(poi, null)
    }

    /**
     * Views must be bound before the init steps, since every one of them uses these lateinit
     * fields. initObserver runs before initData, so the observers are already in place when
     * InitAction is submitted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backIcon = findViewById(R.id.ivBack)
        cityEditText = findViewById(R.id.etCurCity)
        poiSearchEditText = findViewById(R.id.etPoiSearch)
        mapSelectText = findViewById(R.id.tvMapSelect)
        bulletIcon = findViewById(R.id.ivBullet)
        container = findViewById(R.id.flContainer)
        bottomAddressInfoLayout = findViewById(R.id.llBottomAddressInfo)
        poiAddressTipText = findViewById(R.id.tvPoiAddressTip)
        addressText = findViewById(R.id.tvAddress)
        dragMapTipText = findViewById(R.id.tvDragMapTip)
        confirmText = findViewById(R.id.tvConfirm)
        recommendSpotView = findViewById(R.id.recommendSpotView)
        initView()
        initObserver()
        initListener()
        initData()
    }

    override fun getContentView(): Int {
        return R.layout.poi_activity_map
    }

    override fun hasTransition(): Boolean {
        return false
    }

    /**
     * Lets subclasses lay their own views over the map in flContainer.
     */
    fun addToContainer(view: View, layoutParams: FrameLayout.LayoutParams) {
        container.addView(view, layoutParams)
    }

    fun initListener() {
        backIcon.setOnClickListener(this::onBackClick)
        cityEditText.setOnClickListener(this::onCityClick)
        poiSearchEditText.setOnClickListener(this::onPoiSearchClick)
        confirmText.setOnClickListener(this::onConfirmClick)
        // Choosing an AOI in the pick-up point view goes to the view model as an action.
        // Confirming finishes with the view model's selected address and does nothing while that
        // is null.
        recommendSpotView.setOnSelectedListener {
            viewModel.submitAction(HLPHPOIMapSelectUIAction.AoiItemClickAction(it))
        }
        recommendSpotView.setOnConfirmClickListener {
            viewModel.selectedAddress?.let {
                finishWithAddress(it)
            }
        }
    }

    fun initData() {
        viewModel.setLoadRecommend(shouldLoadRecommend())
        // Reading argument here deserializes the intent extra. A missing extra or one of the wrong
        // type gives a default HLPHPOIMapSelectArg.
        val arg = argument
        viewModel.submitAction(HLPHPOIMapSelectUIAction.InitAction(arg))
        loadCallbacks(arg.callbackKey)
    }

    /**
     * A null key leaves both callbacks null. If callbackMap2 has an entry for the key, callbackMap
     * is never checked, so only one kind of callback can be set.
     */
    fun loadCallbacks(callbackKey: String?) {
        if (callbackKey != null) {
            HLPHPOIServiceSingleInstance.run {
                resultCallback = callbackMap2[callbackKey]
                if (resultCallback == null) {
                    addressCallback = callbackMap[callbackKey]
                }
            }
        }
    }

    /**
     * Scene types 14 and 6 count as AOI scenes. In this class the result only picks the AB switch
     * used by isAoiViewEnabled.
     */
    fun isAoiScene(sceneType: Int): Boolean {
        return sceneType == 14 || sceneType == 6
    }

    fun initObserver() {
        // Each observeState call follows one property of HLPHPOIMapSelectUIState and hands the new
        // value to the matching apply method.
        observeState(viewModel, HLPHPOIMapSelectUIState::navigationState) {
            applyNavigationState(it)
        }
        observeState(viewModel, HLPHPOIMapSelectUIState::bottomAddressInfoState) {
            applyBottomAddressState(it)
        }
        observeState(viewModel, HLPHPOIMapSelectUIState::bottomAoiListState) {
            applyAoiListState(it)
        }
        // One-shot events from the view model. Most of them drive mapFragment;
        // OpenPoiSearchSingleEvent opens the search page instead.
        observeSingleEvent(viewModel) {
            when (it) {
                is HLPHPOIMapSelectUISingleEvent.MapInitLocationSingleEvent -> {
                    mapFragment.initLocation(
                        location = it.location,
                        needHuaWeiMapTransformCoord = it.needHuaWeiMapTransformCoord,
                    )
                }

                is HLPHPOIMapSelectUISingleEvent.MapMoveToLocationSingleEvent -> {
                    mapFragment.moveToLocation(
                        needHuaWeiMapTransformCoord = it.needHuaWeiMapTransformCoord,
                        location = it.location,
                    )
                }

                is HLPHPOIMapSelectUISingleEvent.MapMoveToMyLocationSingleEvent -> {
                    mapFragment.moveToMyLocation()
                }

                is HLPHPOIMapSelectUISingleEvent.OpenPoiSearchSingleEvent -> {
                    // Request code 100 is the only code that onActivityResult handles.
                    HLPHPOISearchMainActivity.startForResult(
                        activity = this,
                        arg = it.arg,
                        requestCode = 100
                    )
                }

                is HLPHPOIMapSelectUISingleEvent.UpdateMapBubbleInitTextSingleEvent -> {
                    mapFragment.updateBubbleInitText(it.text)
                }

                is HLPHPOIMapSelectUISingleEvent.SetStationAreaSingleEvent -> {
                    mapFragment.setStationArea(it.stationArea)
                }
            }
        }
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        mapSelectText.applyTextStyle()
        cityEditText.paint.isFakeBoldText = true
        cityEditText.isFocusable = false
        cityEditText.isFocusableInTouchMode = false
        poiSearchEditText.isFocusable = false
        poiSearchEditText.isFocusableInTouchMode = false
        // The "args" entry carries the business line name from getBusinessLineName. The scene type
        // is passed on unchanged, and the map business is fixed at -1.
        mapFragment.arguments = Bundle(1).apply {
            putSerializable("args", HLPHPOIMapFragment.Args().apply {
                businessLine = getBusinessLineName(argument)
            })
            putInt("key_from_scene", argument.sceneType)
            putInt("key_map_business", -1)
        }
        // commitNow attaches the fragment at once, before doOnMapReady is set up below. Any
        // exception is only printed, so onCreate carries on.
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mapView, mapFragment)
                .commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Map-related observers start only once the map is ready. The onMapReady hook runs first,
        // so a subclass sees the map before the AOI, moving and location observers begin.
        mapFragment.doOnMapReady {
            onMapReady(mapFragment.getVehicleMap(), mapFragment.getPolygonFactory())
            if (isAoiViewEnabled) {
                observeAoiData()
            }
            if (hasCustomMapHeight()) {
                mapFragment.setMapHeight(ScreenUtils.getScreenHeight() * 0.399f)
            }
            observeMapMoving()
            observeLocation()
        }
        addressText.paint.isFakeBoldText = true
        confirmText.paint.isFakeBoldText = true
    }

    fun observeAoiData() {
        // Both AOI LiveData streams are tied to this activity's lifecycle, and each new value goes
        // to the view model as its own action.
        mapFragment.getAoiListLiveData().observe(this) { aoiList ->
            viewModel.submitAction(HLPHPOIMapSelectUIAction.AoiListUpdatedAction(aoiList))
        }
        mapFragment.getSelectedAoiLiveData().observe(this) { aoi ->
            viewModel.submitAction(HLPHPOIMapSelectUIAction.AoiSelectedAction(aoi))
        }
    }

    /**
     * Public switch that lets the owner of the screen turn the drag guide bubble on or off in the
     * view model.
     */
    fun setDragMapGuide(needDragMapGuide: Boolean) {
        viewModel.setBubbleEnabled(needDragMapGuide)
    }

    fun observeMapMoving() {
        // Only STATUS_MAP_MOVING is forwarded, together with the map's current moving state. Every
        // other status is left to the observer in observeLocation.
        mapFragment.getRecommendStatusLiveData().observe(this) {
            if (it == HLPHRecommendManagerStatus.STATUS_MAP_MOVING) {
                viewModel.submitAction(HLPHPOIMapSelectUIAction.OnMapMovingAction(mapFragment.getMovingState()))
            }
        }
    }

    fun observeLocation() {
        // A non-null shortAddr counts as success: the drag is tracked, the view model gets the
        // POI, and submitPoi receives it as a POIEntity. A null POI or a null shortAddr counts as
        // failure and calls onLocationUnavailable.
        mapFragment.getRecommendPoiLiveData().observe(this) {
            if (it?.shortAddr != null) {
                trackDragMapClick(it)
                viewModel.submitAction(HLPHPOIMapSelectUIAction.LocationAddressSuccessAction(it))
                submitPoi(MapPOIServiceLegacyImpl.toPoiEntity(it))
            } else {
                trackDragMapClick(it)
                onLocationUnavailable()
            }
        }
        // A second observer on the same status LiveData used by observeMapMoving. Any of the three
        // failure statuses tracks a drag with no POI and calls onLocationUnavailable, so that hook
        // can run from both observers.
        mapFragment.getRecommendStatusLiveData().observe(this) {
            when (it) {
                HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,
                HLPHRecommendManagerStatus.STATUS_LOCATION_LOAD_FAIL,
                HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_FAIL,
                -> {
                    trackDragMapClick(null)
                    onLocationUnavailable()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Logs only drags made by the user. It is called before LocationAddressSuccessAction is
     * submitted, so the check for a recommended point reads the address that was selected before
     * the drag.
     */
    fun trackDragMapClick(poi: IRecommendPoi?) {
        if (mapFragment.isDraggedByUser()) {
            HLPHPOIMapSelectUbt.trackDragMapClickEvent(
                params = viewModel.arg.ubtParams,
                poi = poi
            )
            val recommend = viewModel.selectedAddress?.recommend
            if (recommend == true) {
                HLPHPOIMapSelectUbt.trackMoveFromRecommendedPointClickEvent(
                    params = viewModel.arg.ubtParams,
                    poi = viewModel.selectedAddress,
                )
            }
        }
    }

    /**
     * Removes this screen's entries from the shared maps under the arg's keys so they do not stay
     * behind after the screen closes. Both callback fields are set to null as well.
     */
    fun clearCallbacks() {
        addressCallback = null
        resultCallback = null
        HLPHPOIServiceSingleInstance.callbackMap.remove(viewModel.arg.callbackKey)
        HLPHPOIServiceSingleInstance.callbackMap2.remove(viewModel.arg.callbackKey)
        HLPHPOIServiceSingleInstance.dataSourceMap.remove(viewModel.arg.dataSourceKey)
    }

    /**
     * Only request code 100 (the search page) is handled. A missing "HP_POI_RESULT" extra, or one
     * that is not an HLPHPOIAddress, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            100 -> {
                (intent?.getSerializableExtra("HP_POI_RESULT") as? HLPHPOIAddress)?.let { poiAddress ->
                    viewModel.submitAction(HLPHPOIMapSelectUIAction.UpdateMapLocationAction(poiAddress))
                }
            }
        }
    }

    /**
     * Lets a subclass set the bottom panel state itself instead of letting the view model build
     * it.
     */
    fun submitPoiWithState(poi: POIEntity, bottomAddressInfoState: HLPHPOIMapSelectBottomAddressInfoState) {
        viewModel.updateBottomAddressInfo(poiEntity = poi, state = bottomAddressInfoState)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the page-out event in onPause, so each visible period is logged once.
        HLPHPOIMapSelectUbt.trackPageViewEvent(viewModel.arg.ubtParams)
    }

    override fun onPause() {
        super.onPause()
        HLPHPOIMapSelectUbt.trackPageViewOutEvent(viewModel.arg.ubtParams)
    }

    /**
     * resultCallback is checked first. Its clearCallbacks also sets addressCallback to null, so at
     * most one callback runs. Both get this activity's selectedAddress, which finishWithAddress
     * sets, so leaving by the back button passes null unless a subclass assigned it.
     */
    override fun finish() {
        resultCallback?.run {
            val poiSelectResult = POISelectResult()
            poiSelectResult.waypointAddresses = null
            poiSelectResult.poiAddress = selectedAddress
            invoke(poiSelectResult)
            clearCallbacks()
        }
        addressCallback?.run {
            invoke(selectedAddress)
            clearCallbacks()
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in initView.
        ImmersionBar.with(this).destroy()
    }

    /**
     * businessLine is checked before businessType. For example, businessLine 1 with businessType 9
     * gives "HITCH". Values that match nothing give an empty string.
     */
    fun getBusinessLineName(arg: HLPHPOIMapSelectArg): String {
        return when {
            arg.businessLine == 2 -> "TAXI"
            arg.businessLine == 1 -> "HITCH"
            arg.businessType == 9 -> "TAXI"
            arg.businessType == 1 -> "HITCH"
            else -> ""
        }
    }

    fun applyAoiListState(state: HLPHPOIMapSelectBottomAoiListState) {
        recommendSpotView.setVisible(state.visible)
        recommendSpotView.setConfigBtEnable(state.confirmEnable)
        recommendSpotView.setAoiList(state.aoiList)
        recommendSpotView.setBackgroundUrl(state.backgroundUrl)
        // The confirm button and subtitle are looked up by id inside recommendSpotView each time
        // the state changes.
        recommendSpotView.findViewById<TextView>(R.id.btnConfirm).text = state.confirmButtonText
        recommendSpotView.findViewById<TextView>(R.id.tvSubAddress).text = state.subTitle
        // A null selectedAreaInfo leaves the view's current selection as it was.
        state.selectedAreaInfo?.let {
            recommendSpotView.setSelectPoint(areaInfo = it)
        }
    }

    fun applyNavigationState(state: HLPHPOIMapSelectNavigationState) {
        cityEditText.setCityText(state.displayCityName)
        cityEditText.setHint(state.cityNameHint)
        poiSearchEditText.setHint(state.poiAddressHint)
        // isStartType picks which of the two bullet drawables is shown.
        bulletIcon.setImageDrawable(
            drawableOf(
                if (state.isStartType) {
                    R.drawable.poi_shape_solid_34bbb0_point
                } else {
                    R.drawable.poi_shape_solid_ff8633_point
                }
            )
        )
    }

    fun applyBottomAddressState(state: HLPHPOIMapSelectBottomAddressInfoState) {
        bottomAddressInfoLayout.setVisible(state.visible)
        // The drawable from the state is drawn with whatever bounds it already has, because
        // setCompoundDrawables does not measure it.
        poiAddressTipText.setCompoundDrawables(state.addressTipImage, null, null, null)
        poiAddressTipText.text = state.addressTip
        addressText.text = state.poiAddress
        dragMapTipText.text = state.dragMapTip
        confirmText.isEnabled = state.confirmButtonEnable
        confirmText.text = state.confirmButtonText
        confirmText.background = state.confirmButtonBackground
    }

    /**
     * Tracks the cancel with the view model's city, then finishes, which passes this activity's
     * selectedAddress to any callback.
     */
    fun onBackClick(view: View) {
        HLPHPOIMapSelectUbt.trackCancelClickEvent(
            params = viewModel.arg.ubtParams,
            cityName = viewModel.selectedAddress?.cityName,
        )
        finish()
    }

    fun onCityClick(view: View) {
        // The same action serves both fields; selectCity tells the view model whether the city or
        // the address field was tapped.
        viewModel.submitAction(
            HLPHPOIMapSelectUIAction.OpenPoiSearchAction(selectCity = true)
        )
        HLPHPOIMapSelectUbt.trackCityInputClickEvent(viewModel.arg.ubtParams)
    }

    fun onPoiSearchClick(view: View) {
        viewModel.submitAction(
            HLPHPOIMapSelectUIAction.OpenPoiSearchAction(selectCity = false)
        )
        HLPHPOIMapSelectUbt.trackAddressInputClickEvent(viewModel.arg.ubtParams)
    }

    /**
     * The result is set before finish so the caller receives it. The address is marked as picked
     * from the map and stored in selectedAddress so the callbacks in finish get the same object.
     */
    fun finishWithAddress(poiAddress: HLPHPOIAddress) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("HP_POI_MAP_SELECT_RESULT", poiAddress)
        })
        poiAddress.isFromMap = true
        selectedAddress = poiAddress
        viewModel.submitAction(
            HLPHPOIMapSelectUIAction.CompleteSelectPoiAction(poiAddress)
        )
        finish()
    }

    /**
     * The confirm click is tracked even with nothing selected, but the screen closes only when the
     * view model holds a selected address.
     */
    fun onConfirmClick(view: View) {
        HLPHPOIMapSelectUbt.trackAddressConfirmClickEvent(
            params = viewModel.arg.ubtParams,
            poi = viewModel.selectedAddress,
        )
        viewModel.selectedAddress?.let {
            finishWithAddress(it)
        }
    }

}
