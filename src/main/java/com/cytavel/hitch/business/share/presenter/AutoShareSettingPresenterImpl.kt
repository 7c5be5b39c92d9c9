/*
 * Presenter for the auto-share settings screen: each action launches a coroutine on the inherited
 * `coroutine` scope, calls a repository with this presenter, then updates the view. Both save
 * methods send the same AutoOrderShareSettingRequest type, but one fills only its cross-city
 * fields and the other only its in-city fields, each logging its own click event tagged with
 * `role`. detachView fetches emergency contacts and stores whether any exist, which
 * isAutoShareOpen later returns. Call setRole before saving, or logs carry the default role 1.
 */
package com.cytavel.hitch.business.share.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

import kotlinx.coroutines.launch

class AutoShareSettingPresenterImpl(context: Context, var view: AutoShareSettingPresenter.View) :
    AbstractMustLoginPresenter(context, view), AutoShareSettingPresenter {
    /**
     * Set only inside detachView's coroutine, and only when that fetch succeeds, so it reads false
     * until then.
     */
    private var hasEmergencyContacts: Boolean = false

    /**
     * Sent as a string in every click log; stays 1 unless setRole runs first.
     */
    private var role: Int = 1

    override fun detachView() {
        coroutine.launch {
            val result = HitchCommonRepo.getEmergencyContacts(this@AutoShareSettingPresenterImpl)
            // Loading is hidden whatever the outcome, but the flag changes only on success, so a
            // failed fetch keeps the previous value.
            view.hideLoading()
            if (result.isSuccess) {
                hasEmergencyContacts = !GetEmergencyContactsRequest.getEmergencyContactList(result.data).isEmpty()
            }
        }
    }

    override fun setRole(role: Int) {
        this.role = role
    }

    /**
     * Sets only the cross-city fields, leaving the in-city ones at the request's defaults; on
     * success the view shows the saved times, and either way a cross-city click is logged with
     * is_success "1" or "0".
     */
    override fun saveAutoShareSetting(state: Int, startTime: String, endTime: String) {
        coroutine.launch {
            val request = AutoOrderShareSettingRequest().also {
                it.crossStatus = state
                it.crossStartTime = startTime
                it.crossEndTime = endTime
            }
            val result = HitchSecurityRepo.saveAutoOrderShareSetting(request, this@AutoShareSettingPresenterImpl)
            if (result.isSuccess) {
                view.showTimeSaved(startTime, endTime)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CROSS_CITY_JOURNEY, "role" to role.toString(), "is_success" to "1"
                )
            } else {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CROSS_CITY_JOURNEY, "role" to role.toString(), "is_success" to "0"
                )
            }
        }
    }

    /**
     * Same flow as saveAutoShareSetting but for the in-city fields; success calls showTimeRange
     * and logs an in-city click.
     */
    override fun submitAutoShareSetting(state: Int, startTime: String, endTime: String) {
        coroutine.launch {
            val request = AutoOrderShareSettingRequest().also {
                it.innerStatus = state
                it.innerStartTime = startTime
                it.innerEndTime = endTime
            }
            val result = HitchSecurityRepo.saveAutoOrderShareSetting(request, this@AutoShareSettingPresenterImpl)
            if (result.isSuccess) {
                view.showTimeRange(startTime, endTime)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_IN_CITY_JOURNEY, "role" to role.toString(), "is_success" to "1"
                )
            } else {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_IN_CITY_JOURNEY, "role" to role.toString(), "is_success" to "0"
                )
            }
        }
    }

    /**
     * Returns the emergency-contact flag, so it is false before detachView's fetch completes.
     */
    override fun isAutoShareOpen(): Boolean {
        return hasEmergencyContacts
    }

    /**
     * On failure or null data the view is not updated, and no click is logged here.
     */
    override fun requestAutoShareInfo() {
        coroutine.launch {
            val request = GetAutoShareInfoRequest()
            val result = HitchSecurityRepo.fetchAutoShareInfo(request, this@AutoShareSettingPresenterImpl)
            if (result.isSuccess) {
                result.data?.let {
                    view.showAutoShareInfo(it)
                }
            }
        }
    }
}
