// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_evaluate_succ.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_evaluate_succ

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Dialog.closeIv: ImageView get() = findViewById<ImageView>(R.id.closeIv)!!
val Dialog.titleTv: TextView get() = findViewById<TextView>(R.id.titleTv)!!
