// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_banned_info.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_banned_info

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvMainTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvMainTitle)!!
val Fragment.tvSubtitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubtitle)!!
val Fragment.btJump1: TextView get() = requireView().findViewById<TextView>(R.id.btJump1)!!
val Fragment.btJump2: TextView get() = requireView().findViewById<TextView>(R.id.btJump2)!!
val Fragment.ivIcon: ImageView get() = requireView().findViewById<ImageView>(R.id.ivIcon)!!
