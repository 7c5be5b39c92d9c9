// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_audio_record.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_audio_record

import android.app.Activity
import android.widget.Chronometer
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R

val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivWave: ImageView get() = findViewById<ImageView>(R.id.ivWave)!!
val Activity.viewChronometer: Chronometer get() = findViewById<Chronometer>(R.id.viewChronometer)!!
val Activity.ivStop: ImageView get() = findViewById<ImageView>(R.id.ivStop)!!
