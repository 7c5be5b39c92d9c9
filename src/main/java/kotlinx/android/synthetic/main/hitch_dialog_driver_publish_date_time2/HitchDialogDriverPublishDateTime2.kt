// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_publish_date_time2.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_driver_publish_date_time2

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTitle)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.dateTimeView: HitchDateWheelView get() = requireView().findViewById<HitchDateWheelView>(R.id.dateTimeView)!!
val Fragment.tvConfirm: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirm)!!
