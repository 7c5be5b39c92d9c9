// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_hitch_common_route_manager.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_hitch_common_route_manager

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.richtextview.RichTextView

val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.rlAddRoute: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlAddRoute)!!
val Activity.tvAddRouteMainTitle: TextView get() = findViewById<TextView>(R.id.tvAddRouteMainTitle)!!
val Activity.tvAddRouteSubTitle: RichTextView get() = findViewById<RichTextView>(R.id.tvAddRouteSubTitle)!!
val Activity.ivAddRoute: ImageView get() = findViewById<ImageView>(R.id.ivAddRoute)!!
val Activity.rvRouteList: RecyclerView get() = findViewById<RecyclerView>(R.id.rvRouteList)!!
