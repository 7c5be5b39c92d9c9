/*
 * Builds the safety-center timeline for one hitch order and keeps its emergency-contact and
 * auto-share switches current. init fetches the order page on the IO dispatcher, in parallel with
 * driver page info and driver cert info when businessType is 1. buildOrderItems flattens the
 * results into top, normal and tip items plus an active index, and the view gets them on the main
 * thread. Setting types 1 and 2 are queried separately, and init records them in pendingTypes. The
 * dirty flags, set by loadData, loadOrderTips and loadDriverInfo, make checkDataValid (also run
 * from onResume) re-query those types. shareOrder reads details stored by setOrderDetails, so that
 * call must come first.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemNormal
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemTip
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemTop
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderPage
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings
import com.cytavel.hitch.business.securitycenter.model.entity.SoundRecord
import com.cytavel.hitch.business.share.AutoShareSettingActivity
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.business.share.showRouteShareDialog
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.business.share.model.api.ShareConfigRequest
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class SecurityOrderPresenterImpl(context: Context, val view: SecurityOrderPresenter.View)
    : AbstractPresenter(context, view), SecurityOrderPresenter {

    /**
     * Only types 1 and 2 are added, from init's IO coroutine, and checkDataValid reads the list
     * from another coroutine. A type is refreshed only after init has seen it in the page's item
     * list.
     */
    private var pendingTypes = CopyOnWriteArrayList<Int>()
    /**
     * 1 selects the branch that fetches driver info and shares from passengerOrderDetail; any
     * other value shares from driverOrderDetail.
     */
    private var businessType: Int = 1
    private var paxOrderGuid: String? = null
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    private var paxJourneyId: String? = null
    /**
     * Set true to request a re-query of the type-1 switch; checkDataValid clears it just before
     * querying, and only once type 1 is pending.
     */
    private var emergencyDirty: Boolean = false
    private var autoShareDirty: Boolean = false
    /**
     * Null until init completes, and also when the order fetch fails; updateSettingStatus does
     * nothing while it is null.
     */
    private var orderPage: SecurityCenterOrderPage? = null
    private var driverPageInfo: HitchDriverPageInfo? = null
    private var driverCertInfo: DriverCertInfo? = null

    override fun getDriverPageInfo(): HitchDriverPageInfo? {
        return driverPageInfo
    }

    override fun getDriverCertInfo(): DriverCertInfo? {
        return driverCertInfo
    }

    /**
     * Fills list in place, in this order: each safeCenterDetail stage, then its warning tips (only
     * for status 50), then its sound tips. Returns the list index of the last stage whose lightUp
     * is 2, or 0 if there is none.
     */
    private fun buildOrderItems(list: MutableList<SecurityCenterOrderItem>,
                                page: SecurityCenterOrderPage?,
                                driverPageInfo: HitchDriverPageInfo?,
                                driverCertInfo: DriverCertInfo?): Int {
        // Sound records are grouped by orderStatus so that each stage can pick up the records
        // matching its own status.
        var soundRecords = page?.soundRecords
        var mapSound = mutableMapOf<Int, MutableList<SoundRecord>>()
        // 当前订单正在录音时，过滤掉与录音开始时间相同的录音记录
        val currentOrderGuid = HitchAudioRecordManager.getCurrentOrderGuid()
        // 0 when nothing is recording.
        val startRecordTime = HitchAudioRecordManager.getRecordStartTime() ?: 0L

        soundRecords?.forEach { record ->
            if (record.orderStatus == 40) {
                /**
                 * Records with status 40 are filed under the status-30 stage; this changes the
                 * record object inside the page itself.
                 */
                record.orderStatus = 30
            }
            // A record is dropped only while this order is the one recording and its start lies
            // within 100 of the current recording start. Example: with the same order, start 5000
            // and record 5050 give a difference of 50, so the record is hidden; if another order
            // is recording, every record is kept.
            if (currentOrderGuid != paxOrderGuid || abs(startRecordTime - record.recordStartTime) >= 100) {
                var list = mapSound[record.orderStatus]
                if (list == null) {
                    list = mutableListOf()
                    mapSound[record.orderStatus] = list
                }
                list.add(record)
            }
        }
        val warnInfos = page?.warnInfos

        var activePosition = 0

        // The first stage whose lightUp is neither 1 nor 2 gets marker 3 and every later one gets
        // 4.
        var hasMarkerTwo = false
        page?.safeCenterDetail?.forEachIndexed { index, item ->
            val orderItem = when (index) {
                // The first stage is always the top item; its driver fields stay null when
                // businessType is not 1 or when those fetches failed.
                0 -> {
                    val top = SecurityCenterOrderItemTop(item)
                    top.driverInfo = driverPageInfo
                    top.driverCertInfo = driverCertInfo
                    top
                }
                else -> {
                    val itemStatus = item.itemStatus
                    // One iterator per stage is shared by all settings whose type is not 1 or 2,
                    // in itemList order; each takes the next status, or 0 once the statuses run
                    // out. Example: itemStatus [2] with types [1,3,4] gives type 3 status 2, and
                    // type 4 gets 0 and keeps its own label.
                    val statusIterator = itemStatus?.iterator()
                    val settingList: MutableList<SecurityOrderSettings> = mutableListOf()
                    page.itemList?.forEach { src ->
                        val settings = SecurityOrderSettings(src.name, src.type, src.url)
                        when {
                            src.type == 1 || src.type == 2 -> {
                                // Switch types keep the on/off value queried in init.
                                settings.isStatusOn = src.isStatusOn
                            }
                            else -> {
                                val itemStatusInt = if (statusIterator?.hasNext() == true) {
                                    statusIterator.next()
                                } else {
                                    0
                                }
                                if (itemStatusInt == 0) {
                                    settings.statusLabel = src.label
                                } else {
                                    settings.setLabelByStatus(itemStatusInt)
                                }
                            }
                        }
                        settingList.add(settings)
                    }
                    val normal = SecurityCenterOrderItemNormal(item)
                    normal.settingList = settingList
                    normal
                }
            }
            when (item.lightUp) {
                1 -> orderItem.markerStatus = 1
                2 -> {
                    orderItem.markerStatus = 2
                    // list.size before the add is this stage's index, counting the tips already
                    // added for earlier stages.
                    activePosition = list.size
                }
                else -> {
                    if (hasMarkerTwo) {
                        orderItem.markerStatus = 4
                    } else {
                        orderItem.markerStatus = 3
                        hasMarkerTwo = true
                    }
                }
            }
            list.add(orderItem)
            // Warning tips follow only a stage with status 50, and each takes that stage's marker
            // status.
            if (item.status == 50) {
                warnInfos?.let {
                    if (it.isNotEmpty()) {
                        val arrayList = arrayListOf<SecurityCenterOrderItemTip>()
                        it.forEach { warn ->
                            val tip = SecurityCenterOrderItemTip()
                            tip.title = warn.desc
                            tip.time = warn.time
                            tip.markerStatus = orderItem.markerStatus
                            tip.textStyle = 1
                            // True for every type except 2.
                            tip.isWarningType = warn.type == 1 || warn.type != 2
                            arrayList.add(tip)
                        }
                        list.addAll(arrayList)
                    }
                }
            }
            // Sound tips come after any warning tips and use the record's end time.
            val soundList = mapSound[item.status]
            if (soundList != null && soundList.isNotEmpty()) {
                val arrayList = arrayListOf<SecurityCenterOrderItemTip>()
                soundList.forEach { sound ->
                    val tip = SecurityCenterOrderItemTip()
                    tip.title = sound.desc
                    tip.time = sound.endTime
                    tip.markerStatus = orderItem.markerStatus
                    tip.isWarningType = true
                    arrayList.add(tip)
                }
                list.addAll(arrayList)
            }
        }
        return activePosition
    }

    /**
     * Returns false when logged out, on a failed response or on null data; otherwise it is true
     * only if the parsed contact list is non-empty.
     */
    private suspend fun isEmergencyContactSet(): Boolean {
        if (!isLogin()) {
            return false
        }
        val response = HitchCommonRepo.getEmergencyContacts(null)
        if (response.isSuccess) {
            val data = response.data
            data?.let {
                val list = GetEmergencyContactsRequest.getEmergencyContactList(it)
                return list.isNotEmpty()
            }
        }
        return false
    }

    /**
     * 更新订单设置状态
     */
    private fun updateSettingStatus(type: Int, isSet: Boolean) {
        // Changes only the first itemList entry of the given type. The index passed to the view is
        // its position in itemList, not in the timeline list.
        orderPage?.let {
            it.itemList?.let { itemList ->
                val iterator = itemList.listIterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.type == type) {
                        item.isStatusOn = isSet
                        view.showItemCount(iterator.previousIndex(), type, isSet)
                        break
                    }
                }
            }
        }
    }

    /**
     * The switch counts as on if either crossStatus or innerStatus is 1; logged-out, failed or
     * empty responses give false.
     */
    private suspend fun isAutoShareOrderSet(): Boolean {
        if (!isLogin()) {
            return false
        }
        val response = HitchSecurityRepo.fetchAutoShareInfo(GetAutoShareInfoRequest())
        if (response.isSuccess) {
            val data = response.data
            data?.let {
                return it.crossStatus == 1 || it.innerStatus == 1
            }
        }
        return false
    }

    private fun isBusinessTypeOne(): Boolean {
        return businessType == 1
    }

    /**
     * Each flag is cleared before its suspend query, so a flag set again during the query starts
     * another refresh on the next call. A flag whose type is not yet pending stays set until init
     * has recorded that type.
     */
    private fun checkDataValid() {
        if (autoShareDirty || emergencyDirty) {
            coroutine.launch {
                if (emergencyDirty && pendingTypes.contains(1)) {
                    emergencyDirty = false
                    updateSettingStatus(1, isEmergencyContactSet())
                }
                if (autoShareDirty && pendingTypes.contains(2)) {
                    autoShareDirty = false
                    updateSettingStatus(2, isAutoShareOrderSet())
                }
            }
        }
    }


    /**
     * Called before init has seen the item list, both flags stay set and the next onResume or
     * loadData does the refresh.
     */
    override fun loadData() {
        //请求紧急联系人，智能守护接口
        autoShareDirty = true
        emergencyDirty = true
        checkDataValid()
    }

    override fun init(businessType: Int, paxOrderGuid: String, driverId: String) {
        this.businessType = businessType
        this.paxOrderGuid = paxOrderGuid
        view.showLoading()
        // The order, driver and cert fetches start as separate async jobs and run concurrently.
        // The two switch queries run one after the other inside the order job.
        coroutine.launch(Dispatchers.IO) {
            val mainDeferred = async {
                val response = HitchSecurityRepo.fetchSecurityCenterOrder(paxOrderGuid, businessType, this@SecurityOrderPresenterImpl)
                if (response.isSuccess) {
                    // 紧急联系人和智能守护的开关状态需要单独查询
                    response.data?.itemList?.forEach { settings ->
                        when (settings.type) {
                            1 -> {
                                pendingTypes.add(settings.type)
                                settings.isStatusOn = isEmergencyContactSet()
                            }
                            2 -> {
                                pendingTypes.add(settings.type)
                                settings.isStatusOn = isAutoShareOrderSet()
                            }
                        }
                    }
                    response.data
                } else {
                    null
                }
            }
            var mDaferredDriverInfo: Deferred<HitchDriverPageInfo?>? = null
            var mDeferredCertInfo: Deferred<DriverCertInfo?>? = null
            if (isBusinessTypeOne()) {
                mDaferredDriverInfo = async {
                    val driverPageInfo = HitchDriverRepo.getDriverPageInfo(driverId, null)
                    if (driverPageInfo.isSuccess) {
                        driverPageInfo.data
                    } else {
                        null
                    }
                }
                mDeferredCertInfo = async {
                    val response = HitchSecurityRepo.fetchDriverCert(null)
                    if (response.isSuccess) {
                        response.data
                    } else {
                        null
                    }
                }
            }
            // Awaited in a fixed order; the driver fields stay null unless businessType is 1.
            orderPage = mainDeferred.await()
            driverPageInfo = mDaferredDriverInfo?.await()
            driverCertInfo = mDeferredCertInfo?.await()
            val list = arrayListOf<SecurityCenterOrderItem>()
            // Also runs when orderPage is null, which gives an empty list and index 0.
            val activePosition = buildOrderItems(list, orderPage, driverPageInfo, driverCertInfo)

            // The view is touched only on the main thread; a failed order fetch shows the
            // no-orders state.
            withContext(Dispatchers.Main) {
                view.hideLoading()
                orderPage?.let { page ->
                    view.showHasOrders(true)
                    view.showOrderTips(page.safeCenterTips)
                    view.showOrderItems(list, activePosition)
                } ?: let {
                    view.showHasOrders(false)
                }
            }
        }
    }

    override fun setOrderDetails(passengerDetail: PassengerOrderDetail?, driverOrderDetail: DriverOrderDetail?, paxJourneyId: String?) {
        this.passengerOrderDetail = passengerDetail
        this.driverOrderDetail = driverOrderDetail
        this.paxJourneyId = paxJourneyId
    }

    /**
     * Returns silently when the config fetch fails or has no data. When businessType is 1 nothing
     * is shown without passengerOrderDetail, and missing plate or name become empty strings.
     */
    override fun shareOrder(paxGuid: String) {
        coroutine.launch {
            val request = ShareConfigRequest().apply {
                this.paxJourneyId = paxGuid
                roleType = businessType.toString()
            }
            val shareConfig = HitchSecurityRepo.fetchShareConfig(request, this@SecurityOrderPresenterImpl)
            if (!shareConfig.isSuccess) {
                return@launch
            }
            val configInfo = shareConfig.data ?: return@launch
            if (isBusinessTypeOne()) {
                passengerOrderDetail?.also {
                    showRouteShareDialog(context,
                            configInfo,
                            businessType,
                            it.driverInfo?.vehiclePlateNum ?: "",
                            it.driverInfo?.name ?: "",
                            it.passengerCount,
                            paxGuid,
                            it.status)
                }
            } else {
                // Otherwise the passenger journey whose guid equals paxGuid supplies the count and
                // status; without a match no dialog appears.
                driverOrderDetail?.also { orderDetail ->
                    orderDetail.paxJourneys.find { it.passengerJourneyGuid == paxGuid }?.also { paxJourney ->
                        showRouteShareDialog(context,
                                configInfo,
                                businessType,
                                passengerNum = paxJourney.passengerCount,
                                passengerGuid = paxGuid,
                                orderStatus = paxJourney.orderStatus)
                    }
                }
            }
        }
    }

    /**
     * When login is needed and the user is logged out, the login screen opens instead and the URL
     * is dropped; a null URL is ignored.
     */
    override fun openH5(h5Url: String?, needLogin: Boolean) {
        if (needLogin && !ensureLogin()) {
            return
        }
        if (h5Url != null) {
            HitchWebStarter.startUrl(context, h5Url)
        }
    }

    /**
     * Re-checks here so that changes made on the settings screens show once the user returns.
     */
    override fun onResume() {
        super.onResume()
        checkDataValid()
    }

    /**
     * Marks the emergency switch dirty so that the next onResume re-queries it after the contact
     * screen closes.
     */
    override fun loadOrderTips() {
        if (ensureLogin()) {
            EmergencyContactActivity.start(context, businessType)
            emergencyDirty = true
        }
    }

    /**
     * Marks both switches dirty because the auto-share screen is opened here.
     */
    override fun loadDriverInfo() {
        if (ensureLogin()) {
            AutoShareSettingActivity.start(context)
            emergencyDirty = true
            autoShareDirty = true
        }
    }

    /**
     * Opens the login screen and returns false when logged out; callers then stop what they were
     * doing.
     */
    private fun ensureLogin() : Boolean {
        if (!isLogin()) {
            LoginActivity.startLogin(context)
            return false
        }
        return true
    }
}
