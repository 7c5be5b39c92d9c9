/*
 * Hosts the one-key police report screen and decides how the report flow starts. With a network
 * connection, startCallPolice opens a web page whose address is picked by the gateway environment;
 * offline, it opens this activity with order details packed into the intent. init reads those
 * extras into fields, which the lazily built presenter captures, and hands control to the
 * presenter, which answers through the View callbacks. Picking an emergency contact runs as a
 * coroutine that suspends until onActivityResult resumes the stored continuation.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import com.efs.sdk.launch.LaunchManager
import com.cytavel.apm.matrix.util.NetworkUtil
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareSafeCallDialog
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.presenter.OneKeyReportPolicePresenter
import com.cytavel.hitch.business.securitycenter.presenter.OneKeyReportPolicePresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.receiver.HitchLoginOrOutReceiver
import com.cytavel.vehicle.ext.toIntOrDefault
import com.umeng.pagesdk.PageManger
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.hitch_activity_one_key_report_police.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Fields are filled in init and only then read by the presenter; the lifecycle overrides wrap each
 * super call in page-trace begin and end calls.
 */
class OneKeyReportPoliceActivity : BaseBackActivity(), OneKeyReportPolicePresenter.View {

    /**
     * Read from the intent, defaulting to 0 when the extra is absent; the companion launchers
     * treat 1 as a passenger order and any other value as a driver journey.
     */
    private var businessType: Int = 0
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    private var fromHomepage: Boolean = false
    private var hitchStationH5 = false
    private var currentPaxGuid: String? = ""

    /**
     * These three are filled only from the station extras, which neither companion launcher puts
     * into the intent, so they stay null unless another caller supplies them.
     */
    private var orderId: String? = ""
    private var orderStatus: String? = ""
    private var orderStatusName: String? = ""
    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so the first access must happen on the
     * main thread; the dialog is built on the first safe-line tap.
     */
    private val safeCallDialog by lazy(LazyThreadSafetyMode.NONE) { HitchOrderShareSafeCallDialog() }
    /**
     * The constructor arguments are read from the fields at first access, so every field must be
     * set from the intent before anything touches presenter; later changes to the fields do not
     * reach an existing presenter.
     */
    private val presenter: OneKeyReportPolicePresenter by lazy { OneKeyReportPolicePresenterImpl(this, this, businessType, passengerOrderDetail, driverOrderDetail, fromHomepage, currentPaxGuid, hitchStationH5, orderStatusName) }
    private val loginOrOutReceiver = HitchLoginOrOutReceiver()

    /**
     * Set while awaitEmergencyContact is suspended and cleared after one resume, so a later result
     * cannot resume the same continuation twice.
     */
    private var emergencyContactContinuation: Continuation<Boolean>? = null

    override fun getContentView() = R.layout.hitch_activity_one_key_report_police

    companion object {
        private const val REQUEST_CODE_EMERGENCY_CONTACT = 1
        private const val BUSINESS_TYPE_KEY = "business_type"
        private const val DRIVER_INFO_KEY = "driver_info"
        private const val PASSENGER_INFO_KEY = "passenger_info"
        private const val FROM_HOMEPAGE_KEY = "from_homepage"
        private const val CURRENT_PAX_GUID_KEY = "key_current_pax_guid"
        private const val IS_HITCH_STATION_H5_KEY = "is_hitch_station_h5"
        private const val HITCH_STATION_H5_ORDER_ID_KEY = "hitch_station_h5_order_id"
        private const val HITCH_STATION_H5_ORDER_STATUS_KEY = "hitch_station_h5_order_status"
        private const val HITCH_STATION_H5_ORDER_STATUS_NAME_KEY = "hitch_station_h5_order_status_name"
        
        /**
         * The result comes back to the caller's onActivityResult under requestCode;
         * onCallPoliceClick is what sets RESULT_OK.
         */
        fun startForResult(
            activity: Activity,
            requestCode: Int,
            businessType: Int,
            passengerOrderDetail: PassengerOrderDetail? = null,
            driverOrderDetail: DriverOrderDetail? = null,
            fromHomepage: Boolean = false,
            currentPaxGuid: String = ""
        ) {
            activity.startActivityForResult<OneKeyReportPoliceActivity>(
                requestCode,
                BUSINESS_TYPE_KEY to businessType,
                DRIVER_INFO_KEY to driverOrderDetail,
                PASSENGER_INFO_KEY to passengerOrderDetail,
                FROM_HOMEPAGE_KEY to fromHomepage,
                CURRENT_PAX_GUID_KEY to currentPaxGuid
            )
        }

        /** The eco pages' name for [startCallPolice]. */
        fun start(
            context: Context,
            businessType: Int,
            passengerOrderDetail: PassengerOrderDetail?,
            driverOrderDetail: DriverOrderDetail?,
            fromHomepage: Boolean
        ) = startCallPolice(context, businessType, passengerOrderDetail, driverOrderDetail, fromHomepage)

        /**
         * Unlike startForResult, this gives the caller no result back in either branch.
         */
        fun startCallPolice(
            context: Context,
            businessType: Int,
            passengerOrderDetail: PassengerOrderDetail? = null,
            driverOrderDetail: DriverOrderDetail? = null,
            fromHomepage: Boolean = false,
            currentPaxGuid: String = ""
        ) {
            if (NetworkUtil.isNetworkConnected(context)) {
                // H5 business type: 7 for passenger orders, 6 for driver journeys
                val h5BizType = if (businessType == 1) 7 else 6
                // For businessType 1 with a passenger order guid "abc" and status 3, h5Url ends in
                // bizType=7&orderId=abc&orderStatus=3.
                val orderId = if (businessType == 1) passengerOrderDetail?.orderGuid else driverOrderDetail?.driverJourneyGuid
                val status = if (businessType == 1) passengerOrderDetail?.status else driverOrderDetail?.orderStatus
                val environment = EnvironmentManger.getInstance().getEnvironment()
                // Each non-release environment gets its own path segment; any other environment
                // value falls through to the release page.
                val h5UrlPrefix = when (environment) {
                    "uat" -> "https://m.rideshare.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                    "fat" -> "https://m.rideshare.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                    "pre" -> "https://m.rideshare.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                    else -> "https://m.rideshare.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
                }
                val h5Url = "$h5UrlPrefix$h5BizType&orderId=$orderId&orderStatus=$status"
                val starter = WebStarter.with(context)
                starter.setUrl(h5Url).start()
            } else {
                // Without a network the native screen is shown instead of the web page, with the
                // same order extras that startForResult uses.
                context.startActivity<OneKeyReportPoliceActivity>(
                    OneKeyReportPoliceActivity.BUSINESS_TYPE_KEY to businessType,
                    OneKeyReportPoliceActivity.DRIVER_INFO_KEY to driverOrderDetail,
                    OneKeyReportPoliceActivity.PASSENGER_INFO_KEY to passengerOrderDetail,
                    OneKeyReportPoliceActivity.FROM_HOMEPAGE_KEY to fromHomepage,
                    OneKeyReportPoliceActivity.CURRENT_PAX_GUID_KEY to currentPaxGuid
                )
            }
        }
    }

    override fun isTintStatusBar() = true

    /**
     * Extras are read first because the presenter below captures the fields at the moment it is
     * built.
     */
    override fun init() {
        super.init()
        businessType = intent.getIntExtra(BUSINESS_TYPE_KEY, 0)
        passengerOrderDetail = intent.getSerializableExtra(PASSENGER_INFO_KEY) as? PassengerOrderDetail
        driverOrderDetail = intent.getSerializableExtra(DRIVER_INFO_KEY) as? DriverOrderDetail
        fromHomepage = intent.getBooleanExtra(FROM_HOMEPAGE_KEY, false)
        // getStringExtra returns null when the extra is missing, replacing the empty-string
        // default.
        currentPaxGuid = intent.getStringExtra(CURRENT_PAX_GUID_KEY)
        hitchStationH5 = intent.getBooleanExtra(IS_HITCH_STATION_H5_KEY, false)
        orderId = intent.getStringExtra(HITCH_STATION_H5_ORDER_ID_KEY)
        orderStatus = intent.getStringExtra(HITCH_STATION_H5_ORDER_STATUS_KEY)
        orderStatusName = intent.getStringExtra(HITCH_STATION_H5_ORDER_STATUS_NAME_KEY)
        
        // When opened from the station page, a passenger order is built from the passed order id
        // and status and replaces any passenger detail taken from the extras.
        if (hitchStationH5){
            passengerOrderDetail = PassengerOrderDetail().apply {
                orderGuid = orderId.orEmpty()
                status = orderStatus.toIntOrDefault(0)
            }
        }
        // First access to presenter happens here, after all fields are set.
        setPresenter(presenter)
        presenter.init()
        tvCallPolice.setOnClickListener { onCallPoliceClick(it) }
        tvEmergencyContact.setOnClickListener { onEmergencyContactClick(it) }
        // The bold safe-line label is followed by the all-day note in normal weight, in a single
        // TextView.
        tvSafeLine.text = Spanny()
            .append(getString(R.string.hitch_call_safe_line), StyleSpan(Typeface.BOLD))
            .append(getString(R.string.hitch_call_safe_line_all_day), StyleSpan(Typeface.NORMAL))
        tvSafeLine.setOnClickListener { onSafeCallClick(it) }
        lldw.setOnClickListener { onReportClick(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_EMERGENCY_CONTACT) {
            // true only when the contact screen finished with RESULT_OK; a cancel resumes with
            // false, so no refresh follows.
            emergencyContactContinuation?.resume(resultCode == Activity.RESULT_OK)
            emergencyContactContinuation = null
        }
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // Page exposure is logged on every start, including returns from the contact screen, with
        // the presenter's parameters built with false.
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_CALL_POLICE,
            *presenter.buildReportParams(false)
        )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // Matches the page event in onStart so each visible span has an out event.
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_CALL_POLICE_OUT,
            *presenter.buildReportParams(false)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        loginOrOutReceiver.register(this)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Pushes the current login state on every resume, e.g. after returning from a login
        // screen.
        loginOrOutReceiver.dispatchLoginState()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        loginOrOutReceiver.unregister(this)
    }

    override fun showText(position: String) {
        tvCurrentPosition.text = position
    }

    override fun showContacts(list: List<EmergencyContact>?) {
        // With contacts present the row is only a label; with none, tapping it starts the
        // add-contact flow.
        if (!list.isNullOrEmpty()) {
            tvEmergencyContact.isClickable = false
            // Entries with a null name are dropped, so names "A", null and "B" show as "A、B".
            tvEmergencyContact.text = list.mapNotNull { it.name }.joinToString("、")
        } else {
            tvEmergencyContact.isClickable = true
            tvEmergencyContact.text = getString(R.string.hitch_click_to_add)
        }
    }

    /**
     * Left empty, so presenter calls to enable or disable reporting change nothing on screen.
     */
    override fun setReportEnabled(enabled: Boolean) {
    }

    /**
     * The result is set after both presenter calls, so a caller started through startForResult
     * sees RESULT_OK once the user has tapped call police.
     */
    private fun onCallPoliceClick(view: View) {
        presenter.callPolice()
        presenter.sendEmergencySMS()
        setResult(Activity.RESULT_OK)
    }

    private fun onEmergencyContactClick(view: View) {
        // Runs in the activity's coroutine scope so the wait for the contact screen does not block
        // the main thread.
        coroutine.launch {
            // 2: pick an emergency contact first, then report; 3: report right away
            when (loginOrOutReceiver.requestLogin(this@OneKeyReportPoliceActivity)) {
                2 -> {
                    if (awaitEmergencyContact()) {
                        presenter.refreshEmergencyContact()
                    }
                }

                3 -> {
                    presenter.refreshEmergencyContact()
                }
            }
        }
    }

    private fun onSafeCallClick(view: View) {
        safeCallDialog.show(supportFragmentManager)
        // The click is logged with parameters built with true, unlike the page events.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ONE_KEY_CALL_POLICE_SAFE_LINE,
            *presenter.buildReportParams(true))
    }

    private fun onReportClick(view: View) {
        // The presenter looks up the position and returns it through showText.
        presenter.getCurrentPosi()
    }

    /**
     * The contact screen is started before suspending; the result reaches onActivityResult on the
     * main thread later, so the continuation is already stored by then.
     */
    private suspend fun awaitEmergencyContact(): Boolean {
        EmergencyContactActivity.startForResult(this, REQUEST_CODE_EMERGENCY_CONTACT, businessType)
        // Cancelling the coroutine ends the wait, but emergencyContactContinuation stays set until
        // the next contact result arrives.
        return suspendCancellableCoroutine<Boolean> {
            emergencyContactContinuation = it
        }
    }
}
