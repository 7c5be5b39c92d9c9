// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_pax_create_order.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_pax_create_order.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.widget.HitchEndAddressRecommendView
import com.cytavel.hellobikeatlas.R

val View.addressConstraint: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.addressConstraint)!!
val View.tvStartDes: TextView get() = findViewById<TextView>(R.id.tvStartDes)!!
val View.tvStartCity: TextView get() = findViewById<TextView>(R.id.tvStartCity)!!
val View.tvStartAddress: TextView get() = findViewById<TextView>(R.id.tvStartAddress)!!
val View.tvStartTail: TextView get() = findViewById<TextView>(R.id.tvStartTail)!!
val View.ivStartPointMainArrow: ImageView get() = findViewById<ImageView>(R.id.ivStartPointMainArrow)!!
val View.rlEndAddress: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlEndAddress)!!
val View.tvEndAddress: TextView get() = findViewById<TextView>(R.id.tvEndAddress)!!
val View.endAddressRecommendView: HitchEndAddressRecommendView get() = findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendView)!!
val View.llExpress: LinearLayout get() = findViewById<LinearLayout>(R.id.llExpress)!!
val View.llPublishForPeople: LinearLayout get() = findViewById<LinearLayout>(R.id.llPublishForPeople)!!
val View.tvPublishForOthers: TextView get() = findViewById<TextView>(R.id.tvPublishForOthers)!!
val View.llExpressPublishForPeople: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.llExpressPublishForPeople)!!
