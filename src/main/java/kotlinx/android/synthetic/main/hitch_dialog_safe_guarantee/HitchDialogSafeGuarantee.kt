// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_safe_guarantee.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, null while the fragment has no view.
package kotlinx.android.synthetic.main.hitch_dialog_safe_guarantee

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.tvClose: TextView? get() = view?.findViewById<TextView>(R.id.tvClose)
val Fragment.tvTopTitle: TextView? get() = view?.findViewById<TextView>(R.id.tvTopTitle)
val Fragment.recyclerViewTop: RecyclerView? get() = view?.findViewById<RecyclerView>(R.id.recyclerViewTop)
val Fragment.tvTipsTitle: TextView? get() = view?.findViewById<TextView>(R.id.tvTipsTitle)
val Fragment.recyclerViewTips: RecyclerView? get() = view?.findViewById<RecyclerView>(R.id.recyclerViewTips)
