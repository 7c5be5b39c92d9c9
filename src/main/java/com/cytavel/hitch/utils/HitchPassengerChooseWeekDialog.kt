/*
 * Shows a bottom-sheet picker of seven weekday check boxes, seeded from a day-number list passed
 * through newInstance and handed back as a new list on confirm. The list travels in the fragment
 * arguments and is read once in onViewCreated, where it only sets the boxes' starting states.
 * After that the boxes themselves hold the selection, and collectCheckedWeekdays reads them on
 * confirm. Callers assign the callback fields before the user taps: confirm fires weekdaysCallback
 * then confirmCallback, close fires only closeCallback, and both then dismiss.
 */
package com.cytavel.hitch.utils

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Description : Choose Day
 *
 */
class HitchPassengerChooseWeekDialog : HitchBaseDialog(), CompoundButton.OnCheckedChangeListener {
    companion object {

        private const val KEY_ALERT_WEEKDAYS = "key_alert_weekdays"

        /**
         * Puts the day list into the arguments as a Serializable so onViewCreated can read it
         * back. Numbers 1 to 7 stand for Monday to Sunday, as syncCheckBoxes maps them; any other
         * value matches no box.
         */
        fun newInstance(mAlertWeekdays: ArrayList<Int>): HitchPassengerChooseWeekDialog {
            val params = HitchPassengerChooseWeekDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_ALERT_WEEKDAYS, mAlertWeekdays)
            params.arguments = bundle
            return params
        }
    }

    /**
     * Receives the days checked at confirm time in Monday-to-Sunday order. For example, with
     * Wednesday ticked before Monday it still gets [1, 3].
     */
    var weekdaysCallback: ((mAlertWeekdays: ArrayList<Int>) -> Unit)? = null
    var confirmCallback: (() -> Unit)? = null
    var closeCallback: (() -> Unit)? = null
    /**
     * Starting days from the arguments. Only syncCheckBoxes reads this, and it is not updated when
     * boxes change.
     */
    private var mAlertWeekdays = arrayListOf<Int>()
    private val doubleTapCheck = DoubleTapCheck()

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun getContentViewId() = R.layout.hitch_passenger_choose_week_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // The cast can only check for ArrayList because the element type is erased. A missing or
        // wrongly typed argument falls back to an empty list, which leaves every box unchecked.
        mAlertWeekdays = arguments?.getSerializable(KEY_ALERT_WEEKDAYS) as? ArrayList<Int> ?: arrayListOf()
        // Listeners are attached before the sync so that boxes it switches on fire
        // onCheckedChanged and get their checked colour. A box whose state does not change fires
        // no callback.
        bindListeners()
        syncCheckBoxes()
    }

    private fun bindListeners() {
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener { onConfirmClick(it) }
        view?.findViewById<ImageView>(R.id.icClose)?.setOnClickListener { onCloseClick(it) }
        view?.findViewById<CheckBox>(R.id.mondayText)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.tuesdayText)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.wednesdayText)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.thursdayText)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.fridayText)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.saturdayText)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.SundayText)?.setOnCheckedChangeListener(this)
    }

    private fun syncCheckBoxes() {
        // The day mapping here (Monday is 1 through Sunday is 7) must match the one in
        // collectCheckedWeekdays.
        view?.findViewById<CheckBox>(R.id.mondayText)?.isChecked = mAlertWeekdays.contains(1)
        view?.findViewById<CheckBox>(R.id.tuesdayText)?.isChecked = mAlertWeekdays.contains(2)
        view?.findViewById<CheckBox>(R.id.wednesdayText)?.isChecked = mAlertWeekdays.contains(3)
        view?.findViewById<CheckBox>(R.id.thursdayText)?.isChecked = mAlertWeekdays.contains(4)
        view?.findViewById<CheckBox>(R.id.fridayText)?.isChecked = mAlertWeekdays.contains(5)
        view?.findViewById<CheckBox>(R.id.saturdayText)?.isChecked = mAlertWeekdays.contains(6)
        view?.findViewById<CheckBox>(R.id.SundayText)?.isChecked = mAlertWeekdays.contains(7)
    }

    /**
     * Recolours all seven boxes, not just the one that changed, choosing each colour from that
     * box's current state. It does nothing while the fragment has no context.
     */
    private fun updateCheckBoxColors() {
        context?.let {
            view?.findViewById<CheckBox>(R.id.mondayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
            view?.findViewById<CheckBox>(R.id.tuesdayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
            view?.findViewById<CheckBox>(R.id.wednesdayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
            view?.findViewById<CheckBox>(R.id.thursdayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
            view?.findViewById<CheckBox>(R.id.fridayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
            view?.findViewById<CheckBox>(R.id.saturdayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
            view?.findViewById<CheckBox>(R.id.SundayText)?.let { checkBox ->
                checkBox.setTextColor(ContextCompat.getColor(it, if (checkBox.isChecked) R.color.hitch_color_0098FE else R.color.hitch_color_242629))
            }
        }
    }

    private fun onConfirmClick(view: View?) {
        // The days come from the boxes rather than mAlertWeekdays. They are delivered before
        // confirmCallback runs and before dismiss.
        weekdaysCallback?.invoke(collectCheckedWeekdays())
        confirmCallback?.invoke()
        dismiss()
    }

    private fun onCloseClick(view: View?) {
        // Closing passes no days to weekdaysCallback.
        closeCallback?.invoke()
        dismiss()
    }

    /**
     * Builds a fresh list in ascending day order, whatever order the boxes were ticked in. A box
     * that cannot be found counts as unchecked, so with no view the result is empty.
     */
    private fun collectCheckedWeekdays(): ArrayList<Int> = arrayListOf<Int>().apply {
        if (view?.findViewById<CheckBox>(R.id.mondayText)?.isChecked == true) add(1)
        if (view?.findViewById<CheckBox>(R.id.tuesdayText)?.isChecked == true) add(2)
        if (view?.findViewById<CheckBox>(R.id.wednesdayText)?.isChecked == true) add(3)
        if (view?.findViewById<CheckBox>(R.id.thursdayText)?.isChecked == true) add(4)
        if (view?.findViewById<CheckBox>(R.id.fridayText)?.isChecked == true) add(5)
        if (view?.findViewById<CheckBox>(R.id.saturdayText)?.isChecked == true) add(6)
        if (view?.findViewById<CheckBox>(R.id.SundayText)?.isChecked == true) add(7)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        doubleTapCheck.isNotDoubleTap()
        // Runs for any of the seven boxes, including the changes made by syncCheckBoxes.
        updateCheckBoxColors()
    }


    override fun useBottomSheet(): Boolean {
        return true
    }
}
