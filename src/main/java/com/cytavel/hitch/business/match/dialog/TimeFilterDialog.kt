/*
 * Lets the user pick a ride day in a bottom sheet: today, tomorrow or the day after tomorrow.
 * newInstance stores the current type in the arguments, and onCreate reads it back. onViewCreated
 * then checks the matching radio button and wires the clicks. Each option click invokes callback
 * with its type constant and a display string, then dismisses; the close icon only dismisses.
 */
package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 选择拼车时间的类
 */
class TimeFilterDialog:HitchBaseDialog() {

    companion object{
        const val TYPE_TODAY = 1
        const val TYPE_TOMORROW = 2
        const val TYPE_DATE = 3
        private const val KEY_TYPE_SELECTED = "intent_type_selected"

        fun newInstance(type:Int):TimeFilterDialog{
            val args = Bundle()
            val fragment = TimeFilterDialog()
            args.putInt(KEY_TYPE_SELECTED,type)
            fragment.arguments = args
            return fragment
        }
    }

    private var selectedType:Int = TYPE_TODAY
    /**
     * Set by the caller after creation; if it is null, choosing an option only dismisses the
     * dialog.
     */
    var callback : ((type: Int,desc: String) -> Unit)? = null

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet() = true

    override fun getContentViewId() = R.layout.hitch_dialog_time_filter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so with arguments but no stored type no case in
        // checkSelectedOption matches and nothing is checked; TYPE_TODAY applies only when
        // arguments itself is null.
        selectedType = arguments?.getInt(KEY_TYPE_SELECTED) ?: TYPE_TODAY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        checkSelectedOption()
        bindClickListeners()
    }

  private fun checkSelectedOption(){
      when(selectedType){
          TYPE_TODAY -> {
              view!!.findViewById<RadioButton>(R.id.rbToday).isChecked =  true
          }
          TYPE_TOMORROW -> {
              view!!.findViewById<RadioButton>(R.id.rbTomorrow).isChecked =  true
          }
          TYPE_DATE -> {
              view!!.findViewById<RadioButton>(R.id.rbDate).isChecked =  true
          }
      }
      // The date button's label is always the formatted day after tomorrow, whichever option is
      // checked.
      view!!.findViewById<RadioButton>(R.id.rbDate).text = HitchDateUtils.formatDayAfterTomorrow()
  }

    private fun bindClickListeners(){
        view!!.findViewById<RadioButton>(R.id.rbToday).setOnClickListener{
            callback?.invoke(TYPE_TODAY,getString(R.string.hitch_today))
            dismiss()
        }
        view!!.findViewById<RadioButton>(R.id.rbTomorrow).setOnClickListener{
            callback?.invoke(TYPE_TOMORROW,getString(R.string.hitch_tomorrow))
            dismiss()
        }
        view!!.findViewById<RadioButton>(R.id.rbDate).setOnClickListener{
            // Reads the label set in checkSelectedOption, so the caller gets the formatted date as
            // desc rather than a string resource.
            callback?.invoke(TYPE_DATE,view!!.findViewById<RadioButton>(R.id.rbDate).text.toString())
            dismiss()
        }
        view!!.findViewById<IconFontTextView>(R.id.imgClose).setOnClickListener{
            dismiss()
        }
    }
}
