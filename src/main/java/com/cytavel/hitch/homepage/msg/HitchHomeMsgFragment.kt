/*
 * Hosts a two-tab message center, service notifications and IM chat, and swaps the fragment shown
 * in R.id.msgContent to match the view model's selected tab index. Tab taps become
 * TabSelectedRefresh actions on HitchHomeMsgVM, and selectedTabIndex state comes back through
 * observeState to pick the content and track an exposure event. The unread service-notification
 * count feeds the tab badge. onViewCreated must find the tab layout and add the tabs before
 * initUIState and InitAction run. Show and hide callbacks forward LifecycleResume and
 * LifecyclePause and restyle the status bar.
 */
package com.cytavel.hitch.homepage.msg

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.homepage.msg.ui.action.HitchHomeMsgUIAction
import com.cytavel.hitch.homepage.msg.ui.event.HitchHomeMsgUISingleEvent
import com.cytavel.hitch.homepage.msg.ui.state.HitchHomeMsgUIState
import com.cytavel.hitch.homepage.msg.vm.HitchHomeMsgVM
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.view.MessageTabLayout
import com.cytavel.vehicleplatform.utils.dpToPx
import com.sankuai.waimai.router.Router

class HitchHomeMsgFragment : BaseFragment(), TabLayout.OnTabSelectedListener{

  /**
   * The loading observer is registered only once, on the first access, and follows the fragment's
   * own lifecycle, so it outlives each view that the back stack destroys and makes again.
   */
  private val viewModel: HitchHomeMsgVM by lazy {
    // Registered as an observer of the fragment's lifecycle, so the view model receives the
    // fragment's lifecycle callbacks.
    ViewModelProviders.of(this)[HitchHomeMsgVM::class.java].also { viewModel ->
      lifecycle.addObserver(viewModel)
      viewModel.loadingUIState.observe(this) { loading ->
        if (loading == true) {
          showLoading()
        } else {
          hideLoading()
        }
      }
    }
  }

  private fun initUIState() {
    observeState(viewModel, HitchHomeMsgUIState::unreadImNum) { num ->
      /**
       * 设置MessageTabLayout Im未读数点位
       */
      //不处理
    }
    // messageTabLayout is assigned in onViewCreated before initUIState runs, so badge updates
    // reach the view. If the layout lacks msgTabLayout, the updates are dropped.
    observeState(viewModel, HitchHomeMsgUIState::unreadServiceNotificationsNum) { num ->
      /**
       * 设置MessageTabLayout 服务通知 未读点位
       */
      messageTabLayout?.setMessageNums(num)
    }
    // Index 0 and 1 match the tab order added in onViewCreated, service notifications first and IM
    // second; any other index changes nothing.
    observeState(viewModel, HitchHomeMsgUIState::selectedTabIndex) {
      /**
       * 根据TabIndex选择显示内容Fragment
       */
      when (it) {
        // 服务通知Tab
        0 -> {
          // When the fragment has no activity, neither the content switch nor the exposure event
          // happens.
          activity?.let { activity ->
            FragmentManagementUtil.showFragment(activity, activity.supportFragmentManager, R.id.msgContent, MessageHistoryFragment::class.java, false)
            //曝光服务通知埋点
            HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_indieAPP_messageCenter", ExposureMessageCenterMsgEventId, ExposureMessageCenterMsgEventId, 1))
          }
        }
        // IM消息Tab
        1 -> {
          activity?.let { activity ->
            Router.getService(IHitchBusinessService::class.java, "HitchModuleServiceImplKey")?.getFragment(817)?.let {
              FragmentManagementUtil.showFragment(activity, activity.supportFragmentManager, R.id.msgContent, it, false)
            }
            //曝光消息对话埋点
            HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_indieAPP_messageCenter", ExposureMessageCenterCustomerServiceEventId, ExposureMessageCenterCustomerServiceEventId, 1))
          }
        }
      }
    }
  }

  override fun onFragmentHide() {
    // The view model learns of the hide before the base class handles it.
    viewModel.submitAction(HitchHomeMsgUIAction.LifecyclePause)
    super.onFragmentHide()
    // 状态栏背景色改为白色，状态栏字体色修改为黑色
    ImmersionBar.with(requireActivity())
      .statusBarColor(R.color.color_white_bg)
      .fitsSystemWindows(true)
      .statusBarDarkFont(true)
      .init()
  }

  override fun onFragmentShow() {
    // Resume is submitted before the base class handles the show, mirroring onFragmentHide.
    viewModel.submitAction(HitchHomeMsgUIAction.LifecycleResume)
    super.onFragmentShow()
    // 将状态栏颜色修改为透明，状态栏字体色修改为黑色，设置状态栏布局适配，为了避免屏幕上下内容跑到状态栏上面
    ImmersionBar.with(requireActivity())
      .transparentStatusBar()
      .fitsSystemWindows(true, R.color.color_white_bg)
      .statusBarDarkFont(true)
      .init()
  }

  override fun onTabReselected(tab: TabLayout.Tab?) {
    // Reselecting sends the same TabSelectedRefresh as a new selection, so tapping the current tab
    // asks the view model to refresh it.
    onTabSelected(tab)
  }

  override fun onTabSelected(tab: TabLayout.Tab?) {
    tab?.let {
      /**
       * viewModel 通知选中Index Tab
       */
      viewModel.submitAction(HitchHomeMsgUIAction.TabSelectedRefresh(it.position))
    }
  }

  override fun onTabUnselected(tab: TabLayout.Tab?) {
  }

  private var messageTabLayout:MessageTabLayout? = null
  /**
   * onCreateView is overridden without calling super, so the view comes from
   * fragment_hitch_home_msg rather than from this id.
   */
  override fun getContentViewId(): Int {
    return 0
  }
  override fun initView(rootView: View?, savedInstanceState: Bundle?) {

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_hitch_home_msg,container,false)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val msgTabLayout = view?.findViewById<MessageTabLayout>(R.id.msgTabLayout)
    // The listener is registered before the tabs are added. Service notifications go to position
    // 0, unselected, and IM goes to position 1, selected.
    msgTabLayout?.let {
      messageTabLayout = it
      //设置MessageTabLayout TabSelected监听
      it.addOnTabSelectedListener(this)
      //添加服务通知Tab
      it.addTab(getString(R.string.user_mine_message), false)
      //添加IM客服Tab
      it.addTab(getString(R.string.user_mine_talk), true)

      // Each tab with a custom view is widened to WRAP_CONTENT and, if it has ll_tab_item, given
      // 12dp horizontal padding. Tabs without a custom view are skipped.
      val tabCount = it.tabLayout.tabCount
      for (index in 0 until tabCount) {
        it.tabLayout.getTabAt(index)?.customView?.run {
          //修改TabWidth
          layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
          if (this.findViewById<RelativeLayout>(R.id.ll_tab_item) != null) {
            (this.findViewById<RelativeLayout>(R.id.ll_tab_item)).setPadding(dp12, dpToPx(0), dp12, dpToPx(0))
          }
        }
      }

    }

    view?.findViewById<ImageView>(R.id.iv_msg_clear)?.setOnClickListener { view ->
      /**
       * viewModel 通知一键清除IM未读
       */
      throttleClick {
        viewModel.submitAction(HitchHomeMsgUIAction.ClickUnReadClearAction)
      }
    }

    // State observers are registered before InitAction is submitted, so state produced by
    // initialisation reaches them.
    initUIState()
    viewModel.submitAction(HitchHomeMsgUIAction.InitAction)

    // Only ShowToast is handled, and null or empty messages show nothing.
    observeEvent(viewModel) {
      when (it) {
        is HitchHomeMsgUISingleEvent.ShowToast -> {
          if (!TextUtils.isEmpty(it.msg)) {
            toast(it.msg)
          }
        }
      }
    }
  }

  companion object {
    private const val ExposureMessageCenterMsgEventId = "hitch_ServiceNotification_exposure"
    private const val ExposureMessageCenterCustomerServiceEventId = "hitch_MessageDialogue_exposure"
    /**
     * Computed on first use and then shared by every instance of this fragment.
     */
    private val dp12 by lazy { dpToPx(12) }

  }
}
