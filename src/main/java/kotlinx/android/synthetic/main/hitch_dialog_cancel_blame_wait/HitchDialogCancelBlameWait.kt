// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_cancel_blame_wait.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_cancel_blame_wait

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Dialog.ivNegotiationCancel: ImageView get() = findViewById<ImageView>(R.id.ivNegotiationCancel)!!
val Dialog.operateWait: TextView get() = findViewById<TextView>(R.id.operateWait)!!
val Dialog.tv_negotiation_content: TextView get() = findViewById<TextView>(R.id.tv_negotiation_content)!!
val Dialog.tv_negotiation_title: TextView get() = findViewById<TextView>(R.id.tv_negotiation_title)!!
val Dialog.waitProcess: View get() = findViewById<View>(R.id.waitProcess)!!
val Dialog.waitResult: TextView get() = findViewById<TextView>(R.id.waitResult)!!
