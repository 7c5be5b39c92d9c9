// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_cancel_blame_fee_passage_apply.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_cancel_blame_fee_passage_apply

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Dialog.agreeCancel: View get() = findViewById<View>(R.id.agreeCancel)!!
val Dialog.iv_negotiation_cancel: ImageView get() = findViewById<ImageView>(R.id.iv_negotiation_cancel)!!
val Dialog.refuseCancel: View get() = findViewById<View>(R.id.refuseCancel)!!
val Dialog.tvApplyContent: TextView get() = findViewById<TextView>(R.id.tvApplyContent)!!
val Dialog.tvApplyEndAddress: TextView get() = findViewById<TextView>(R.id.tvApplyEndAddress)!!
val Dialog.tvApplyStartAddress: TextView get() = findViewById<TextView>(R.id.tvApplyStartAddress)!!
val Dialog.tvApplyTimeAndCount: TextView get() = findViewById<TextView>(R.id.tvApplyTimeAndCount)!!
val Dialog.tvApplyTitle: TextView get() = findViewById<TextView>(R.id.tvApplyTitle)!!
