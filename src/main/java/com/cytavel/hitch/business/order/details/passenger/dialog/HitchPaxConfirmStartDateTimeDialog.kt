/*
 * Lets the passenger pick a start date and time on a wheel bounded by startDateTime and
 * endDateTime, shown as a bottom sheet. initView configures the wheel and records each change it
 * reports in selectedDateTime. The confirm button hands that value to callback and then dismisses.
 * Nothing is passed back unless the wheel has reported a selection.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * The range is kept in constructor properties, not in arguments; newInstance only forwards to the
 * private constructor.
 */
internal class HitchPaxConfirmStartDateTimeDialog private constructor(var startDateTime: DateTime,
                                                                     var endDateTime: DateTime) : HitchBaseDialog() {

  companion object {
    fun newInstance(startDateTime: DateTime, endDateTime: DateTime) =
        HitchPaxConfirmStartDateTimeDialog(startDateTime, endDateTime)
  }

  /**
   * Stays null until the wheel reports a change, so confirming without moving the wheel sends
   * nothing.
   */
  private var selectedDateTime: MutableDateTime? = null
  var callback: ((MutableDateTime) -> Unit)? = null

  override fun getContentViewId(): Int {
    return R.layout.hitch_dialog_pax_confirm_start_date_time
  }

  override fun getTheme(): Int {
    return R.style.HitchBottomSheetDialogTheme
  }

  override fun useBottomSheet(): Boolean {
    return true
  }

  override fun onResume() {
    super.onResume()
    setBottomSheetTouchCancelable()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Touching outside closes the sheet without invoking callback.
    setCanceledOnTouchOutside(true)
    initView()
  }

  private fun initView() {
    view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
      dismiss()
    }

    view?.findViewById<HitchDateWheelView>(R.id.startTimeView)?.apply {
      try {
        // Today is excluded from the wheel before setData fills it from the two bounds.
        supportToday = false
        setData(startDateTime, endDateTime)
        setTextStyleCenter(Typeface.DEFAULT_BOLD)
        setTextSizeCenter(20f)
        setLineSpacingMultiplier(3f)
        setDividerColor(Color.TRANSPARENT)
        itemsVisibleCount = 3
        callback = {
          selectedDateTime = it.dateTime
        }
      } catch (e: Exception) {
      }
    }
    view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.setOnClickListener {
      selectedDateTime?.let {
        callback?.invoke(it)
      }
      // Dismisses whether or not a value was sent.
      dismiss()
    }
  }
}
