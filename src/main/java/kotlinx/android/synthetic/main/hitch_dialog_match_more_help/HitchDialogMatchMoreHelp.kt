// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_match_more_help.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_match_more_help

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.tvComplaint: TextView get() = requireView().findViewById<TextView>(R.id.tvComplaint)!!
val Fragment.tvCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvCancel)!!
