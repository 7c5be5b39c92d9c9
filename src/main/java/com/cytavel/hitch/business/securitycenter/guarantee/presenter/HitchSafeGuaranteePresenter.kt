/*
 * Defines the contract between the safe-guarantee screen and its presenter. The presenter loads
 * guarantee info and handles item actions, and it reports load success or failure and the
 * auto-record result back through View. pendingRefresh marks that the info should be fetched
 * again.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity

interface HitchSafeGuaranteePresenter : BasePresenter {

	fun openEmergencyContact(guaranteeItem: GuaranteeItem, clickFrom: String)

	fun setAutoAudioRecord(state: Int?, guaranteeItem: GuaranteeItem, duration: String, clickFrom: String)

	fun loadSafeGuaranteeInfo(paxJourneyGuid: String)

	/**
	 * isNeedLogin defaults to false, so callers that omit it open the page without a login check.
	 */
	fun openH5(url: String?, isNeedLogin: Boolean = false, guaranteeItem: GuaranteeItem, clickFrom: String)

	interface View : ErrorMessageView {

		fun getSafeGuaranteeInfoSuccess(safeGuaranteeEntity: SafeGuaranteeEntity)

		fun getSafeGuaranteeInfoFailed()

		fun openAutoAudioRecordSettingSuccess(state: Int?)
	}

	companion object {
		/**
		 * Status strings for a guarantee item; the adapter also treats "1" as switched on.
		 */
		const val STATUS_ON = "1"

		const val STATUS_OFF = "2"
	}

	/**
	 * 是否需要重新加载
	 */
	var pendingRefresh: Boolean
}
