/*
 * Implements the safe-guarantee presenter on top of a must-login base. Item actions check login
 * first and start the login screen when the user is not logged in. After that they report a click
 * event and open another screen, then set pendingRefresh. On the next onResume the info is
 * reloaded for the last loaded paxJourneyGuid. Network calls run in coroutines through
 * HitchSecurityRepo, and their results go to the view.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.launch

class HitchSafeGuaranteePresenterImpl(
	context: Context?,
	var view: HitchSafeGuaranteePresenter.View
) : AbstractMustLoginPresenter(
	context, view
), HitchSafeGuaranteePresenter {
	/**
	 * Stays empty until loadSafeGuaranteeInfo runs, so clicks tracked before that report an empty
	 * guid.
	 */
	private var paxJourneyGuid: String = ""
	override var pendingRefresh: Boolean = false

	private fun reloadIfPending() {
		if (pendingRefresh) {
			// Cleared before reloading, so later resumes fetch again only if another action sets
			// the flag.
			pendingRefresh = false
			loadSafeGuaranteeInfo(paxJourneyGuid)
		}
	}

	/**
	 * 检查登录态
	 */
	private fun checkLogin(): Boolean {
		if (!isLogin()) {
			// Callers must stop when this returns false, since the login screen has already been
			// started.
			LoginActivity.startLogin(context)
			return false
		}
		return true
	}

	//打开紧急联系人
	override fun openEmergencyContact(guaranteeItem: GuaranteeItem, clickFrom: String) {
		if (!checkLogin()) {
			return
		}
		trackSafetyToolClick(guaranteeItem, clickFrom)
		EmergencyContactActivity.start(context)
		// Set after leaving for the contact screen, so coming back reloads the info.
		pendingRefresh = true
	}

	//设置自动录音开关
	override fun setAutoAudioRecord(state: Int?, guaranteeItem: GuaranteeItem, duration: String, clickFrom: String) {
		if (!checkLogin()) {
			return
		}
		trackSafetyToolClick(guaranteeItem, clickFrom)
		CoroutineSupport().launch {
			val request = SaveAutoAudioRecordRequest()
			// Only state 1 turns recording on: for example, state 2 or null sends switchOn =
			// false.
			request.switchOn = state == 1
			val response = HitchSecurityRepo.saveAutoAudioRecord(request, this@HitchSafeGuaranteePresenterImpl)
			// A failed save tells the view nothing, so the switch keeps whatever state it already
			// shows.
			if (response.isSuccess()) {
				view.openAutoAudioRecordSettingSuccess(state)
			}
		}
	}

	//请求安全保障信息
	override fun loadSafeGuaranteeInfo(paxJourneyGuid: String) {
		this.paxJourneyGuid = paxJourneyGuid
		CoroutineSupport().launch {
			val response = HitchSecurityRepo.fetchSafeGuarantee(GetSafeGuaranteeRequest(paxJourneyGuid),
				this@HitchSafeGuaranteePresenterImpl)
			// A successful response with null data is reported as a failure.
			val data = if (response.isSuccess()) response.getData() else null
			if (data != null) {
				view.getSafeGuaranteeInfoSuccess(data)
			} else {
				view.getSafeGuaranteeInfoFailed()
			}
		}
	}

	//打开H5页面
	override fun openH5(url: String?, isNeedLogin: Boolean, guaranteeItem: GuaranteeItem, clickFrom: String) {
		// Login is checked only when the caller asks for it.
		if (isNeedLogin && !checkLogin()) {
			return
		}
		// With a null url nothing happens: no tracking, no page and no refresh flag.
		url?.let {
			trackSafetyToolClick(guaranteeItem, clickFrom)
			HitchWebStarter.startUrl(context, it)
			pendingRefresh = true
		}
	}

	/**
	 * Sends the same paxJourneyGuid under both pax_show_guid and pax_journey_guid, and blanks
	 * replace null item fields.
	 */
	fun trackSafetyToolClick(guaranteeItem: GuaranteeItem, clickFrom: String) {
		//安全工具点击事件上报
		HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_HITCH_HITCH_SAFETY_TOOLS,
			"pax_show_guid" to paxJourneyGuid,
			"click_from" to clickFrom,
			"jumpUrl" to (guaranteeItem.url ?: ""),
			"buttonTitle" to (guaranteeItem.itemName ?: ""),
			"pax_journey_guid" to paxJourneyGuid,
			"tools_status" to (guaranteeItem.status ?: ""))
	}

	override fun onResume() {
		super.onResume()
		// Runs after the base resume so a pending reload starts once the screen is visible again.
		reloadIfPending()
	}

}
