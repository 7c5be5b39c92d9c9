// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/express_confirm_get_on_car.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.express_confirm_get_on_car

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.hellobikeatlas.R

val Fragment.closeImg: ImageView get() = requireView().findViewById<ImageView>(R.id.closeImg)!!
val Fragment.contentTxt: TextView get() = requireView().findViewById<TextView>(R.id.contentTxt)!!
val Fragment.tvDriverHasValue: TextView get() = requireView().findViewById<TextView>(R.id.tvDriverHasValue)!!
val Fragment.goodsPhoto: ImageView get() = requireView().findViewById<ImageView>(R.id.goodsPhoto)!!
val Fragment.subTitle: RichTextView get() = requireView().findViewById<RichTextView>(R.id.subTitle)!!
val Fragment.cancelTv: TextView get() = requireView().findViewById<TextView>(R.id.cancelTv)!!
val Fragment.continueTv: TextView get() = requireView().findViewById<TextView>(R.id.continueTv)!!
