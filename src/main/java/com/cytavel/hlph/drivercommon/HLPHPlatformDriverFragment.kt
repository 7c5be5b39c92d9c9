/*
 * Hosts the driver home tabs inside a tab container, choosing the starting tab and passing tab
 * data from a PlatformDriverViewModel to the inherited container viewModel. onCreateView registers
 * the platform view model as a lifecycle observer and reads the launch source. onViewCreated wires
 * observers that push tabs and badge events upward and log each tab selection. Every
 * onFragmentShow applies any launch scheme to select a tab, then requests tab ad config. The
 * source field limits which tabs a scheme may select, and preferences hold both a one-shot tab
 * code and the remembered home tab.
 */
package com.cytavel.hlph.drivercommon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hlph.drivercommon.container.HLPHHomeContainerFragment
import com.cytavel.hlph.drivercommon.container.vm.ui.action.HLPHHomeContainerAction
import com.cytavel.hlph.drivercommon.container.vm.ui.state.HLPHHomeContainerState
import com.cytavel.hlph.drivercommon.vm.PlatformDriverViewModel
import com.cytavel.hlph.drivercommon.vm.ui.PlatformDriverAction
import com.cytavel.hlph.drivercommon.vm.ui.PlatformDriverEvent
import com.cytavel.hlph.drivercommon.vm.ui.PlatformDriverState
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter

class HLPHPlatformDriverFragment : HLPHHomeContainerFragment() {

    private val platformVm by lazy {
        viewModel<PlatformDriverViewModel>()
    }

    private val platformTabConfig by lazy {
        MainConfigMgr.getMainConfig()?.hitchPlatformDriverHomeTab
    }

    /**
     * Replaced from the "source" argument in onCreateView, and read by getProtocolKeys to decide
     * which tabs a launch scheme may select.
     */
    private var source: String = "HLPHHomeContainerTabSource"

    companion object {
    }

    override val containerKey: String get() {
        // A stored tab code is used once and then reset
        val driverTab = HitchSPConfig.getSpUtil(mActivity).getInt(
            HitchSPConfig.getDriverHomeTabKey(), -1
        )
        // A value of -1 means no one-shot code is stored, so the remembered home tab is used.
        return if (driverTab == -1) {
            HitchSp.getPlatformSp().platformDriverHomeTab
        } else {
            HitchSPConfig.getSpUtil(mActivity).putInt(HitchSPConfig.getDriverHomeTabKey(), -1)
            // Example: a stored 3 returns the eco driver tab and the stored value is already back
            // to -1. An unknown code such as 5 falls back to the remembered tab, but it is still
            // cleared.
            when (driverTab) {
                2 -> "HLPHHomeContainerTabHitchDriver"
                3 -> "HLPHHomeContainerTabEcoDriver"
                7 -> "HLPHHomeContainerTabHitchDriverService"
                else -> {
                    HitchSp.getPlatformSp().platformDriverHomeTab
                }
            }
        }
    }

    override val containerIndexMap: Map<String, Int> get() {
        // Config entries missing either the key or the type are dropped. If the config is null the
        // map is empty, and for duplicate keys toMap keeps the last entry.
        return platformTabConfig?.filter {
            it.containerKey != null && it.type != null
        }?.map { it.containerKey!! to it.type!! }?.toMap() ?: emptyMap()
    }

    override fun onNoConversationTab() {
        platformVm.onNoConversationTab()
    }

    override val pageKey: String get() {
        return "HLPHHomeContainerTabSource"
    }

    override fun onTabCornerClicked(containerKey: String, text: String) {
        platformVm.submitAction(
            PlatformDriverAction.TrackTabBadgeClick(
                containerKey,
                text
            )
        )
    }

    override fun removeContainer(key: String) {
        // Saves the key as the remembered home tab that containerKey returns when no one-shot code
        // is stored.
        HitchSp.getPlatformSp().platformDriverHomeTab = key
    }

    override fun getProtocolKeys(): List<String> {
        // With the default source, all four driver tabs may be selected from a scheme. Any other
        // source allows only the hitch driver and driver service tabs, so for example
        // selected_tab=eco_driver is then ignored.
        return if (source == "HLPHHomeContainerTabSource") {
            listOf(
                "HLPHHomeContainerTabHitchDriver", "HLPHHomeContainerTabEcoDriver",
                "HLPHHomeContainerTabHitchDriverService", "HLPHHomeContainerTabCargoDriver"
            )
        } else {
            listOf("HLPHHomeContainerTabHitchDriver", "HLPHHomeContainerTabHitchDriverService")
        }
    }

    private fun handleOriginScheme() {
        try {
            activity?.intent?.getStringExtra("origin_scheme")?.let { originScheme ->

                // Consume the scheme and keep a copy under another key
                activity?.intent?.putExtra("origin_scheme", "")
                activity?.intent?.putExtra("hlph_copy_origin_scheme", originScheme)

                val uri = Uri.parse(originScheme)
                val selectedTab = uri.getQueryParameter("selected_tab")
                val finalTab = selectedTab?.let {
                    when (it) {
                        "hitch_driver" -> "HLPHHomeContainerTabHitchDriver"
                        "eco_driver" -> "HLPHHomeContainerTabEcoDriver"
                        "driver_service" -> "HLPHHomeContainerTabHitchDriverService"
                        "driver_cargo" -> "HLPHHomeContainerTabCargoDriver"
                        else -> {
                            // Unmapped values pass through unchanged, so a full container key can
                            // also be given, as long as getProtocolKeys contains it.
                            it
                        }
                    }
                }
                if (!finalTab.isNullOrEmpty() && getProtocolKeys().contains(finalTab)) {
                    selectContainer(finalTab)
                    // The receiveOrderPop flag is copied to the intent only when the requested tab
                    // was actually selected.
                    if (uri.getBooleanQueryParameter("receiveOrderPop", false)) {
                        activity?.intent?.putExtra("receiveOrderPop", true)
                    }
                }
            }

            // The intent data is not cleared, so this runs on every show. It is not checked
            // against getProtocolKeys, and it can override the tab chosen from origin_scheme.
            // Unknown values select nothing.
            activity?.intent?.data?.getQueryParameter("hlph_sub_source")?.let{
                when(it){
                    "driver_hitch" -> selectContainer("HLPHHomeContainerTabHitchDriver")
                    "driver_service" -> selectContainer("HLPHHomeContainerTabHitchDriverService")
                    "driver_eco" -> selectContainer("HLPHHomeContainerTabEcoDriver")
                    "driver_cargo" -> selectContainer("HLPHHomeContainerTabCargoDriver")
                }

            }
        } catch (e: Throwable) {
            // Failures while reading the launch scheme are ignored
        }
    }

    private fun initParentState() {
        // Each change of the selected container key is logged as a top tab click through
        // trackClickEvent.
        this.observeState(viewModel, HLPHHomeContainerState::selectedContainerKey) {
            trackClickEvent(it)
        }
    }

    private fun initSelfState() {
        // Init carries the source that onCreateView has already read. Each new tabs value then
        // replaces the tabs of the parent container.
        platformVm.submitAction(PlatformDriverAction.Init(source))
        this.observeState(platformVm, PlatformDriverState::tabs) {
            viewModel.updateTabs(tabs = it)
        }
    }

    private fun initSelfUISingleEvent() {
        this.observeSingleEvent(platformVm) {
            // Badge updates are forwarded to the parent as UpdateTabCorner actions. Of the icon
            // clicks, only conversation_list does anything; other icon types are ignored.
            when (it) {
                is PlatformDriverEvent.UpdateTabCornerEvent -> {
                    val action = HLPHHomeContainerAction.UpdateTabCorner(
                        containerKey = it.containerKey,
                        tabCorner = it.tabCorner,
                        tabCornerUrl = it.tabCornerUrl
                    )
                    viewModel.submitAction(action)
                }
                is PlatformDriverEvent.OnIconClickEvent -> {
                    if (it.iconType == "conversation_list") {
                        openConversationList()
                    }
                }
            }
        }
    }

    private fun openConversationList() {
        // Runs only when canExecuteBusinessAction allows it. After navigating, the driver bottom
        // tab badge is set to a count of 0 in dot style.
        if (canExecuteBusinessAction("conversation_list")) {
            HelloRouter.navigate(context, "/im/conversation/list")
            HelloRouter.getService(IBottomTabService::class.java)?.showMsgNumberByTag(
                MainBottomTabConfig.TAG_TAB_DRIVER, 0, BottomDotStyle.DOT
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lifecycle.addObserver(platformVm)
        // This is set before super.onCreateView and before onViewCreated submits Init(source), so
        // the view model and getProtocolKeys see the launch source.
        source = arguments?.getString("source") ?: "HLPHHomeContainerTabSource"
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        handleOriginScheme()
        // Uses the current container key, or "" if none is selected yet. The source is read again
        // from arguments with the same default as the field.
        platformVm.submitAction(
            PlatformDriverAction.GetTabAdConfig(
                getCurrentContainerKey() ?: "",
                arguments?.getString("source") ?: "HLPHHomeContainerTabSource"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parent state is observed first, then the view model is initialised and its tabs are
        // observed, and finally its single events are collected.
        initParentState()
        initSelfState()
        initSelfUISingleEvent()
    }

    fun trackClickEvent(containerKey: String) {
        // Unknown keys report "2", the same code as the hitch driver tab. cause_type is always
        // "2".
        val playFunc = when (containerKey) {
            "HLPHHomeContainerTabHitchDriver" -> "2"
            "HLPHHomeContainerTabEcoDriver" -> "7"
            "HLPHHomeContainerTabCargoDriver" -> "9"
            "HLPHHomeContainerTabHitchDriverService" -> "3"
            else -> "2"
        }
        HitchUbt.trackClick(
            HitchClickEvent(
                "top_tab",
                "topTool"
            ), "click_type" to playFunc, "cause_type" to "2"
        )
    }
}
