// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_driver_order_finish.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_driver_order_finish.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.hitch.business.widget.CollapsingLinearLayout
import com.cytavel.hitch.business.widget.award.AwardBannerView
import com.cytavel.hitch.business.widget.award.HitchMultiTaskView
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.hellobikeatlas.R

val View.layoutMain: CoordinatorLayout get() = findViewById<CoordinatorLayout>(R.id.layoutMain)!!
val View.rlTop: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlTop)!!
val View.llDrag: LinearLayout get() = findViewById<LinearLayout>(R.id.llDrag)!!
val View.scrollView: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scrollView)!!
val View.tvAmount: TextView get() = findViewById<TextView>(R.id.tvAmount)!!
val View.tvMenuAmount: TextView get() = findViewById<TextView>(R.id.tvMenuAmount)!!
val View.tvTipsTitle: TextView get() = findViewById<TextView>(R.id.tvTipsTitle)!!
val View.tvTipsSubTitle: TextView get() = findViewById<TextView>(R.id.tvTipsSubTitle)!!
val View.tipsText: TextView get() = findViewById<TextView>(R.id.tipsText)!!
val View.tvDate: TextView get() = findViewById<TextView>(R.id.tvDate)!!
val View.tvPeopleCount: TextView get() = findViewById<TextView>(R.id.tvPeopleCount)!!
val View.tvPoolingStatus: TextView get() = findViewById<TextView>(R.id.tvPoolingStatus)!!
val View.tvStartAddress: TextView get() = findViewById<TextView>(R.id.tvStartAddress)!!
val View.tvEndAddress: TextView get() = findViewById<TextView>(R.id.tvEndAddress)!!
val View.tvError: TextView get() = findViewById<TextView>(R.id.tvError)!!
val View.tvComment: TextView get() = findViewById<TextView>(R.id.tvComment)!!
val View.tvCommentDetail: TextView get() = findViewById<TextView>(R.id.tvCommentDetail)!!
val View.tvOperationFour: TextView get() = findViewById<TextView>(R.id.tvOperationFour)!!
val View.tvIm: TextView get() = findViewById<TextView>(R.id.tvIm)!!
val View.tvCall: TextView get() = findViewById<TextView>(R.id.tvCall)!!
val View.tvSafeCenter: TextView get() = findViewById<TextView>(R.id.tvSafeCenter)!!
val View.tvPoolOrderStatus: TextView get() = findViewById<TextView>(R.id.tvPoolOrderStatus)!!
val View.tvPooLPaxName: TextView get() = findViewById<TextView>(R.id.tvPooLPaxName)!!
val View.tvSecondPoolOrderStatus: TextView get() = findViewById<TextView>(R.id.tvSecondPoolOrderStatus)!!
val View.tvSecondPooLPaxName: TextView get() = findViewById<TextView>(R.id.tvSecondPooLPaxName)!!
val View.ivTriangle: ImageView get() = findViewById<ImageView>(R.id.ivTriangle)!!
val View.ivPoolIcon: ImageView get() = findViewById<ImageView>(R.id.ivPoolIcon)!!
val View.ivPoolAvatar: ImageView get() = findViewById<ImageView>(R.id.ivPoolAvatar)!!
val View.ivSecondPoolIcon: ImageView get() = findViewById<ImageView>(R.id.ivSecondPoolIcon)!!
val View.ivSecondPoolAvatar: ImageView get() = findViewById<ImageView>(R.id.ivSecondPoolAvatar)!!
val View.flTriangle: FrameLayout get() = findViewById<FrameLayout>(R.id.flTriangle)!!
val View.flOperationOne: FrameLayout get() = findViewById<FrameLayout>(R.id.flOperationOne)!!
val View.flOperationTwo: FrameLayout get() = findViewById<FrameLayout>(R.id.flOperationTwo)!!
val View.flOperationThree: FrameLayout get() = findViewById<FrameLayout>(R.id.flOperationThree)!!
val View.frameStarContainer: FrameLayout get() = findViewById<FrameLayout>(R.id.frameStarContainer)!!
val View.rlMenu1: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlMenu1)!!
val View.rlMenu2: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlMenu2)!!
val View.rlOperationFour: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlOperationFour)!!
val View.rlMore: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlMore)!!
val View.rlMenuAmount: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlMenuAmount)!!
val View.llOrderDetail: LinearLayout get() = findViewById<LinearLayout>(R.id.llOrderDetail)!!
val View.llAmount: LinearLayout get() = findViewById<LinearLayout>(R.id.llAmount)!!
val View.llPoolPax: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolPax)!!
val View.llSecondPoolPax: LinearLayout get() = findViewById<LinearLayout>(R.id.llSecondPoolPax)!!
val View.llComment: LinearLayout get() = findViewById<LinearLayout>(R.id.llComment)!!
val View.llSmallComment: LinearLayout get() = findViewById<LinearLayout>(R.id.llSmallComment)!!
val View.vOperationFourRed: View get() = findViewById<View>(R.id.vOperationFourRed)!!
val View.moreRed: View get() = findViewById<View>(R.id.moreRed)!!
val View.space_middle: Space get() = findViewById<Space>(R.id.space_middle)!!
val View.llCollapsing: CollapsingLinearLayout get() = findViewById<CollapsingLinearLayout>(R.id.llCollapsing)!!
val View.awardBanner: AwardBannerView get() = findViewById<AwardBannerView>(R.id.awardBanner)!!
val View.multiTaskView: HitchMultiTaskView get() = findViewById<HitchMultiTaskView>(R.id.multiTaskView)!!
val View.hitchCommentViewDriver: PublicReviewView get() = findViewById<PublicReviewView>(R.id.hitchCommentViewDriver)!!
val View.operationContainer: FlexboxLayout get() = findViewById<FlexboxLayout>(R.id.operationContainer)!!
val View.adBannerFinishDriver: HBBannerAdView get() = findViewById<HBBannerAdView>(R.id.adBannerFinishDriver)!!
val View.constraintLayoutDriver: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.constraintLayoutDriver)!!
val View.shareRedPacketFloatView: HBBannerAdView get() = findViewById<HBBannerAdView>(R.id.shareRedPacketFloatView)!!
val View.ivStarOne: ImageView get() = findViewById<ImageView>(R.id.ivStarOne)!!
val View.ivStarTwo: ImageView get() = findViewById<ImageView>(R.id.ivStarTwo)!!
val View.ivStarThree: ImageView get() = findViewById<ImageView>(R.id.ivStarThree)!!
val View.ivStarFour: ImageView get() = findViewById<ImageView>(R.id.ivStarFour)!!
val View.ivStarFive: ImageView get() = findViewById<ImageView>(R.id.ivStarFive)!!
