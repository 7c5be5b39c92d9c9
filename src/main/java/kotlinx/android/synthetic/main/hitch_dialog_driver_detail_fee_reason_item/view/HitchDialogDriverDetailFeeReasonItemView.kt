// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_detail_fee_reason_item.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_driver_detail_fee_reason_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.ivReasonStatus: ImageView get() = findViewById<ImageView>(R.id.ivReasonStatus)!!
val View.tvReason: TextView get() = findViewById<TextView>(R.id.tvReason)!!
