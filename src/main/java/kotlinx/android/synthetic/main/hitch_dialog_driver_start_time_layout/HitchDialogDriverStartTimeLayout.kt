// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_start_time_layout.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_driver_start_time_layout

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.contrarywind.view.WheelView
import com.cytavel.hellobikeatlas.R

val Fragment.weekWheelView: WheelView get() = requireView().findViewById<WheelView>(R.id.weekWheelView)!!
val Fragment.hourWheelView: WheelView get() = requireView().findViewById<WheelView>(R.id.hourWheelView)!!
val Fragment.minuteWheelView: WheelView get() = requireView().findViewById<WheelView>(R.id.minuteWheelView)!!
val Fragment.tvPickerSure: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerSure)!!
val Fragment.tvPickerCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerCancel)!!
val Fragment.tvCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvCancel)!!
val Fragment.llHasOtherPax: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llHasOtherPax)!!
val Fragment.tvTips: TextView get() = requireView().findViewById<TextView>(R.id.tvTips)!!
val Fragment.tvHasOtherPax: TextView get() = requireView().findViewById<TextView>(R.id.tvHasOtherPax)!!
val Fragment.cbHasOtherPax: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbHasOtherPax)!!
val Fragment.tvSuggestMsg: TextView get() = requireView().findViewById<TextView>(R.id.tvSuggestMsg)!!
val Fragment.expressTips: TextView get() = requireView().findViewById<TextView>(R.id.expressTips)!!
val Fragment.tvPickerTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerTitle)!!
