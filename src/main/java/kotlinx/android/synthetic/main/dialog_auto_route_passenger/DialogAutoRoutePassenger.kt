// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/dialog_auto_route_passenger.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.dialog_auto_route_passenger

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvRecomendStartPassengerName: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomendStartPassengerName)!!
val Fragment.tvOtherAddress: TextView get() = requireView().findViewById<TextView>(R.id.tvOtherAddress)!!
val Fragment.tvOtherPassengerName: TextView get() = requireView().findViewById<TextView>(R.id.tvOtherPassengerName)!!
val Fragment.tvRecommendFirst: TextView get() = requireView().findViewById<TextView>(R.id.tvRecommendFirst)!!
val Fragment.tvRecommendSecond: TextView get() = requireView().findViewById<TextView>(R.id.tvRecommendSecond)!!
val Fragment.tvRecommendPassengers: TextView get() = requireView().findViewById<TextView>(R.id.tvRecommendPassengers)!!
val Fragment.tvRecomend: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomend)!!
val Fragment.tvRecomendStartAddress: TextView get() = requireView().findViewById<TextView>(R.id.tvRecomendStartAddress)!!
val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
