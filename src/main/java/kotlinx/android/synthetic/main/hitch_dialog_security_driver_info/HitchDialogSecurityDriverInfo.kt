// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_security_driver_info.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_security_driver_info

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.tvClose: TextView get() = requireView().findViewById<TextView>(R.id.tvClose)!!
val Fragment.ivAvatar: ImageView get() = requireView().findViewById<ImageView>(R.id.ivAvatar)!!
val Fragment.tvDriverName: TextView get() = requireView().findViewById<TextView>(R.id.tvDriverName)!!
val Fragment.tvDriverAge: TextView get() = requireView().findViewById<TextView>(R.id.tvDriverAge)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
