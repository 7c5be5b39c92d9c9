// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_address_sort.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows it.
package kotlinx.android.synthetic.main.hitch_dialog_address_sort

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.ivCose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivCose)!!
val Fragment.ivSure: ImageView get() = requireView().findViewById<ImageView>(R.id.ivSure)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
