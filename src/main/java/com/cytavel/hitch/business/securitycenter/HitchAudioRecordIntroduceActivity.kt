/*
 * Shows the audio-recording introduction screen, where a passenger or a driver starts recording
 * for an order. The companion launchers put a role (1 for passenger, 2 for driver) and, when
 * available, an order detail into the intent. init passes that intent to the presenter, which
 * holds the record state, and then wires the buttons and checks permissions. The presenter calls
 * back through the View methods: showStatus sets the start button, and the processing-list methods
 * open an order picker whose choice goes back through onProcessingOrderSelect. A receiver
 * registered in onCreate and unregistered in onDestroy delivers onRecordStart and onRecordError,
 * which are forwarded to the presenter.
 */
package com.cytavel.hitch.business.securitycenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderSelectDialog
import com.cytavel.hitch.business.securitycenter.presenter.AudioRecordIntroducePresenter
import com.cytavel.hitch.business.securitycenter.presenter.AudioRecordIntroducePresenterImpl
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

import kotlinx.android.synthetic.main.hitch_activity_record_introduce.*
import org.jetbrains.anko.startActivity

/**
 * <pre>
 *     desc   : 录音介绍页
 *
 * </pre>
 */
class HitchAudioRecordIntroduceActivity: HitchBaseActivity(), HitchAudioRecordListener, AudioRecordIntroducePresenter.View {

    companion object {

        /**
         * onActivityResult finishes this screen only when a result with RESULT_OK comes back under
         * this request code, so any screen launched for a result from here must use it.
         */
        const val REQUEST_CODE = 1

        /**
         * Sends only the role extra, so the presenter gets no order detail to start from.
         */
        fun start(context: Context, userType: Int) {
            context.startActivity<HitchAudioRecordIntroduceActivity>("user_type" to userType)
        }

        /**
         * A null detail falls back to the plain passenger start with role 1.
         */
        fun startForPassenger(context: Context, orderDetail: PassengerOrderDetail?) {
            if (orderDetail != null) {
                context.startActivity<HitchAudioRecordIntroduceActivity>(
                    "user_type" to 1,
                    "key_passenger_order_detail" to orderDetail)
            } else {
                start(context, 1)
            }
        }

        /**
         * The detail is passed only if one of its passenger journeys matches
         * currentPassengerJourneyGuid. A null detail, a null journey list, or a guid that is not
         * in the list all fall back to the plain start with role 2.
         */
        fun startForDriver(context: Context, orderDetail: DriverOrderDetail?, currentPassengerJourneyGuid: String?) {
            val paxJourney = orderDetail?.paxJourneys?.find { it.passengerJourneyGuid == currentPassengerJourneyGuid }
            if (paxJourney != null) {
                context.startActivity<HitchAudioRecordIntroduceActivity>(
                    "user_type" to 2,
                    "key_driver_order_detail" to orderDetail,
                    "key_current_pax_guid" to currentPassengerJourneyGuid)
            } else {
                start(context, 2)
            }
        }

    }

    /**
     * Built on first use without locking, with this activity as both the context and the view.
     * init triggers that first use.
     */
    private val presenter: AudioRecordIntroducePresenter by lazy(LazyThreadSafetyMode.NONE) {
        AudioRecordIntroducePresenterImpl(this, this)
    }

    /**
     * Built once by showOpenSettingDialog and then reused, so repeated denials show the same
     * dialog rather than new ones.
     */
    private var tipDialog: HitchBottomTipDialog? = null

    /**
     * Holds the current permission request so it can be released before a new request replaces it.
     */
    private var platformPermission: PlatformPermission?= null

    /**
     * Created with this activity as its listener when the activity is constructed, but it only
     * receives events between register in onCreate and unregister in onDestroy.
     */
    private val receiver = HitchAudioRecordReceiver(this)

    override fun getContentView(): Int {
        return R.layout.hitch_activity_record_introduce
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        // The presenter is attached and given the intent before any listener is set, so state read
        // from the extras exists before the first tap.
        setPresenter(presenter)

        presenter.handleIntent(intent)

        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvPolicy.setOnClickListener {
            HitchWebStarter.startUrl(this, HitchH5Helper.getArticleUrl("guid=79f0e23b4cf7416281ce31ec6286da95"))
        }

        ivStart.setOnClickListener {
            // Taps go through runNoQuickClick before presenter.reset runs.
            runNoQuickClick {
                presenter.reset()
            }
        }

        // ask for the permissions only once; afterwards just point to the settings when missing
        val spHandle = HitchSPConfig.getSpHandle(this)
        // The flag is written before the request is made, so on later visits the code always takes
        // the check branch instead of asking again. That check requires both RECORD_AUDIO and
        // WRITE_EXTERNAL_STORAGE; if either is missing, the settings dialog opens.
        if(!spHandle.getBoolean("hitch_check_record_audio_permission")) {
            spHandle.putBoolean("hitch_check_record_audio_permission", true)
            platformPermission?.release()
            platformPermission = PlatformPermission.create().requestAudio(this, object: PlatformPermissionCallback {
                override fun onGranted(data: MutableList<String>?) {
                }

                override fun onDenied(data: MutableList<String>?, partiGranted: MutableList<String>?) {
                    showOpenSettingDialog()
                }
            })
        } else if(!AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showOpenSettingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with receiver.register in onCreate.
        receiver.apply {
            unregister(this@HitchAudioRecordIntroduceActivity)
        }
    }

    override fun showStatus(status: Int) {
        // Status 0 enables the start button. Statuses 1 and 2 disable it, switch to the grey icon
        // and show the not-started tip. Any other value leaves the button as it is, and status 0
        // does not clear a tip that is already shown.
        when(status) {
            0 -> {
                ivStart.isEnabled = true
                ivStart.setImageResource(R.drawable.hitch_btn_audio_record_start)
            }
            1, 2 -> {
                ivStart.isEnabled = false
                ivStart.setImageResource(R.drawable.hitch_btn_audio_record_start_disable)
                tvAudioRecordTip.text = getString(R.string.hitch_audio_record_error_tip_not_start)
            }
        }
    }

    override fun showMessage4(msg: String) {
        toast(msg)
    }

    override fun showPassengerProcessing(data: List<PassengerProcessingInfo>) {
        // The list is cast to ArrayList for the dialog factory. The picker's choice is handled by
        // onProcessingOrderSelect.
        val dialog = HitchOrderSelectDialog.newInstance(
            paxOrderList = data as ArrayList<PassengerProcessingInfo>,
            onOrderSelected = onProcessingOrderSelect)
        // The page-out event on dismiss mirrors the page event below and reads the same presenter
        // values. A null audio path or a null status is sent as an empty string.
        dialog.setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST_OUT,
                "role" to presenter.getRecordType().toString(),
                "pax_journey_guid" to (presenter.getAudioPath() ?: ""),
                "order_status" to (presenter.getStatus()?.toString() ?: ""))
        }
        dialog.show(supportFragmentManager)

        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST,
            "role" to presenter.getRecordType().toString(),
            "pax_journey_guid" to (presenter.getAudioPath() ?: ""),
            "order_status" to (presenter.getStatus()?.toString() ?: ""))
    }

    override fun showDriverProcessing(data: List<DriverProcessingInfo>) {
        // Same flow as the passenger picker, but with driver orders. Each path tracks a page event
        // when the picker opens and a page-out event when it is dismissed.
        val dialog = HitchOrderSelectDialog.newInstance(
            driverOrderList = data as ArrayList<DriverProcessingInfo>,
            onOrderSelected = onProcessingOrderSelect)
        dialog.setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST_OUT,
                "role" to presenter.getRecordType().toString(),
                "pax_journey_guid" to (presenter.getAudioPath() ?: ""),
                "order_status" to (presenter.getStatus()?.toString() ?: ""))
        }
        dialog.show(supportFragmentManager)

        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST,
            "role" to presenter.getRecordType().toString(),
            "pax_journey_guid" to (presenter.getAudioPath() ?: ""),
            "order_status" to (presenter.getStatus()?.toString() ?: ""))
    }

    override fun onRecordStart(orderId: String) {
        // The order id becomes the presenter's audio path, which the tracking calls then report
        // under pax_journey_guid.
        presenter.setAudioPath(orderId)
    }

    override fun onRecordError(orderId: String, state: Int, msg: String?) {
        // Passes the error state and message to the presenter, which decides how to record them.
        presenter.updateRecord(orderId, state, msg)
    }

    override fun showOpenSettingDialog() {
        // The dialog is built only once, and show is skipped while it is already visible, so
        // repeated calls never stack copies.
        if(tipDialog == null) {
            val builder = HitchBottomTipDialog.Builder()

            builder.title = getString(R.string.hitch_record_audio_permission_tip_title)

            builder.subtitle = getString(R.string.hitch_record_audio_permission_tip_subtitle)

            builder.setLeftButton(getString(R.string.hitch_cancel), {
                it.dismiss()
            })

            builder.setRightButton(getString(R.string.hitch_go_to_setting), {
                // If opening the system permission settings throws, the error is only printed, and
                // the dialog is still dismissed afterwards.
                try {
                    AndPermission.with(this@HitchAudioRecordIntroduceActivity).runtime().setting().start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                it.dismiss()
            })

            tipDialog = builder.build()
        }
        tipDialog?.takeIf {
            !it.isShowing
        }?.show(supportFragmentManager)
    }

    /**
     * If both arguments are non-null, the passenger branch wins; if both are null, nothing
     * happens. A passenger choice saves the order guid and status with no driver journey. A driver
     * choice saves the passenger journey guid and order status together with the driver journey
     * guid.
     */
    private val onProcessingOrderSelect: (PassengerProcessingInfo?, DriverProcessingInfo?) -> Unit = { p, d ->
        if (p != null) {
            presenter.saveRecord(p.orderGuid, p.status, null)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_JOURNEY_LIST,
                "role" to "1",
                "pax_journey_guid" to p.orderGuid,
                "order_status" to p.status.toString())
        } else if (d != null) {
            presenter.saveRecord(d.passengerJourneyGuid, d.orderStatus, d.driverJourneyGuid)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_JOURNEY_LIST,
                "role" to "2",
                "pax_journey_guid" to d.passengerJourneyGuid,
                "order_status" to d.orderStatus.toString())
        }
    }

    override fun onRestart() {
        // Launch tracing runs before super so that it covers the base lifecycle work.
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate, so the receiver only listens while the activity exists.
        receiver.register(this)
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart()

        // A page event is sent on every start and a page-out event on every stop, so each visible
        // stretch of the screen produces one pair.
        presenter.apply {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_AUDIO_RECORD_INTRODUCE,
                    "role" to presenter.getRecordType().toString(),
                    "pax_journey_guid" to (presenter.getAudioPath() ?: ""),
                    "order_status" to (presenter.getStatus()?.toString() ?: ""))
        }

        PageManger.onTracePageEnd(this, "onStart", true);
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

        // super.onStop runs before the page-out event, and the event still reads the presenter's
        // current values.
        presenter.apply {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_AUDIO_RECORD_INTRODUCE_OUT,
                    "role" to presenter.getRecordType().toString(),
                    "pax_journey_guid" to (presenter.getAudioPath() ?: ""),
                    "order_status" to (presenter.getStatus()?.toString() ?: ""))
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true);
        // Unlike the other lifecycle methods, the resume trace runs after super and passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes only for RESULT_OK on REQUEST_CODE. Any other result keeps the screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            finish()
        }
    }
}
