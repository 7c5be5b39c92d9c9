/*
 * Routes passenger order-detail requests to one of two screens. The companion functions put order
 * data as extras on a router request for the path "/hitch/order/detail". createIntent, registered
 * for that same path, reads those keys back and lets uri query parameters override them. The
 * resulting status picks the target activity, and the values are copied onto the outgoing intent
 * under the same keys. requestBeforeStart loads the order detail first, so the page opens with the
 * status the repository currently returns.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.content.Context
import android.content.Intent
import com.cytavel.hitch.business.model.model.HitchTipsInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.activity.AbsActivityHandler
import com.sankuai.waimai.router.annotation.RouterUri
import com.sankuai.waimai.router.core.UriRequest

/**
 * The path must match the one the companion functions build, or their requests are not handled
 * here.
 */
@RouterUri(
    path = ["/hitch/order/detail"]
)
class HitchOrderDetailPassengerActivityHelper : AbsActivityHandler() {

    companion object {
        /**
         * Leaves toast_text, arouse_pay_desk and check_phone unset, so createIntent falls back to
         * an empty text, 0 and false for them.
         */
        fun openOrderDetail(
            context: Context,
            orderGuid: String,
            status: Int? = null,
            afterFrom: Int = 0,
            tipsInfo: HitchTipsInfo? = null
        ) {
            HelloRouter.build(context, "/hitch/order/detail")
                .putExtra("order_guid", orderGuid)
                .putExtra("order_status", status)
                .putExtra("after_from", afterFrom)
                .putExtra("tips_info", tipsInfo)
                .start()
        }

        /**
         * Sets all seven keys that createIntent reads. openOrderDetailByStatus and
         * requestBeforeStart both open the page through this function.
         */
        fun openOrderDetailWithToast(
            context: Context,
            orderGuid: String,
            status: Int? = null,
            afterFrom: Int = 0,
            toastTxt: String? = null,
            arousePayDesk: Int = 0,
            checkPhone: Boolean = false,
            tipsInfo: HitchTipsInfo? = null
        ) {
            HelloRouter.build(context, "/hitch/order/detail")
                .putExtra("order_guid", orderGuid)
                .putExtra("order_status", status)
                .putExtra("after_from", afterFrom)
                .putExtra("toast_text", toastTxt)
                .putExtra("arouse_pay_desk", arousePayDesk)
                .putExtra("check_phone", checkPhone)
                .putExtra("tips_info", tipsInfo)
                .start()
        }

        /**
         * Opens the detail page for an order whose status the caller already knows.
         */
        fun openOrderDetailByStatus(
            context: Context,
            orderGuid: String,
            status: Int,
            afterFrom: Int = 0,
            arousePayDesk: Int = 0,
            checkPhone: Boolean = false
        ) = openOrderDetailWithToast(context, orderGuid, status, afterFrom, arousePayDesk = arousePayDesk, checkPhone = checkPhone)

        /**
         * Suspends on the repository call before navigating. If the result is not successful, no
         * page is opened and nothing is reported to the caller. Toast text and tips info are never
         * forwarded from here.
         */
        suspend fun requestBeforeStart(
            context: Context,
            orderGuid: String,
            afterFrom: Int = 0,
            arousePayDesk: Int = 0,
            checkPhone: Boolean = false
        ) {
            val detailRes = HitchPassengerRepo.getPassengerOrderDetail(orderGuid)
            if (detailRes.isSuccess) {
                // Opens the detail page with the freshly loaded status (null when no data came back)
                openOrderDetailWithToast(
                    context,
                    orderGuid,
                    detailRes.data?.status,
                    afterFrom,
                    arousePayDesk = arousePayDesk,
                    checkPhone = checkPhone
                )
            }
        }
    }

    // Query parameters of the uri take precedence over the request's fields
    public override fun createIntent(request: UriRequest): Intent {
        val orderGuid = request.uri.getQueryParameter("order_guid")
            ?: request.getStringField("order_guid", "")
        // With no usable status from either the uri or the fields, 60 is used, which is not 20, so
        // the regular detail page opens. A query value such as "abc" fails toIntOrNull and also
        // falls back to the field.
        val status = request.uri.getQueryParameter("order_status")?.toIntOrNull()
            ?: request.getIntField("order_status", 60)
        val afterFrom = request.uri.getQueryParameter("after_from")?.toIntOrNull()
            ?: request.getIntField("after_from", 0)
        val toastTxt = request.uri.getQueryParameter("toast_text")
            ?: request.getStringField("toast_text", "")
        // toBooleanStrictOrNull accepts only lowercase "true" or "false", so "1" or "TRUE" fall
        // back to the request field.
        val checkPhone = request.uri.getQueryParameter("check_phone")?.toBooleanStrictOrNull()
            ?: request.getBooleanField("check_phone", false)
        // Read only from the request fields, never from the uri, so tips arrive only through
        // field-based callers such as the companion openers.
        val tipsInfo = request.getField(HitchTipsInfo::class.java, "tips_info")
        val arousePayDesk = request.uri.getQueryParameter("arouse_pay_desk")?.toIntOrNull()
            ?: request.getIntField("arouse_pay_desk", 0)
        return Intent().apply {
            // Closes the activities above an existing instance of the target in the task instead
            // of stacking another copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            // Status 20 goes to the confirm page, every other status to the regular detail page
            if (status == 20) {
                setClass(request.context, HitchOrderDetailPassengerConfirmActivity::class.java)
                // Only the confirm page receives arouse_pay_desk. For any other status the value
                // is read but dropped.
                putExtra("arouse_pay_desk", arousePayDesk)
            } else {
                setClass(request.context, HitchOrderDetailPassenger2Activity::class.java)
            }

            // These extras go to either target. For example, a uri with order_status=20 selects
            // the confirm page and still carries the same order_guid.
            putExtra("order_guid", orderGuid)
            putExtra("order_status", status)
            putExtra("after_from", afterFrom)
            putExtra("toast_text", toastTxt)
            putExtra("check_phone", checkPhone)
            putExtra("tips_info", tipsInfo)
        }
    }
}
