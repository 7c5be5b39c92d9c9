// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_auto_receive_order_setting.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_auto_receive_order_setting

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.richtextview.RichTextView

val Activity.backButton: ImageView get() = findViewById<ImageView>(R.id.backButton)!!
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.clRows: LinearLayout get() = findViewById<LinearLayout>(R.id.clRows)!!
val Activity.rvSettings: RecyclerView get() = findViewById<RecyclerView>(R.id.rvSettings)!!
val Activity.tvScrollTip: TextView get() = findViewById<TextView>(R.id.tvScrollTip)!!
val Activity.rtvMatchTip: RichTextView get() = findViewById<RichTextView>(R.id.rtvMatchTip)!!
val Activity.btnLaterDraft: TextView get() = findViewById<TextView>(R.id.btnLaterDraft)!!
val Activity.button: TextView get() = findViewById<TextView>(R.id.button)!!
val Activity.animLAV: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.animLAV)!!
val Activity.clEmptyView: LinearLayout get() = findViewById<LinearLayout>(R.id.clEmptyView)!!
val Activity.tvReloadBtn: TextView get() = findViewById<TextView>(R.id.tvReloadBtn)!!
