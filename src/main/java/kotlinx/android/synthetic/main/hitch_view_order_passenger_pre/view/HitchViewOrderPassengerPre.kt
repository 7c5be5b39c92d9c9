// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_order_passenger_pre.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_order_passenger_pre.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hellobikeatlas.R

val View.llPreDrag: HitchOrderDragView get() = findViewById<HitchOrderDragView>(R.id.llPreDrag)!!
val View.rlTop: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlTop)!!
val View.flTriangle: FrameLayout get() = findViewById<FrameLayout>(R.id.flTriangle)!!
val View.ivTriangle: ImageView get() = findViewById<ImageView>(R.id.ivTriangle)!!
val View.curMapPos: ImageView get() = findViewById<ImageView>(R.id.curMapPos)!!
val View.llAnimate: LinearLayout get() = findViewById<LinearLayout>(R.id.llAnimate)!!
val View.llOrderDetail: LinearLayout get() = findViewById<LinearLayout>(R.id.llOrderDetail)!!
val View.rlPreOrderPassenger: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlPreOrderPassenger)!!
val View.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
val View.tvDriverName: TextView get() = findViewById<TextView>(R.id.tvDriverName)!!
val View.tvCarInfo: TextView get() = findViewById<TextView>(R.id.tvCarInfo)!!
val View.tvScore: TextView get() = findViewById<TextView>(R.id.tvScore)!!
val View.tvOrderTimes: TextView get() = findViewById<TextView>(R.id.tvOrderTimes)!!
val View.ivIM: ImageView get() = findViewById<ImageView>(R.id.ivIM)!!
val View.redDot: TextView get() = findViewById<TextView>(R.id.redDot)!!
val View.viewDot: View get() = findViewById<View>(R.id.viewDot)!!
val View.ivCall: ImageView get() = findViewById<ImageView>(R.id.ivCall)!!
val View.llPercent: LinearLayout get() = findViewById<LinearLayout>(R.id.llPercent)!!
val View.tvPercent: TextView get() = findViewById<TextView>(R.id.tvPercent)!!
val View.tvDate: TextView get() = findViewById<TextView>(R.id.tvDate)!!
val View.tvStartAddress: TextView get() = findViewById<TextView>(R.id.tvStartAddress)!!
val View.tvStartDistance: TextView get() = findViewById<TextView>(R.id.tvStartDistance)!!
val View.tvEndAddress: TextView get() = findViewById<TextView>(R.id.tvEndAddress)!!
val View.tvEndDistance: TextView get() = findViewById<TextView>(R.id.tvEndDistance)!!
val View.tvHighwayFee: TextView get() = findViewById<TextView>(R.id.tvHighwayFee)!!
val View.tvRelativeFriend: TextView get() = findViewById<TextView>(R.id.tvRelativeFriend)!!
val View.ivFirstAvatar: ImageView get() = findViewById<ImageView>(R.id.ivFirstAvatar)!!
val View.ivSecondAvatar: ImageView get() = findViewById<ImageView>(R.id.ivSecondAvatar)!!
val View.tvPax: TextView get() = findViewById<TextView>(R.id.tvPax)!!
val View.llOrderTrusteeshipTag: LinearLayout get() = findViewById<LinearLayout>(R.id.llOrderTrusteeshipTag)!!
val View.tvOrderTrusteeshipTag: TextView get() = findViewById<TextView>(R.id.tvOrderTrusteeshipTag)!!
val View.tvButton: TextView get() = findViewById<TextView>(R.id.tvButton)!!
