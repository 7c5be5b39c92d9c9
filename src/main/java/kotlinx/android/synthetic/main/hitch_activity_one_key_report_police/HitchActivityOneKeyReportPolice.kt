// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_one_key_report_police.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_one_key_report_police

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Activity.tvCallPolice: TextView get() = findViewById<TextView>(R.id.tvCallPolice)!!
val Activity.tvEmergencyContact: TextView get() = findViewById<TextView>(R.id.tvEmergencyContact)!!
val Activity.tvSafeLine: TextView get() = findViewById<TextView>(R.id.tvSafeLine)!!
val Activity.lldw: LinearLayout get() = findViewById<LinearLayout>(R.id.lldw)!!
val Activity.tvCurrentPosition: TextView get() = findViewById<TextView>(R.id.tvCurrentPosition)!!
