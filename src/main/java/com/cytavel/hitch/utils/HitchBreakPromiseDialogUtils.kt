/*
 * Fetches a dialog description for the break-promise rules of a role and order, then loads and
 * shows it as an insert dialog over the given activity, logging page-in, page-out and close-click
 * tracking events. The description is a DSL URL and its data. Both public overloads fill the
 * missing order id or service amount with an empty string and forward to the private suspend
 * function, which runs the whole flow. A loading indicator is shown before the request. It is
 * hidden when the response is missing or failed, when loading fails, or after the dialog is shown.
 * Every tracking event carries service_type 1, the caller's check source and the role.
 */
package com.cytavel.hitch.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading

object HitchBreakPromiseDialogUtils {
    /**
     * Key read from the map the DSL page passes back through the native-call listener.
     */
    const val BREAK_PROMISE_KEY = "breakPromise"
    const val SOURCE_ONE = "1"
    const val VALUE_INT_ONE = 1
    const val VALUE_INT_TWO = 2
    const val STATE_ONE = "1"
    const val STATE_TWO = "2"
    const val STATE_THREE = "3"
    const val EMPTY = ""
    const val STATE_FIVE = "5"
    const val STATE_SIX = "6"
    const val STATE_SEVEN = "7"

    private
    /**
     * Must be called from a coroutine; the caller's dialog listener receives each dismiss and
     * showing event before the matching tracking call.
     */
    suspend fun showBreakPromiseRulesDialog(
        activity: FragmentActivity,
        role: Int,
        passengerOrderId: String,
        count: Int?,
        productCode: Int,
        serviceAmount: String,
        dialogListener: IWKInsertDialogListener?,
        checkSource: String?
    ) {
        activity.showActivityLoading()
        // A null count is sent to the request as 0.
        val resp = HitchCommonRepo.getBreakPromiseDialogDslInfo(role, passengerOrderId, count?: 0, productCode, serviceAmount)
        // Only a successful response yields a config; a failed response or one with null data both
        // lead to the toast branch below.
        val config = (if (resp.isSuccess) resp else null)?.data
        Logger.log("HitchBreakPromiseDialogUtils", "config = $config ")
        Logger.log(
            "HitchBreakPromiseDialogUtils",
            "passengerOrderID = $passengerOrderId, breakPromiseServiceAmount = $serviceAmount , productCode = $productCode"
        )
        if (config != null) {
            // The loader reports back through these callbacks; onLoadStart does nothing, so the
            // loading indicator stays up until the load fails or the dialog is shown.
            WKLoaderCenter.createInsertLoader(activity, object : IWKInsertLoaderListener.WKInsertLoaderListenerWrapper() {
                override fun onLoadStart() {
                }

                override fun onLoadFailed(code: Int, message: String?) {
                    HMUIToast.toast(activity, "暂无数据，请稍后重试")
                    activity.hideActivityLoading()
                }

                override fun onLoadSuccess(wkInsert: IWKInsert) {
                    // Showing waits until the activity is resumed, so no dialog appears while it
                    // is in the background, and the loading indicator also stays until then.
                    activity.lifecycleScope.launchWhenResumed {
                        // The listener is set before show() so the first onShowing is already
                        // tracked.
                        wkInsert.setDialogListener(object : IWKInsertDialogListener {
                            override fun onDismiss(byUser: Boolean) {
                                dialogListener?.onDismiss(byUser)
                                HitchUbt.trackPageOutHash(
                                    HitchPageOutUbtLogValues.HITCH_SERVICE_DETAIL_PAGE,
                                    mapOf(
                                        "service_type" to SOURCE_ONE,
                                        "checkSource" to checkSource.orEmpty(),
                                        "userRole" to "${role}",
                                    )
                                )
                            }

                            override fun onShowing() {
                                dialogListener?.onShowing()
                                HitchUbt.trackPageHash(
                                    HitchPageUbtLogValues.HITCH_SERVICE_DETAIL_PAGE,
                                    mapOf(
                                        "service_type" to SOURCE_ONE,
                                        "checkSource" to checkSource.orEmpty(),
                                        "userRole" to "${role}",
                                    )
                                )
                            }

                        })
                        wkInsert.show()
                        activity.hideActivityLoading()
                    }
                }

            }).load(WKLoaderParam.Builder()
                .gravity(80)
                .dslUrl(config.dslUrl)
                .dslData(config.dslData)
                .callNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any>) {
                        // Only a breakPromise value equal to the string "1" counts as a close and
                        // is tracked; any other native call is ignored.
                        if (params[BREAK_PROMISE_KEY] == STATE_ONE) { //breakPromise为1则表示关闭
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CLICK_HITCH_SERVICES_CLOSE,
                                mapOf(
                                    "service_type" to SOURCE_ONE,
                                    "checkSource" to checkSource.orEmpty(),
                                    "userRole" to "${role}",
                                )
                            )
                        }
                    }

                }).build()
            )
        } else {
            // Reached when the request fails or returns no data; the same toast as a failed load
            // is shown.
            HMUIToast.toast(activity, "暂无数据，请稍后重试")
            activity.hideActivityLoading()
        }
    }

    /**
     * 展示违约规则弹框
     * @param activity Activity
     * @param role 身份
     * @param passengerOrderID 乘客订单id
     * @param count 次数
     * @param productCode 产品类型
     */
    suspend fun showBreakPromiseRulesDialog(
        activity: FragmentActivity,
        role: Int,
        passengerOrderID: String?,
        count: Int? = null,
        productCode: Int = 0,
        dialogListener: IWKInsertDialogListener? = null,
        checkSource: String? = ""
    ) {
        // Order-based overload: a null order id becomes an empty string and no service amount is
        // sent.
        showBreakPromiseRulesDialog(activity, role, passengerOrderID.orEmpty(), count, productCode, EMPTY, dialogListener,checkSource)
    }

    /**
     * 展示违约规则弹框
     * @param activity Activity
     * @param role 身份
     * @param productCode 产品类型
     * @param serviceAmount 服务费
     */
    suspend fun showBreakPromiseRulesDialog(
        activity: FragmentActivity,
        role: Int,
        productCode: Int = 0,
        serviceAmount: String?,
        dialogListener: IWKInsertDialogListener? = null,
        checkSource: String? = ""
    ) {
        // Amount-based overload: no order id is sent, and the count is null, so it goes to the
        // request as 0.
        showBreakPromiseRulesDialog(activity, role, EMPTY, null, productCode, serviceAmount.orEmpty(), dialogListener,checkSource)
    }
}
