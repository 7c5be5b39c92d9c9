// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_edit_route.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_edit_route

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R

val Activity.topBar: TopBar get() = findViewById<TopBar>(R.id.topBar)!!
val Activity.llStart: LinearLayout get() = findViewById<LinearLayout>(R.id.llStart)!!
val Activity.etFromWhere: TextView get() = findViewById<TextView>(R.id.etFromWhere)!!
val Activity.llEnd: LinearLayout get() = findViewById<LinearLayout>(R.id.llEnd)!!
val Activity.etToWhere: TextView get() = findViewById<TextView>(R.id.etToWhere)!!
val Activity.rlTime: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlTime)!!
val Activity.etDepartureTime: TextView get() = findViewById<TextView>(R.id.etDepartureTime)!!
val Activity.llRouteName: LinearLayout get() = findViewById<LinearLayout>(R.id.llRouteName)!!
val Activity.etRouteName: EditText get() = findViewById<EditText>(R.id.etRouteName)!!
val Activity.ivRouteNameClear: ImageView get() = findViewById<ImageView>(R.id.ivRouteNameClear)!!
val Activity.nameTipContainer: RecyclerView get() = findViewById<RecyclerView>(R.id.nameTipContainer)!!
val Activity.rllyAlert: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rllyAlert)!!
val Activity.llOrderHint: LinearLayout get() = findViewById<LinearLayout>(R.id.llOrderHint)!!
val Activity.tvOrderHint: TextView get() = findViewById<TextView>(R.id.tvOrderHint)!!
val Activity.checkBox: CheckBox get() = findViewById<CheckBox>(R.id.checkBox)!!
val Activity.alertHintTv: TextView get() = findViewById<TextView>(R.id.alertHintTv)!!
val Activity.tvAddRoute: TextView get() = findViewById<TextView>(R.id.tvAddRoute)!!
