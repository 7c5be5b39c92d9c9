/*
 * Backs the driver's matching page. handleIntent copies the launch extras into LiveData fields and
 * derives the header, status and bar flags from fromType and poolingFrom. initData and
 * clearHasSeeData then use those same two values to pick a stored seen-orders list, which is
 * cleared when it was saved for another user. For fromType 5 or 6, handleIntent also fills in the
 * route and start time and calls loadDestNearByPoiList, which publishes the destination list with
 * a leading summary item. handleUiAction turns UI actions into single events, and
 * checkCautionSafety can show a safety dialog.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.dialog.HitchCautionSafetyDialog
import com.cytavel.hitch.business.match.newDriver.model.uistate.HitchMatchDriverState
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.HitchMatchDriverUISingleEvent
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.match.model.entity.HitchCautionSafetyModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.mapOrderState
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Holds page state in two forms: plain vars read directly by the page, and MutableLiveData fields
 * the page can observe. Most of these values are set by handleIntent, so it has to run before
 * anything that reads fromType or poolingFrom.
 */
class HitchMatchDriverVM(application: Application) : MVIAndroidViewModel<HitchMatchDriverState, HitchMatchDriverUIAction, HitchMatchDriverUISingleEvent>(application) {
    var fromDriverMainTopSearch = false

    /**
     * Destination list used for filtering. handleIntent sets it from the intent for fromType 2 or
     * 3, and loadDestNearByPoiList replaces it whenever it gets a non-empty result.
     */
    var discoveryItems: ArrayList<HitchDiscoveryItem>? = null
    /**
     * Gate for checkCautionSafety. While it is false and the caller is a driver, every call sends
     * a fresh caution request.
     */
    var cautionChecked = false

    var pendingCount = 0
    var destItemsLoaded = false

    var wechatNotice: WechatNoticeItem? = null
    var wechatNoticeShown = false
    var wechatNoticeDismissed = false
    var currentTab: String = "1"
    var pageMode: Int = 3

    /**
     * Pooling origin read from key_pooling_from. The code distinguishes 0, 1 and 2, and both 1 and
     * 2 turn on showPaxBar.
     */
    val poolingFrom = MutableLiveData<Int>(0)
    val poolingPassengerDetail = MutableLiveData<DriverPaxJourney>()
    val secondPoolingPassengerDetail = MutableLiveData<DriverPaxJourney>()
    val selectedPax = MutableLiveData<MatchDriverInfo>()
    /**
     * Entry type read from key_from_type. It selects the branch in handleIntent and feeds
     * tripType, statusCode, headerStyle, headerCode and computeHeaderType.
     */
    val fromType = MutableLiveData<Int>(0)
    val fromPublish= MutableLiveData(false)

    /**
     * Defaults to "3", and handleIntent falls back to the same "3" when key_page_source is
     * missing.
     */
    val pageSource = MutableLiveData("3")
    /**
     * Journey id sent by cancelOrder. It stays "" unless the intent supplies it; only the 2/3 and
     * 5/6 branches of handleIntent skip it.
     */
    val journeyDriverGuid = MutableLiveData("")
    val destStartTime = MutableLiveData<String>()
    val endAddress = MutableLiveData<HitchRouteAddr>()
    val startAddress = MutableLiveData<HitchRouteAddr>()
    val selectedDestItem = MutableLiveData<HitchDiscoveryItem>()
    val temporary = MutableLiveData(false)

    /**
     * False on a failed request, a null body or an empty list. It is computed before the summary
     * item is inserted, so that item alone never makes it true.
     */
    val hasDestItemsLive = MutableLiveData<Boolean>()

    /**
     * The current user's guid, read once on first use. It is compared with the first stored entry
     * in clearHasSeeData.
     */
    private val curGuid: String by lazy { DBAccessor.getInstance().getUserInfo().getGuid() }
    /**
     * Set to 2 for fromType 5 or 6, except 1 when poolingFrom is 1 or 2. Otherwise it keeps its
     * default of 1.
     */
    val poolingMode = MutableLiveData<Int>(1)
    val tripType = MutableLiveData<Int>(0)
    val hasPoolingSession = MutableLiveData(false)

    val statusCode = MutableLiveData("")
    val headerStyle = MutableLiveData("")
    val showPaxBar = MutableLiveData(false)
    val showCancelButton = MutableLiveData<Boolean>()
    val pairedPaxHint = MutableLiveData("")
    val headerCode = MutableLiveData("")
    val showActionBar = MutableLiveData(false)
    val selectedDiscoveryItem = MutableLiveData<HitchDiscoveryItem>()

    val destTimeText = MutableLiveData("")
    val tabIndex = MutableLiveData(1)
    val remarkText = MutableLiveData("")
    val autoRefreshEnabled = MutableLiveData(false)
    val source = MutableLiveData("")
    val isPooling = MutableLiveData(false)
    val timeFilter = MutableLiveData(0)
    val dateValue = MutableLiveData<String>()
    val sortType = MutableLiveData(1)
    val sortName = MutableLiveData("")
    val seatCount = MutableLiveData<Int>()
    val journeyLineId = MutableLiveData("")
    val listType = MutableLiveData(0)
    val carpoolBeforeReplyListSource = MutableLiveData("")
    val carpoolBeforeAfterListSource = MutableLiveData("")
    val fromDriverPublish = MutableLiveData(false)
    val currentDiscoveryItem = MutableLiveData<HitchDiscoveryItem>()
    val highwayFilterSelected = MutableLiveData(false)
    val isWechatNoticeEnabled = MutableLiveData(false)
    /**
     * Starts at 3. This class only stores the value through updateRetryCount and never reads it.
     */
    var retryCount = 3
    var abTestHit = false
    var bottomNoticeVisible = false
    private var blockTouch = false
    private var inBackground = false
    private var orderReceived = false

    /** The WeChat notice offered in the retain dialog when the driver leaves the page. */
    val retainInfo: WechatNoticeItem? get() = wechatNotice

    /**
     * Returns currentDiscoveryItem itself, not selectedDiscoveryItem. The next four accessors
     * likewise hand out the live fields, so anything the caller writes changes this view model's
     * state.
     */
    fun addressData() = currentDiscoveryItem
    fun sortTypeData() = sortType
    fun pageEntryData() = pageSource
    fun dateTypeData() = timeFilter
    fun dateValueData() = dateValue
    fun updateAbTestHit(hit: Boolean) { abTestHit = hit }
    fun updateRetryCount(count: Int) { retryCount = count }
    fun shouldBlockTouch() = blockTouch
    fun setInBackground(background: Boolean) { inBackground = background }
    fun isInBackground() = inBackground
    fun setOrderReceived(received: Boolean) { orderReceived = received }
    fun setPageRootSource(rootSource: String) { source.value = rootSource }
    fun updateBottomNoticeVisible(visible: Boolean) { bottomNoticeVisible = visible }
    fun updateWechatNotice(item: WechatNoticeItem?) { wechatNotice = item }

    /** The retain dialog shows only while no order was taken and there is a notice to offer. */
    fun needRetain() = !orderReceived && !wechatNoticeDismissed && retainInfo != null

    /**
     * Only reruns the destination request. It uses whatever addresses and start time are currently
     * held and does not re-read the intent.
     */
    fun fetchData() = loadDestNearByPoiList()

    /** Values the page takes from its intent beside handleIntent. */
    fun initData(fromDriverPublish: Boolean, context: Context) {
        // Stores the caller's flag in the fromDriverPublish field. The parameter's name hides that
        // field, so the assignment needs the this qualifier.
        this.fromDriverPublish.value = fromDriverPublish
        // Reads poolingFrom from handleIntent. Called before it, poolingFrom is still 0 and
        // isPooling becomes false.
        isPooling.value = (poolingFrom.value ?: 0) != 0
        clearHasSeeData()
    }

    // ==================== Data handling ====================

    private fun loadDestNearByPoiList(){
        // viewModelScope runs on the main thread, so the LiveData below can be assigned with value
        // instead of postValue.
        viewModelScope.launch {
            // Missing addresses or times are sent as empty strings rather than skipping the
            // request.
            val result = HitchDriverRepo.getDestNearByPoiList(
                startAddress.value?.cityCode.orEmpty(),
                endAddress.value?.cityCode.orEmpty(),
                destStartTime.value.orEmpty(),
                startAddress.value?.lat.orEmpty(),
                startAddress.value?.lon.orEmpty(),
                endAddress.value?.lat.orEmpty(),
                endAddress.value?.lon.orEmpty(),
                intArrayOf(1, 2)
            )
            if(result.isSuccess){
                // A successful result can still carry no body, which is handled the same way as a
                // failure.
                val info = result.data as HitchDiscoveryInfo?
                if(info==null){
                    hasDestItemsLive.value=false
                }else{
                    hasDestItemsLive.value = info.itemList.isNotEmpty()
                    info.itemList.let { list ->
                        if(list.isNotEmpty()){
                            // Inserts a summary item at index 0 carrying the server's total, then
                            // selects it by default. For example, a three-item reply becomes four
                            // items with the summary first.
                            info.itemList.add(0, HitchDiscoveryItem("全部目的地",info.total,""))
                            discoveryItems = info.itemList
                            selectedDestItem.value =  info.itemList[0]
                        }
                    }
                }


            }else{
                hasDestItemsLive.value=false
            }
        }
    }


    // Header type used to pick which stored "seen orders" list belongs to this page
    fun computeHeaderType(): Int {
        // The branches are checked in order, so fromType 2 or 3 wins over poolingFrom. For
        // example, poolingFrom 1 with fromType 2 gives 1, not 5. Combinations matched by no branch
        // give 6, and clearHasSeeData does nothing for 6.
        when {
            fromType.value == 2 -> {
                return 1
            }
            fromType.value == 3 -> {
                return 2
            }
            poolingFrom.value == 1 -> {
                return 5
            }
            poolingFrom.value == 0 && fromType.value == 1 -> {
                return 4
            }
            poolingFrom.value == 0 && fromType.value == 4 -> {
                return 3
            }
            else -> return 6
        }
    }

    /**
     * A cold flow: nothing happens until it is collected. It emits one success only when the
     * request succeeds; on failure it completes without emitting anything. The status value 10 is
     * passed through to the repository unchanged.
     */
    fun cancelOrder() = flow<Resource<Any>> {
        val guid = journeyDriverGuid.value ?: ""
        val result = HitchDriverRepo.driverCancelOrder(guid, status = 10)
        if (result.isSuccess) {
            emit(Resource.newSuccess())
        }
    }

    fun clearHasSeeData() {
        // Preference reads and JSON parsing run on the IO dispatcher, so this coroutine touches no
        // LiveData setters.
        viewModelScope.launch(Dispatchers.IO) {
            when (computeHeaderType()) {
                1 -> {
                    val splitList =
                        JsonUtils.parseList(HitchSp.getInstance().getInitiativeOrderSee(), DriverOrderSee::class.java)
                    // Only the first entry's guid is checked. If that entry was saved under
                    // another user, the whole stored list is cleared; an empty or unparseable list
                    // is left as it is. The four branches below repeat this check for their own
                    // preference.
                    if (splitList != null && splitList.isNotEmpty() && splitList[0].guid != curGuid) {
                        HitchSp.getInstance().setInitiativeOrderSee("")
                    }
                }
                2 -> {
                    val splitList =
                        JsonUtils.parseList(HitchSp.getInstance().getSmartRecommendOrderSee(), DriverOrderSee::class.java)
                    if (splitList != null && splitList.isNotEmpty() && splitList[0].guid != curGuid) {
                        HitchSp.getInstance().setSmartRecommendOrderSee("")
                    }
                }
                3 -> {
                    val splitList = JsonUtils.parseList(
                        HitchSp.getInstance().getDestPassengerOrderSee(), DriverOrderSee::class.java
                    )
                    if (splitList != null && splitList.isNotEmpty() && splitList[0].guid != curGuid) {
                        HitchSp.getInstance().setDestPassengerOrderSee("")
                    }
                }
                4 -> {
                    val splitList = JsonUtils.parseList(
                        HitchSp.getInstance().getRecommendMatchingDestOrderSee(), DriverOrderSee::class.java
                    )
                    if (splitList != null && splitList.isNotEmpty() && splitList[0].guid != curGuid) {
                        HitchSp.getInstance().setRecommendMatchingDestOrderSee("")
                    }
                }
                5 -> {
                    val splitList = JsonUtils.parseList(
                        HitchSp.getInstance().getNumModifyOrderSee(), DriverOrderSee::class.java
                    )
                    if (splitList != null && splitList.isNotEmpty() && splitList[0].guid != curGuid) {
                        HitchSp.getInstance().setNumModifyOrderSee("")
                    }
                }
            }
        }

    }

    // ==================== Intent handling ====================
    fun handleIntent(intent: Intent) {

        // The extras are read first, because every derived value below depends on fromType and
        // poolingFrom as set here.
        temporary.value = intent.getBooleanExtra("key_temporary", false)
        poolingFrom.value = intent.getIntExtra("key_pooling_from", 0)
        // The safe cast leaves selectedPax null when the extra is missing or has another type, and
        // the 5/6 branch falls back through it.
        selectedPax.value = intent.extras?.get("key_selected_pax") as? MatchDriverInfo
        fromType.value = intent.getIntExtra("key_from_type", 0)
        poolingPassengerDetail.value =
            intent.getSerializableExtra("key_pooling_passenger_detail") as DriverPaxJourney?
        secondPoolingPassengerDetail.value =
            intent.getSerializableExtra("key_second_pooling_passenger_detail") as DriverPaxJourney?
        fromDriverMainTopSearch = intent.getBooleanExtra("key_is_from_driver_main_top_search_view", false)
        fromPublish.value = intent.getBooleanExtra("key_from_publish", false)

        pageSource.value = intent.getStringExtra("key_page_source") ?: "3"

        when (fromType.value) {
            1 -> {
                journeyDriverGuid.value =  intent.getStringExtra("key_journey_driver_guid") ?: ""
            }
            3, 2 -> {
                // selectedDiscoveryItem is always replaced, even with null. discoveryItems and
                // selectedDestItem change only when both the item and a non-empty list were
                // passed.
                val item = intent.getSerializableExtra("data_selected") as HitchDiscoveryItem?
                if (item != null) {
                    val list =
                        intent.getSerializableExtra("key_journey_discover_id") as HitchDiscoveryInfo?
                    if(list != null && list.itemList.isNotEmpty()){
                        discoveryItems = list.itemList
                        selectedDestItem.value = item
                    }
                }
                selectedDiscoveryItem.value = item
            }
            6, 5 -> {
                destStartTime.value = intent.getStringExtra("keyt_dest_passenger_start_time")
                poolingMode.value = 2
                if (poolingFrom.value == 1) {
                    poolingMode.value = 1
                } else if (poolingFrom.value == 2) {
                    poolingMode.value = 1
                }
                endAddress.value = intent.getSerializableExtra("key_end_address") as HitchRouteAddr?
                startAddress.value = intent.getSerializableExtra("key_start_address") as HitchRouteAddr?

                if(destStartTime.value.isNullOrEmpty()){
                    destStartTime.value = selectedPax.value?.destBackInfo?.planStartTime
                }
                if(endAddress.value == null){
                    endAddress.value = selectedPax.value?.destBackInfo?.endAddr
                }
                if(startAddress.value == null){
                    startAddress.value = selectedPax.value?.destBackInfo?.startAddr
                }
                // Runs after the start time and both addresses have been resolved above, because
                // the request reads them.
                loadDestNearByPoiList() //加载数据
            }
            10 ->{
                journeyDriverGuid.value =  intent.getStringExtra("key_journey_driver_guid") ?: ""
            }
            else -> {
                // Reads the raw extra with a safe cast, so a non-string value gives "" instead of
                // throwing.
                journeyDriverGuid.value =  intent.extras?.get("key_journey_driver_guid") as? String ?: ""
            }
        }

        // Example: fromType 10 with poolingFrom 0 gives 1. fromType 4 with poolingFrom 0 gives 4.
        // With poolingFrom 1, mapOrderState decides the value.
        tripType.value =  when {
            poolingFrom.value == 1 -> mapOrderState(fromType.value ?: 0)
            fromType.value == 10 -> 1
            else -> fromType.value ?: 0
        }

        // Example: tripType 1 with poolingFrom 0 gives true, while poolingFrom 2 always gives
        // false.
        hasPoolingSession.value = tripType.value == 1 && poolingFrom.value != 2

        // poolingFrom 1 overrides everything and gives "10". fromType 1 gives "7" when poolingFrom
        // is 2, and fromType 2 to 6 each map to their own number. Anything else, including
        // fromType 10, gives "-1".
        statusCode.value = if(poolingFrom.value == 1){
            "10"
        }else{
            if(fromType.value == 1){
                if(poolingFrom.value != 2){
                    "1"
                  }else{
                    "7"
                }
            }else if(fromType.value == 2){
                "2"
            }else if(fromType.value == 3){
                "3"
            }else if(fromType.value == 4){
                "4"
            }else if(fromType.value == 5){
                "5"
            }else if(fromType.value == 6){
                "6"
            } else{
                "-1"
            }
        }

        headerStyle.value =  when(fromType.value){
            1 -> "0"
            4 -> "1"
            10 -> "2"
            2 -> "4"
            3 -> "5"
            6 -> "6"
            5 -> "7"
            else -> ""
        }

        // showCancelButton and showActionBar read this value, so it must be set before them.
        showPaxBar.value =  (poolingFrom.value == 2 || poolingFrom.value==1)
        showCancelButton.value = ((fromType.value == 1 || fromType.value == 10) && showPaxBar.value==false)

        // "" when there is no first pooling passenger, "0" for one passenger and "1" when a second
        // one is present as well.
        pairedPaxHint.value =  when{
            poolingPassengerDetail.value != null -> {
                if (secondPoolingPassengerDetail.value != null) "1" else "0"
            }
            else -> ""

        }

        // poolingFrom 1 or 2 is tested before fromType, so a pooled page always gets "12" or "19"
        // whatever its fromType.
        headerCode.value = when {
            poolingFrom.value == 2 -> "12"
            poolingFrom.value == 1 -> "19"

            fromType.value == 4 -> "6"
            fromType.value == 1 -> "7"
            fromType.value == 2 -> "8"
            fromType.value == 3 -> "9"
            fromType.value == 10 -> "11"
            fromType.value == 5 -> "13"
            fromType.value == 6 -> "14"
            else -> ""
        }

        showActionBar.value = (fromType.value == 2 || fromType.value == 3 || fromType.value == 5 ||fromType.value == 6 || showPaxBar.value==true)

    }

    /**
     * Each action becomes the matching single event. Only the header data action carries values,
     * and it copies them field by field into its event.
     */
    protected fun handleUiAction(action: HitchMatchDriverUIAction) {
        when (action) {
            is HitchMatchDriverUIAction.ShowNoticeDialogAction -> {
                submitSingleEvent(HitchMatchDriverUISingleEvent.ShowNoticeDialogEvent)
            }
            is HitchMatchDriverUIAction.UpdatePassengerCountAction -> {
                submitSingleEvent(HitchMatchDriverUISingleEvent.UpdatePassengerCountEvent)
            }
            is HitchMatchDriverUIAction.InitHeaderDataAction -> {
                submitSingleEvent(HitchMatchDriverUISingleEvent.InitHeaderDataEvent)
            }
            is HitchMatchDriverUIAction.SetDriverHeaderDataAction -> {
                submitSingleEvent(
                    HitchMatchDriverUISingleEvent.SetDriverHeaderDataEvent(
                        action.date, action.startAddr, action.endAddr, action.passengerNum,
                        action.freeSeat, action.vehicleLicensePlateNum, action.vehicleModelName,
                        action.vehicleColor, action.selectedWeeks
                    )
                )
            }
        }
    }

    fun checkCautionSafety(isDriver: Boolean, context: Context) {
        // Example: a driver calling this with cautionChecked false triggers the request; passing
        // isDriver false, or having set cautionChecked, skips everything.
        if (!cautionChecked && isDriver) {
            viewModelScope.launch {
                val result = HitchCommonRepo.loadCautionSafety(1)
                // The dialog is built only when the request succeeds and the model says it should
                // be visible.
                if (result.isSuccess && (result.data as HitchCautionSafetyModel).visible) {
                    val dialog =HitchCautionSafetyDialog.newInstance((result.data as HitchCautionSafetyModel).educationDTO ,2)
                    dialog.setCallback {
                        val cancelCallback: () -> Unit = {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                        viewModelScope.launch {
                            val audioRecordInfo = HitchDriverPaxSecurityRepo.getAutoAudioRecordInfo()
                            val audioRecordInfoData = audioRecordInfo.data as AutoAudioRecordEntity?
                            if (audioRecordInfoData == null || (audioRecordInfoData.crossStatus == 0 && audioRecordInfoData.innerStatus == 0)) {
                                val params = LinkedHashMap<String, String>()
                                params["role"] = "2"
                                FlutterOpenHelper
                                    .openPage(context,"/hitch/security_center/schedule_recording_instructions_page",params)
                            }
                            cancelCallback.invoke()
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_PAX_DRIV_INSURE_FLOAT,
                                "role" to "2"
                            )
                        }
                    }
                    // Requires the context to be an AppCompatActivity; any other context makes
                    // this cast throw.
                    dialog.show((context as AppCompatActivity).supportFragmentManager)

                }



            }
        }
    }

    /**
     * Entry point from the base class, which forwards every action to handleUiAction.
     */
    override fun handleAction(action: HitchMatchDriverUIAction) {
        handleUiAction(action as HitchMatchDriverUIAction)
    }

    /**
     * The base class gets its first state from createInitialState, which returns
     * HitchMatchDriverState as it is.
     */
    override fun createInitialUiState(): HitchMatchDriverState = createInitialState()

    fun createInitialState(): HitchMatchDriverState = HitchMatchDriverState
}
