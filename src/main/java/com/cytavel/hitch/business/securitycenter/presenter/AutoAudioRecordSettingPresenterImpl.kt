/*
 * Edits the automatic audio-recording schedules for two trip scopes, inner and cross, each with a
 * status and a start and end time, and keeps them in step with the server. initData reads the
 * business type first. loadSetting then replaces the default schedule with the server's copy. The
 * two setters build an edited copy of the held setting and save it only when a value really
 * differs. The held setting changes only after a successful save. The view is told which values to
 * show and is sent a click event that records the outcome.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.getIntExtra
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoAudioRecordSettingPresenterImpl(val activity: Activity,
                                          val view: AutoAudioRecordSettingPresenter.View) :
    AbstractPresenter(activity, view), AutoAudioRecordSettingPresenter {

    /**
     * Role value sent with click tracking; it stays 1 unless the launching intent supplies
     * "key_business_type".
     */
    private var businessType = 1
    /**
     * Local defaults shown until a load succeeds; they also fill any empty times that the server
     * returns.
     */
    private var setting = AutoAudioRecordEntity(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )

    override fun initData(intent: Intent?) {
        // The current value, 1, is passed as the default when the extra is absent.
        val bt =
            intent.getIntExtra("key_business_type", businessType)
        businessType = bt
    }

    override fun loadSetting() {
        // The loading view is shown at once here, unlike the delayed indicator used when saving.
        coroutine.launch {
            view.showLoading()
            val loadedSetting =
                HitchSecurityRepo.fetchAutoAudioRecord(
                    this@AutoAudioRecordSettingPresenterImpl
                ).takeIf { it.isSuccess() }?.let {
                    // A failed response or a missing data object yields null, so the held setting
                    // and the view are left untouched.
                    val data = it.data ?: return@let null
                    // Empty times from the server fall back to the current values
                    if (data.crossStartTime.isNullOrEmpty()) {
                        // For example, a server innerStartTime of "" becomes "21:00" from the
                        // defaults, or the last loaded value.
                        data.crossStartTime = setting.crossStartTime
                    }
                    if (data.crossEndTime.isNullOrEmpty()) {
                        data.crossEndTime = setting.crossEndTime
                    }
                    if (data.innerStartTime.isNullOrEmpty()) {
                        data.innerStartTime = setting.innerStartTime
                    }
                    if (data.innerEndTime.isNullOrEmpty()) {
                        data.innerEndTime = setting.innerEndTime
                    }
                    data
                }

            if (loadedSetting != null) {
                setting =
                    loadedSetting
                view.onSettingLoaded(loadedSetting)
            }
            // Reached on both paths, so loading is hidden even when nothing was loaded.
            view.hideLoading()
        }
    }

    override fun setInnerSetting(
        innerStatus: Int?,
        innerStartTime: String?,
        innerEndTime: String?
    ) {
        var change = false
        // Edits go to this copy, so setting still holds the old values if the save fails.
        val newSetting = setting.copy()
        // A null argument means "leave unchanged"; a value equal to the current one counts as no
        // change either.
        if (innerStatus != null && innerStatus != setting.innerStatus) {
            newSetting.innerStatus = innerStatus
            change = true
        }
        if (innerStartTime != null && innerStartTime != setting.innerStartTime) {
            newSetting.innerStartTime = innerStartTime
            change = true
        }
        if (innerEndTime != null && innerEndTime != setting.innerEndTime) {
            newSetting.innerEndTime = innerEndTime
            change = true
        }
        // If nothing differs, no request is sent; for example, re-selecting the current times does
        // nothing.
        if (change) {
            // Tracking happens only when a status was passed, so changes to the time alone are
            // saved but not tracked.
            updateSetting(setting, newSetting, switchInnerState = innerStatus != null)
        }
    }

    override fun setCrossSetting(
        crossStatus: Int?,
        crossStartTime: String?,
        crossEndTime: String?
    ) {
        var change = false
        val newSetting = setting.copy()
        if (crossStatus != null && crossStatus != setting.crossStatus) {
            newSetting.crossStatus = crossStatus
            change = true
        }
        if (crossStartTime != null && crossStartTime != setting.crossStartTime) {
            newSetting.crossStartTime = crossStartTime
            change = true
        }
        if (crossEndTime != null && crossEndTime != setting.crossEndTime) {
            newSetting.crossEndTime = crossEndTime
            change = true
        }
        if (change) {
            updateSetting(
                setting,
                newSetting, switchCrossState = crossStatus != null
            )
        }
    }

    override fun getSetting(): AutoAudioRecordEntity {
        return setting
    }

    // Shows the loading view only if the block runs longer than the given time
    private suspend fun lazyLoading(time: Long = 1000, block: suspend () -> Unit) {
        // A time of 0 or less disables the delayed indicator entirely, but hideLoading still runs
        // afterwards.
        val loadingJob = if (time > 0)
            coroutine.launch {
                delay(time)
                view.showLoading()
            } else {
            null
        }

        block()

        // If the block ends within the delay, the pending show is cancelled, so fast saves never
        // flash a loader.
        if (loadingJob != null && loadingJob.isActive) {
            loadingJob.cancel()
        }
        view.hideLoading()
    }

    private fun updateSetting(oldSetting: AutoAudioRecordEntity, newSetting: AutoAudioRecordEntity, switchInnerState: Boolean = false,
                              switchCrossState: Boolean = false
    ) {
        coroutine.launch {
            lazyLoading {
                val response =
                    HitchSecurityRepo.saveAutoAudioRecord(SaveAutoAudioRecordRequest().apply {
                        // All six fields are sent, so a single-scope edit also resends the
                        // unchanged values of the other scope.
                        innerStatus = newSetting.innerStatus
                        innerStartTime = newSetting.innerStartTime
                        innerEndTime = newSetting.innerEndTime
                        crossStatus = newSetting.crossStatus
                        crossStartTime = newSetting.crossStartTime
                        crossEndTime = newSetting.crossEndTime
                    }, this@AutoAudioRecordSettingPresenterImpl)
                // On failure the view is given oldSetting, which rolls the controls back to what
                // was last saved.
                view.onSettingLoaded(
                    if (response.isSuccess()) {
                        setting = newSetting
                        newSetting
                    } else {
                        oldSetting
                    }
                )

                // Cross takes precedence if both flags are set; each setter passes only its own
                // flag.
                when {
                    switchCrossState -> {
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_AUTO_RECORD_SETTING_CROSS_CITY,
                            "role" to businessType.toString(), "is_success" to if (response.isSuccess()) "1" else "0"
                        )
                    }
                    switchInnerState -> {
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_AUTO_RECORD_SETTING_INNER_CITY,
                            "role" to businessType.toString(), "is_success" to if (response.isSuccess()) "1" else "0"
                        )
                    }
                }

            }
        }
    }

}
