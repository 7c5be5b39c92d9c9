// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_driver_home_filter_header.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_driver_home_filter_header.view

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.tvNearPax: TextView get() = findViewById<TextView>(R.id.tvNearPax)!!
val View.tvAcrossPax: TextView get() = findViewById<TextView>(R.id.tvAcrossPax)!!
val View.tvSelectedBg: View get() = findViewById<View>(R.id.tvSelectedBg)!!
