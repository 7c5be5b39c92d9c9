// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_choose_car.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_driver_choose_car

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTitle)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.rvCars: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvCars)!!
val Fragment.llDefaultChoose: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llDefaultChoose)!!
val Fragment.ivDefaultChoose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivDefaultChoose)!!
val Fragment.tvConfirmButton: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirmButton)!!
