// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_cancel.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the dialog that shows it.
package kotlinx.android.synthetic.main.hitch_dialog_driver_cancel

import android.app.Dialog
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Dialog.reCreateTv: TextView get() = findViewById<TextView>(R.id.reCreateTv)!!
val Dialog.cancelOrderTv: TextView get() = findViewById<TextView>(R.id.cancelOrderTv)!!
val Dialog.tvCancel: TextView get() = findViewById<TextView>(R.id.tvCancel)!!
