// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_confirm_phone.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_confirm_phone

import android.app.Activity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.tvPhone: TextView get() = findViewById<TextView>(R.id.tvPhone)!!
val Activity.tvSubTitle: TextView get() = findViewById<TextView>(R.id.tvSubTitle)!!
val Activity.tvBinding: TextView get() = findViewById<TextView>(R.id.tvBinding)!!
val Activity.tvConfirmPhone: TextView get() = findViewById<TextView>(R.id.tvConfirmPhone)!!
