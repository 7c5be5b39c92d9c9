/*
 * A bottom-sheet dialog lets the user pick a date and time on a wheel limited to the range from
 * startDateTime to endDateTime, and hands the pick back through callback. The factory passes the
 * title and the range to the private constructor. onSaveInstanceState writes them to the bundle
 * and onCreate reads them back, so a dialog rebuilt through the no-argument constructor shows the
 * same values. onCreate runs before onViewCreated calls initView, so the wheel always gets the
 * restored range. Each wheel change overwrites selectedDateTime, and confirm forwards only that
 * last value before closing.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

class HitchDriverPackagePoolingConfirmTimeDialog : HitchBaseDialog {

    companion object {
        fun create(
            title: CharSequence,
            startDateTime: DateTime,
            endDateTime: DateTime,
        ): HitchDriverPackagePoolingConfirmTimeDialog {
            return HitchDriverPackagePoolingConfirmTimeDialog(title, startDateTime, endDateTime)
        }

        private const val KEY_TITLE = "key_title"
        private const val KEY_START_DATE_TIME = "key_start_date_time"
        private const val KEY_END_DATE_TIME = "key_end_date_time"
    }

    /**
     * Set by the caller after creation and never written to the saved state, so a rebuilt dialog
     * has none until it is set again.
     */
    var callback: ((MutableDateTime) -> Unit)? = null
    var title: CharSequence
    var startDateTime: DateTime
    var endDateTime: DateTime
    /**
     * Stays null until the wheel's callback fires; while it is null, confirm closes the dialog
     * without calling callback.
     */
    private var selectedDateTime: MutableDateTime? = null

    private constructor(
        title: CharSequence,
        startDateTime: DateTime,
        endDateTime: DateTime,
    ) : super() {
        this.title = title
        this.startDateTime = startDateTime
        this.endDateTime = endDateTime
    }

    /**
     * Public no-argument constructor so the fragment can be re-instantiated. The empty title and
     * the two current-time values are placeholders that onCreate replaces when the saved bundle
     * holds them.
     */
    constructor() : super() {
        this.title = ""
        this.startDateTime = DateTime()
        this.endDateTime = DateTime()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is applied only when it is present and has the right type; otherwise the field
        // keeps its constructor value.
        savedInstanceState?.let { state ->
            state.getCharSequence(KEY_TITLE)?.let { title = it }
            (state.getSerializable(KEY_START_DATE_TIME) as? DateTime)?.let { startDateTime = it }
            (state.getSerializable(KEY_END_DATE_TIME) as? DateTime)?.let { endDateTime = it }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(KEY_TITLE, title)
        // Joda DateTime is Serializable, which is what lets putSerializable store the range
        // bounds.
        outState.putSerializable(KEY_START_DATE_TIME, startDateTime)
        outState.putSerializable(KEY_END_DATE_TIME, endDateTime)
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_package_pooling_confirm_time
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        initView()
    }

    private fun initView() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title

        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            onCloseClick(it)
        }

        // All wheel setup shares one try block. If any step throws, the later steps are skipped,
        // including the callback assignment, and the selection then never leaves null.
        view?.findViewById<HitchDateWheelView>(R.id.startTimeView)?.also { dateWheelView ->
            try {
                dateWheelView.supportToday = false
                dateWheelView.setData(startDateTime, endDateTime)
                dateWheelView.setTextStyleCenter(Typeface.DEFAULT_BOLD)
                dateWheelView.setTextSizeCenter(20f)
                dateWheelView.setLineSpacingMultiplier(3.0f)
                dateWheelView.setDividerColor(Color.TRANSPARENT)
                dateWheelView.itemsVisibleCount = 5

                // Each change replaces the previous pick, so only the last value reached on the
                // wheel is kept.
                dateWheelView.callback = {
                    this.selectedDateTime = it.dateTime
                }
            } catch (e: Exception) {
                // setup failures of the wheel view are ignored
            }
        }

        view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // The callback runs before dismiss, and only when a selection exists.
        selectedDateTime?.also {
            callback?.invoke(it)
        }
        dismiss()
    }
}
