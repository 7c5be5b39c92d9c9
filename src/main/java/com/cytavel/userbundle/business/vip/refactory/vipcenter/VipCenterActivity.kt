/*
 * Hosts the member task centre: a collapsing app bar with a user header above a tab bar and a
 * ViewPager of daily and/or surprise task fragments. init starts the presenter's load, and the
 * presenter answers through the View callbacks, which bind the header, build the tabs, fill the
 * task lists and open the level-up or coupon dialogs. Listeners keep the tabs and pages in step in
 * both directions. currentTabIndex tracks the visible page, so re-expanding the app bar scrolls
 * that page's list to the top. Data is reloaded in onRestart, and page view events are sent in
 * onResume and onPause.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipTaskPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenterImp
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import kotlin.math.abs

/**
 * 会员任务中心
 */
class VipCenterActivity : BaseActivity(), VipCenterPresenter.View {

    private val topBar: VipTitleBar by lazy { findViewById<VipTitleBar>(R.id.topBar) }
    private val appBarLayout: AppBarLayout by lazy { findViewById<AppBarLayout>(R.id.appBarLayout) }
    private val headerView: VipInfoHeadView by lazy { findViewById<VipInfoHeadView>(R.id.headerView) }
    private val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private var updateDialog: UpdateDialog? = null
    private val presenter: VipCenterPresenter by lazy { VipCenterPresenterImp(this, this) }
    /**
     * Filled by showTaskTabs in the order daily, then surprise, so each index matches both the tab
     * position and the pager page.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Last known state of the app bar, compared with the new state to catch the step from
     * collapsed to expanded.
     */
    private var isAppBarExpanded = true
    private var currentTabIndex = 0
    /**
     * Stays null when the presenter does not show the daily tab, and the same rule holds for the
     * surprise field below.
     */
    private var dailyTasksFragment: VipDailyTasksFragment? = null
    private var surpriseTasksFragment: VipSurpriseTasksFragment? = null

    override fun getContentView() = R.layout.vip_activity_center

    override fun init() {
        super.init()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.vip_color_title_bar)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()
        setPresenter(presenter)
        presenter.loadData()
        setPresenter(presenter)
        topBar.ruleClickListener = View.OnClickListener {
            HiUBT.getInstance().track(
                ClickButtonEvent(
                    "平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_权益"
                )
            )
        }
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener{ appBarLayout, verticalOffset ->
            val isExpanded = abs(verticalOffset) < appBarLayout.totalScrollRange
            if (isExpanded && !isAppBarExpanded) {
                // The page's fragment is matched against both fields by equality, and a page that
                // is neither gets no scroll.
                when (fragments.getOrNull(currentTabIndex)) {
                    surpriseTasksFragment -> surpriseTasksFragment?.scrollToTop()
                    dailyTasksFragment -> dailyTasksFragment?.scrollToTop()
                }
            }
            isAppBarExpanded = isExpanded
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // This moves the pager, whose onPageSelected then selects this same tab again, so
                // there is no loop.
                viewPager.currentItem = tab.position
                (tab.customView as? TextView)?.apply {
                    textSize = 20f
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(ContextCompat.getColor(this@VipCenterActivity, R.color.text_color_333333))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as? TextView)?.apply {
                    textSize = 16f
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@VipCenterActivity, R.color.text_color_666666))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab bar and currentTabIndex in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                tabLayout.getTabAt(position)?.select()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun showUserInfo(userInfo: UserInfo?) {
        // Only forwards the data, and the binding is done by the header view.
        headerView?.bindUserInfo(userInfo)
    }

    override fun showUserLevel(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?) {
        headerView?.bindHeadInfo(userLevelEntity, properties)
        // A dialog appears only when showNotice is true. With a null currentLevel the bundle has
        // no "entity", and the dialog keeps its layout defaults.
        if (userLevelEntity?.showNotice() == true) {
            updateDialog = UpdateDialog()
            updateDialog?.apply {
                val bundle = Bundle()
                userLevelEntity.currentLevel?.apply {
                    bundle.putParcelable("entity", this)
                }
                arguments = bundle
            }?.show(supportFragmentManager, "UpdateDialog")
        }
    }

    override fun updatePropertyList(properties: List<PropertyEntity>?) {
        headerView?.updateListProperty(properties)
    }

    override fun showTaskTabs(showDailyTab: Boolean, showSurpriseTab: Boolean) {
        // 添加每日任务标签
        if (showDailyTab) {
            // TabLayout selects the first tab added, so the selected listener registered in init
            // already styles it as bold.
            tabLayout.addTab(tabLayout.newTab().apply { customView = createTabView("每日任务") })
            dailyTasksFragment = VipDailyTasksFragment()
            fragments.add(dailyTasksFragment!!)
        }
        
        // 添加惊喜任务标签
        if (showSurpriseTab) {
            tabLayout.addTab(tabLayout.newTab().apply { customView = createTabView("惊喜任务") })
            surpriseTasksFragment = VipSurpriseTasksFragment()
            fragments.add(surpriseTasksFragment!!)
        }
        
        // 设置ViewPager适配器
        viewPager.adapter = VipTaskPagerAdapter(fragments, supportFragmentManager)
        
        // 默认选中第二个标签（如果存在）
        if (showDailyTab && showSurpriseTab) {
            // With both tabs present, index 1 is the surprise tab. Selecting it moves the pager
            // through the tab listener.
            tabLayout.getTabAt(1)?.select()
        }
    }

    override fun showDailyTasks(dailyTasks: List<DailyTasksEntity>?) {
        // Does nothing when the daily tab was not created, and likewise for surprise tasks below.
        dailyTasksFragment?.setTasks(dailyTasks)
    }

    override fun showSurpriseTasks(surpriseTasks: List<SurpriseTasksEntity>?) {
        surpriseTasksFragment?.setTasks(surpriseTasks)
    }

    override fun showSurpriseReward(surpriseRewardEntity: SurpriseRewardEntity) {
        // Opens the coupon dialog built from the reward entity each time the presenter reports a
        // surprise reward.
        VipCouponListDialogFragment.newInstance(surpriseRewardEntity)
            .show(supportFragmentManager, "CouponListDialogFragment")
    }

    override fun onPause() {
        super.onPause()
        HiUBT.getInstance().track(PageViewOutEvent("平台", "APP_我的_会员中心首页新"))
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when the activity returns from being stopped, so the first load
        // still comes from init.
        presenter.refreshData()
    }

    override fun onResume() {
        super.onResume()
        HiUBT.getInstance().track(PageViewEvent("平台", "APP_我的_会员中心首页新"))
    }

    // 创建自定义Tab视图
    private fun createTabView(text: String): View {
        return TextView(this).apply {
            // Only bottom padding is added; the text size here matches the unselected style in the
            // tab listener.
            setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.padding_2))
            this.text = text
            textSize = 16f
        }
    }

    /**
     * Called from outside this activity to pass a task action to the presenter, and completeTask
     * below does the same.
     */
    fun startTask(taskGuid: String) {
        presenter.startTask(taskGuid)
    }

    fun completeTask(taskGuid: String) {
        presenter.completeTask(taskGuid)
    }
}
