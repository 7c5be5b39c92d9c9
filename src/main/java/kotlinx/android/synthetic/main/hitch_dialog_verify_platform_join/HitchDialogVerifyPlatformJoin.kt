// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_verify_platform_join.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_verify_platform_join

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.btnCancelApply: TextView get() = requireView().findViewById<TextView>(R.id.btnCancelApply)!!
val Fragment.btnIKnow: TextView get() = requireView().findViewById<TextView>(R.id.btnIKnow)!!
val Fragment.tvVerifyContent: TextView get() = requireView().findViewById<TextView>(R.id.tvVerifyContent)!!
val Fragment.tvVerifySubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvVerifySubTitle)!!
val Fragment.tvVerifyTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvVerifyTitle)!!
