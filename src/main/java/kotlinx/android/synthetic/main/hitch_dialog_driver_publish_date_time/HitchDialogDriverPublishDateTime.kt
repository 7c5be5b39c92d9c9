// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_publish_date_time.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_driver_publish_date_time

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.contrarywind.view.WheelView
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.weekWheelView: WheelView get() = requireView().findViewById<WheelView>(R.id.weekWheelView)!!
val Fragment.hourWheelView: WheelView get() = requireView().findViewById<WheelView>(R.id.hourWheelView)!!
val Fragment.minuteWheelView: WheelView get() = requireView().findViewById<WheelView>(R.id.minuteWheelView)!!
val Fragment.tvConfirm: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirm)!!
