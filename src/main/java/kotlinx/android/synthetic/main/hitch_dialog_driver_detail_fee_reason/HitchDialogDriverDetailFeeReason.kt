// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_detail_fee_reason.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_driver_detail_fee_reason

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvMainTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvMainTitle)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.llReasons: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llReasons)!!
val Fragment.tvRemind: TextView get() = requireView().findViewById<TextView>(R.id.tvRemind)!!
val Fragment.tvContact: TextView get() = requireView().findViewById<TextView>(R.id.tvContact)!!
