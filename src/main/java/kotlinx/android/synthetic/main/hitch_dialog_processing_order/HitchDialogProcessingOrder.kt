// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_processing_order.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows it.
package kotlinx.android.synthetic.main.hitch_dialog_processing_order

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.tvCancel: TextView get() = requireView().findViewById<TextView>(R.id.tvCancel)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
