// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_route_rate.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_route_rate

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvPickerCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerCancel)!!
val Fragment.tvPickerTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerTitle)!!
val Fragment.tvPickerSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerSubTitle)!!
val Fragment.tvPickerSure: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerSure)!!
val Fragment.cbOne: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbOne)!!
val Fragment.cbTwo: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbTwo)!!
val Fragment.cbThree: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbThree)!!
val Fragment.cbFour: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbFour)!!
val Fragment.cbFive: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbFive)!!
val Fragment.cbSix: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbSix)!!
val Fragment.cbSeven: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbSeven)!!
val Fragment.imgOne: ImageView get() = requireView().findViewById<ImageView>(R.id.imgOne)!!
val Fragment.imgTwo: ImageView get() = requireView().findViewById<ImageView>(R.id.imgTwo)!!
val Fragment.imgThree: ImageView get() = requireView().findViewById<ImageView>(R.id.imgThree)!!
val Fragment.imgFour: ImageView get() = requireView().findViewById<ImageView>(R.id.imgFour)!!
val Fragment.imgFive: ImageView get() = requireView().findViewById<ImageView>(R.id.imgFive)!!
val Fragment.imgSix: ImageView get() = requireView().findViewById<ImageView>(R.id.imgSix)!!
val Fragment.imgSeven: ImageView get() = requireView().findViewById<ImageView>(R.id.imgSeven)!!
