// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/dialog_pax_cancel_order.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows it.
package kotlinx.android.synthetic.main.dialog_pax_cancel_order

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvCancelText: TextView get() = requireView().findViewById<TextView>(R.id.tvCancelText)!!
val Fragment.tvWait: TextView get() = requireView().findViewById<TextView>(R.id.tvWait)!!
val Fragment.tvSureCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvSureCancel)!!
