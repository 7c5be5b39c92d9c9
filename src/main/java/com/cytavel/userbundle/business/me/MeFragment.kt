/*
 * Builds the account page: it binds views from R.layout.user_fragment_me and creates
 * MePagePresenterImpl, which fills the page through the MePagePresenter.View callbacks below.
 * Views are bound in initView in three groups, header, grids and title, before the presenter is
 * created, so every field is assigned by the time the presenter exists. Every click is routed
 * through a companion function that takes the fragment explicitly and forwards to one presenter
 * method; most grid and entrance clicks are wrapped in h { }. Scrolling, via UserTitleHelper,
 * toggles the title bar through onTitleShow and onTitleHide, while onFragmentShow and
 * onFragmentHide switch the status bar style and send matching page-in and page-out tracking.
 */
package com.cytavel.userbundle.business.me

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.expose.d
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.library.announcement.AnnouncementView
import com.cytavel.middleware.tablibrary.view.MsgCountDotView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.c
import com.cytavel.support.kotlin.extensions.d
import com.cytavel.support.kotlin.extensions.h
import com.cytavel.support.kotlin.extensions.i
import com.cytavel.support.kotlin.extensions.j
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.presenter.MePagePresenter
import com.cytavel.userbundle.business.me.presenter.MePagePresenterImpl
import com.cytavel.userbundle.business.me.view.MainEnterView
import com.cytavel.userbundle.business.me.view.MeTravelDataCardV2
import com.cytavel.userbundle.business.me.view.MeVipRemindView
import com.cytavel.userbundle.business.me.view.MultiLineGridView
import com.cytavel.userbundle.business.me.view.singlegridview.MeMayiEnergyView
import com.cytavel.userbundle.business.me.view.singlegridview.SingleGridView
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.menu.view.UserTitleHelper
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent

/**
 * Acts as the presenter's view and as the title scroll listener; all view fields stay null until
 * initView runs, so every access goes through ?. and silently does nothing before binding or if an
 * id is missing from the layout.
 */
class MeFragment : BaseFragment(), MePagePresenter.View, UserTitleHelper.OnTitleScrollListener {

    private var badgeDotView: MsgCountDotView? = null

    private var badgeView: MsgCountDotView? = null

    private var fakeStatusView: View? = null

    private var gameImage: ImageView? = null

    private var mainEntranceView1: MainEnterView? = null

    private var mainEntranceView2: MainEnterView? = null

    private var orderEntranceView: MainEnterView? = null

    private var recentGameLayout: LinearLayout? = null

    private var recentGameListView: MultiLineGridView? = null

    private var recommendLayout: LinearLayout? = null

    private var recommendListView: MultiLineGridView? = null

    private var scrollView: NestedScrollView? = null

    private var settingIcon: ImageView? = null

    private var titleLayout: RelativeLayout? = null

    private var titleText: TextView? = null

    private var topBarBadgeLayout: RelativeLayout? = null

    /**
     * Kept from showVipDialog so that onFragmentHide can pass the same object to
     * pageOutVipRemindTrack; it stays null until the presenter delivers VIP data.
     */
    private var vipInfo: MeVipInfo? = null

    private var moreLayout: LinearLayout? = null

    private var moreListView: MultiLineGridView? = null

    private var nameText: TextView? = null

    private var userFunctionGrid: SingleGridView? = null

    private var vipRemindView: MeVipRemindView? = null

    private var avatarImage: ImageView? = null

    private var noticeView: AnnouncementView? = null

    private var recentMoreGameText: TextView? = null

    /**
     * Looked up lazily by showTravelEnergyView rather than in initView.
     */
    private var travelEnergyRootView: View? = null

    private var mayiEnergyView: MeMayiEnergyView? = null

    private var travelDataCard: MeTravelDataCardV2? = null

    /**
     * Null until initView, so clicks or callbacks arriving earlier reach no presenter method.
     */
    private var presenter: MePagePresenter? = null

    /**
     * Sizes the placeholder view to the system status bar height, so content drawn under the
     * transparent status bar set in onFragmentShow is pushed below it. If the view has no layout
     * params, nothing changes.
     */
    private fun adjustFakeStatusHeight() {
        val result = getStatusBarHeight()
        val layoutParams: ViewGroup.LayoutParams? = fakeStatusView?.layoutParams
        layoutParams?.height = result
        fakeStatusView?.layoutParams = layoutParams
    }

    private fun bindHeaderViews(view: View) {
        avatarImage = (view.findViewById(R.id.iv_avatar))
        gameImage = (view.findViewById(R.id.game_view))
        nameText = (view.findViewById(R.id.tv_name))
        userFunctionGrid = (view.findViewById(R.id.ll_user_function))
        orderEntranceView = (view.findViewById(R.id.ll_entrance_order))
        mainEntranceView1 = (view.findViewById(R.id.ll_main_entrance1))
        mainEntranceView2 = (view.findViewById(R.id.ll_main_entrance2))
        noticeView = (view.findViewById(R.id.rl_notice))
        // Initialised right after lookup, so the onPageIn and onPageOut calls made from
        // onFragmentShow and onFragmentHide act on an initialised view.
        noticeView?.init(requireContext(), 401, true)
        vipRemindView = (view.findViewById(R.id.rl_vip_remind))
        // Listeners pass this fragment to the companion handlers, which read its presenter and
        // views.
        gameImage?.setOnClickListener { onGameImageClick(this, it) }
        avatarImage?.setOnClickListener { onAvatarClick(this, it) }
        nameText?.setOnClickListener { onNameClick(this, it) }
        orderEntranceView?.setOnClickListener { onOrderEntranceClick(this, it) }
        mainEntranceView1?.setOnClickListener { onMainEntrance1Click(this, it) }
        mainEntranceView2?.setOnClickListener { onMainEntrance2Click(this, it) }
    }

    private fun initStatusBar() {
        adjustFakeStatusHeight()
    }

    /**
     * Both views are looked up once from mRootView and cached. If mRootView is null, the fields
     * stay null and the next call tries again. j() is called on the container every time, whether
     * the caller is the travel-data path or the energy path.
     */
    private fun showTravelEnergyView() {
        if (travelEnergyRootView == null) {
            mRootView?.run {
                travelEnergyRootView = findViewById(R.id.travelEnergyRootView)
                mayiEnergyView = findViewById(R.id.mayiEnergyView)
            }
        }
        travelEnergyRootView?.j()
    }


    private fun bindGridViews(view: View) {
        recommendListView = (view.findViewById(R.id.recommend_list))
        recommendLayout = (view.findViewById(R.id.ll_recommend))
        moreLayout = (view.findViewById(R.id.ll_more))
        moreListView = (view.findViewById(R.id.more_list))
        // Each list gets a different type string; the recommend list is given none.
        moreListView?.setMultiType("more")
        recentGameListView = (view.findViewById(R.id.recent_game_list))
        recentGameListView?.setMultiType("mygame")
        recentGameLayout = (view.findViewById(R.id.ll_recent_game))
        recentMoreGameText = (view.findViewById(R.id.recent_more_game))
        // Each list forwards its clicked item to a different presenter method: recommend to
        // onGridItemSelected, more to onGridItemExposed and recent games to onGridItemClicked.
        recommendListView?.setOnItemClickListener {
            h {
                presenter?.onGridItemSelected(it)
            }
        }
        moreListView?.setOnItemClickListener {
            h {
                presenter?.onGridItemExposed(it)
            }
        }
        recentGameListView?.setOnItemClickListener {
            h {
                presenter?.onGridItemClicked(it)
            }
        }
        recentMoreGameText?.setOnClickListener {
            onRecentMoreClick(this, it)
        }
    }


    private fun bindTitleViews(view: View) {
        titleLayout = (view.findViewById(R.id.title_rlt))
        settingIcon = (view.findViewById(R.id.iv_setting))
        topBarBadgeLayout = (view.findViewById(R.id.fl_top_bar_badge))
        badgeView = (view.findViewById(R.id.view_badge))
        badgeDotView = (view.findViewById(R.id.view_badge_dot))
        titleText = (view.findViewById(R.id.title_tv))
        // This id comes from the antui R class, not the app's R; checkScrollViewExposure looks it
        // up the same way.
        scrollView = (view.findViewById(com.alipay.mobile.antui.R.id.scroll_view))
        fakeStatusView = (view.findViewById(R.id.fake_status))
        settingIcon?.setOnClickListener {
            onSettingClick(this, it)
        }
        topBarBadgeLayout?.setOnClickListener {
            onBadgeClick(this, it)
        }
        // The helper watches scrollView and calls back onTitleShow or onTitleHide on this
        // fragment; the last constructor argument is null.
        val titleHelper = UserTitleHelper(titleText, titleLayout, scrollView, null)
        titleHelper.setTitleScrollListener(this).init()
        // Must run after fakeStatusView is bound above; otherwise adjustFakeStatusHeight has no
        // view to resize.
        initStatusBar()
    }

    /**
     * Looks the scroll view up again from mRootView and returns early if it is absent. Any
     * exception from d() is swallowed, so this check cannot abort initView.
     */
    private fun checkScrollViewExposure() {
        try {
            val scrollView = mRootView?.findViewById<NestedScrollView>(com.alipay.mobile.antui.R.id.scroll_view) ?: return
            d(scrollView)
        } catch (_: Exception) {
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_me
    }

    /**
     * The order matters: views are bound before the presenter is built, and the exposure check
     * runs last, once the layout is in place.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bindHeaderViews(view)
        bindGridViews(view)
        bindTitleViews(view)
        // The same instance is stored for the click handlers and handed to the base fragment
        // through setPresenter.
        MePagePresenterImpl(requireContext(), this).also {
            presenter = it
            setPresenter(it)
        }
        checkScrollViewExposure()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the page-load timer; HuskyAPM.pageLoadFinishTime is called only from
        // showEmptyState.
        HuskyAPM.pageLoadStartTime(this)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        noticeView?.onPageOut()
        vipRemindView?.pageOutVipRemindTrack(vipInfo)
        // Restores an opaque white status bar with fitsSystemWindows enabled when leaving the
        // page; onFragmentShow switches to the transparent, non-fitting style.
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(false).init()
        // Pairs with addPlatformPageView in onFragmentShow under the same page key.
        UbtUtil.addPlatformPageViewOut("app_myAccount")
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .keyboardEnable(false).init()
        noticeView?.onPageIn()
        UbtUtil.addPlatformPageView("app_myAccount")
    }

    /**
     * Makes the title bar transparent again once scrolling hides the title.
     */
    override fun onTitleHide() {
        titleLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        fakeStatusView?.d()
        titleText?.c()
    }

    override fun onTitleShow() {
        // Asks the presenter to refresh account info on every transition to the shown title, not
        // only the first, then fills the bar with color_0096FF.
        presenter?.refreshAccountInfo()
        titleText?.j()
        titleLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_0096FF))
        fakeStatusView?.j()
    }

    /**
     * Each visibility callback passes its flag to i() on one view: energy to moreLayout, message
     * to gameImage, recent games to recommendLayout, travel to recentGameLayout and VIP to
     * recentMoreGameText.
     */
    override fun setEnergyVisible(isShow: Boolean) {
        moreLayout?.i(isShow)
    }

    override fun setMessageVisible(isShow: Boolean) {
        gameImage?.i(isShow)
    }

    override fun setRecentGameVisible(isShow: Boolean) {
        recommendLayout?.i(isShow)
    }

    override fun setTravelVisible(isShow: Boolean) {
        recentGameLayout?.i(isShow)
    }

    override fun setVipVisible(isShow: Boolean) {
        recentMoreGameText?.i(isShow)
    }

    override fun showBackground(drawable: Drawable) {
        avatarImage?.setImageDrawable(drawable)
    }

    override fun showBackgroundImage(url: String) {
        // Skipped entirely when gameImage is not bound; the url is passed to ImageLoaderManager.h
        // as given.
        gameImage?.let { ImageLoaderManager.h(url, it) }
    }

    /**
     * 展示图标
     */
    override fun showIconRes(id: Int) {
        avatarImage?.setImageResource(id)
    }

    override fun showRecentGames(data: List<GridInfo>) {
        recentGameListView?.setData(data)
    }

    /**
     * The travel-energy container is prepared first. The card is looked up from mRootView on every
     * call and the field overwritten, and setup receives the info even when it is null. The expose
     * event is sent on each call.
     */
    override fun showTravelDataEntrance(travelDataEntranceInfo: TravelDataEntranceInfo?) {
        showTravelEnergyView()
        travelDataCard = mRootView?.findViewById(R.id.travelDataCardV2)
        travelDataCard?.setup(travelDataEntranceInfo)
        travelDataCard?.j()
        trackPlatformExposeEvent("app_myAccount", "platform_my_traveling_data", "platform_my_traveling_data")
    }

    override fun showEmptyState() {
        HuskyAPM.pageLoadFinishTime(this)
    }

    override fun showGridItems(gridItemList: List<GridInfo>) {
        recommendListView?.setData(gridItemList)
    }

    /**
     * The item listener is set again on every call, replacing the previous one.
     */
    override fun showHeaderFunctions(headerFunctionList: List<HeaderFunctionInfo>) {
        userFunctionGrid?.setData(headerFunctionList)
        userFunctionGrid?.setOnSingleLineItemClickListener {
            h {
                presenter?.onHeaderFunctionClick(it)
            }
        }
    }

    override fun showMainEntrance(entranceList: List<GridInfo>) {
        moreListView?.setData(entranceList)
    }

    override fun showMayiEnergy(mayiEnergy: MeMayiEnegyInfo?) {
        showTravelEnergyView()
        mayiEnergyView?.show(mayiEnergy)
    }

    override fun showNickName(nickName: String?) {
        titleText?.text = "我的"
    }

    /**
     * showStyle 0 selects the numeric badge: for example, (5, 0) calls j() on badgeView, c() on
     * badgeDotView and passes count 5 to badgeView. Any other style does the reverse with
     * badgeDotView.
     */
    override fun showUnReadMessage(count: Int, showStyle: Int) {
        if (showStyle == 0) {
            badgeView?.j()
            badgeDotView?.c()
            badgeView?.setShowStyle(showStyle)
            badgeView?.setMsgCount(count)
        } else {
            badgeDotView?.j()
            badgeView?.c()
            badgeDotView?.setShowStyle(showStyle)
            badgeDotView?.setMsgCount(count)
        }
    }

    /**
     * A null mineInfo leaves the name untouched. When logged out, a login prompt replaces the name
     * and clears the icon and padding. When logged in, the nickname gets an edit icon at its end.
     */
    override fun showMineInfo(mineInfo: MineInfo?) {
        mineInfo?.let {
            if (!isLogin()) {
                nameText?.text = "点击登录/注册"
                nameText?.setCompoundDrawables(null, null, null, null)
                nameText?.compoundDrawablePadding = 0
            } else {
                nameText?.text = it.nickName
                val context = requireContext()
                val drawable = ContextCompat.getDrawable(context, R.drawable.user_icon_edit)
                // setCompoundDrawables uses the drawable's bounds as set, so the bounds must be
                // fixed here, at DeviceUtil.a(context, 16F) for both width and height.
                drawable?.setBounds(0, 0, DeviceUtil.a(requireContext(), 16F), DeviceUtil.a(requireContext(), 16F))

                nameText?.setCompoundDrawables(null, null, drawable, null)
                nameText?.compoundDrawablePadding = DeviceUtil.a(context, 10F)
            }
        }
    }

    /**
     * Null or empty hides both slots with c(). Two or more items fill both slots from the first
     * two, so a list of three leaves item 2 unused. Exactly one item fills the first slot and
     * hides the second.
     */
    override fun showScriptGrids(entranceList: List<GridInfo>?) {
        when {
            entranceList.isNullOrEmpty() -> {
                mainEntranceView1?.c()
                mainEntranceView2?.c()
            }
            entranceList.size >= 2 -> {
                mainEntranceView1?.j()
                mainEntranceView2?.j()
                mainEntranceView1?.bindData(entranceList[0])
                mainEntranceView2?.bindData(entranceList[1])
            }
            else -> {
                mainEntranceView1?.j()
                mainEntranceView2?.c()
                mainEntranceView1?.bindData(entranceList[0])
            }
        }
    }

    override fun showVipDialog(vipInfo: MeVipInfo?) {
        // Stored for the page-out tracking in onFragmentHide.
        this.vipInfo = vipInfo
        vipRemindView?.pageInVipRemindTrack(vipInfo)
    }

    override fun showVipRemindInfo(vipRemindInfo: MeVipInfo?) {
        var newVipRemindInfo = vipRemindInfo
        // Only an explicit showVip of false is treated like null input, which hides the view with
        // c(); any other value binds the data.
        if(newVipRemindInfo?.showVip == false){
            newVipRemindInfo = null
        }
        if(newVipRemindInfo != null){
            vipRemindView?.j()
            vipRemindView?.bindData(newVipRemindInfo)
        }else{
            vipRemindView?.c()
        }
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the platform dimension by name; if it is not found, the id is 0 and the height
        // falls back to 0, so the placeholder collapses.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Handlers take the fragment as a parameter and are marked JvmStatic, so they hold no
     * reference of their own and can be called as static methods.
     */
    companion object {


        @JvmStatic
        fun onSettingClick(fragment: MeFragment,view: View){
           // The settings icon asks the presenter to refresh data.
           fragment.presenter?.refreshData()
        }


        @JvmStatic
        fun onAvatarClick(fragment: MeFragment,view: View){
            // An avatar click calls the presenter's onPageVisible.
            fragment.presenter?.onPageVisible()
        }


        @JvmStatic
        fun onNameClick(fragment: MeFragment,view: View){
            // A name click asks the presenter to load the energy data.
            fragment.presenter?.loadMayiEnergy()
        }


        @JvmStatic
        fun onOrderEntranceClick(fragment: MeFragment,view: View){
            // The order entrance asks the presenter to load the main entrance list.
            fragment.presenter?.loadMainEntrance()
        }


        @JvmStatic
        fun onMainEntrance1Click(fragment: MeFragment,view: View){
            // The presenter is notified before dismiss() is called on the first entrance view,
            // both inside h { }.
            h {
                fragment.presenter?.onTravelDataClick()
                fragment.mainEntranceView1?.dismiss()
            }
        }


        @JvmStatic
        fun onMainEntrance2Click(fragment: MeFragment,view: View){
            // Same pattern as the first entrance, but it loads header info and then calls
            // dismiss() on the second entrance view.
            h {
                fragment.presenter?.loadHeaderInfo()
                fragment.mainEntranceView2?.dismiss()
            }
        }


        @JvmStatic
        fun onBadgeClick(fragment: MeFragment,view: View){
            // The top-bar badge asks the presenter to load recent games.
            fragment.presenter?.loadRecentGame()
        }


        @JvmStatic
        fun onRecentMoreClick(fragment: MeFragment,view: View){
            // The "more games" text asks for VIP reminder info inside h { }.
            h {
                fragment.presenter?.loadVipRemindInfo()
            }
        }

        @JvmStatic
        fun onGameImageClick(fragment: MeFragment, view: View) {
            // Clicking the game image is forwarded as a message click.
            fragment.presenter?.onMessageClick()
        }
    }
}
