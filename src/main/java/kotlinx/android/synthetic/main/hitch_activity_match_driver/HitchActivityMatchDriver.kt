// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_match_driver.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_match_driver

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.tvDriverMatchAllAddress: TextView get() = findViewById<TextView>(R.id.tvDriverMatchAllAddress)!!
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.ivTopBarBg: ImageView get() = findViewById<ImageView>(R.id.ivTopBarBg)!!
val Activity.llMatchHeader: View get() = findViewById<View>(R.id.llMatchHeader)!!
val Activity.llFilter1: LinearLayout get() = findViewById<LinearLayout>(R.id.llFilter1)!!
val Activity.clFilter2: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clFilter2)!!
val Activity.clFilterHighway: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clFilterHighway)!!
val Activity.clDiscussEntrance: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clDiscussEntrance)!!
val Activity.tvDiscussPaxNum: TextView get() = findViewById<TextView>(R.id.tvDiscussPaxNum)!!
val Activity.wxNoticeOnBottomLayout: View get() = findViewById<View>(R.id.wxNoticeOnBottomLayout)!!
val Activity.spaceFilterTop: Space get() = findViewById<Space>(R.id.spaceFilterTop)!!
val Activity.spaceFilterBottom: Space get() = findViewById<Space>(R.id.spaceFilterBottom)!!
val Activity.tvCommonAutoTakeOrder: TextView get() = findViewById<TextView>(R.id.tvCommonAutoTakeOrder)!!
val Activity.headerDetail: HitchMatchHeaderDetailView get() = findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail)!!
val Activity.rlHeaderSort: View get() = findViewById<View>(R.id.rlHeaderSort)!!
val Activity.headerView: View get() = findViewById<View>(R.id.headerView)!!
val Activity.orderTypeView: HitchMatchOrderView get() = findViewById<HitchMatchOrderView>(R.id.orderTypeView)!!
val Activity.sortView: HitchMatchSortView get() = findViewById<HitchMatchSortView>(R.id.sortView)!!
val Activity.tvDriverMatchAllSort: TextView get() = findViewById<TextView>(R.id.tvDriverMatchAllSort)!!
val Activity.tvRightAction: TextView get() = findViewById<TextView>(R.id.tvRightAction)!!
val Activity.tvDriverMatchDateTime: TextView get() = findViewById<TextView>(R.id.tvDriverMatchDateTime)!!
val Activity.matchDate: HitchMatchDateView get() = findViewById<HitchMatchDateView>(R.id.matchDate)!!
val Activity.tvSort: TextView get() = findViewById<TextView>(R.id.tvSort)!!
val Activity.tvDriverMatchAllOrders: TextView get() = findViewById<TextView>(R.id.tvDriverMatchAllOrders)!!
val Activity.tvRefresh: TextView get() = findViewById<TextView>(R.id.tvRefresh)!!
val Activity.tvSort2: TextView get() = findViewById<TextView>(R.id.tvSort2)!!
val Activity.ivSortArrow2: ImageView get() = findViewById<ImageView>(R.id.ivSortArrow2)!!
val Activity.addressList: HitchMatchAddressListView get() = findViewById<HitchMatchAddressListView>(R.id.addressList)!!
val Activity.orderRecycler: RecyclerView get() = findViewById<RecyclerView>(R.id.orderRecycler)!!
val Activity.tvEarlyTime: TextView get() = findViewById<TextView>(R.id.tvEarlyTime)!!
val Activity.tvEarlyTime2: TextView get() = findViewById<TextView>(R.id.tvEarlyTime2)!!
val Activity.tvUnReadMessage: TextView get() = findViewById<TextView>(R.id.tvUnReadMessage)!!
val Activity.ivMore: ImageView get() = findViewById<ImageView>(R.id.ivMore)!!
val Activity.clFunctionMore: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clFunctionMore)!!
val Activity.llNotificationTip: LinearLayout get() = findViewById<LinearLayout>(R.id.llNotificationTip)!!
val Activity.tvAutoTakeOrder2: TextView get() = findViewById<TextView>(R.id.tvAutoTakeOrder2)!!
val Activity.tvAutoTakeOrder: TextView get() = findViewById<TextView>(R.id.tvAutoTakeOrder)!!
val Activity.llEmptyView: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.llEmptyView)!!
val Activity.ivTopBarLeft: ImageView get() = findViewById<ImageView>(R.id.ivTopBarLeft)!!
val Activity.tvAddress: TextView get() = findViewById<TextView>(R.id.tvAddress)!!
val Activity.tvTime: TextView get() = findViewById<TextView>(R.id.tvTime)!!
val Activity.ivClose: IconFontTextView get() = findViewById<IconFontTextView>(R.id.ivClose)!!
val Activity.tvOpen: TextView get() = findViewById<TextView>(R.id.tvOpen)!!
val Activity.ivBackTop: ImageView get() = findViewById<ImageView>(R.id.ivBackTop)!!
val Activity.ivMessageCenter: ImageView get() = findViewById<ImageView>(R.id.ivMessageCenter)!!
val Activity.tvOrderTrusteeship: TextView get() = findViewById<TextView>(R.id.tvOrderTrusteeship)!!
val Activity.llWarning: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.llWarning)!!
val Activity.llAllOrders: LinearLayout get() = findViewById<LinearLayout>(R.id.llAllOrders)!!
val Activity.llSort: LinearLayout get() = findViewById<LinearLayout>(R.id.llSort)!!
val Activity.rlEarlyTime: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlEarlyTime)!!
val Activity.llModifyOrder: LinearLayout get() = findViewById<LinearLayout>(R.id.llModifyOrder)!!
val Activity.llModifyOrder3: LinearLayout get() = findViewById<LinearLayout>(R.id.llModifyOrder3)!!
val Activity.clRouteSelect3: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clRouteSelect3)!!
