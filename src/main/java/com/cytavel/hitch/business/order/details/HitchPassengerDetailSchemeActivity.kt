/*
 * Opened with a set of driver-journey and invite extras, this activity asks the passenger repo for
 * the confirmed driver-invite detail and, on success, forwards the user to the passenger order
 * detail page. `init` copies every extra into a field and then calls `checkDriverOrderStatus`, so
 * all fields are filled before the request reads them. The request runs in the base class's
 * `coroutine` between `showLoading` and `hideLoading`. A successful response with data always ends
 * in `finish`; a failed request or null data keeps the page open with its tip image, message and
 * title shown. The lifecycle overrides wrap each base call in launch and page tracing calls.
 */
package com.cytavel.hitch.business.order.details

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitchplatform.utils.makeVisible
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.launch

class HitchPassengerDetailSchemeActivity : BaseBackActivity() {

    companion object {

        /**
         * Intent extra keys read in init; a missing string extra becomes "", a missing int extra
         * 0, and a missing invite id 0L.
         */
        const val EXTRA_DRIVER_JOURNEY_GUID = "key_driver_journey_guid"
        const val EXTRA_DRIVER_JOURNEY_LINE_ID = "key_driver_journey_line_id"
        const val EXTRA_PAX_HISTORY_JOURNEY_GUID = "key_pax_history_journey_guid"
        const val EXTRA_PAX_JOURNEY_LINE_ID = "key_pax_journey_line_id"
        const val EXTRA_DRIVER_START_TIME = "key_driver_start_time"
        const val EXTRA_PASSENGER_COUNT = "key_passenger_count"
        const val EXTRA_PRICE = "key_price"
        const val EXTRA_DRIVER_SYS_CODE = "key_driver_sys_code"
        const val EXTRA_DRIVER_VERSION = "key_driver_version"
        const val EXTRA_DRIVER_START_PLAN_START_TIME = "key_driver_start_plan_start_time"
        const val EXTRA_DRIVER_END_PLAN_START_TIME = "key_driver_end_plan_start_time"
        const val EXTRA_INVITE_ID = "key_invite_id"
        const val EXTRA_SOURCE_TYPE = "key_source_type"
    }

    /**
     * Null only before init runs; getLongExtra then stores the extra or 0L, so the repo receives 0
     * when no invite id was passed.
     */
    private var inviteId: Long? = null
    private var sourceType: Int = 0
    private var passengerCount: Int = 0
    private var price: Int = 0

    /**
     * The empty-string defaults mean the request sends "" for any journey value the caller left
     * out.
     */
    private var driverJourneyGuid: String = ""
    private var driverJourneyLineId: String = ""
    private var paxHistoryJourneyGuid: String = ""
    private var paxJourneyLineId: String = ""
    private var driverStartTime: String = ""

    private var driverSysCode: String = ""
    private var driverVersion: String = ""

    private var driverStartPlanStartTime: String = ""
    private var driverEndPlanStartTime: String = ""

    /**
     * Sends the six journey and invite values to the repo and branches on the response; the
     * loading indicator is hidden as soon as the response arrives, on success and failure alike.
     */
    private fun checkDriverOrderStatus() {

        showLoading()

        coroutine.launch {
            val detailResponse =
                HitchPassengerRepo.getConfirmDriverInviteDetail(
                    driverJourneyGuid,
                    driverJourneyLineId,
                    paxHistoryJourneyGuid,
                    paxJourneyLineId,
                    driverStartTime,
                    inviteId
                )
            // Data can be null even when isSuccess is true, so both must hold before navigation is
            // tried.
            val confirmDetail = detailResponse.data
            hideLoading()
            if (detailResponse.isSuccess && confirmDetail != null) {
                // With an empty passenger journey guid no detail page is opened, but the activity
                // still finishes below, so the user just leaves this page.
                if (confirmDetail.paxJourneyGuid.isNotEmpty()) {
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                        this@HitchPassengerDetailSchemeActivity,
                        confirmDetail.paxJourneyGuid
                    )
                }
                // Every successful response with data ends here, so the fallback views below
                // appear only for a failed request or null data.
                finish()
                return@launch
            }

            // Fallback state: the image and message views are made visible and filled with the
            // order tip, and the top bar gets the scheme title.
            findViewById<ImageView>(R.id.ivImage).makeVisible()
            findViewById<TextView>(R.id.tvMsg).makeVisible()
            findViewById<TextView>(R.id.tvMsg).text =
                getString(R.string.hitch_scheme_order_tips)
            topBar.setTitle(getString(R.string.hitch_scheme_title))
        }
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_passenger_scheme
    }

    /**
     * super.init runs first, then the extras are copied into fields; checkDriverOrderStatus must
     * come last because it reads those fields.
     */
    override fun init() {
        super.init()
        driverJourneyGuid = intent.getStringExtra(EXTRA_DRIVER_JOURNEY_GUID) ?: ""
        driverJourneyLineId = intent.getStringExtra(EXTRA_DRIVER_JOURNEY_LINE_ID) ?: ""
        paxHistoryJourneyGuid = intent.getStringExtra(EXTRA_PAX_HISTORY_JOURNEY_GUID) ?: ""
        paxJourneyLineId = intent.getStringExtra(EXTRA_PAX_JOURNEY_LINE_ID) ?: ""
        driverStartTime = intent.getStringExtra(EXTRA_DRIVER_START_TIME) ?: ""
        passengerCount = intent.getIntExtra(EXTRA_PASSENGER_COUNT, 0)
        price = intent.getIntExtra(EXTRA_PRICE, 0)
        driverSysCode = intent.getStringExtra(EXTRA_DRIVER_SYS_CODE) ?: ""
        driverVersion = intent.getStringExtra(EXTRA_DRIVER_VERSION) ?: ""
        driverStartPlanStartTime = intent.getStringExtra(EXTRA_DRIVER_START_PLAN_START_TIME) ?: ""
        driverEndPlanStartTime = intent.getStringExtra(EXTRA_DRIVER_END_PLAN_START_TIME) ?: ""
        inviteId = intent.getLongExtra(EXTRA_INVITE_ID, 0L)
        sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, 0)
        checkDriverOrderStatus()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * The PageManger begin and end calls bracket super.onCreate, so the traced span covers the
     * base class's setup.
     */
    override fun onCreate(bundle: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(bundle)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    /**
     * onRestart and onStop only record a launch trace point and open no PageManger span.
     */
    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Unlike the other launch trace calls, the one after the resume span passes false as its last
     * argument.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
