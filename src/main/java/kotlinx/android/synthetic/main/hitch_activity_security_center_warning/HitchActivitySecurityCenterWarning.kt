// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_security_center_warning.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_security_center_warning

import android.app.Activity
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Activity.ivTopBar: ImageView get() = findViewById<ImageView>(R.id.ivTopBar)!!
val Activity.layoutContent: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutContent)!!
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.layoutButtons: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutButtons)!!
val Activity.layoutCallPolice: TextView get() = findViewById<TextView>(R.id.layoutCallPolice)!!
val Activity.tvCallPolice: TextView get() = findViewById<TextView>(R.id.tvCallPolice)!!
val Activity.rlShareOrder: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlShareOrder)!!
val Activity.tvAudioRecord: TextView get() = findViewById<TextView>(R.id.tvAudioRecord)!!
val Activity.layoutAudioRecording: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutAudioRecording)!!
val Activity.viewChronometer: Chronometer get() = findViewById<Chronometer>(R.id.viewChronometer)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.layoutException: View get() = findViewById<View>(R.id.layoutException)!!
