/*
 * A bottom-sheet dialog where a driver picks a departure date and time inside a window of allowed
 * days. Callers set the title, the in-city flag, any earlier choice, the journey guid and the last
 * order date before the view is created, because showData reads them once from onViewCreated. Each
 * picker change stores the time and asks the presenter to check for a conflicting journey. The
 * presenter replies through setConfirmEnable, which toggles the confirm button and shows its
 * message. Confirm passes the chosen time to callback, together with whether it equals the first
 * time the picker reported.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.publish.presenter.HitchDriverPublishDateTimePresenter
import com.cytavel.hitch.business.publish.presenter.HitchDriverPublishDateTimePresenterImpl
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

import kotlinx.android.synthetic.main.hitch_dialog_driver_publish_date_time2.*

import org.joda.time.DateTime

class HitchDriverPublishDateTimeDialog2 : HitchBaseDialog(), HitchDriverPublishDateTimePresenter.View {

    /**
     * Lazy, so requireActivity runs only once the dialog is attached; the first access is in
     * onViewCreated.
     */
    private val presenter:HitchDriverPublishDateTimePresenterImpl by lazy {
        HitchDriverPublishDateTimePresenterImpl(requireActivity(), this)
    }

    companion object {
        fun newInstance(): HitchDriverPublishDateTimeDialog2 {
            return HitchDriverPublishDateTimeDialog2()
        }

        const val MAX_DAYS_IN_CITY = 3
        const val MAX_DAYS_OUT_CITY = 16
    }

    override fun getContentViewId() = R.layout.hitch_dialog_driver_publish_date_time2
    override fun useBottomSheet() = true
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    /**
     * Recomputed in showData from the cached driver config, falling back to the constants when any
     * link in that chain is null.
     */
    private var maxDays = MAX_DAYS_IN_CITY

    private var title: CharSequence? = null
    //是否是同城
    private var isInCity:Boolean = true

    //当前编辑的time
    private var currentDateTime: DateTime? = null

    //回调
    var callback: ((DateTime, Boolean) -> Unit)? = null

    //第一次显示的器time
    private var firstShowDateTime: DateTime? = null

    /**
     * Preferred over lastModifyOrderDate when choosing the picker's initial value.
     */
    private var lastSelectedDateTime: DateTime? = null

    private var modifyDriverJourneyGuid = ""

    private var lastModifyOrderDate: String? = null

    fun setTitle(title: CharSequence) {
        this.title = title
    }

    fun isInCity(isInCity: Boolean) {
        this.isInCity = isInCity
    }

    fun setLastSelectedDateTime(lastSelectedDateTime: DateTime?) {
        this.lastSelectedDateTime = lastSelectedDateTime
    }

    fun setModifyDriverJourneyGuid(driverJourneyGuid: String) {
        modifyDriverJourneyGuid = driverJourneyGuid
    }

    fun setLastModifyOrderDate(lastModifyOrderDate: String?) {
        this.lastModifyOrderDate = lastModifyOrderDate
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    /**
     * Called by the presenter after a conflict check; the message replaces the subtitle text.
     */
    override fun setConfirmEnable(enable: Boolean, errorMsg: String) {
        tvConfirm?.isEnabled = enable
        tvSubTitle?.text = errorMsg
    }

    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        // 控制点击外部区域是否关闭Dialog
        setCanceledOnTouchOutside(true)
        showData()
    }

    private fun checkConflictDriverJourney(date:String){
        // An empty guid is sent as null rather than as an empty string.
        presenter.checkConflict(date, modifyDriverJourneyGuid.ifEmpty { null })
    }

    private fun showData() {
        // Example: with no cached config and isInCity false, the chain yields null and maxDays
        // becomes 16.
        maxDays = context?.let { MainConfigMgr.getCachedMainConfig(it) }?.preOrderConfigInfo?.driverConfig?.run {
            if (isInCity) innerPlanStartTimeDaysInterval else crossPlanStartTimeDaysInterval
        }?: if (isInCity) MAX_DAYS_IN_CITY else MAX_DAYS_OUT_CITY

        this.title?.let {title->
            if (title.isNotEmpty()){
                tvTitle?.text = title
            }
        }

        ivClose?.setOnClickListener {
            dismiss()
        }

        tvConfirm?.setOnClickListener {
            currentDateTime?.let {
                // If the picker never reported a value, currentDateTime is null, so nothing is
                // invoked and the dialog just closes.
                callback?.invoke(it, it.millis == firstShowDateTime?.millis)
            }
            dismiss()
        }

        dateTimeView?.supportToday = false
        dateTimeView?.itemsVisibleCount = 3
        dateTimeView?.setDividerColor(0)
        dateTimeView?.setLineSpacingMultiplier(2.6f)
        // Any Throwable here is swallowed, leaving the picker partly configured and possibly
        // without a callback.
        try {
            //设置默认起始时间
            val startTime = HitchPublishTimeManager.computePublishTime(requireActivity(), null, isInCity, false)

            //结束时间为第 maxDays 天零点前的最后一毫秒
            val endTime = startTime.plusDays(this.maxDays)
                .withMillisOfDay(0)
                .minusMillis(1)
            // With startTime on day D and maxDays 3, endTime is day D+3 at midnight minus 1 ms,
            // the last millisecond of day D+2. If parsing the order date or setData throws, the
            // picker is set with no initial value.
            if (lastSelectedDateTime != null){
                    dateTimeView?.setData(startTime, endTime, lastSelectedDateTime!!)
            }else if(!lastModifyOrderDate.isNullOrEmpty()){
                kotlin.runCatching {
                    dateTimeView?.setData(startTime, endTime, HitchDateUtils.parseDateTime(lastModifyOrderDate!!))
                }.onFailure {
                    dateTimeView?.setData(startTime, endTime)
                }
            }else{
                dateTimeView?.setData(startTime, endTime)
            }

            // Only the first callback sets firstShowDateTime; each callback also sends the time
            // formatted as yyyy-MM-dd HH:mm for the conflict check.
            dateTimeView?.callback = {
                if (firstShowDateTime == null){
                    firstShowDateTime = DateTime(it.dateTime.millis)
                }
                currentDateTime = DateTime(it.dateTime.millis)
                checkConflictDriverJourney(it.dateTime.toString("yyyy-MM-dd HH:mm"))
            }
        } catch (e: Throwable) { }

    }
}
