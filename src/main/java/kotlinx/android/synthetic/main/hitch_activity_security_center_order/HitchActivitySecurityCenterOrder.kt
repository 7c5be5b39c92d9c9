// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_security_center_order.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_security_center_order

import android.app.Activity
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Activity.viewStatusBar: View get() = findViewById<View>(R.id.viewStatusBar)!!
val Activity.viewStatusBarTop: View get() = findViewById<View>(R.id.viewStatusBarTop)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.llTip1: LinearLayout get() = findViewById<LinearLayout>(R.id.llTip1)!!
val Activity.llTip2: LinearLayout get() = findViewById<LinearLayout>(R.id.llTip2)!!
val Activity.ivTip1: ImageView get() = findViewById<ImageView>(R.id.ivTip1)!!
val Activity.tvTip1: TextView get() = findViewById<TextView>(R.id.tvTip1)!!
val Activity.ivTip2: ImageView get() = findViewById<ImageView>(R.id.ivTip2)!!
val Activity.tvTip2: TextView get() = findViewById<TextView>(R.id.tvTip2)!!
val Activity.layoutMiddle: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutMiddle)!!
val Activity.tvCallPolice: TextView get() = findViewById<TextView>(R.id.tvCallPolice)!!
val Activity.rlShareOrder: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlShareOrder)!!
val Activity.tvAudioRecord: TextView get() = findViewById<TextView>(R.id.tvAudioRecord)!!
val Activity.layoutAudioRecording: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutAudioRecording)!!
val Activity.viewChronometer: Chronometer get() = findViewById<Chronometer>(R.id.viewChronometer)!!
val Activity.viewDivider: View get() = findViewById<View>(R.id.viewDivider)!!
val Activity.layoutException: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutException)!!
