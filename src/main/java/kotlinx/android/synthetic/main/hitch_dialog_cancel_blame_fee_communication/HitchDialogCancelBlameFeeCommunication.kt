// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_cancel_blame_fee_communication.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_cancel_blame_fee_communication

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Dialog.applyCancel: TextView get() = findViewById<TextView>(R.id.applyCancel)!!
val Dialog.callSolve: TextView get() = findViewById<TextView>(R.id.callSolve)!!
val Dialog.iv_negotiation_cancel: ImageView get() = findViewById<ImageView>(R.id.iv_negotiation_cancel)!!
val Dialog.tv_content_sponsor: TextView get() = findViewById<TextView>(R.id.tv_content_sponsor)!!
val Dialog.tv_title_sponsor: TextView get() = findViewById<TextView>(R.id.tv_title_sponsor)!!
