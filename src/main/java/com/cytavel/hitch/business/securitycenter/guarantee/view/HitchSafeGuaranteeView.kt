/*
 * Shows the safety guarantee items for one passenger journey in a FrameLayout that stays hidden
 * until the presenter reports a successful load. initView stores the fragment manager, journey
 * guid and order status, then asks the presenter to load; the presenter answers through
 * getSafeGuaranteeInfoSuccess or getSafeGuaranteeInfoFailed, which fill the list and notify an
 * OnSafeEventListener. The sound record row's switch and chronometer follow
 * HitchAudioRecordManager's state, re-read whenever the record receiver reports a start or stop. A
 * reload comes either from a SafeGuaranteeRefreshEvent while the view is visible or from the
 * presenter's pendingRefresh flag when the window becomes visible again. The receiver and the
 * event registration are set up at construction and released on detach.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Chronometer
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.guarantee.adapter.TopListAdapter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenterImpl
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.event.SafeGuaranteeRefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.hitch_safe_guarantee_view.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchSafeGuaranteeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HitchAudioRecordListener, HitchSafeGuaranteePresenter.View {

    /**
     * Needed to show the permission dialog and to allow refreshes; while it is null,
     * onRefreshEvent and onWindowVisibilityChanged do not reload.
     */
    private var supportFragmentManager: FragmentManager? = null

    /**
     * Created on first access, which happens in getSafeGuaranteeInfoSuccess after initView, so the
     * adapter gets the guid that is current at that moment.
     */
    private val topAdapter: TopListAdapter by lazy {
        TopListAdapter(R.layout.hitch_item_safe_guarantee, paxJourneyGuid)
    }
    /**
     * Lazy so that `this` is passed only after the view is fully constructed.
     */
    private val presenter: HitchSafeGuaranteePresenter by lazy { HitchSafeGuaranteePresenterImpl(context, this) }
    private val recordReceiver = HitchAudioRecordReceiver(this)
    private var paxJourneyGuid = ""
    /**
     * Default until initView sets it; it is passed on in the StartAudioRecordRequest when
     * recording starts.
     */
    private var orderStatus = 40
    /**
     * Last successfully loaded entity; setAudioRecordState does nothing while it is null.
     */
    private var safeGuaranteeEntity: SafeGuaranteeEntity? = null
    private var safeEventListener: OnSafeEventListener? = null
    private var permissionDialog: HitchBottomTipDialog? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_safe_guarantee_view, this)
        // Hidden until a load succeeds; a failed load hides it again.
        visibility = View.GONE
        recordReceiver.register(context)
        // Paired with unregister(this) in onDetachedFromWindow, as the receiver registration is
        // paired with its unregister.
        register(this)
    }

    /**
     * True only when both the record-audio and the storage permissions are granted.
     */
    private fun hasAudioPermission() = AndPermission.hasPermissions(
        context,
        "android.permission.RECORD_AUDIO",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    // Syncs the switch and timer of the sound record item with the current recording state.
    private fun setAudioRecordState() {
        val safeGuaranteeEntity = safeGuaranteeEntity ?: return
        val itemList = safeGuaranteeEntity.guaranteeItem ?: return
        itemList.forEachIndexed { position, guaranteeItem ->
            if (guaranteeItem.itemId == "SOUND_RECORD") {
                // Recording counts as active only when both the start time and the order guid are
                // non-null. The guid is not compared with paxJourneyGuid, so any ongoing recording
                // turns the switch on.
                val recordStartTime = HitchAudioRecordManager.getRecordStartTime()
                val currentOrderGuid = HitchAudioRecordManager.getCurrentOrderGuid()
                if (currentOrderGuid != null && recordStartTime != null) {
                    (topAdapter.getViewByPosition(recyclerViewTopView, position, R.id.bn_switch) as? SwitchButton)?.setCheckedNoEvent(
                        true
                    )
                    // The safe casts let rows whose views cannot be found be skipped silently.
                    val chronometer =
                        topAdapter.getViewByPosition(recyclerViewTopView, position, R.id.view_chronometer) as? Chronometer
                    chronometer?.onChronometerTickListener = ChronometerFormatFix()
                    // A Chronometer shows elapsedRealtime minus base, so a start time 65000 ms in
                    // the past displays 01:05. The format fix listener is attached before start.
                    chronometer?.base = recordStartTime
                    chronometer?.start()
                } else {
                    (topAdapter.getViewByPosition(recyclerViewTopView, position, R.id.bn_switch) as? SwitchButton)?.setCheckedNoEvent(
                        false
                    )
                    (topAdapter.getViewByPosition(
                        recyclerViewTopView,
                        position,
                        R.id.view_chronometer
                    ) as? Chronometer)?.let {
                        it.stop()
                        // Resets the display to the idle text instead of leaving the last elapsed
                        // time.
                        it.text = context.getString(R.string.hitch_safe_guarantee_start_time)
                    }
                }
            }
        }
    }

    private fun showPermissionDialog() {
        // Built once and reused on later permission refusals.
        if (permissionDialog == null) {
            permissionDialog = HitchBottomTipDialog.Builder().apply {
                title = context.getString(R.string.hitch_record_audio_permission_tip_title)
                subtitle = context.getString(R.string.hitch_record_audio_permission_tip_subtitle)
                setLeftButton(context.getString(R.string.hitch_cancel)) { dialog ->
                    dialog.dismiss()
                }
                setRightButton(context.getString(R.string.hitch_go_to_setting)) { dialog ->
                    try {
                        // Opening the settings screen is wrapped so an exception only prints, and
                        // the dialog is dismissed either way.
                        AndPermission.with(context).runtime().setting().start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    dialog.dismiss()
                }
            }.build()
        }
        // Avoids showing the dialog twice. Nothing is shown when no fragment manager was given.
        if (permissionDialog?.isShowing == false) {
            supportFragmentManager?.let { permissionDialog?.show(it) }
        }
    }

    override fun getSafeGuaranteeInfoFailed() {
        safeEventListener?.onSafeFailedToLoad()
        visibility = View.GONE
    }

    override fun getSafeGuaranteeInfoSuccess(safeGuaranteeEntity: SafeGuaranteeEntity) {
        visibility = View.VISIBLE
        this.safeGuaranteeEntity = safeGuaranteeEntity
        // The layout manager and adapter are set again on every successful load, including
        // refreshes.
        recyclerViewTopView.layoutManager = LinearLayoutManager(context)
        recyclerViewTopView.adapter = topAdapter
        recyclerViewTopTitleView.text = safeGuaranteeEntity.guaranteeTitle
        topAdapter.setNewData(safeGuaranteeEntity.guaranteeItem)

        // Each success adds a new listener. It waits for a layout pass with non-zero height, then
        // removes itself, so onSafeLoaded fires once per load and only after the view really
        // occupies space.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (height > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    safeEventListener?.onSafeLoaded()
                }
            }
        })

        // Only CONTACT and INSURE rows react to clicks; other item ids are ignored. The "2" marks
        // the click source.
        topAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is GuaranteeItem) {
                when (item.itemId) {
                    "CONTACT" -> presenter.openEmergencyContact(item, "2")
                    "INSURE" -> presenter.openH5(item.url, guaranteeItem = item, clickFrom = "2")
                }
            }
        }
        topAdapter.setActionListener { guaranteeItem: GuaranteeItem, isChecked: Boolean, button: SwitchButton, duration: String ->
            if (guaranteeItem.itemId == "SOUND_RECORD") {
                if (isChecked) {
                    // Turning the switch on without permission shows the dialog and puts the
                    // switch back without firing an event, so the presenter is never called.
                    // Turning it off always reaches the presenter.
                    if (!hasAudioPermission()) {
                        showPermissionDialog()
                        button.setCheckedNoEvent(!isChecked)
                        return@setActionListener
                    }
                }
                // The presenter gets 1 for on and 0 for off, plus the duration text reported by
                // the adapter.
                presenter.setAutoAudioRecord(if (isChecked) 1 else 0, guaranteeItem, duration, "2")
            }
        }
    }

    /**
     * Public entry point, and also what the refresh paths call again with the stored values.
     */
    fun initView(supportFragmentManager: FragmentManager?, paxJourneyGuid: String, orderStatus: Int) {
        this.supportFragmentManager = supportFragmentManager
        this.paxJourneyGuid = paxJourneyGuid
        this.orderStatus = orderStatus
        presenter.loadSafeGuaranteeInfo(paxJourneyGuid)
        // An exposure is tracked on every call, including refreshes.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_PAX_JOURNEY_SAFE_FLOAT,
            "pax_show_guid" to paxJourneyGuid,
            "click_from" to "2",
            "pax_journey_guid" to paxJourneyGuid
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context?.let { recordReceiver.unregister(it) }
        unregister(this)
    }

    /**
     * The orderId is not used; the state is always re-read from HitchAudioRecordManager.
     */
    override fun onRecordStart(orderId: String) {
        setAudioRecordState()
    }

    override fun onRecordStop(orderId: String) {
        setAudioRecordState()
    }

    /**
     * Runs on the main thread. A reload happens only if the view is visible, which means a load
     * has succeeded, and a fragment manager is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: SafeGuaranteeRefreshEvent) {
        if (visibility == View.VISIBLE) {
            supportFragmentManager?.let {
                initView(it, paxJourneyGuid, orderStatus)
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // The flag is cleared before the reload, so one pending request causes one reload.
            if (presenter.pendingRefresh && supportFragmentManager != null) {
                presenter.pendingRefresh = false
                initView(supportFragmentManager, paxJourneyGuid, orderStatus)
            }
        }
    }

    override fun openAutoAudioRecordSettingSuccess(state: Int?) {
        // State 1 starts recording for this journey with the stored order status. Any other value,
        // including null, only shows a toast.
        when (state) {
            1 -> {
                val userGuid = DBAccessor.getInstance().getUserDBAccessor().getUserGuid()
                HitchAudioRecordManager.startRecord(context, StartAudioRecordRequest(paxJourneyGuid, "", userGuid, orderStatus, 1, false))
            }
            else -> context.showToast("录音已保存并加密上传至平台")
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    fun setOnAdEventListener(safeEventListener: OnSafeEventListener?): HitchSafeGuaranteeView {
        this.safeEventListener = safeEventListener
        return this
    }

    /**
     * Errors from the presenter are ignored here; load failures arrive through
     * getSafeGuaranteeInfoFailed.
     */
    override fun showError(error: String?) {
    }

    /**
     * Both callbacks default to no-ops, so a listener overrides only the ones it needs.
     */
    abstract class OnSafeEventListener {
        open fun onSafeLoaded() {}
        open fun onSafeFailedToLoad() {}
    }
}
