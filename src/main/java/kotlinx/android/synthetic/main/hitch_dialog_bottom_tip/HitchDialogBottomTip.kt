// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_bottom_tip.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_bottom_tip

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTitle)!!
val Fragment.tvSubtitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubtitle)!!
val Fragment.tvLeftButton: TextView get() = requireView().findViewById<TextView>(R.id.tvLeftButton)!!
val Fragment.tvRightButton: TextView get() = requireView().findViewById<TextView>(R.id.tvRightButton)!!
