// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/express_view_order_driver_pre.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.express_view_order_driver_pre.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.hellobikeatlas.R

val View.nsvPaxMain: HitchNestedScrollView get() = findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)!!
val View.contentLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.contentLayout)!!
val View.orderDetailTopPre: View get() = findViewById<View>(R.id.orderDetailTopPre)!!
val View.topViewPre: View get() = findViewById<View>(R.id.topViewPre)!!
val View.firstCardPre: LinearLayout get() = findViewById<LinearLayout>(R.id.firstCardPre)!!
val View.vBackground: View get() = findViewById<View>(R.id.vBackground)!!
val View.mbvBanner: MagicBannerView get() = findViewById<MagicBannerView>(R.id.mbvBanner)!!
val View.tvButton: TextView get() = findViewById<TextView>(R.id.tvButton)!!
val View.tvSubTitleButton: TextView get() = findViewById<TextView>(R.id.tvSubTitleButton)!!
val View.tvSubTitleButtonTips: TextView get() = findViewById<TextView>(R.id.tvSubTitleButtonTips)!!
val View.curMapPos: View get() = findViewById<View>(R.id.curMapPos)!!
val View.titleNavigation: View get() = findViewById<View>(R.id.titleNavigation)!!
val View.llAmount: LinearLayout get() = findViewById<LinearLayout>(R.id.llAmount)!!
val View.tvAmount: TextView get() = findViewById<TextView>(R.id.tvAmount)!!
val View.llPercent: LinearLayout get() = findViewById<LinearLayout>(R.id.llPercent)!!
val View.tvPercent: TextView get() = findViewById<TextView>(R.id.tvPercent)!!
val View.tvSpecialPercent: RichTextView get() = findViewById<RichTextView>(R.id.tvSpecialPercent)!!
val View.ivPriceArrow: ImageView get() = findViewById<ImageView>(R.id.ivPriceArrow)!!
val View.tvOtherPeopleText: RichTextView get() = findViewById<RichTextView>(R.id.tvOtherPeopleText)!!
val View.lvOrderTag: RichTextView get() = findViewById<RichTextView>(R.id.lvOrderTag)!!
val View.lvSpecialOrderTag: RichTextView get() = findViewById<RichTextView>(R.id.lvSpecialOrderTag)!!
val View.llPrePayTips: LinearLayout get() = findViewById<LinearLayout>(R.id.llPrePayTips)!!
val View.llNewPrePayTips: LinearLayout get() = findViewById<LinearLayout>(R.id.llNewPrePayTips)!!
val View.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
val View.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val View.ivNewAvatar: ImageView get() = findViewById<ImageView>(R.id.ivNewAvatar)!!
val View.tvNewName: TextView get() = findViewById<TextView>(R.id.tvNewName)!!
val View.tvNewPrice: RichTextView get() = findViewById<RichTextView>(R.id.tvNewPrice)!!
val View.tvNewGetGoodsTime: RichTextView get() = findViewById<RichTextView>(R.id.tvNewGetGoodsTime)!!
val View.ivCall: ImageView get() = findViewById<ImageView>(R.id.ivCall)!!
val View.newIvCall: ImageView get() = findViewById<ImageView>(R.id.newIvCall)!!
val View.ivIM: View get() = findViewById<View>(R.id.ivIM)!!
val View.imIcon: ImageView get() = findViewById<ImageView>(R.id.imIcon)!!
val View.redDot: View get() = findViewById<View>(R.id.redDot)!!
val View.newIvIM: View get() = findViewById<View>(R.id.newIvIM)!!
val View.newImIcon: ImageView get() = findViewById<ImageView>(R.id.newImIcon)!!
val View.newRedDot: View get() = findViewById<View>(R.id.newRedDot)!!
val View.bubbleImTip: BubbleLinearLayout get() = findViewById<BubbleLinearLayout>(R.id.bubbleImTip)!!
val View.llPoolGuide: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolGuide)!!
val View.llPoolPax: LinearLayout get() = findViewById<LinearLayout>(R.id.llPoolPax)!!
val View.ivPoolAvatar: ImageView get() = findViewById<ImageView>(R.id.ivPoolAvatar)!!
val View.ivOtherPoolAvatar: ImageView get() = findViewById<ImageView>(R.id.ivOtherPoolAvatar)!!
val View.tvPooLPaxName: TextView get() = findViewById<TextView>(R.id.tvPooLPaxName)!!
val View.tvPoolOrderStatus: TextView get() = findViewById<TextView>(R.id.tvPoolOrderStatus)!!
val View.specialExpressView: View get() = findViewById<View>(R.id.specialExpressView)!!
val View.superGoodsTime: LinearLayout get() = findViewById<LinearLayout>(R.id.superGoodsTime)!!
val View.superGoodsDivide: View get() = findViewById<View>(R.id.superGoodsDivide)!!
val View.getGoodsTime: TextView get() = findViewById<TextView>(R.id.getGoodsTime)!!
val View.getGoodsTips: TextView get() = findViewById<TextView>(R.id.getGoodsTips)!!
val View.divideLine: View get() = findViewById<View>(R.id.divideLine)!!
val View.llStartAddress: LinearLayout get() = findViewById<LinearLayout>(R.id.llStartAddress)!!
val View.tvStartAddress: TextView get() = findViewById<TextView>(R.id.tvStartAddress)!!
val View.tvStartDistance: TextView get() = findViewById<TextView>(R.id.tvStartDistance)!!
val View.tvNewStartAddress: TextView get() = findViewById<TextView>(R.id.tvNewStartAddress)!!
val View.tvNewStartDistance: TextView get() = findViewById<TextView>(R.id.tvNewStartDistance)!!
val View.tvEndAddress: TextView get() = findViewById<TextView>(R.id.tvEndAddress)!!
val View.tvEndDistance: TextView get() = findViewById<TextView>(R.id.tvEndDistance)!!
val View.tvNewEndAddress: TextView get() = findViewById<TextView>(R.id.tvNewEndAddress)!!
val View.tvNewEndDistance: TextView get() = findViewById<TextView>(R.id.tvNewEndDistance)!!
val View.timeInformation: LinearLayout get() = findViewById<LinearLayout>(R.id.timeInformation)!!
val View.arriveTimeTips: TextView get() = findViewById<TextView>(R.id.arriveTimeTips)!!
val View.arriveTime: TextView get() = findViewById<TextView>(R.id.arriveTime)!!
val View.timeBountyContent: TextView get() = findViewById<TextView>(R.id.timeBountyContent)!!
val View.reserveTimeInformation: LinearLayout get() = findViewById<LinearLayout>(R.id.reserveTimeInformation)!!
val View.getReserveGoodsTime: TextView get() = findViewById<TextView>(R.id.getReserveGoodsTime)!!
val View.commentContent: TextView get() = findViewById<TextView>(R.id.commentContent)!!
val View.goodsPic: ImageView get() = findViewById<ImageView>(R.id.goodsPic)!!
val View.goodsInfo: TextView get() = findViewById<TextView>(R.id.goodsInfo)!!
val View.goodsTips: TextView get() = findViewById<TextView>(R.id.goodsTips)!!
val View.goodsPrompt: ImageView get() = findViewById<ImageView>(R.id.goodsPrompt)!!
val View.llAddress: LinearLayout get() = findViewById<LinearLayout>(R.id.llAddress)!!
