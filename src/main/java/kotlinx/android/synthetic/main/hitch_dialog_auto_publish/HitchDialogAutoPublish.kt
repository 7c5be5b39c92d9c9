// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_auto_publish.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_auto_publish

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTitle)!!
val Fragment.rgSeat: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.rgSeat)!!
val Fragment.rbSeatOne: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbSeatOne)!!
val Fragment.rbSeatTwo: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbSeatTwo)!!
val Fragment.rbSeatThree: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbSeatThree)!!
val Fragment.rbSeatFour: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbSeatFour)!!
val Fragment.llSelectDate: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llSelectDate)!!
val Fragment.dateRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.dateRecyclerView)!!
val Fragment.llStartEndTime: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llStartEndTime)!!
val Fragment.tvAcceptDate: TextView get() = requireView().findViewById<TextView>(R.id.tvAcceptDate)!!
val Fragment.llTime: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llTime)!!
val Fragment.rgTime: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.rgTime)!!
val Fragment.rbTimeOne: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbTimeOne)!!
val Fragment.rbTimeTwo: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbTimeTwo)!!
val Fragment.rbTimeThree: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbTimeThree)!!
val Fragment.llTimeSlot: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llTimeSlot)!!
val Fragment.tvAcceptTime: TextView get() = requireView().findViewById<TextView>(R.id.tvAcceptTime)!!
val Fragment.degree: TextView get() = requireView().findViewById<TextView>(R.id.degree)!!
val Fragment.seekBar: SeekBar get() = requireView().findViewById<SeekBar>(R.id.seekBar)!!
val Fragment.rlAutoPhoneNotice: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rlAutoPhoneNotice)!!
val Fragment.swPhoneNotice: Switch get() = requireView().findViewById<Switch>(R.id.swPhoneNotice)!!
val Fragment.flConfirm: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.flConfirm)!!
val Fragment.tvConfirm: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirm)!!
val Fragment.loadingView: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.loadingView)!!
