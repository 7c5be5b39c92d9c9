// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_cert_loading.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_cert_loading

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Activity.cert_close_iv: ImageView get() = findViewById<ImageView>(R.id.cert_close_iv)!!
val Activity.cert_title_txt: TextView get() = findViewById<TextView>(R.id.cert_title_txt)!!
