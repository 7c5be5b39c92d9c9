/*
 * Shows a bottom-sheet dialog of a journey's safety guarantees and tips, and lets the user switch
 * automatic audio recording on or off. The caller must call initialize first. It asks the
 * presenter to load the data, and on success the dialog shows itself through the stored
 * FragmentManager, or rebinds its lists if it is already showing. Toggling the recording switch
 * checks permissions and then goes through the presenter. A confirmed setting with state 1 starts
 * HitchAudioRecordManager. Start and stop broadcasts come back through the registered receiver and
 * call updateRecordingState, which keeps the switch and chronometer in step with the manager's
 * current recording.
 */
package com.cytavel.hitch.business.securitycenter.guarantee

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Chronometer
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.guarantee.adapter.TipListAdapter
import com.cytavel.hitch.business.securitycenter.guarantee.adapter.TopListAdapter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenterImpl
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.event.SafeGuaranteeRefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.hitch_dialog_safe_guarantee.*
import org.greenrobot.eventbus.EventBus

class HitchSafeGuaranteeDialog : HitchBaseDialog(), HitchAudioRecordListener, HitchSafeGuaranteePresenter.View {

    /**
     * Set by initialize and sent with every tracking call and with the record start request;
     * topAdapter takes its value when it is first built, which is in onViewCreated.
     */
    private var paxJourneyGuid = ""

    private var safeGuaranteeEntity: SafeGuaranteeEntity? = null

    /**
     * Set only by initialize; the presenter and the record start use this field, while register
     * and unregister use the fragment's own getContext().
     */
    private var context: Context? = null

    /**
     * Null until initialize runs; while it is null, neither this dialog nor the permission dialog
     * can be shown.
     */
    private var fragmentManager: FragmentManager? = null

    private var bottomTipDialog: HitchBottomTipDialog? = null

    /**
     * Replaced by initialize and passed unchanged into StartAudioRecordRequest.
     */
    private var recordDuration: Int = 40

    /**
     * Built lazily with the context field, so it must first be touched after initialize has set
     * that field; initialize does this itself when it calls loadSafeGuaranteeInfo.
     */
    private val presenter: HitchSafeGuaranteePresenter by lazy { HitchSafeGuaranteePresenterImpl(context, this) }
    private val topAdapter: TopListAdapter by lazy { TopListAdapter(R.layout.hitch_item_safe_guarantee, paxJourneyGuid) }
    private val tipsAdapter: TipListAdapter by lazy { TipListAdapter(R.layout.hitch_item_safe_guarantee_tips) }

    /**
     * Passes broadcasts to onRecordStart and onRecordStop; registered in onViewCreated and
     * unregistered in onDestroy.
     */
    private val audioRecordReceiver = HitchAudioRecordReceiver(this)

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_safe_guarantee
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onDestroy() {
        super.onDestroy()
        getContext()?.let {
            audioRecordReceiver.unregister(it)
        }
    }

    /**
     * Does nothing until the presenter has delivered an entity; called from onViewCreated and
     * again whenever new data arrives while the dialog is showing.
     */
    private fun bindGuaranteeData() {
        safeGuaranteeEntity?.let { safeGuaranteeEntity ->
            tvTopTitle?.text = safeGuaranteeEntity.guaranteeTitle
            topAdapter.setNewData(safeGuaranteeEntity.guaranteeItem)

            tvTipsTitle?.text = safeGuaranteeEntity.safeTipTitle
            tipsAdapter.setNewData(safeGuaranteeEntity.safeTips)
        }
    }

    /**
     * Only the row with itemId SOUND_RECORD is touched. Recording counts as active only when the
     * manager has both an order guid and a start time.
     */
    private fun updateRecordingState() {
        safeGuaranteeEntity?.guaranteeItem?.forEachIndexed { index, guaranteeItem ->
            if (guaranteeItem.itemId == "SOUND_RECORD") {
                val startTime = HitchAudioRecordManager.getRecordStartTime()
                val orderId = HitchAudioRecordManager.getCurrentOrderGuid()
                // A start time with no order guid, for example, still counts as not recording and
                // resets the row.
                if (orderId == null || startTime == null) {
                    // If no view is found for the row, that part is left unchanged.
                    topAdapter.getViewByPosition(recyclerViewTop, index, R.id.bn_switch)?.let {
                        if (it is SwitchButton) {
                            it.setCheckedNoEvent(false)
                        }
                    }
                    topAdapter.getViewByPosition(recyclerViewTop, index, R.id.view_chronometer)?.let { view ->
                        if (view is Chronometer) {
                            view.stop()
                            view.text = getString(R.string.hitch_safe_guarantee_start_time)
                        }
                    }
                } else {
                    topAdapter.getViewByPosition(recyclerViewTop, index, R.id.bn_switch)?.let {
                        if (it is SwitchButton) {
                            it.setCheckedNoEvent(true)
                        }
                    }
                    topAdapter.getViewByPosition(recyclerViewTop, index, R.id.view_chronometer)?.let { view ->
                        if (view is Chronometer) {
                            view.run {
                                // Resets the listener to a ChronometerFormatFix on every sync, so
                                // the text format stays the same after each tick.
                                onChronometerTickListener = ChronometerFormatFix()

                                // Counts from the manager's stored start time, so reopening the
                                // dialog shows the elapsed time of the ongoing recording rather
                                // than restarting at zero.
                                base = startTime

                                start()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun hasPermissions(): Boolean {
        // Both permissions must be granted; one alone returns false.
        return AndPermission.hasPermissions(requireContext(), "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    private fun showPermissionDialog() {
        // Built once and reused, so repeated denied toggles don't stack up new dialogs.
        if (bottomTipDialog == null) {
            bottomTipDialog = HitchBottomTipDialog.Builder()
                .apply {
                    setTitle(getString(R.string.hitch_record_audio_permission_tip_title))
                    setSubtitle(getString(R.string.hitch_record_audio_permission_tip_subtitle))
                    setLeftButton(getString(R.string.hitch_cancel)) {
                        it.dismiss()
                    }
                    setRightButton(getString(R.string.hitch_go_to_setting)) {
                        // If opening the settings screen throws, the error is printed and the tip
                        // dialog is still dismissed.
                        try {
                            AndPermission.with(context).runtime().setting().start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        it.dismiss()
                    }
                }
                .build()
        }

        bottomTipDialog?.let {
            // Skips show when the tip is already visible.
            if (!it.isShowing) {
                fragmentManager?.let { bottomTipDialog?.show(it) }
            }
        }
    }

    /**
     * Must be called before the dialog can appear, because it supplies the context, the manager
     * used by show and the journey guid.
     */
    fun initialize(context: Context, supportFragmentManager: FragmentManager, paxJourneyGuid: String, recordDuration: Int) {

        this.context = context
        this.fragmentManager = supportFragmentManager
        this.paxJourneyGuid = paxJourneyGuid
        this.recordDuration = recordDuration

        // The result arrives in getSafeGuaranteeInfoSuccess or getSafeGuaranteeInfoFailed.
        presenter.loadSafeGuaranteeInfo(paxJourneyGuid)
    }

    /**
     * Start and stop both just resync the row from the manager's state, whatever orderId is
     * passed.
     */
    override fun onRecordStart(orderId: String) {
        updateRecordingState()
    }

    override fun onRecordStop(orderId: String) {
        updateRecordingState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getContext()?.let {
            audioRecordReceiver.register(it)
        }

        setPresenter(presenter)

        recyclerViewTop?.layoutManager = LinearLayoutManager(context)
        recyclerViewTop?.adapter = topAdapter

        recyclerViewTips?.layoutManager = LinearLayoutManager(getContext())
        recyclerViewTips?.adapter = tipsAdapter

        // INSURE opens the item's url and CONTACT opens emergency contacts; other ids, including
        // SOUND_RECORD, do nothing on a row tap.
        topAdapter.setOnItemClickListener { adapter, _, position ->
            adapter.getItem(position).let {
                if (it is GuaranteeItem) {
                    when (it.itemId) {
                        "INSURE" -> {
                            presenter.openH5(it.url, false, it, "1")
                        }
                        "CONTACT" -> {
                            presenter.openEmergencyContact(it, "1")
                        }
                    }
                }
            }
        }

        topAdapter.setActionListener { guaranteeItem, isChecked, switchButton, duration ->
            if (guaranteeItem.itemId == "SOUND_RECORD") {
                // Only switching on needs permissions; switching off always goes straight to the
                // presenter.
                if (isChecked) {
                    if (!hasPermissions()) {
                        // 无权限，弹窗提示
                        showPermissionDialog()
                        // Reverts the switch to off, since nothing was sent to the presenter.
                        switchButton.setCheckedNoEvent(!isChecked)
                        return@setActionListener
                    }
                }

                // Recording does not start here; it starts only after
                // openAutoAudioRecordSettingSuccess reports state 1.
                presenter.setAutoAudioRecord(if (isChecked) 1 else 0, guaranteeItem, duration, "1")
            }
        }

        tvClose?.setOnClickListener { view -> dismiss() }

        bindGuaranteeData()

        HitchUbt.trackPage(HitchPageUbtLogValues.HITCH_PAX_JOURNEY_SAFE_FLOAT, "pax_show_guid" to paxJourneyGuid)

        // Each dismissal records a page-out event and posts a refresh event for other listeners on
        // the default EventBus.
        setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.HITCH_PAX_JOURNEY_SAFE_FLOAT_OUT, "pax_show_guid" to paxJourneyGuid)
            EventBus.getDefault().post(SafeGuaranteeRefreshEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_JOURNEY_SAFE_FLOAT, "pax_show_guid" to paxJourneyGuid, "click_from" to "1", "pax_journey_guid" to paxJourneyGuid)
    }

    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun getSafeGuaranteeInfoFailed() {
        // A failed load closes the dialog, which also fires the dismiss listener if it was set.
        dismiss()
    }

    override fun getSafeGuaranteeInfoSuccess(safeGuaranteeEntity: SafeGuaranteeEntity) {
        this.safeGuaranteeEntity = safeGuaranteeEntity
        // On the first load the dialog is not showing yet, so it is shown and onViewCreated binds
        // the data; a later load only rebinds.
        if (isShowing) {
            bindGuaranteeData()
        } else {
            fragmentManager?.let { show(it) }
        }
    }

    override fun openAutoAudioRecordSettingSuccess(state: Int?) {
        // State 1 starts recording with the journey guid, the current user's guid and
        // recordDuration; any other value, null included, only shows a fixed toast message.
        if (state == 1) {
            context?.let {
                HitchAudioRecordManager.startRecord(it,
                    StartAudioRecordRequest(paxJourneyGuid, "", DBAccessor.getInstance().userDBAccessor.userGuid, recordDuration, 1))
            }
        } else {
            toast("录音已保存并加密上传至平台")
        }
    }
}
