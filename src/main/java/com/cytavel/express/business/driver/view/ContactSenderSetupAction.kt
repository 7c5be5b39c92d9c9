/*
 * Reveals and wires the contact-sender entry on the driver order view unless an A/B test result
 * says to hide it. setup() suspends while the test result is fetched, so it must be called from a
 * coroutine. It then logs an exposure, shows the layout and sets a click listener that forwards to
 * the view's callback and logs a click. Both events carry the journey's order status as text.
 */
package com.cytavel.express.business.driver.view

import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.support.kotlin.extensions.show

internal class ContactSenderSetupAction(
    private val orderView: ExpressDriverOrderView,
    private val paxJourney: DriverPaxJourney
) {

    suspend fun setup() {
        val abTestResult = HitchABTestManager2.getAbTestResult(
            TEST_NAME_CANCEL_REASON,
            BUCKET_ID_CANCEL_REASON
        )
        // Matching the hide version returns before any logging, leaving the layout's visibility
        // untouched.
        if (abTestResult.versionID == hideVersion) {
            return
        }
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
            "status" to paxJourney.orderStatus.toString()
        )
        orderView.findViewById<FrameLayout>(R.id.contactSenderLayout).show()
        orderView.findViewById<TextView>(R.id.contactSender).setOnClickListener {
            orderView.callBack?.clickContactSender()
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                "status" to paxJourney.orderStatus.toString()
            )
        }
    }

    companion object {

        private const val TEST_NAME_CANCEL_REASON = "202206202034158268"

        private const val BUCKET_ID_CANCEL_REASON = "202207131459397663"


        private const val  hideVersion = "202207131459398162"


    }
}
