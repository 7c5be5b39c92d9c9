// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_passenger_navigation.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_passenger_navigation

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvRecomendView: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomendView)!!
val Fragment.llChangeSequence: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llChangeSequence)!!
val Fragment.tvNavigation: TextView get() = requireView().findViewById<TextView>(R.id.tvNavigation)!!
val Fragment.tvRecomend: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomend)!!
val Fragment.tvRecomendStartAddress: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomendStartAddress)!!
val Fragment.tvRecomendStartPassengerName: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomendStartPassengerName)!!
val Fragment.tvOtherAddress: TextView get() = requireView().findViewById<TextView>(R.id.tvOtherAddress)!!
val Fragment.tvOtherPassengerName: TextView get() = requireView().findViewById<TextView>(R.id.tvOtherPassengerName)!!
val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
