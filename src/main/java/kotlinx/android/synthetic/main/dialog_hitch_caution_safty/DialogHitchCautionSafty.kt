// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/dialog_hitch_caution_safty.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows it.
package kotlinx.android.synthetic.main.dialog_hitch_caution_safty

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvMainTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvMainTitle)!!
val Fragment.tvSubtitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubtitle)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.tvConfirm: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirm)!!
