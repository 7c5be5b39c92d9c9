/*
 * Shows the app's dialogs and records click and exposure tracking for some of them. Two helpers
 * wrap an ErrorDialogData in a DialogHandle built with ErrorDialogFactory and show it on the
 * activity's supportFragmentManager, sending close, button and dismiss events either to tracking
 * or to caller callbacks. showAlwaysLocDialog must run in a coroutine: it asks HitchDriverRepo
 * whether the location dialog is wanted, then applies a per-day display limit kept in
 * HitchSp.permissionDialogSp(). Only that method reads or writes that stored counter and
 * timestamp. showPickerTimeDialog builds a bottom-anchored dialog with two wheels and reports the
 * chosen hour and minute strings.
 */
package com.cytavel.hitch.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.contrarywind.view.WheelView
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.api.CheckDriverOpenLocationPermissionRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchAlwaysLocationDialog
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo
import com.cytavel.vehicleplatform.view.dialog.handle.DismissType
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import java.util.HashMap

object HitchDialogUtils {

    @Deprecated("product requirements has been taken offline")
    fun epidemicPreventionAlertDialog(context: Context, commonAlert: ErrorDialogData?, sourceType: String) {
        // The dialog is shown only when the context is an AppCompatActivity, because it needs
        // supportFragmentManager, and the data is non-null. The exposure tracking below runs
        // either way.
        if (context is AppCompatActivity && commonAlert != null) {
            // The close button dismisses and a button opens its data's url. On dismiss, state is
            // "1" only for a button click whose target has a url, and "2" otherwise, so closing
            // via the close button reports "2".
            val listener = Listeners(closeListener = { it.dismiss() }, btnClickListener = { _, _, data ->
                data?.url?.let {
                    HitchWebStarter.startUrl(context, it)
                }
            }, dismissCallBack = {
                val isCallUp = it.dismissType == DismissType.CLICK_BUTTON && it.targetData?.url != null
                if (isCallUp) {
                    "1"
                } else {
                    "2"
                }.let { state ->
                    when (sourceType) {
                        "journey_detail_receive" -> {
                            // Each of the three sourceType values maps to its own click event. Any
                            // other sourceType tracks nothing.
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COVID_REMIND_REPLY, "clickType" to state)
                        }
                        "homepage_publish" -> {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COVID_REMIND, "clickType" to state)
                        }
                        "create_journey_receive" -> {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COVID_CREATE_ORDER, "clickType" to state)
                        }
                    }
                }

            })
            // getDialogHandle can return null, so show is a safe call and may not run.
            val dialogHandle = DialogHandle(commonAlert, ErrorDialogFactory())
                .getDialogHandle(listener, "201")
            dialogHandle?.show(context.supportFragmentManager)
        }
        when (sourceType) {
            "journey_detail_receive" -> HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COVID_REMIND_REPLY)
            "homepage_publish" -> HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COVID_REMIND)
            "create_journey_receive" -> HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COVID_CREATE_ORDER)
        }

    }

    /**
     * 显示通用弹窗
     */
    fun hitchCommonAlterDialog(
        context: Context, commonAlert: ErrorDialogData?,
        btnCallback: ((DialogInterface?, Int, ButtonListData?) -> Unit)? = null,
        dismissCallback: ((DismissInfo) -> Unit)? = null,
        closeCallback: ((DialogInterface?) -> Unit)? = null
    ) {
        // Same gating as above. The dialog shows only for an AppCompatActivity and non-null data.
        if (context is AppCompatActivity && commonAlert != null) {
            // Each listener only forwards to its optional callback, and a null callback makes that
            // event a no-op. Unlike the method above, the close listener here does not call
            // dismiss itself.
            val listener = Listeners(
                closeListener = { closeCallback?.invoke(it) },
                btnClickListener = { dialog, index, data -> btnCallback?.invoke(dialog, index, data) },
                dismissCallBack = { dismissCallback?.invoke(it) }
            )
            val dialogHandle = DialogHandle(commonAlert, ErrorDialogFactory())
                .getDialogHandle(listener, "201")
            dialogHandle?.show(context.supportFragmentManager)
        }
    }

    suspend fun showAlwaysLocDialog(
        sceneType: Int,
        driverJourneyGuid: String,
        paxOrderGuid: String,
        ubtParam: HashMap<String, String>,
        childFragmentManager: FragmentManager,
        pax: DriverPaxJourney?,
        func: ((DriverPaxJourney?) -> Unit)?
    ) {
        // An empty guid returns at once without invoking func, so the caller's continuation is
        // skipped too.
        if (driverJourneyGuid.isEmpty() || paxOrderGuid.isEmpty()) {
            return
        }
        val request = CheckDriverOpenLocationPermissionRequest()
        request.sceneType = sceneType
        request.driverJourneyGuid = driverJourneyGuid
        request.paxOrderGuid = paxOrderGuid
        // Suspends here for the network check. Everything below runs after it returns.
        val response = HitchDriverRepo.checkOpenLocationPermission(request)
        if (response.isSuccess()) {
            val title = response.data?.mainTitle
            // Missing data defaults to was=false and max=0, which fails the check below, so no
            // dialog is shown and func is called.
            val was = response.data?.isNeedAuthorize ?: false
            val max = response.data?.fatigueMaxValue ?: 0
            //取出已弹出次数以及上次记录的时间戳
            val fatigueValue = HitchSp.permissionDialogSp().driverFatigueValue
            val dialogTime = HitchSp.permissionDialogSp().permissionDialogTimeStamp
            val currentTime = System.currentTimeMillis()
            //如果没取出时间戳则说明是第一次判断，默认当前触发一次
            val timeStamp = if (dialogTime == 0L) currentTime else dialogTime
            // Stores the first-run time so later calls compare against this day.
            if (dialogTime == 0L) {
                HitchSp.permissionDialogSp().permissionDialogTimeStamp = currentTime
            }
            //校验与上次判定的日期是否相同，如果是同一天，则次数累加否则重置为1次，并记录当前时间戳
            val isSameDay = HitchDateUtils.isSameDayByMillis(timeStamp, currentTime)
            // The timestamp is only written on the first run or a day change, so this compares
            // against the day the counter was last reset. On the first run dialogTime is 0, so timeStamp equals
            // currentTime and this branch is taken.
            if (isSameDay) {
                // Example with max=3 and the counter at 0 that day: the dialog shows on three
                // calls, raising the counter to 3, and the fourth call only runs func. When the
                // dialog shows, func runs only through the dialog's callback.
                if (was && fatigueValue < max) {
                    val alwaysLocationDialog = HitchAlwaysLocationDialog()
                    val build =
                        alwaysLocationDialog.setTitle(title).setCallback { func?.invoke(pax) }
                            .setUbtParams(ubtParam)
                    build.show(childFragmentManager)
                    // The counter rises after show is requested, whether or not the user acts on
                    // the dialog.
                    val value = fatigueValue + 1
                    HitchSp.permissionDialogSp().driverFatigueValue = value
                } else {
                    func?.invoke(pax)
                }
            } else {
                // The first call on a new day never shows the dialog. It sets the counter to 1, so
                // with max=3 only two more dialogs can show that day.
                func?.invoke(pax)
                //第一次触发
                HitchSp.permissionDialogSp().driverFatigueValue = 1
                HitchSp.permissionDialogSp().permissionDialogTimeStamp = currentTime
            }
        } else {
            func?.invoke(pax)
        }
    }

    /**
     * 时间选择器
     *
     */
    fun showPickerTimeDialog(
        context: Context,
        lastDateStr: String?,
        title: String = context.getString(R.string.hitch_departure_time),
        btnTxt: String = "",
        closeCallback: (() -> Unit)? = null,
        onPickerTimeResult: ((startTimeHour: String, startTimeMinute: String) -> Unit)?
    ) {
        // The dialog is shown before the arrays are read. If either array is empty, it is
        // dismissed right away and nothing is reported.
        val dialog = Dialog(context, R.style.hitch_dialog_theme)
        val view = context.inflateDetached(R.layout.hitch_dialog_picker_time_layout)
        dialog.setContentView(view)
        val window = dialog.window
        // Asserts the dialog has a window so it can be bottom-anchored, full-width and animated.
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.hitch_dialog_anim)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val mTimeList = context.resources
            .getStringArray(R.array.hitch_time_hour).asList()
        val mMinuteList = context.resources
            .getStringArray(R.array.hitch_time_min).asList()

        if (mTimeList.isEmpty() || mMinuteList.isEmpty()) {
            dialog.dismiss()
            return
        }
        val wheelView1: WheelView = view.findViewById(R.id.wheelView1)
        val wheelView2: WheelView = view.findViewById(R.id.wheelView2)
        wheelView1.setTextSize(17f)
        wheelView2.setTextSize(17f)
        wheelView1.setLineSpacingMultiplier(2.2f)
        wheelView2.setLineSpacingMultiplier(2.2f)
        wheelView1.setCyclic(false)
        wheelView2.setCyclic(false)
        wheelView1.adapter = HitchArrayWheelAdapter(mTimeList)
        wheelView2.adapter = HitchArrayWheelAdapter(mMinuteList)
        // Defaults to the first entries, so confirming without scrolling returns the first hour
        // and minute.
        var selectedHour = mTimeList[0];
        var selectedMinute = mMinuteList[0];
        // The wheel listeners update the values that the confirm click later reads.
        wheelView1.setOnItemSelectedListener { index ->
            selectedHour = mTimeList[index]
        }
        wheelView2.setOnItemSelectedListener { index ->
            selectedMinute = mMinuteList[index]
        }
        view.findViewById<TextView>(R.id.tvPickerTitle).paint.isFakeBoldText = true
        view.findViewById<TextView>(R.id.tvPickerTitle).text = title
        // Cancel dismisses, then calls closeCallback. Back press and outside touches reach
        // closeCallback through the cancel listener below.
        view.findViewById<ImageView>(R.id.tvPickerCancel).setOnClickListener {
            dialog.dismiss()
            closeCallback?.invoke()
        }
        // The result is reported before dismissing. dismiss does not fire the cancel listener, so
        // closeCallback is not called on confirm.
        view.findViewById<TextView>(R.id.tvPickerSure).setOnClickListener {
            onPickerTimeResult?.invoke(selectedHour, selectedMinute)
            dialog.dismiss()
        }

        // Expects "hour:minute". For "08:30", one leading zero is dropped to give "8", which is
        // matched to the entry "8时", and "30" is matched to "30分". The minute keeps any leading
        // zero, so "05" must match "05分".
        lastDateStr?.takeIf { it.isNotEmpty() }?.let {
            var lastHour = it.split(":")[0]
            val lastMinute = it.split(":")[1]
            lastHour = if (lastHour.startsWith("0")) {
                lastHour.substring(1)
            } else {
                lastHour
            }
            mTimeList.forEachIndexed { index, s ->
                if (s == lastHour + "时") {
                    // Setting currentItem and calling onItemSelected runs the preset through the
                    // selection listener, so selectedHour matches the preset. With no matching
                    // entry, the default stays.
                    wheelView1.currentItem = index
                    wheelView1.onItemSelected()
                }
            }

            mMinuteList.forEachIndexed { index, s ->
                if (s == lastMinute + "分") {
                    wheelView2.currentItem = index
                    wheelView2.onItemSelected()
                }
            }
        }
        // Registered after show. It covers cancellation by back press or touching outside the
        // dialog, not explicit dismiss calls.
        dialog.setOnCancelListener {
            closeCallback?.invoke()
        }


    }


}
