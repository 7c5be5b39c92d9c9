// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/dialog_evaluate_express.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.dialog_evaluate_express

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.business.order.evaluate.MarkStarView
import com.cytavel.hellobikeatlas.R

val Fragment.ivEvaluateClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivEvaluateClose)!!
val Fragment.tvEvaluateTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvEvaluateTitle)!!
val Fragment.markStarView: MarkStarView get() = requireView().findViewById<MarkStarView>(R.id.markStarView)!!
val Fragment.tvEvaluateMsg: TextView get() = requireView().findViewById<TextView>(R.id.tvEvaluateMsg)!!
val Fragment.rvEvaluateTag: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvEvaluateTag)!!
val Fragment.tvEvaluateSure: TextView get() = requireView().findViewById<TextView>(R.id.tvEvaluateSure)!!
