// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_driver_auth_success_v1.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_driver_auth_success_v1

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitch.business.main.driver.auth.HitchMarqueeTipBar
import com.cytavel.hitch.business.main.driver.auth.QuickFilterListView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshHeader
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.hellobikeatlas.R

val Fragment.driveRefreshLayoutTotal: HitchSmartRefreshLayout get() = requireView().findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)!!
val Fragment.refreshHeaderNew: HitchSmartRefreshHeader get() = requireView().findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)!!
val Fragment.driver_new_scroll: HitchNewHomeScrollView get() = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)!!
val Fragment.rlDriverContainer: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.rlDriverContainer)!!
val Fragment.topBackground: ImageView get() = requireView().findViewById<ImageView>(R.id.topBackground)!!
val Fragment.llPaxFirstFilter: HitchNewSwitchHeaderView get() = requireView().findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)!!
val Fragment.flNoticeNew: HitchNewHomeNoticeView get() = requireView().findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)!!
val Fragment.marqueeTipBar: HitchMarqueeTipBar get() = requireView().findViewById<HitchMarqueeTipBar>(R.id.marqueeTipBar)!!
val Fragment.hitchDriverOrderInProgressView: HitchDriverOrderInProgressView get() = requireView().findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)!!
val Fragment.sllPublishView: ShadowLinearLayout get() = requireView().findViewById<ShadowLinearLayout>(R.id.sllPublishView)!!
val Fragment.publishView: HitchDriverPublishViewNew get() = requireView().findViewById<HitchDriverPublishViewNew>(R.id.publishView)!!
val Fragment.freeCommissionCard: MagicBoxLayout get() = requireView().findViewById<MagicBoxLayout>(R.id.freeCommissionCard)!!
val Fragment.discoverAdView: HBContainerAdView get() = requireView().findViewById<HBContainerAdView>(R.id.discoverAdView)!!
val Fragment.newMultiTaskView: TaskCenterView get() = requireView().findViewById<TaskCenterView>(R.id.newMultiTaskView)!!
val Fragment.marketingPlaceholderView: View get() = requireView().findViewById<View>(R.id.marketingPlaceholderView)!!
val Fragment.clDiscussEntrance: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.clDiscussEntrance)!!
val Fragment.tvDiscussPaxNum: TextView get() = requireView().findViewById<TextView>(R.id.tvDiscussPaxNum)!!
val Fragment.vRedPoint: View get() = requireView().findViewById<View>(R.id.vRedPoint)!!
val Fragment.driver_pax_filter_area: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.driver_pax_filter_area)!!
val Fragment.sllFilter: ShadowLinearLayout get() = requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)!!
val Fragment.rlArea: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rlArea)!!
val Fragment.tvArea: TextView get() = requireView().findViewById<TextView>(R.id.tvArea)!!
val Fragment.tvDestination: TextView get() = requireView().findViewById<TextView>(R.id.tvDestination)!!
val Fragment.tvSort: TextView get() = requireView().findViewById<TextView>(R.id.tvSort)!!
val Fragment.rlMinDistance: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rlMinDistance)!!
val Fragment.tvMinDistance: TextView get() = requireView().findViewById<TextView>(R.id.tvMinDistance)!!
val Fragment.divider: View get() = requireView().findViewById<View>(R.id.divider)!!
val Fragment.llSecondFilter: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llSecondFilter)!!
val Fragment.sllQuickFilter: ShadowLinearLayout get() = requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter)!!
val Fragment.llQuickFilter: QuickFilterListView get() = requireView().findViewById<QuickFilterListView>(R.id.llQuickFilter)!!
val Fragment.llQuickFilterCross: QuickFilterListView get() = requireView().findViewById<QuickFilterListView>(R.id.llQuickFilterCross)!!
val Fragment.filterRefreshLayout: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.filterRefreshLayout)!!
val Fragment.rvMatchOrders: HitchNewHomeRecyclerView get() = requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)!!
val Fragment.llLoading: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llLoading)!!
val Fragment.noOrderView: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.noOrderView)!!
val Fragment.imgEmpty: ImageView get() = requireView().findViewById<ImageView>(R.id.imgEmpty)!!
val Fragment.rlDiscoverEmptyText: TextView get() = requireView().findViewById<TextView>(R.id.rlDiscoverEmptyText)!!
val Fragment.llEmptyView: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llEmptyView)!!
val Fragment.tvEmpty: TextView get() = requireView().findViewById<TextView>(R.id.tvEmpty)!!
val Fragment.btnSelect: TextView get() = requireView().findViewById<TextView>(R.id.btnSelect)!!
val Fragment.newUserGuide: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.newUserGuide)!!
val Fragment.rcGuide: HitchNewHomeRecyclerViewInScroll get() = requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)!!
val Fragment.animGuide: LottieAnimationView get() = requireView().findViewById<LottieAnimationView>(R.id.animGuide)!!
val Fragment.bottomView: HitchMantleView get() = requireView().findViewById<HitchMantleView>(R.id.bottomView)!!
val Fragment.nearPaxDestinationView: HitchDriverNearPaxDestinationView get() = requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
val Fragment.sortView: HitchDriverMainSortView get() = requireView().findViewById<HitchDriverMainSortView>(R.id.sortView)!!
val Fragment.sortAcrossView: HitchDriverMainSortView get() = requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)!!
val Fragment.acrossCityView: HitchDriverAcrossCityView get() = requireView().findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!
val Fragment.acrossCityAreaView: HitchDriverAcrossPaxAreaView get() = requireView().findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!
val Fragment.acrossPaxDestinationView: HitchDriverAcrossPaxDestinationView get() = requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!
val Fragment.acrossPaxZoneView: HitchDriverAcrossPaxDetailView get() = requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!
val Fragment.paxFilterTab: HitchNewSwitchHeaderView get() = requireView().findViewById<HitchNewSwitchHeaderView>(R.id.paxFilterTab)!!
val Fragment.paxFilterSearch: HitchNewSwitchSearchView get() = requireView().findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)!!
val Fragment.btnRefresh: ImageButton get() = requireView().findViewById<ImageButton>(R.id.btnRefresh)!!
val Fragment.btnBackTop: ImageButton get() = requireView().findViewById<ImageButton>(R.id.btnBackTop)!!
val Fragment.flSnackViewNew: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.flSnackViewNew)!!
val Fragment.driverFloatView: HBContainerAdView get() = requireView().findViewById<HBContainerAdView>(R.id.driverFloatView)!!
val Fragment.securityRelativeLayout: SecurityRelativeLayout get() = requireView().findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)!!
