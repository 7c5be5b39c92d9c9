/*
 * Bottom-sheet dialog that shows seven weekday checkboxes, each paired with a check or uncheck
 * arrow image, and returns the chosen days. Call order matters: newInstance stores the preset days
 * in arguments, show(fragmentManager, callback) stores the callback, onCreate reads the preset,
 * and onViewCreated runs initView before initListener. Every checkbox change rebuilds the
 * selection from all seven boxes, redraws the arrows and enables confirm only while at least one
 * day is checked. Confirm passes the freshly read selection to callback and dismisses.
 */
package com.cytavel.hitch.business.route.view

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import kotlinx.android.synthetic.main.hitch_dialog_route_rate.*

/**
 * Bottom sheet for picking the weekdays (1..7) a route repeats on.
 */
class RouteRateDialog : HitchBaseDialog(), CompoundButton.OnCheckedChangeListener {

    // Holds only the initial selection read from arguments. It is not updated as the user taps,
    // because the current selection is always read back from the checkboxes.
    private var mAlertWeekdays: ArrayList<Int> = arrayListOf()

    // The result is always in ascending order, whatever order the boxes were checked in. For
    // example, checking Three and then One yields [1, 3]. With no box checked the list is empty.
    private fun getSelectWeekdays(): ArrayList<Int> {
        return arrayListOf<Int>().apply {
            if (cbOne.isChecked) add(1)
            if (cbTwo.isChecked) add(2)
            if (cbThree.isChecked) add(3)
            if (cbFour.isChecked) add(4)
            if (cbFive.isChecked) add(5)
            if (cbSix.isChecked) add(6)
            if (cbSeven.isChecked) add(7)
        }
    }

    private fun initListener() {
        // If callback is null, confirm simply dismisses.
        tvPickerSure.setOnClickListener {
            val selectWeekdays = getSelectWeekdays()
            callback?.invoke(selectWeekdays)
            dismiss()
        }
        tvPickerCancel.setOnClickListener {
            dismiss()
        }

        // All seven boxes share this dialog's onCheckedChanged.
        cbOne.setOnCheckedChangeListener(this)
        cbTwo.setOnCheckedChangeListener(this)
        cbThree.setOnCheckedChangeListener(this)
        cbFour.setOnCheckedChangeListener(this)
        cbFive.setOnCheckedChangeListener(this)
        cbSix.setOnCheckedChangeListener(this)
        cbSeven.setOnCheckedChangeListener(this)
    }

    // Listeners are attached only after this runs, so the isChecked assignments below do not
    // trigger onCheckedChanged. That is why this method draws the images and sets the confirm
    // state itself.
    private fun initView() {
        tvPickerTitle.text = requireActivity().getString(R.string.hitch_please_select_route_rate)
        tvPickerSubTitle.makeGone()
        // Preset values outside 1..7 match no box and are ignored. Duplicate values have no extra
        // effect.
        cbOne.isChecked = mAlertWeekdays.contains(1)
        cbTwo.isChecked = mAlertWeekdays.contains(2)
        cbThree.isChecked = mAlertWeekdays.contains(3)
        cbFour.isChecked = mAlertWeekdays.contains(4)
        cbFive.isChecked = mAlertWeekdays.contains(5)
        cbSix.isChecked = mAlertWeekdays.contains(6)
        cbSeven.isChecked = mAlertWeekdays.contains(7)
        setImageStyle()
        val selectWeekdays = getSelectWeekdays()
        // An empty preset leaves confirm disabled until the user checks a box.
        tvPickerSure.isEnabled = selectWeekdays.isNotEmpty()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The isChecked argument is ignored. The whole selection is rebuilt, so it does not matter
        // which box changed.
        val selectWeekdays = getSelectWeekdays()
        setImageStyle()
        tvPickerSure.isEnabled = selectWeekdays.isNotEmpty()
    }

    private fun setImageStyle(){
        // When the dialog has no context, the arrows keep their current images.
        val ctx = context ?: return
        if (cbOne.isChecked){
            imgOne.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgOne.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        if (cbTwo.isChecked){
            imgTwo.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgTwo.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        if (cbThree.isChecked){
            imgThree.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgThree.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        if (cbFour.isChecked){
            imgFour.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgFour.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        if (cbFive.isChecked){
            imgFive.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgFive.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        if (cbSix.isChecked){
            imgSix.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgSix.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        if (cbSeven.isChecked){
            imgSeven.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_check))
        }else{
            imgSeven.setImageDrawable(ctx.getDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one that is not an ArrayList, falls back to an empty list.
        mAlertWeekdays = (arguments?.getSerializable(KEY_ALERT_WEEKDAYS) as? ArrayList<Int>)
            ?: arrayListOf()
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_route_rate

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    // The callback is held only on this instance and is not put into arguments.
    var callback: ((ArrayList<Int>) -> Unit)? = null

    // Stores the callback before delegating to the base show(fragmentManager).
    fun show(fragmentManager: FragmentManager, callback: ((ArrayList<Int>) -> Unit)? = null) {
        this.callback = callback
        show(fragmentManager)
    }

    companion object {

        private const val KEY_ALERT_WEEKDAYS = "key_alert_weekdays"

        /**
         * The list is stored as a Serializable under KEY_ALERT_WEEKDAYS and read back in onCreate.
         */
        fun newInstance(mAlertWeekdays: ArrayList<Int>) = RouteRateDialog().apply {
            val bundle = Bundle()
            bundle.putSerializable(KEY_ALERT_WEEKDAYS, mAlertWeekdays)
            arguments = bundle
        }

    }
}
