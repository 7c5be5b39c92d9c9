/*
 * Opens a date-range picker through WKLoaderCenter and hands the user's chosen start and end dates
 * back to a caller's lambda. showTimePicker sends the start and selected dates as params, and
 * shows the loaded insert once loading succeeds. Results arrive later through the call-native
 * listener, which runs selectBlock only for the timePickerResult action and only when both dates
 * are present.
 */
package com.cytavel.platform.balance.helper

import android.content.Context
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

object DatePickerHelper {

    private const val TIME_PICKER_RESULT_ACTION = "timePickerResult"

    fun showTimePicker(context: Context, bizType: String?, startDate: String?, selectDate: String?,
        selectBlock: (startDate: String, endDate: String) -> Unit) {
        // When any of the three inputs is null or empty, nothing is loaded and selectBlock is
        // never called.
        if (startDate.isNullOrEmpty() || selectDate.isNullOrEmpty() || bizType.isNullOrEmpty()) {
            return
        }
        val params = mapOf("startDate" to startDate, "selectDate" to selectDate)
        WKLoaderCenter.load(context, object :
            IWKInsertLoaderListener.WKInsertLoaderListenerWrapper() {
            override fun onLoadSuccess(wkInsert: IWKInsert) {
                wkInsert.show()
                // Both dialog callbacks are empty, so showing or dismissing the picker sends
                // nothing back to the caller.
                wkInsert.setDialogListener(object : IWKInsertDialogListener {
                    override fun onShowing() {
                    }

                    override fun onDismiss(byUser: Boolean) {
                    }
                })
            }
        }).load(
            WKLoaderParam.Builder()
                // 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                .setGravity(81)
                .setBizType(bizType)
                .setParams(params)
                .setCallNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any>) {
                        val action = params["action"]
                        var data = params["data"]
                        // Any value that is not a map becomes null here, so both lookups below
                        // return null and the early return is taken.
                        data = data as? Map<*, *>
                        if (action == TIME_PICKER_RESULT_ACTION) {
                            val startDateShow = data?.get("startDate") as? String
                            val endDateShow = data?.get("endDate") as? String
                            if (startDateShow.isNullOrEmpty() || endDateShow.isNullOrEmpty()) return
                            selectBlock.invoke(startDateShow, endDateShow)
                        }
                    }
                })
                .build()
        )
    }
}
