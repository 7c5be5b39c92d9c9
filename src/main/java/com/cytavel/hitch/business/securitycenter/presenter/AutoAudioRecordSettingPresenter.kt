/*
 * Contract between the auto audio recording settings screen and its presenter: the view shows
 * errors and loading and receives the loaded AutoAudioRecordEntity, while the presenter loads,
 * exposes and edits it.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity

interface AutoAudioRecordSettingPresenter: BasePresenter{
    interface View: ErrorMessageView, LoadingView {
        fun onSettingLoaded(setting: AutoAudioRecordEntity)
    }

    fun loadSetting()
    fun initData(intent: Intent?)
    /**
     * Each parameter defaults to null, so callers can pass just the fields they change.
     */
    fun setCrossSetting(crossStatus: Int? = null, crossStartTime: String? = null, crossEndTime: String? = null)
    fun getSetting(): AutoAudioRecordEntity
    fun setInnerSetting(innerStatus: Int? = null, innerStartTime: String? = null, innerEndTime: String? = null)
}
