// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_passenger_publish_date_time.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_passenger_publish_date_time

import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hellobikeatlas.R

val Fragment.tvPickerCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerCancel)!!
val Fragment.llSubTitle: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llSubTitle)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.ivArrow: ImageView get() = requireView().findViewById<ImageView>(R.id.ivArrow)!!
val Fragment.llStartTime: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llStartTime)!!
val Fragment.cbStartTime: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbStartTime)!!
val Fragment.tvStartTime: CheckedTextView get() = requireView().findViewById<CheckedTextView>(R.id.tvStartTime)!!
val Fragment.llEndTime: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llEndTime)!!
val Fragment.cbEndTime: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbEndTime)!!
val Fragment.tvEndTime: CheckedTextView get() = requireView().findViewById<CheckedTextView>(R.id.tvEndTime)!!
val Fragment.startTimeView: HitchDateWheelView get() = requireView().findViewById<HitchDateWheelView>(R.id.startTimeView)!!
val Fragment.endTimeView: HitchDateWheelView get() = requireView().findViewById<HitchDateWheelView>(R.id.endTimeView)!!
val Fragment.tvConfirm: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirm)!!
