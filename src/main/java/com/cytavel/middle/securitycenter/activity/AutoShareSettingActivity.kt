/*
 * Lets the user turn automatic trip sharing on or off for two time windows, cross and inner, and
 * pick each window's start and end time. On init it reads the journey type from the intent, asks
 * AutoShareVm for the current settings, then wires the listeners and observers. Every fetched
 * result goes through updateShareInfo, which sets the switches and shows or hides each window's
 * panel. Switch toggles and time picks go to the view model through submitAutoShare. A successful
 * update sets RESULT_OK and fetches again, while a failed one redraws the last fetched state.
 * Turning a switch on needs at least one emergency contact, and contacts are reloaded on every
 * resume.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import org.jetbrains.anko.internals.AnkoInternals

internal class AutoShareSettingActivity : BaseBackActivity() {
    /**
     * Set to true only when a non-empty contact list arrives, and never set back to false, even if
     * a later list is empty.
     */
    private var hasEmergencyContacts = false

    private val switchCross by lazy {
        findViewById<SwitchButton>(R.id.switchCross)
    }
    private val switchInner by lazy {
        findViewById<SwitchButton>(R.id.switchInner)
    }
    private val rlCross by lazy {
        findViewById<RelativeLayout>(R.id.rlCross)
    }
    private val rlInner by lazy {
        findViewById<RelativeLayout>(R.id.rlInner)
    }
    private val tvCrossTime by lazy {
        findViewById<TextView>(R.id.tvCrossTime)
    }
    private val tvInnerTime by lazy {
        findViewById<TextView>(R.id.tvInnerTime)
    }
    private val tvCrossTips by lazy {
        findViewById<TextView>(R.id.tvCrossTips)
    }

    /**
     * Falls back to 4 when the intent has no journey_type extra, and is sent with every fetch.
     */
    private var journeyType = 4

    override fun getContentView() = R.layout.activity_sc_auto_share_setting

    private val emergencyContactVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }
    private val autoShareVm by lazy {
        ViewModelProviders.of(this).get(AutoShareVm::class.java)
    }

    /**
     * Shown until the first fetch arrives. setCrossTime and setInnerTime change whichever object
     * this field holds at that moment.
     */
    private var shareInfo: AutoShareInfoResult = AutoShareInfoResult(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )

    override fun init() {
        super.init()
        journeyType = intent.getIntExtra("journey_type", 4)
        // The fetch starts before the observers exist, and its result reaches the screen through
        // the getAutoShareInfo observer in initObserver.
        autoShareVm.fetchAutoShareInfo(journeyType)
        initView()
        initObserver()
    }

    private fun initObserver() {
        emergencyContactVm.getContactList().observe(this) {
            if (it.isNotEmpty()) {
                hasEmergencyContacts = true
            }
        }
        autoShareVm.getUpdateResult().observe(this) { ok ->
            if (ok) {
                setResult(RESULT_OK)
                autoShareVm.fetchAutoShareInfo(journeyType)
            } else {
                // Puts the switches and panels back to the last fetched state.
                updateShareInfo(shareInfo)
            }
        }
        autoShareVm.getAutoShareInfo().observe(this) { result ->
            updateShareInfo(result)
        }
    }

    /**
     * Any status other than 1 counts as off. When a window is off its time text is left unchanged,
     * but its times are still kept in shareInfo for the next toggle. The inner window has no tips
     * view.
     */
    fun updateShareInfo(entity: AutoShareInfoResult) {
        shareInfo = entity
        if (shareInfo.crossStatus == 1) {
            switchCross.setCheckedImmediatelyNoEvent(true)
            rlCross.show()
            tvCrossTips.hide()
            setCrossTime(shareInfo.crossStartTime, shareInfo.crossEndTime)
        } else {
            switchCross.setCheckedImmediatelyNoEvent(false)
            rlCross.hide()
            tvCrossTips.show()
        }

        if (shareInfo.innerStatus == 1) {
            switchInner.setCheckedImmediatelyNoEvent(true)
            rlInner.show()
            setInnerTime(shareInfo.innerStartTime, shareInfo.innerEndTime)
        } else {
            rlInner.hide()
            switchInner.setCheckedImmediatelyNoEvent(false)
        }


    }


    /**
     * Stores the times in shareInfo before formatting, so the next dialog or toggle starts from
     * them. A range judged overnight uses the tomorrow string.
     */
    fun setCrossTime(crossStartTime: String, crossEndTime: String) {
        shareInfo.crossStartTime = crossStartTime
        shareInfo.crossEndTime = crossEndTime
        if (isOvernight(crossStartTime, crossEndTime)) {
            tvCrossTime.text = getString(R.string.sc_order_share_time_tomorrow, crossStartTime, crossEndTime)
        } else {
            tvCrossTime.text = getString(R.string.sc_order_share_time, crossStartTime, crossEndTime)
        }
    }

    /**
     * Compares hours only, and a start hour equal to or later than the end hour counts as
     * overnight. For example, 21:00 to 06:00 gives 21 >= 6, which is true, and 00:00 to 24:00
     * gives 0 >= 24, which is false. Because minutes are ignored, 10:30 to 10:45 is also true. A
     * hour part that is not a number throws NumberFormatException.
     */
    fun isOvernight(startTime: String, endTime: String): Boolean {
        return if (startTime.split(":")[0].toInt() >= endTime.split(":")[0].toInt()) {
            true
        } else {
            false
        }
    }

    fun setInnerTime(innerStartTime: String, innerEndTime: String) {
        shareInfo.innerStartTime = innerStartTime
        shareInfo.innerEndTime = innerEndTime
        if (isOvernight(innerStartTime, innerEndTime)) {
            tvInnerTime.text = getString(R.string.sc_order_share_time_tomorrow, innerStartTime, innerEndTime)
        } else {
            tvInnerTime.text = getString(R.string.sc_order_share_time, innerStartTime, innerEndTime)
        }
    }

    private fun initView() {
        // Without contacts, turning the switch on sets it back to off without firing this listener
        // and only shows the tips dialog, so nothing is sent. With contacts, the panel appears at
        // once and the stored window is submitted, or 00:00 to 24:00 if either time is empty.
        // Turning it off sends status 0 and keeps the times.
        switchCross.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!hasEmergencyContacts) {
                    switchCross.setCheckedImmediatelyNoEvent(false)
                    val dialog = AddContactsTipsDialog.newInstance()
                    dialog.show(supportFragmentManager)
                } else {

                    rlCross.show()
                    tvCrossTips.hide()
                    if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                        submitAutoShare(false, 1, shareInfo.crossStartTime, shareInfo.crossEndTime)
                    } else {
                        submitAutoShare(false, 1, "00:00", "24:00")
                    }
                }
            } else {
                rlCross.hide()
                tvCrossTips.show()
                submitAutoShare(false, 0, shareInfo.crossStartTime, shareInfo.crossEndTime)
            }
        }

        // Mirrors the cross switch with isInner true and a fallback of 21:00 to 06:00.
        switchInner.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!hasEmergencyContacts) {
                    switchInner.setCheckedImmediatelyNoEvent(false)
                    val dialog = AddContactsTipsDialog.newInstance()
                    dialog.show(supportFragmentManager)
                } else {
                    rlInner.show()
                    if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                        submitAutoShare(true, 1, shareInfo.innerStartTime, shareInfo.innerEndTime)
                    } else {
                        submitAutoShare(true, 1, "21:00", "06:00")
                    }
                }
            } else {
                rlInner.hide()
                submitAutoShare(true, 0, shareInfo.innerStartTime, shareInfo.innerEndTime)
            }
        }

        // A picked time is submitted with status 1 straight away. The label changes only after the
        // update succeeds and the fetch that follows arrives.
        rlCross.setOnClickListener {
            val dialog = AutoShareTimePickDialog.newInstance(shareInfo.crossStartTime, shareInfo.crossEndTime)
            dialog.onTimeSelected = { startTime, endTime ->
                submitAutoShare(false, 1, startTime, endTime)
            }
            dialog.show(supportFragmentManager)
        }

        rlInner.setOnClickListener {
            val dialog = AutoShareTimePickDialog.newInstance(shareInfo.innerStartTime, shareInfo.innerEndTime)
            dialog.onTimeSelected = { startTime, endTime ->
                submitAutoShare(true, 1, startTime, endTime)
            }
            dialog.show(supportFragmentManager)
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Sends the journey type under the journey_type key, which init reads back.
         */
        fun start(activity: Activity, requestCode: Int, journeyType: Int) {
            AnkoInternals.internalStartActivityForResult(
                activity,
                AutoShareSettingActivity::class.java,
                requestCode,
                arrayOf("journey_type" to journeyType)
            )
        }
    }

    /**
     * isInner set to false selects the cross window, and status is 1 for on or 0 for off.
     */
    private fun submitAutoShare(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        autoShareVm.updateAutoShare(isInner, status, startTime, endTime)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so contacts added while another screen was on top are counted
        // when the user returns here.
        emergencyContactVm.loadEmergencyContacts()
    }
}
