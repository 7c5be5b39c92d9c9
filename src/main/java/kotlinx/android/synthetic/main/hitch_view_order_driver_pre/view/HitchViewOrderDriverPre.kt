// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_order_driver_pre.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_order_driver_pre.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.richtextview.RichTextView

val View.tvDiscussFare: TextView get() = findViewById<TextView>(R.id.tvDiscussFare)!!
val View.tvBounty: TextView get() = findViewById<TextView>(R.id.tvBounty)!!
val View.tvButton: TextView get() = findViewById<TextView>(R.id.tvButton)!!
val View.tvTipsTitle: TextView get() = findViewById<TextView>(R.id.tvTipsTitle)!!
val View.tvTipsSubTitle: TextView get() = findViewById<TextView>(R.id.tvTipsSubTitle)!!
val View.tvRedPacketOrder: TextView get() = findViewById<TextView>(R.id.tvRedPacketOrder)!!
val View.tvPaxBargainPrice: TextView get() = findViewById<TextView>(R.id.tvPaxBargainPrice)!!
val View.llPreDrag: HitchOrderDragView get() = findViewById<HitchOrderDragView>(R.id.llPreDrag)!!
val View.tvDiscussFareTitle: TextView get() = findViewById<TextView>(R.id.tvDiscussFareTitle)!!
val View.rv_pool_recommend_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_pool_recommend_list)!!
val View.tvRegionDescribe: TextView get() = findViewById<TextView>(R.id.tvRegionDescribe)!!
val View.tvEndAddress: TextView get() = findViewById<TextView>(R.id.tvEndAddress)!!
val View.simuStatusContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.simuStatusContainer)!!
val View.tv_pool_recommend_none: TextView get() = findViewById<TextView>(R.id.tv_pool_recommend_none)!!
val View.tvPercentTips: TextView get() = findViewById<TextView>(R.id.tvPercentTips)!!
val View.tvPayedTip: TextView get() = findViewById<TextView>(R.id.tvPayedTip)!!
val View.rlOrderDetail: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlOrderDetail)!!
val View.ivPoolAvatar: ImageView get() = findViewById<ImageView>(R.id.ivPoolAvatar)!!
val View.tvScore: TextView get() = findViewById<TextView>(R.id.tvScore)!!
val View.tvPoolOrderStatus: TextView get() = findViewById<TextView>(R.id.tvPoolOrderStatus)!!
val View.tvPooLPaxName: TextView get() = findViewById<TextView>(R.id.tvPooLPaxName)!!
val View.tvMessage: TextView get() = findViewById<TextView>(R.id.tvMessage)!!
val View.tvLateTip: TextView get() = findViewById<TextView>(R.id.tvLateTip)!!
val View.tvEndDistance: TextView get() = findViewById<TextView>(R.id.tvEndDistance)!!
val View.tvCarpoolComfortExtraPrice: TextView get() = findViewById<TextView>(R.id.tvCarpoolComfortExtraPrice)!!
val View.tvAmountType: TextView get() = findViewById<TextView>(R.id.tvAmountType)!!
val View.tvAmount: TextView get() = findViewById<TextView>(R.id.tvAmount)!!
val View.mbvBanner: MagicBannerView get() = findViewById<MagicBannerView>(R.id.mbvBanner)!!
val View.llPoolGuide: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolGuide)!!
val View.ivOtherPoolAvatar: ImageView get() = findViewById<ImageView>(R.id.ivOtherPoolAvatar)!!
val View.ivCall: ImageView get() = findViewById<ImageView>(R.id.ivCall)!!
val View.viewDot: View get() = findViewById<View>(R.id.viewDot)!!
val View.vPaxBargainPrice: View get() = findViewById<View>(R.id.vPaxBargainPrice)!!
val View.vBackground: View get() = findViewById<View>(R.id.vBackground)!!
val View.tv_pool_recommend_title: TextView get() = findViewById<TextView>(R.id.tv_pool_recommend_title)!!
val View.tvPoolingStatus: TextView get() = findViewById<TextView>(R.id.tvPoolingStatus)!!
val View.tvPercent: TextView get() = findViewById<TextView>(R.id.tvPercent)!!
val View.tvDate: TextView get() = findViewById<TextView>(R.id.tvDate)!!
val View.tvAlreadyPaid: TextView get() = findViewById<TextView>(R.id.tvAlreadyPaid)!!
val View.rlHighWayGuideTips: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlHighWayGuideTips)!!
val View.llPoolRecommendOrder: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolRecommendOrder)!!
val View.llPoolPrice: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolPrice)!!
val View.llPoolPax: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolPax)!!
val View.llPercent: LinearLayout get() = findViewById<LinearLayout>(R.id.llPercent)!!
val View.llAnimate: LinearLayout get() = findViewById<LinearLayout>(R.id.llAnimate)!!
val View.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
val View.flPoolRecommendTip: FrameLayout get() = findViewById<FrameLayout>(R.id.flPoolRecommendTip)!!
val View.clEndAddressItem: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clEndAddressItem)!!
val View.vAgentCall: View get() = findViewById<View>(R.id.vAgentCall)!!
val View.tvStartDistance: TextView get() = findViewById<TextView>(R.id.tvStartDistance)!!
val View.tvStartAddress: TextView get() = findViewById<TextView>(R.id.tvStartAddress)!!
val View.tvPeopleCount: TextView get() = findViewById<TextView>(R.id.tvPeopleCount)!!
val View.tvOrderTimes: TextView get() = findViewById<TextView>(R.id.tvOrderTimes)!!
val View.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val View.tvAgentCall: TextView get() = findViewById<TextView>(R.id.tvAgentCall)!!
val View.rtvTotalPriceAndPercent: RichTextView get() = findViewById<RichTextView>(R.id.rtvTotalPriceAndPercent)!!
val View.rlTop: LinearLayout get() = findViewById<LinearLayout>(R.id.rlTop)!!
val View.redDot: TextView get() = findViewById<TextView>(R.id.redDot)!!
val View.llAmount: LinearLayout get() = findViewById<LinearLayout>(R.id.llAmount)!!
val View.llAgentCallTip: LinearLayout get() = findViewById<LinearLayout>(R.id.llAgentCallTip)!!
val View.ivTriangle: ImageView get() = findViewById<ImageView>(R.id.ivTriangle)!!
val View.ivMapNavigation: ImageView get() = findViewById<ImageView>(R.id.ivMapNavigation)!!
val View.ivIM: ImageView get() = findViewById<ImageView>(R.id.ivIM)!!
val View.ivClose: ImageView get() = findViewById<ImageView>(R.id.ivClose)!!
val View.highWayGuideText: TextView get() = findViewById<TextView>(R.id.highWayGuideText)!!
val View.flTriangle: FrameLayout get() = findViewById<FrameLayout>(R.id.flTriangle)!!
val View.curMapPos: ImageView get() = findViewById<ImageView>(R.id.curMapPos)!!
