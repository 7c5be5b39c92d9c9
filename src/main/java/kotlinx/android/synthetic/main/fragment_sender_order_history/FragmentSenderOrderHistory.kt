// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/fragment_sender_order_history.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.fragment_sender_order_history

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.rvSenderHis: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvSenderHis)!!
