// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_complaint_new.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_complaint_new

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.rvReason: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvReason)!!
val Fragment.tvComplaint: TextView get() = requireView().findViewById<TextView>(R.id.tvComplaint)!!
val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
