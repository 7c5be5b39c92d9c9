/*
 * Lets the user turn automatic audio recording on or off for two trip kinds, named cross and inner
 * in the code, and pick a daily time window for each. Switch toggles and time picks go to the
 * presenter, which loads and saves the setting. The presenter reports back through
 * onSettingLoaded, which redraws both switches, the time rows and the tips, caches the setting in
 * AutoAudioRecordManager and sets the activity result. Turning a switch on needs the policy
 * checkbox ticked and both audio and storage permissions granted; otherwise the switch is put back
 * without firing its listener. businessType only tags page tracking events as the role.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.presenter.AutoAudioRecordSettingPresenter
import com.cytavel.hitch.business.securitycenter.presenter.AutoAudioRecordSettingPresenterImpl
import com.cytavel.hitch.business.share.dialog.AutoShareTimePickDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.getFormattedString
import com.cytavel.hitchplatform.utils.getIntExtraOrDefault
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission

import org.jetbrains.anko.startActivityForResult

class AutoAudioRecordSettingActivity : HitchBaseActivity(), AutoAudioRecordSettingPresenter.View {

    companion object {
        const val KEY_BUSINESS_TYPE = "key_business_type"
        /**
         * This result extra is true when at least one of the two switches is on after the latest
         * load.
         */
        const val KEY_RESULT_SETTING_HAS_SET = "key_result_setting_has_set"
        /**
         * Callers get the result back in onActivityResult. requestCode defaults to 0 and
         * businessType to 1, and onCreate reads businessType back from KEY_BUSINESS_TYPE.
         */
        fun startForResult(activity: Activity, requestCode: Int = 0, businessType: Int = 1) {
            activity.startActivityForResult<AutoAudioRecordSettingActivity>(requestCode, KEY_BUSINESS_TYPE to businessType)
        }
    }

    /**
     * Stays 1 when the starting intent has no KEY_BUSINESS_TYPE, and is sent as the role value in
     * page tracking.
     */
    private var businessType = 1

    /**
     * Built on first access with this activity passed twice. NONE skips locking, so the presenter
     * must only be touched from the main thread.
     */
    private val presenter: AutoAudioRecordSettingPresenter by lazy(LazyThreadSafetyMode.NONE) { AutoAudioRecordSettingPresenterImpl(this, this) }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_auto_audio_record_setting
    }

    override fun init() {
        //沉浸式状态栏配置
        ImmersionBar.with(this)
            .statusBarView(R.id.viewStatusBar)
            .init()

        // The safe cast skips resizing when the icon's layout params are not ConstraintLayout
        // ones. Width and height set on layout params are raw pixels.
        findViewById<ImageView>(R.id.ivIcon)?.let {
            (it.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                it.layoutParams = this.apply {
                    width = 234
                    height = 219
                }
            }
            it.loadImageUrl("https://static.example/hitch_auto_audio_record_title.webp")
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        // Clicking is disabled at once so the switch cannot be toggled again while a change is
        // pending; onSettingLoaded is where clicking is turned back on. Turning the switch off
        // goes straight to the presenter with 0, with no policy or permission check.
        findViewById<SwitchButton>(R.id.switchCross).setOnCheckedChangeListener { switchButton, isChecked ->
            switchButton.isClickable = false
            if (isChecked) {
                findViewById<CheckBox>(R.id.cbPolicy).let { cb ->
                    if (cb.isChecked) {
                        if (hasAudioPermission()) {
                            presenter.setCrossSetting(if (isChecked) 1 else 0)
                        } else {
                            showPermissionDialog()
                            switchButton.isClickable = true
                            // setCheckedNoEvent flips the switch back without calling this
                            // listener again. For example, trying to turn it on while permission
                            // is missing ends with the switch off and clickable, and no request is
                            // sent.
                            findViewById<SwitchButton>(R.id.switchCross).setCheckedNoEvent(!isChecked)
                        }
                    } else {
                        // Every policy check in this activity shows this same agreement prompt.
                        toast("请先阅读并同意相关用户协议")
                        switchButton.isClickable = true
                        findViewById<SwitchButton>(R.id.switchCross).setCheckedNoEvent(!isChecked)
                    }
                }
            } else {
                presenter.setCrossSetting(if (isChecked) 1 else 0)
            }
        }
        // Follows the same flow as the cross switch above, but for the inner setting.
        findViewById<SwitchButton>(R.id.switchInner).setOnCheckedChangeListener { switchButton, isChecked ->
            switchButton.isClickable = false
            if (isChecked) {
                findViewById<CheckBox>(R.id.cbPolicy).let { cb ->
                    if (cb.isChecked) {
                        if (hasAudioPermission()) {
                            presenter.setInnerSetting(if (isChecked) 1 else 0)
                        } else {
                            showPermissionDialog()
                            switchButton.isClickable = true
                            findViewById<SwitchButton>(R.id.switchInner).setCheckedNoEvent(!isChecked)
                        }
                    } else {
                        toast("请先阅读并同意相关用户协议")
                        switchButton.isClickable = true
                        findViewById<SwitchButton>(R.id.switchInner).setCheckedNoEvent(!isChecked)
                    }
                }
            } else {
                presenter.setInnerSetting(if (isChecked) 1 else 0)
            }
        }
        findViewById<RelativeLayout>(R.id.rlCross).setOnClickListener {
            runNoQuickClick {
                findViewById<CheckBox>(R.id.cbPolicy).let { cb ->
                    if (cb.isChecked) {
                        // The picker opens prefilled with the stored cross window, or empty
                        // strings when none is stored. Only the two picked times are passed on, by
                        // name.
                        AutoShareTimePickDialog.newInstance(presenter.getSetting().crossStartTime.orEmpty(), presenter.getSetting().crossEndTime.orEmpty()).apply {
                            setCallback { startTime, endTime ->
                                presenter.setCrossSetting(crossStartTime = startTime, crossEndTime = endTime)
                            }
                        }.show(supportFragmentManager)
                    } else {
                        toast("请先阅读并同意相关用户协议")
                    }
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rlInner).setOnClickListener {
            runNoQuickClick {
                findViewById<CheckBox>(R.id.cbPolicy).let { cb ->
                    if (cb.isChecked) {
                        // Works like the cross row, using and updating the inner window times.
                        AutoShareTimePickDialog.newInstance(presenter.getSetting().innerStartTime.orEmpty(), presenter.getSetting().innerEndTime.orEmpty()).apply {
                            setCallback { startTime, endTime ->
                                presenter.setInnerSetting(innerStartTime = startTime, innerEndTime = endTime)
                            }
                        }.show(supportFragmentManager)
                    } else {
                        toast("请先阅读并同意相关用户协议")
                    }
                }
            }
        }
        // Opens the policy article in the in-app web page.
        findViewById<TextView>(R.id.tvPolicy).setOnClickListener {
            HitchWebStarter.startUrl(this, HitchH5Helper.getArticleUrl("guid=79f0e23b4cf7416281ce31ec6286da95"))
        }
    }

    /**
     * Runs block only when the policy checkbox is ticked; otherwise it shows the agreement prompt.
     */
    private fun ensureAgreePolicy(block: () -> Unit) {
        if (findViewById<CheckBox>(R.id.cbPolicy).isChecked) {
            block()
        } else {
            toast("请先阅读并同意相关用户协议")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin calls come before super.onCreate so the traced span includes it.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        businessType = intent.getIntExtraOrDefault(KEY_BUSINESS_TYPE, businessType)
        setPresenter(presenter)
        // initData gets the starting intent before loadSetting starts the first load.
        presenter.initData(intent)
        presenter.loadSetting()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // The page view here and the page-out event in onStop both carry businessType as the role.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_AUTO_RECORD_SETTING, "role" to businessType.toString())
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HITCH_AUTO_RECORD_SETTING, "role" to businessType.toString())
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * True only when both the record-audio and the external-storage write permissions are granted.
     */
    private fun hasAudioPermission() = AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * setCheckedNoEvent keeps redrawing from data from firing the switch listeners and sending the
     * setting back. Each kind's time row shows only while its switch is on, and the cross tips
     * only while the cross switch is off.
     */
    override fun onSettingLoaded(setting: AutoAudioRecordEntity) {
        findViewById<SwitchButton>(R.id.switchCross).setCheckedNoEvent(setting.crossStatus == 1)
        findViewById<SwitchButton>(R.id.switchCross).isClickable = true
        findViewById<RelativeLayout>(R.id.rlCross).setVisibleOrGone(findViewById<SwitchButton>(R.id.switchCross).isChecked)
        findViewById<TextView>(R.id.tvCrossTips).setVisibleOrGone(!findViewById<SwitchButton>(R.id.switchCross).isChecked)
        findViewById<SwitchButton>(R.id.switchInner).setCheckedNoEvent(setting.innerStatus == 1)
        findViewById<SwitchButton>(R.id.switchInner).isClickable = true
        findViewById<RelativeLayout>(R.id.rlInner).setVisibleOrGone(findViewById<SwitchButton>(R.id.switchInner).isChecked)

        findViewById<TextView>(R.id.tvCrossTime).setTimeText(setting.crossStartTime.orEmpty(), setting.crossEndTime.orEmpty())
        findViewById<TextView>(R.id.tvInnerTime).setTimeText(setting.innerStartTime.orEmpty(), setting.innerEndTime.orEmpty())

        // The result is set on every load, so the last load before finishing decides the caller's
        // KEY_RESULT_SETTING_HAS_SET value. For example, cross off and inner on gives true.
        val result = Intent().apply {
            putExtra(KEY_RESULT_SETTING_HAS_SET, (findViewById<SwitchButton>(R.id.switchCross).isChecked || findViewById<SwitchButton>(R.id.switchInner).isChecked))
        }
        AutoAudioRecordManager.setSetting(setting)
        setResult(Activity.RESULT_OK, result)
    }

    private fun TextView.setTimeText(startTime: String, endTime: String) {
        // This compares strings, not times, which orders zero-padded "HH:mm" values correctly.
        // "22:00" to "06:00" picks the next-day wording, while "08:00" to "18:00" or equal times
        // use the plain one. Two empty inputs are equal, so they get the plain wording.
        text = if (startTime > endTime)
            getFormattedString(R.string.hitch_order_share_time_tomorrow, startTime, endTime)
        else getFormattedString(R.string.hitch_order_share_time, startTime, endTime)
    }

    /**
     * Created on first need and reused after that.
     */
    private var permissionDialog: HitchBottomTipDialog? = null

    private fun showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = HitchBottomTipDialog.Builder().run {
                title = getString(R.string.hitch_record_audio_permission_tip_title)
                subtitle = getString(R.string.hitch_record_audio_permission_tip_subtitle)
                setLeftButton(getString(R.string.hitch_cancel)) {
                    it.dismiss()
                }
                setRightButton(getString(R.string.hitch_go_to_setting)) {
                    // Opens this app's permission settings through AndPermission. Any failure is
                    // only printed, and the dialog is dismissed anyway.
                    try {
                        AndPermission.with(this@AutoAudioRecordSettingActivity).runtime().setting().start()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    it.dismiss()
                }
                build()
            }
        }
        // Skips show while the dialog is already visible, so repeated blocked toggles do not stack
        // copies.
        if (permissionDialog?.isShowing == false) {
            permissionDialog?.show(supportFragmentManager)
        }
    }
}
