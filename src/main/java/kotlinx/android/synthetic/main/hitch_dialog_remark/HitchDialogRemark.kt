// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_remark.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_remark

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.llTollFee: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llTollFee)!!
val Fragment.tvTollFeeSubtitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTollFeeSubtitle)!!
val Fragment.tvPayTollFee: CheckBox get() = requireView().findViewById<CheckBox>(R.id.tvPayTollFee)!!
val Fragment.tvNotPayTollFee: CheckBox get() = requireView().findViewById<CheckBox>(R.id.tvNotPayTollFee)!!
val Fragment.rvRemarks: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvRemarks)!!
val Fragment.llExpressPrompt: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llExpressPrompt)!!
val Fragment.tvPrompt: TextView get() = requireView().findViewById<TextView>(R.id.tvPrompt)!!
val Fragment.tvExp: TextView get() = requireView().findViewById<TextView>(R.id.tvExp)!!
val Fragment.tvRemarkSure: TextView get() = requireView().findViewById<TextView>(R.id.tvRemarkSure)!!
