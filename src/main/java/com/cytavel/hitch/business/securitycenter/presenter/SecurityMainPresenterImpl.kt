/*
 * Drives a security center screen that has a passenger tab and a driver tab. selectTab fetches the
 * main page for the chosen role, fills in the status of setting items of type 1 and 2 by querying
 * emergency contacts and auto-share state, and passes each section to the view. loadData, loadTips
 * and loadLessons set dirty flags; checkDataValid, also run from onResume, re-queries those
 * statuses and refreshes single rows through updateSettingStatus. The remaining methods open
 * login, web pages, setting screens, the route share dialog and lists of processing orders, and
 * onActivityResult maps request codes 1 and 2 back to a tab reload or a row update.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.model.api.AutoAudioRecordSettingActivity
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterMainPage
import com.cytavel.hitch.business.share.AutoShareSettingActivity
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.business.share.model.api.ShareConfigRequest
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.business.share.showRouteShareDialog
import com.cytavel.hitchplatform.utils.getBooleanExtraSafely
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.launch

internal class SecurityMainPresenterImpl constructor(
        context: Context,
        val mainView: SecurityMainPresenter.View
) : AbstractPresenter(context, mainView), SecurityMainPresenter {

    /**
     * Role code sent to the server and used to pick the tips text; set by selectTab before its
     * request starts.
     */
    private var businessType = TYPE_PASSENGER
    private var mainPage: SecurityCenterMainPage? = null
    /**
     * selectTab adds each type 1 or 2 item it finds and nothing removes entries, so a type can
     * appear more than once; checkDataValid only uses contains, so repeats do not change its
     * result.
     */
    private val enabledSettingTypes = mutableListOf<Int?>()
    /**
     * Set when a screen may have changed the emergency contacts and cleared once checkDataValid
     * re-queries them.
     */
    private var emergencyDirty: Boolean = false
    private var autoShareDirty: Boolean = false

    companion object {
        private const val TYPE_PASSENGER = 1
        private const val TYPE_DRIVER = 2
    }

    /**
     * Returns true only when the user is logged in, the request succeeds, data is present and the
     * parsed contact list has at least one entry; every other case gives false.
     */
    private suspend fun checkEmergencyContactSet(): Boolean {
        if (!isLogin()) {
            return false
        }
        val result = HitchCommonRepo.getEmergencyContacts(null)
        if (result.isSuccess) {
            return !GetEmergencyContactsRequest.getEmergencyContactList(result.data ?: return false).isEmpty()
        }
        return false
    }

    /**
     * Updates the first item whose type matches and refreshes only that row. For example, with
     * item types [1, 2, 5] and type 2, index 1 is set and refreshed. Does nothing when no page is
     * cached, the page has no list, or no item matches.
     */
    private fun updateSettingStatus(type: Int, status: Boolean) {
        val main = mainPage ?: return
        val setList = main.ecsortSet?.setList ?: return
        for (index in 0 until setList.size) {
            val item = setList[index]
            if (item.type == type) {
                item.status = if (status) 1 else 0
                mainView.refreshSettingItem(index)
                return
            }
        }
    }

    /**
     * For a passenger, fetches the passenger order and shows the dialog, using "" for a missing
     * plate or driver name. For a driver, fetches the driver order and shows the dialog for the
     * journey that matches paxGuid.
     */
    private fun loadShareOrder(paxGuid: String, driverGuid: String, shareConfig: ShareConfigInfo) {
        coroutine.launch {
            if (isPassenger()) {
                val result = HitchPassengerRepo.getPassengerOrderDetail(paxGuid, this@SecurityMainPresenterImpl)
                if (result.isSuccess) {
                    val data = result.data
                    if (data != null) {
                        val driverInfo = data.driverInfo
                        showRouteShareDialog(context, shareConfig, businessType, driverInfo?.vehiclePlateNum
                                ?: "", driverInfo?.name
                                ?: "", data.passengerCount, paxGuid, data.status)
                    }
                }
            } else {
                // The driver lookup needs a driver guid, so an empty one ends the coroutine
                // without a dialog.
                if (driverGuid.isEmpty()) {
                    return@launch
                }
                val result = HitchDriverRepo.driverOrderDetail(driverGuid, paxGuid, this@SecurityMainPresenterImpl)
                if (result.isSuccess) {
                    val data = result.data
                    if (data != null) {
                        // If no journey matches paxGuid, no dialog is shown.
                        val journey = data.paxJourneys.firstOrNull { paxGuid == it.passengerJourneyGuid }
                        if (journey != null) {
                            showRouteShareDialog(context, shareConfig, businessType, passengerNum = journey.passengerCount, passengerGuid = paxGuid, orderStatus = journey.orderStatus)
                        }
                    }
                }
            }
        }
    }

    /**
     * True when either crossStatus or innerStatus equals 1; false when logged out, on a failed
     * request or when data is null.
     */
    private suspend fun checkAutoShareOrderSet(): Boolean {
        if (!isLogin()) {
            return false
        }
        val result = HitchSecurityRepo.fetchAutoShareInfo(GetAutoShareInfoRequest())
        if (result.isSuccess) {
            val shareInfoEntity = result.data
            if (shareInfoEntity != null) {
                return shareInfoEntity.crossStatus == 1 || shareInfoEntity.innerStatus == 1
            }
        }
        return false
    }

    private fun isPassenger(): Boolean {
        return businessType == TYPE_PASSENGER
    }

    /**
     * Marks both statuses stale so that checkDataValid re-queries every enabled one.
     */
    override fun loadData() {
        autoShareDirty = true
        emergencyDirty = true
        checkDataValid()
    }

    /**
     * A flag is cleared only when its type is already enabled. If selectTab has not yet registered
     * the type, the flag stays set and a later onResume tries again. The queries run one after the
     * other inside a single coroutine.
     */
    private fun checkDataValid() {
        if (autoShareDirty || emergencyDirty) {
            coroutine.launch {
                if (emergencyDirty) {
                    if (enabledSettingTypes.contains(TYPE_PASSENGER)) {
                        emergencyDirty = false
                        updateSettingStatus(TYPE_PASSENGER, checkEmergencyContactSet())
                    }
                }
                if (autoShareDirty) {
                    if (enabledSettingTypes.contains(TYPE_DRIVER)) {
                        autoShareDirty = false
                        updateSettingStatus(TYPE_DRIVER, checkAutoShareOrderSet())
                    }
                }
            }
        }
    }

    private fun ensureLogin(): Boolean {
        if (!isLogin()) {
            LoginActivity.startLogin(context)
            return false
        }
        return true
    }

    /**
     * Statuses are filled one item at a time, with one request per type 1 or 2 item, before
     * showSettings, so the first render already shows them.
     */
    override fun selectTab(businessType: Int) {
        this.businessType = businessType
        coroutine.launch {
            mainView.showLoading()
            val result = HitchSecurityRepo.fetchSecurityCenterMain(businessType, this@SecurityMainPresenterImpl)
            // A failed request and a successful one with null data both lead to the fallback
            // branch.
            val page = if (result.isSuccess) {
                result.data ?: null
            } else {
                null
            }

            if (page != null) {
                mainPage = page
                mainView.showTitleTips(if (isPassenger()) page.passengerTips else page.driverTips)
                page.ecsortSet?.setList?.apply {
                    forEach { settingItem ->
                        val type = settingItem.type
                        when (type) {
                            TYPE_PASSENGER -> {
                                enabledSettingTypes.add(settingItem.type)
                                settingItem.status = if (checkEmergencyContactSet()) 1 else 0
                            }
                            TYPE_DRIVER -> {
                                enabledSettingTypes.add(settingItem.type)
                                settingItem.status = if (checkAutoShareOrderSet()) 1 else 0
                            }
                        }
                    }
                }
                mainView.showSettings(page.ecsortSet)
                mainView.showColumn(page.securityColumn)
                mainView.showLessons(page.lessons)
            } else {
                // Falls back to the cached page, which may belong to the other tab or be null. The
                // tips text follows the current role.
                mainView.showTitleTips(if (isPassenger()) mainPage?.passengerTips else mainPage?.driverTips)
                mainView.showColumn(mainPage?.securityColumn)
                mainView.showSettings(mainPage?.ecsortSet)
                mainView.showLessons(mainPage?.lessons)
            }
            mainView.hideLoading()
            // Reports success whenever any page has been cached, even if this fetch failed.
            mainView.showResult(mainPage != null)
        }
    }

    /**
     * roleType is businessType as a decimal string, "1" or "2". The order lookup runs in a
     * coroutine that loadShareOrder starts itself.
     */
    override fun openPage(paxGuid: String, driverGuid: String) {
        coroutine.launch {
            val shareConfigRequest = ShareConfigRequest()
            shareConfigRequest.paxJourneyId = paxGuid
            shareConfigRequest.roleType = "$businessType"
            val result = HitchSecurityRepo.fetchShareConfig(shareConfigRequest)
            if (result.isSuccess) {
                val data = result.data
                if (data != null) {
                    loadShareOrder(paxGuid, driverGuid, data)
                }
            }
        }
    }

    /**
     * When login is needed and missing, this opens login and stops. With an Activity context it
     * uses request code 1, and that result reloads the tab in onActivityResult.
     */
    override fun openH5(url: String?, needLogin: Boolean) {
        if (needLogin) {
            if (!ensureLogin()) {
                return
            }
        }
        if (url != null) {
            val ctx = context
            if (ctx is Activity) {
                HitchWebStarter.startUrlForResult(ctx, url, 1)
            } else {
                HitchWebStarter.startUrl(ctx, url)
            }
        }
    }

    /**
     * Marks the emergency status stale so that onResume re-checks it after the contact screen
     * closes.
     */
    override fun loadTips() {
        if (ensureLogin()) {
            EmergencyContactActivity.start(context, businessType)
            emergencyDirty = true
        }
    }

    /**
     * Marks both statuses stale, so both rows are re-queried on the next onResume.
     */
    override fun loadLessons() {
        if (ensureLogin()) {
            AutoShareSettingActivity.start(context, businessType)
            emergencyDirty = true
            autoShareDirty = true
        }
    }

    /**
     * A null or empty moreUrl is passed as null, so no page is opened.
     */
    override fun loadSettings() {
        val moreUrl = mainPage?.securityColumn?.moreUrl
        openH5(if (moreUrl.isNullOrEmpty()) {
            null
        } else {
            moreUrl
        })
    }

    /**
     * When logged out, shows an empty list without asking the user to log in.
     */
    override fun loadColumns() {
        if (!isLogin()) {
            mainView.showPassengerProcessing(listOf())
            return
        }
        mainView.showLoading()
        coroutine.launch {
            val result = HitchPassengerRepo.getPassengerProcessingList(this@SecurityMainPresenterImpl)
            // Loading is hidden on both success and failure, before the list is shown.
            mainView.hideLoading()
            val list = if (result.isSuccess) {
                result.data?.list
            } else {
                null
            }
            // Drops items whose status is -1, 10 or 60. For example, statuses [-1, 20, 60] leave
            // only the item with 20.
            mainView.showPassengerProcessing(
                    list?.filter { processing -> processing.status != -1 && processing.status != 10 && processing.status != 60 }
                            ?: listOf())
        }
    }

    /**
     * Works like loadColumns, but filters the driver list on orderStatus.
     */
    override fun loadDriverProcessing() {
        if (!isLogin()) {
            mainView.showDriverProcessing(listOf())
            return
        }
        mainView.showLoading()
        coroutine.launch {
            val result = HitchDriverRepo.getDriverProcessingListRequest(this@SecurityMainPresenterImpl)
            mainView.hideLoading()
            val list = if (result.isSuccess) {
                result.data
            } else {
                null
            }
            mainView.showDriverProcessing(list?.filter { processing -> processing.orderStatus != -1 && processing.orderStatus != 10 && processing.orderStatus != 60 }
                    ?: listOf())
        }
    }

    override fun loadPassengerProcessing() {
        if (ensureLogin()) {
            // Opens nothing unless the context is an Activity, because a result is expected under
            // request code 2.
            val activity = context as? Activity
            if (activity != null) {
                AutoAudioRecordSettingActivity.startForResult(activity, 2, businessType)
            }
        }
    }

    /**
     * Code 1 reloads the current tab. Code 2 with RESULT_OK and the extra present sets the setting
     * row of type 5. A missing extra leaves that row as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            1 -> {
                selectTab(businessType)
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.run {
                        if (hasExtra("key_result_setting_has_set")) {
                            updateSettingStatus(5, data.getBooleanExtraSafely("key_result_setting_has_set", false))
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies any dirty flags that were set before another screen opened.
     */
    override fun onResume() {
        super.onResume()
        checkDataValid()
    }
}
