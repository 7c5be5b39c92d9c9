// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_match_header_date.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_match_header_date.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.llAllDate: LinearLayout get() = findViewById<LinearLayout>(R.id.llAllDate)!!
val View.rlToday: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlToday)!!
val View.tvToday: TextView get() = findViewById<TextView>(R.id.tvToday)!!
val View.ivToday: ImageView get() = findViewById<ImageView>(R.id.ivToday)!!
val View.rlTomorrow: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlTomorrow)!!
val View.tvTomorrow: TextView get() = findViewById<TextView>(R.id.tvTomorrow)!!
val View.ivTomorrow: ImageView get() = findViewById<ImageView>(R.id.ivTomorrow)!!
val View.rlOtherDay: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlOtherDay)!!
val View.tvOtherDay: TextView get() = findViewById<TextView>(R.id.tvOtherDay)!!
