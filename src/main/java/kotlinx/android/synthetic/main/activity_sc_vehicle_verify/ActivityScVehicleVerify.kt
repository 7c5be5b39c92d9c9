// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_sc_vehicle_verify.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_sc_vehicle_verify

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Activity.cert_result_close_iv: ImageView get() = findViewById<ImageView>(R.id.cert_result_close_iv)!!
val Activity.cert_result_iv: ImageView get() = findViewById<ImageView>(R.id.cert_result_iv)!!
val Activity.cert_result_title: TextView get() = findViewById<TextView>(R.id.cert_result_title)!!
val Activity.cert_result_subtitle: TextView get() = findViewById<TextView>(R.id.cert_result_subtitle)!!
val Activity.cert_result_reverification_txt: TextView get() = findViewById<TextView>(R.id.cert_result_reverification_txt)!!
val Activity.cert_result_know_txt: TextView get() = findViewById<TextView>(R.id.cert_result_know_txt)!!
