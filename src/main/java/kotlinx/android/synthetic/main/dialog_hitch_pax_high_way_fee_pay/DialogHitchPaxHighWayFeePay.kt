// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/dialog_hitch_pax_high_way_fee_pay.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.dialog_hitch_pax_high_way_fee_pay

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.hellobikeatlas.R

val Fragment.tvStartAddress: TextView get() = requireView().findViewById<TextView>(R.id.tvStartAddress)!!
val Fragment.tvEndAddress: TextView get() = requireView().findViewById<TextView>(R.id.tvEndAddress)!!
val Fragment.btnOK: TextView get() = requireView().findViewById<TextView>(R.id.btnOK)!!
val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvSubTitle: RichTextView get() = requireView().findViewById<RichTextView>(R.id.tvSubTitle)!!
val Fragment.tvPrice: RichTextView get() = requireView().findViewById<RichTextView>(R.id.tvPrice)!!
val Fragment.tvCount: TextView get() = requireView().findViewById<TextView>(R.id.tvCount)!!
val Fragment.tvTime: TextView get() = requireView().findViewById<TextView>(R.id.tvTime)!!
val Fragment.tvStatus: TextView get() = requireView().findViewById<TextView>(R.id.tvStatus)!!
