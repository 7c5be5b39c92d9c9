// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_driver_match_sort_header_view.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_driver_match_sort_header_view.view

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.tvSort: TextView get() = findViewById<TextView>(R.id.tvSort)!!
val View.tvAddress: TextView get() = findViewById<TextView>(R.id.tvAddress)!!
