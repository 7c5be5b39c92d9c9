// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_record_introduce.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_record_introduce

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.tvPolicy: TextView get() = findViewById<TextView>(R.id.tvPolicy)!!
val Activity.ivStart: ImageView get() = findViewById<ImageView>(R.id.ivStart)!!
val Activity.tvAudioRecordTip: TextView get() = findViewById<TextView>(R.id.tvAudioRecordTip)!!
