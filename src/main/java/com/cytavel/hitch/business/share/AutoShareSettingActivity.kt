/*
 * Settings screen for two automatic trip-sharing options, "cross" and "inner", each with an on/off
 * switch, a tappable time-range row and a label showing the range. Switch toggles and time-picker
 * results go to the presenter: cross through saveAutoShareSetting and inner through
 * submitAutoShareSetting, with status 1 for on and 0 for off. The presenter answers through
 * showAutoShareInfo, showTimeSaved and showTimeRange, which update the views and the shared info
 * entity. Every resume asks the presenter for fresh settings.
 */
package com.cytavel.hitch.business.share

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.share.dialog.AddContactsTipsDialog
import com.cytavel.hitch.business.share.dialog.AutoShareTimePickDialog
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.hitch.business.share.presenter.AutoShareSettingPresenter
import com.cytavel.hitch.business.share.presenter.AutoShareSettingPresenterImpl
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.getIntExtraOrDefault
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 自动分享设置页
 */
class AutoShareSettingActivity : BaseBackActivity(), AutoShareSettingPresenter.View {
  private val switchCross: SwitchButton by lazy { findViewById<SwitchButton>(R.id.switchCross) }
  private val switchInner: SwitchButton by lazy { findViewById<SwitchButton>(R.id.switchInner) }
  private val rlCross: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rlCross) }
  private val rlInner: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rlInner) }
  private val tvCrossTime: TextView by lazy { findViewById<TextView>(R.id.tvCrossTime) }
  private val tvInnerTime: TextView by lazy { findViewById<TextView>(R.id.tvInnerTime) }
  private val tvCrossTips: TextView by lazy { findViewById<TextView>(R.id.tvCrossTips) }
  private val presenter: AutoShareSettingPresenter by lazy { AutoShareSettingPresenterImpl(this, this) }

  /**
   * Times in effect until showAutoShareInfo replaces the whole entity: cross covers the full day
   * and inner runs overnight from 21:00 to 06:00. showTimeSaved and showTimeRange then change its
   * time fields in place.
   */
  private var info: AutoShareInfoEntity = AutoShareInfoEntity(
    crossStartTime = "00:00",
    crossEndTime = "24:00",
    innerStartTime = "21:00",
    innerEndTime = "06:00"
  )
  /**
   * Filled from the intent in init, then passed to the presenter as the role and to both
   * page-tracking calls as "role".
   */
  private var businessType: Int = 1

  companion object {
    /**
     * The value is stored under "key_business_type", the same key init reads back, with 1 as the
     * default on both sides.
     */
    fun start(context: Context, businessType: Int = 1) {
      AnkoInternals.internalStartActivity(
        context,
        AutoShareSettingActivity::class.java,
        arrayOf("key_business_type" to businessType)
      )
    }
  }

  // True when the start hour is not before the end hour, i.e. the range ends on the next day
  private fun isCrossingMidnight(timeStart: String, timeEnd: String): Boolean {
    // Only the hour parts are compared, so minutes are ignored. For "21:00" to "06:00", 21 >= 6
    // gives true and the next-day text is used. For "00:00" to "24:00", 0 >= 24 gives false. A
    // value whose hour part isn't numeric makes toInt throw.
    return timeStart.split(":")[0].toInt() >= timeEnd.split(":")[0].toInt()
  }

  override fun getContentView() = R.layout.hitch_activity_auto_share_setting

  override fun isTintStatusBar() = true

  override fun init() {
    super.init()
    setPresenter(presenter)
    // This must run before setRole so the presenter gets the role from the intent and not the
    // default field value.
    businessType = intent.getIntExtraOrDefault("key_business_type", 1)
    presenter.setRole(businessType)
    initView()
  }

  private fun initView() {
    // Turning the switch on works only if presenter.isAutoShareOpen() is true. Otherwise the
    // switch is put back to off and a tips dialog appears. Turning it off sends status 0 with the
    // current times.
    switchCross.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        if (presenter.isAutoShareOpen()) {
          rlCross.show()
          tvCrossTips.hide()
          // If either stored time is empty, the full-day range 00:00–24:00 is sent instead.
          if (info.crossStartTime.isNotEmpty() && info.crossEndTime.isNotEmpty()) {
            presenter.saveAutoShareSetting(1, info.crossStartTime, info.crossEndTime)
          } else {
            presenter.saveAutoShareSetting(1, "00:00", "24:00")
          }
        } else {
          switchCross.setCheckedImmediatelyNoEvent(false)
          AddContactsTipsDialog.newInstance().show(supportFragmentManager)
        }
      } else {
        rlCross.hide()
        tvCrossTips.show()
        presenter.saveAutoShareSetting(0, info.crossStartTime, info.crossEndTime)
      }
    }

    // Follows the same rules as the cross switch, but goes through submitAutoShareSetting, falls
    // back to 21:00–06:00, and has no tips text to toggle.
    switchInner.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        if (presenter.isAutoShareOpen()) {
          rlInner.show()
          if (info.innerStartTime.isNotEmpty() && info.innerEndTime.isNotEmpty()) {
            presenter.submitAutoShareSetting(1, info.innerStartTime, info.innerEndTime)
          } else {
            presenter.submitAutoShareSetting(1, "21:00", "06:00")
          }
        } else {
          switchInner.setCheckedImmediatelyNoEvent(false)
          AddContactsTipsDialog.newInstance().show(supportFragmentManager)
        }
      } else {
        rlInner.hide()
        presenter.submitAutoShareSetting(0, info.innerStartTime, info.innerEndTime)
      }
    }

    // The picker opens with the current cross times. The chosen range is saved with status 1, and
    // info and the label change only when the presenter calls showTimeSaved.
    rlCross.setOnClickListener {
      AutoShareTimePickDialog.newInstance(info.crossStartTime, info.crossEndTime).apply {
        setCallback { startTime: String, endTime: String ->
          presenter.saveAutoShareSetting(1, startTime, endTime)
        }
      }.show(supportFragmentManager)
    }

    rlInner.setOnClickListener {
      AutoShareTimePickDialog.newInstance(info.innerStartTime, info.innerEndTime).apply {
        setCallback { startTime: String, endTime: String ->
          presenter.submitAutoShareSetting(1, startTime, endTime)
        }
      }.show(supportFragmentManager)
    }
  }

  /**
   * Only a status of exactly 1 counts as on. When a switch is off, its time label is left
   * unchanged, but info still holds the times that came with this entity.
   */
  override fun showAutoShareInfo(autoShareInfoEntity: AutoShareInfoEntity) {
    info = autoShareInfoEntity
    if (autoShareInfoEntity.crossStatus == 1) {
      switchCross.setCheckedImmediatelyNoEvent(true)
      rlCross.show()
      tvCrossTips.hide()
      showTimeSaved(autoShareInfoEntity.crossStartTime, autoShareInfoEntity.crossEndTime)
    } else {
      switchCross.setCheckedImmediatelyNoEvent(false)
      rlCross.hide()
      tvCrossTips.show()
    }

    if (autoShareInfoEntity.innerStatus == 1) {
      switchInner.setCheckedImmediatelyNoEvent(true)
      rlInner.show()
      showTimeRange(autoShareInfoEntity.innerStartTime, autoShareInfoEntity.innerEndTime)
    } else {
      rlInner.hide()
      switchInner.setCheckedImmediatelyNoEvent(false)
    }
  }

  override fun showTimeRange(startTime: String, endTime: String) {
    info.innerStartTime = startTime
    info.innerEndTime = endTime
    // isCrossingMidnight chooses between the next-day string and the same-day string, both
    // formatted with the start and end times.
    if (isCrossingMidnight(startTime, endTime)) {
      tvInnerTime.text = getString(R.string.hitch_order_share_time_tomorrow, startTime, endTime)
    } else {
      tvInnerTime.text = getString(R.string.hitch_order_share_time, startTime, endTime)
    }
  }

  override fun showTimeSaved(startTime: String, endTime: String) {
    info.crossStartTime = startTime
    info.crossEndTime = endTime
    if (isCrossingMidnight(startTime, endTime)) {
      tvCrossTime.text = getString(R.string.hitch_order_share_time_tomorrow, startTime, endTime)
    } else {
      tvCrossTime.text = getString(R.string.hitch_order_share_time, startTime, endTime)
    }
  }

  override fun onResume() {
    super.onResume()
    // The presenter is asked for the settings again on every resume, so switches and labels
    // reflect the latest values after coming back from another screen.
    presenter.detachView()
    presenter.requestAutoShareInfo()
  }

  override fun onStart() {
    super.onStart()
    // Page entry is tracked here and page exit in onStop, both tagged with the same role value.
    HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_AUTO_JOURNEY_SHARE_SETTING, "role" to businessType.toString())
  }

  override fun onStop() {
    super.onStop()
    HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_AUTO_JOURNEY_SHARE_SETTING_OUT, "role" to businessType.toString())
  }

}
