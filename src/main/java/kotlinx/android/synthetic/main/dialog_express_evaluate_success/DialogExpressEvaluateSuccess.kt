// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/dialog_express_evaluate_success.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.dialog_express_evaluate_success

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.closeIv: ImageView get() = requireView().findViewById<ImageView>(R.id.closeIv)!!
val Fragment.titleTv: TextView get() = requireView().findViewById<TextView>(R.id.titleTv)!!
