// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_security_center_warning_button.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_security_center_warning_button.view

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
