package com.cytavel.hitch.business.match

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.dialog.HitchRetainDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Calendar

/**
 * 乘客订单列表页
 */
class HitchMatchDriverActivity:BaseActivity(), HitchImMessageListener,
        HitchMatchDriverPresenter.View,HitchMatchAddressListView.SelectAddressCallBack,HitchMatchDateView.Callback,
        HitchMatchOrderView.Callback,HitchMatchSortView.SortCallback{
    companion object {
        const val DEFAULT_SIX_COUNT = 6
        const val LOAD_LIMIT = 15
        const val MIN_SCROLL_COUNT = 2 // 可以滑动的最少订单条数
        const val DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_POOLING_FROM= "key_pooling_from"
        const val KEY_FROM_DRIVER_PUBLISH= "key_from_driver_publish"
        const val KEY_END_ADDRESS= "key_end_address"
        const val KEY_SELECTED_WEEKS= "key_selected_weeks"
        const val KEY_LINE_START_TIME= "key_line_start_time"
    }

    private val auditStatus: AuditStatusEntity by lazy {
        buildAuditStatus(this)
    }

    override fun showAddressList(allList: ArrayList<HitchDiscoveryItem>,selected: HitchDiscoveryItem)  {
            allDiscoveryItems = allList
            allAddressItem = selected
    }

    override fun showDriverList(dataList: ArrayList<HitchMatchDriverEntity>, haveMore: Boolean) {
        HuskyAPM.pageLoadFinishTime(this)
        if (orderAdapter.emptyView.isShown) {
            orderAdapter.emptyView.makeGone()
            findViewById<RecyclerView>(R.id.orderRecycler).makeVisible()
        }
        if (haveMore) {
            // For these sources and for pooling orders a later page can repeat orders already
            // shown, so only entities not yet in the adapter are appended. The check relies on the
            // entity's equals.
            if (fromType == 1 || fromType == 4 || fromType == 2 || fromType == 3 || presenter.isPoolingOrder()) {
                // 去掉已在列表中的订单
                val dList = arrayListOf<HitchMatchDriverEntity>()
                dataList.forEach {
                    if (!orderAdapter.data.contains(it)) {
                        dList.add(it)
                    }
                }
                orderAdapter.addData(dList)
            } else {
                orderAdapter.addData(dataList)
            }
            orderAdapter.loadMoreComplete()
        } else {
            orderAdapter.setFilterType(presenter.getMultiOrderType(), presenter.getSelectTypeArray())
            // The nearby-passenger view is shown once, on the first full result, and not on later
            // refreshes.
            if (!firstLoadDone) {
                firstLoadDone = true
                nearbyPaxVisible()
            }
            orderAdapter.setMatchInfo(presenter.driverMatchInfo(), fromType, presenter.getPoolingFrom())
            orderAdapter.setNewData(dataList)
            // Each fresh list fades in over 1000 ms and is scrolled back to the top.
            val xmToLeftAnimation = AlphaAnimation(0f, 1f)
            xmToLeftAnimation.duration = 1000L
            findViewById<RecyclerView>(R.id.orderRecycler).animation = xmToLeftAnimation
            xmToLeftAnimation.start()
            findViewById<RecyclerView>(R.id.orderRecycler).scrollToPosition(0)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (presenter.isCanWeChatNoticeBottom()) {
                findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
                showWechatNoticeOnBottom()
            }
        }
        // Sources 2 and 3 are the discovery modes started from showDiscoveryInfo, and they keep
        // their own header.
        if (fromType != 2 && fromType != 3) {
            findViewById<LinearLayout>(R.id.llTotal).makeVisible()
            findViewById<TextView>(R.id.tvRefresh).makeGone()
            findViewById<TextView>(R.id.tvTotal).text = getString(R.string.hitch_match_driver_header_tips)
        }
        val params = findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).layoutParams as AppBarLayout.LayoutParams
        // The header collapses on scroll only with more than MIN_SCROLL_COUNT (2) items. With 0 to
        // 2 items the flags are cleared and the header stays fixed.
        if (orderAdapter.data.size > MIN_SCROLL_COUNT) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        } else {
            params.scrollFlags = 0
        }
        // The changed params are assigned back so that the new scroll flags take effect.
        findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).layoutParams = params
        // When auto-load is enabled, the first delivered list triggers exactly one more request.
        // The flag then blocks any further automatic loads.
        if(!autoLoadDone&&autoLoadEnabled){
            getOrderList()
            autoLoadDone=true
        }
    }

    private var allDiscoveryItems: ArrayList<HitchDiscoveryItem>? = null

    private var allAddressItem: HitchDiscoveryItem? = null

    override fun setRefreshing(refreshing: Boolean) {
        orderAdapter.setRefreshing(refreshing)
    }

    private var immersionBar: ImmersionBar? = null

    private var firstLoadDone = false

    private var autoLoadEnabled=false
    private var autoLoadDone=false
    override fun showDriverEntities(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach { entity ->
            val bannerEntity = entity.bannerInfo
            if (null != bannerEntity) {
                // A banner whose index is past the current list end is skipped, since inserting
                // there would be out of range; an index equal to the size appends it at the end.
                if (bannerEntity.index > orderAdapter.data.size) {
                    return@forEach
                }
                orderAdapter.addData(bannerEntity.index, entity)
            }
        }
    }

    override fun showDiscoveryInfo(isBillMode: Boolean, passengers: HitchDiscoveryInfo) {
        // With no total or no items the user gets a toast and stays on this page.
        if (passengers.total <= 0 || passengers.itemList.isEmpty()) {
            toast(getString(R.string.hitch_no_more_orders))
            return
        }
        val items = passengers.itemList
        // An "all" entry carrying the overall total is put first. Since itemList is modified in
        // place, itemList[0] below is that entry.
        items.add(0, HitchDiscoveryItem(getString(R.string.hitch_match_discover_all), passengers.total, ""))
        // The page reopens in discovery mode, 2 for bill mode and 3 otherwise, and this instance
        // closes.
        startFromDiscovery(this,passengers,passengers.itemList[0],if(isBillMode) 2 else 3)
        finish()
    }

    override fun showWechatNoticeState(success: Boolean, item: WechatNoticeItem?) {
        if (success) {
           // When item is null, the activity closes instead of showing the retain dialog.
           item?.run {
               val hitchRetainDialog = HitchRetainDialog.newInstance(this,2)
               hitchRetainDialog.show(supportFragmentManager)
               val calendar = Calendar.getInstance()
                // The stored marker joins the year, the unpadded day of year and the user guid
                // with no separator, so it changes each day and for each user.
                HitchSPConfig.instance.getSpHandle(this@HitchMatchDriverActivity).putString("key_wechat_retain",
                        "${calendar.get(Calendar.YEAR)}${calendar.get(Calendar.DAY_OF_YEAR)}${DBAccessor.getInstance().getUserAccessor().getUserGuid()}")
            }?:run { finish() }
        } else {
            finish()
        }
    }

    @Suppress("DEPRECATION")
    override fun showEmptyMessage(hasDiscovery: Boolean, title: String) {
        // Discovery inside the city shows clOrderInfo3, discovery outside it shows llOrderInfo2,
        // and no discovery shows llOrderInfo.
        findViewById<ShadowConstraintLayout>(R.id.clOrderInfo3)?.setVisibleOrGone(hasDiscovery && discoverInCity()) // 如果有更多推荐
        findViewById<FrameLayout>(R.id.flContent)?.setBackgroundResource(if (hasDiscovery && !presenter.isPoolingOrder()&&discoverInCity()) R.color.hitch_color_EEF2F6 else R.color.hitch_color_f5f5f5)

        if (hasDiscovery && !presenter.isPoolingOrder()&&discoverInCity()) {
            findViewById<AppBarLayout>(R.id.appBarLayout)?.setBackgroundResource(R.color.hitch_color_EEF2F6)
        }
        findViewById<LinearLayout>(R.id.llOrderInfo2)?.setVisibleOrGone(hasDiscovery&&!discoverInCity())
        findViewById<LinearLayout>(R.id.llOrderInfo)?.setVisibleOrGone(!hasDiscovery)
        findViewById<TextView>(R.id.tvStatus)?.text = title
        findViewById<TextView>(R.id.tvTitle2)?.setVisibleOrGone(hasDiscovery)
        findViewById<TextView>(R.id.tvTitle)?.setVisibleOrGone(!hasDiscovery)
        if (hasDiscovery) {
            if (!presenter.isPoolingOrder()&&discoverInCity()) {
                findViewById<TextView>(R.id.tvTitle2)?.apply {
                    textSize = 18f
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                    text = "顺路订单"
                }

                showRouteSelectGuideIfNeeded() // 显示用户引导
            }
            // The immersive status bar is set up only once, on the first empty result that has
            // discovery.
            if (null == immersionBar) {
                findViewById<View>(R.id.viewStatusBar)?.makeVisible()
                findViewById<ImageView>(R.id.ivTopBarBg)?.makeVisible()
                findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                // run returns the builder itself, so immersionBar keeps it and later calls skip
                // this setup.
                immersionBar = ImmersionBar.with(this).run {
                    statusBarView(R.id.viewStatusBar).statusBarDarkFont(true).init()
                    this
                }
            }

            // The exposure event fires every time an empty result with discovery is shown.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ALTER_JOURNEY
                    ,"driver_journey_guid" to presenter.getJourneyId()
            )
        }
    }
}
