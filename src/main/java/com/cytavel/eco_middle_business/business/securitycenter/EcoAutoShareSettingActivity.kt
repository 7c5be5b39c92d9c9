/*
 * Lets the user switch automatic sharing on or off for a cross mode and an inner mode, each with
 * its own time window. init reads the intent, starts a fetch of the saved settings and registers
 * observers, and the fetched result is drawn by applyShareInfo. Switch changes and time picks send
 * update requests through AutoShareVm. A successful update sets RESULT_OK and fetches again, while
 * a failed one redraws from shareInfo. shareInfo caches the last known state, and the switch
 * handlers and pickers read their times from it.
 */
package com.cytavel.eco_middle_business.business.securitycenter

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.eco_middle_business.business.securitycenter.dialog.EcoAddContactsTipsDialog
import com.cytavel.eco_middle_business.business.securitycenter.dialog.EcoAutoShareTimePickDialog
import com.cytavel.eco_middle_business.business.securitycenter.vm.AutoShareVm
import com.cytavel.eco_middle_business.business.securitycenter.vm.EmergencyContactVm
import com.cytavel.eco_middle_business.data.business.security.model.EcoAutoShareInfoResult
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import org.jetbrains.anko.internals.AnkoInternals

class EcoAutoShareSettingActivity : BaseBackActivity() {

    /**
     * Until the first fetch arrives, these times feed the switch handlers and the time pickers.
     * The status fields are not set here, so they keep whatever defaults the result class gives
     * them.
     */
    private var shareInfo: EcoAutoShareInfoResult =
        EcoAutoShareInfoResult(
            crossStartTime = "00:00",
            crossEndTime = "24:00",
            innerStartTime = "21:00",
            innerEndTime = "06:00"
        )

    private var businessType = 1

    /**
     * Stays false until the first contact list arrives, so turning a switch on before then resets
     * it and shows the tips dialog.
     */
    private var hasContacts = false // 判断是否有紧急联系人

    private val switchCross by lazy { findViewById<SwitchButton>(R.id.switchCross) } // 跨境开关

    private val switchInner by lazy { findViewById<SwitchButton>(R.id.switchInner) } // 境内开关

    private val rlCross by lazy { findViewById<RelativeLayout>(R.id.rlCross) } // 跨境打开后选择时间

    private val rlInner by lazy { findViewById<RelativeLayout>(R.id.rlInner) } // 境内打开后选择时间

    private val tvCrossTips by lazy { findViewById<TextView>(R.id.tvCrossTips) } // 关闭跨境描述

    private val tvCrossTime by lazy { findViewById<TextView>(R.id.tvCrossTime) } // 跨境时间描述

    private val tvInnerTime by lazy { findViewById<TextView>(R.id.tvInnerTime) } // 境内时间描述

    private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) } // 接口
    private val autoShareVm by lazy { ViewModelProviders.of(this).get(AutoShareVm::class.java) }


    companion object {
        /**
         * The caller gets RESULT_OK only if at least one update succeeded during the visit. The
         * extra key must match the key read in init.
         */
        fun start(activity: Activity, requestCode: Int, userType: Int) {
            AnkoInternals.internalStartActivityForResult(
                activity, EcoAutoShareSettingActivity::class.java, requestCode,
                arrayOf("key_business_type" to userType)
            )
        }


    }


    override fun init() {
        super.init()
        // Falls back to 1 when the caller passed no such extra.
        businessType = intent.getIntExtra("key_business_type", 1)
        // The result is drawn by the shareInfoResult observer registered in initObserver, not
        // here.
        autoShareVm.fetchShareInfo()
        initView()
        initObserver()
    }


    private fun initObserver() {
        emergencyContactVm.contactList().observe(this, {
            // Follows the latest list, so removing all contacts elsewhere disables turning sharing on.
            hasContacts = it.isNotEmpty()
        })
        autoShareVm.updateResult().observe(this, {
            // Only a successful update marks the result OK and refetches, and the redraw in
            // applyShareInfo then reflects the saved state. A failed update redraws the last
            // known state.
            if (it) {
                setResult(Activity.RESULT_OK)
                autoShareVm.fetchShareInfo()
            } else {
                applyShareInfo(shareInfo)
            }
        })
        // The cache is stored before redrawing because later switch changes and time picks read
        // their times from shareInfo.
        autoShareVm.shareInfoResult().observe(this, {
            shareInfo = it
            applyShareInfo(it)

        })
    }


    private fun initView() {
        // 跨境
        switchCross.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // 先判断有没有添加过紧急联系人
                if (!hasContacts) {
                    // Reverts the switch, and no update request is sent on this path.
                    switchCross.setCheckedImmediatelyNoEvent(false)
                    val dialog = EcoAddContactsTipsDialog.newInstance()
                    dialog.show(supportFragmentManager)
                } else {
                    rlCross.show()
                    tvCrossTips.hide()
                    // Reuses the cached window. If either end is empty, the request falls back to
                    // the whole day, 00:00 to 24:00.
                    if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                        requestShareUpdate(
                            false, 1,
                            shareInfo.crossStartTime, shareInfo.crossEndTime
                        )
                    } else {
                        requestShareUpdate(false, 1, "00:00", "24:00")
                    }
                }
            } else {
                rlCross.hide()
                tvCrossTips.show()
                // Turning the mode off still sends the cached times with status 0, so the window
                // is passed along unchanged.
                requestShareUpdate(
                    false, 0,
                    shareInfo.crossStartTime, shareInfo.crossEndTime
                )
            }
        }

        // 境内
        switchInner.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // 先判断有没有添加过紧急联系人
                if (!hasContacts) {
                    switchInner.setCheckedImmediatelyNoEvent(false)
                    val dialog = EcoAddContactsTipsDialog.newInstance()
                    dialog.show(supportFragmentManager)
                } else {
                    rlInner.show()
                    // The fallback window for this mode is 21:00 to 06:00, which isOvernight
                    // treats as overnight.
                    if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                        requestShareUpdate(
                            true, 1,
                            shareInfo.innerStartTime, shareInfo.innerEndTime
                        )
                    } else {
                        requestShareUpdate(true, 1, "21:00", "06:00")
                    }
                }
            } else {
                // Unlike the cross switch, the inner switch has no tips text to show when it is
                // off.
                rlInner.hide()
                requestShareUpdate(
                    true, 0,
                    shareInfo.innerStartTime, shareInfo.innerEndTime
                )
            }
        }


        rlCross.setOnClickListener {
            val dialog = EcoAutoShareTimePickDialog.newInstance(
                shareInfo.crossStartTime,
                shareInfo.crossEndTime
            )
            // The picked times go straight into an update with status 1. The label changes only
            // after that update succeeds and the refetch is drawn.
            dialog.setCallback { start, end ->
                requestShareUpdate(false, 1, start, end)
            }
            dialog.show(supportFragmentManager)

        }

        rlInner.setOnClickListener {
            val dialog = EcoAutoShareTimePickDialog.newInstance(
                shareInfo.innerStartTime,
                shareInfo.innerEndTime
            )
            dialog.setCallback { start, end ->
                requestShareUpdate(true, 1, start, end)
            }
            dialog.show(supportFragmentManager)
        }


    }


    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * 根据返回结果设置
     */
    private fun applyShareInfo(entity: EcoAutoShareInfoResult) {
        // Any status other than 1 counts as off, and the time label is refreshed only when the
        // mode is on.
        if (entity.crossStatus == 1) {
            switchCross.setCheckedImmediatelyNoEvent(true)
            rlCross.show()
            tvCrossTips.hide()
            showCrossTime(entity.crossStartTime, entity.crossEndTime)
        } else {
            switchCross.setCheckedImmediatelyNoEvent(false)
            rlCross.hide()
            tvCrossTips.show()
        }

        if (entity.innerStatus == 1) {
            switchInner.setCheckedImmediatelyNoEvent(true)
            rlInner.show()
            showInnerTime(entity.innerStartTime, entity.innerEndTime)
        } else {
            rlInner.hide()
            switchInner.setCheckedImmediatelyNoEvent(false)
        }
    }

    /**
     * isInner false selects the cross mode. A status of 1 means on and 0 means off.
     */
    private fun requestShareUpdate(isInner: Boolean, status: Int, start: String, end: String) {
        autoShareVm.updateShareSetting(isInner, status, start, end)
    }


    /**
     * Writes the times back into shareInfo as well, so the cache matches what the label shows.
     */
    private fun showCrossTime(start: String, end: String) {
        shareInfo.crossStartTime = start
        shareInfo.crossEndTime = end
        if (isOvernight(start, end)) {
            tvCrossTime.text = getString(R.string.eco_order_share_time_tomorrow, start, end)
        } else {
            tvCrossTime.text = getString(R.string.eco_order_share_time, start, end)
        }
    }


    private fun showInnerTime(start: String, end: String) {
        shareInfo.innerStartTime = start
        shareInfo.innerEndTime = end
        if (isOvernight(start, end)) {
            tvInnerTime.text = getString(R.string.eco_order_share_time_tomorrow, start, end)
        } else {
            tvInnerTime.text = getString(R.string.eco_order_share_time, start, end)
        }
    }

    /**
     * Compares only the hour before the colon. For 21:00 to 06:00, 21 >= 6, so it is overnight and
     * the tomorrow string is used. For 00:00 to 24:00, 0 < 24, so it is not. Equal hours, such as
     * 08:00 to 08:30, also count as overnight. A time with no numeric hour part makes toInt throw.
     */
    private fun isOvernight(start: String, end: String): Boolean {
        val startTime = start.split(":")[0].toInt()
        val endTime = end.split(":")[0].toInt()
        return startTime >= endTime
    }


    override fun getContentView(): Int {
        return R.layout.activity_eco_auto_share_setting
    }

    override fun onResume() {
        super.onResume()
        // Contacts are fetched on every resume, so contacts added while on another screen count
        // once the user comes back here.
        emergencyContactVm.fetchContacts()
    }


}
