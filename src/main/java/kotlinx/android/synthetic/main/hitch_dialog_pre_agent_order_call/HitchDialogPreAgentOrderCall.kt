// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_pre_agent_order_call.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_pre_agent_order_call

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTitle)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.tvPax: TextView get() = requireView().findViewById<TextView>(R.id.tvPax)!!
val Fragment.tvPublisher: TextView get() = requireView().findViewById<TextView>(R.id.tvPublisher)!!
val Fragment.imgPax: ImageView get() = requireView().findViewById<ImageView>(R.id.imgPax)!!
val Fragment.imgPublisher: ImageView get() = requireView().findViewById<ImageView>(R.id.imgPublisher)!!
val Fragment.llCallPassenger: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llCallPassenger)!!
val Fragment.llCallPublishOrderPeople: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llCallPublishOrderPeople)!!
val Fragment.tvCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvCancel)!!
