// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_auto_take_order.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_auto_take_order

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.backButton: ImageView get() = requireView().findViewById<ImageView>(R.id.backButton)!!
val Fragment.title: TextView get() = requireView().findViewById<TextView>(R.id.title)!!
val Fragment.degreeTV: TextView get() = requireView().findViewById<TextView>(R.id.degreeTV)!!
val Fragment.degreeSubTV: TextView get() = requireView().findViewById<TextView>(R.id.degreeSubTV)!!
val Fragment.seekBar: SeekBar get() = requireView().findViewById<SeekBar>(R.id.seekBar)!!
val Fragment.rgSeat: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.rgSeat)!!
val Fragment.subTitle3: TextView get() = requireView().findViewById<TextView>(R.id.subTitle3)!!
val Fragment.rgTime: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.rgTime)!!
val Fragment.rbTimeOne: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbTimeOne)!!
val Fragment.rbTimeTwo: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbTimeTwo)!!
val Fragment.rbTimeThree: RadioButton get() = requireView().findViewById<RadioButton>(R.id.rbTimeThree)!!
val Fragment.title4: TextView get() = requireView().findViewById<TextView>(R.id.title4)!!
val Fragment.peerContentLayout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.peerContentLayout)!!
val Fragment.peerRG: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.peerRG)!!
val Fragment.title5: TextView get() = requireView().findViewById<TextView>(R.id.title5)!!
val Fragment.subTitle5: TextView get() = requireView().findViewById<TextView>(R.id.subTitle5)!!
val Fragment.swPhoneNotice: Switch get() = requireView().findViewById<Switch>(R.id.swPhoneNotice)!!
val Fragment.tv_title_high_speed: TextView get() = requireView().findViewById<TextView>(R.id.tv_title_high_speed)!!
val Fragment.cb_high_fee: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cb_high_fee)!!
val Fragment.button: TextView get() = requireView().findViewById<TextView>(R.id.button)!!
