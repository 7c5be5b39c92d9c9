// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_evaluate.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_evaluate

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.order.evaluate.view.MarkStarView
import com.cytavel.hellobikeatlas.R

val Dialog.titleTv: TextView get() = findViewById<TextView>(R.id.titleTv)!!
val Dialog.msgTv: TextView get() = findViewById<TextView>(R.id.msgTv)!!
val Dialog.markStarView: MarkStarView get() = findViewById<MarkStarView>(R.id.markStarView)!!
val Dialog.tagRv: RecyclerView get() = findViewById<RecyclerView>(R.id.tagRv)!!
val Dialog.submitTv: TextView get() = findViewById<TextView>(R.id.submitTv)!!
val Dialog.inputEt: EditText get() = findViewById<EditText>(R.id.inputEt)!!
val Dialog.lengthTv: TextView get() = findViewById<TextView>(R.id.lengthTv)!!
val Dialog.evaluateDesRlly: RelativeLayout get() = findViewById<RelativeLayout>(R.id.evaluateDesRlly)!!
val Dialog.evaluateDesTv: TextView get() = findViewById<TextView>(R.id.evaluateDesTv)!!
val Dialog.closeIv: ImageView get() = findViewById<ImageView>(R.id.closeIv)!!
