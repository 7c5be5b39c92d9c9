// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_match_driver_header.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_match_driver_header.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.tvDriverMatchAllOrders: TextView get() = findViewById<TextView>(R.id.tvDriverMatchAllOrders)!!
val View.tvDriverMatchAllSort: TextView get() = findViewById<TextView>(R.id.tvDriverMatchAllSort)!!
val View.rlAllAddress: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlAllAddress)!!
val View.tvDriverMatchAllAddress: TextView get() = findViewById<TextView>(R.id.tvDriverMatchAllAddress)!!
