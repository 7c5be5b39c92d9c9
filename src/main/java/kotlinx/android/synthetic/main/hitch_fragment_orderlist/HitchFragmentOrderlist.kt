// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_orderlist.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_orderlist

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.barCarOwner: View get() = requireView().findViewById<View>(R.id.barCarOwner)!!
val Fragment.barPassenger: View get() = requireView().findViewById<View>(R.id.barPassenger)!!
val Fragment.lineCarOwer: View get() = requireView().findViewById<View>(R.id.lineCarOwer)!!
val Fragment.linePassenger: View get() = requireView().findViewById<View>(R.id.linePassenger)!!
val Fragment.tvCarOwner: TextView get() = requireView().findViewById<TextView>(R.id.tvCarOwner)!!
val Fragment.tvPassenger: TextView get() = requireView().findViewById<TextView>(R.id.tvPassenger)!!
