/*
 * Hosts a home screen whose sub-containers, one per protocol key, sit behind a tab bar in a
 * navigation bar and are swapped as child fragments. Tab taps, container selection, added
 * containers and nav-config changes are forwarded as actions to HLPHHomeContainerViewModel. The
 * fragment renders the view model's state slices and one-shot events: tab data, selected tab,
 * visible child, background, fullscreen layout and nav icons. onViewCreated binds the views and
 * then runs setupContainer, because every observer touches titleBar or frameContainer. Child
 * fragments are cached by container key and switched by hide/show in a single transaction.
 */
package com.cytavel.hlph.drivercommon.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.drivercommon.container.helper.BackgroundHelper
import com.cytavel.hlph.drivercommon.container.vm.HLPHHomeContainerViewModel
import com.cytavel.hlph.drivercommon.container.vm.ui.action.HLPHHomeContainerAction
import com.cytavel.hlph.drivercommon.container.vm.ui.event.HLPHHomeContainerEvent
import com.cytavel.hlph.drivercommon.container.vm.ui.state.HLPHHomeContainerState
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.msg.IMessageTabStateService
import com.cytavel.routerprotocol.service.homepage.msg.MessageTabStateCallback
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol
import com.cytavel.viewkit.atom.navigationBarNew.ContainerNavigationBar
import com.cytavel.viewkit.atom.navigationBarNew.ThreePartNavigationLayout
import com.cytavel.viewkit.atom.tabbar.HLPHTabBar

abstract class HLPHHomeContainerFragment : BaseFragment(), HLPHHomeContainerProtocol {

    lateinit var containerLayout: ConstraintLayout
    lateinit var frameContainer: FrameLayout
    private lateinit var statusBar: ConstraintLayout
    lateinit var titleBar: ContainerNavigationBar

    /**
     * Set true in onStop and false in onResume; onFragmentShow re-notifies the current protocol
     * only when this is true, meaning the fragment is returning from a stopped state.
     */
    var wasStopped = false

    /**
     * Stays null until setFullscreen first runs, and updateConversationTab returns early while it
     * is null, so conversation-tab handling waits for the first isFullscreen state.
     */
    var fullscreen: Boolean? = null

    /**
     * Its first access reads viewLifecycleOwner, so it must first be touched once the view
     * lifecycle exists; here that happens in onCreateView. The empty observer only keeps
     * loadingUIState observed for the view's lifetime.
     */
    val viewModel: HLPHHomeContainerViewModel by lazy {
        ViewModelProviders.of(this).get(HLPHHomeContainerViewModel::class.java).also {
            lifecycle.addObserver(it)
            it.loadingUIState.observe(viewLifecycleOwner) { }
        }
    }

    /**
     * These keys go to the view model in loadProtocols; each names a sub-container protocol to
     * load.
     */
    abstract fun getProtocolKeys(): List<String>

    fun initTabBar() {
        titleBar.setTabBarAlignment(
            ThreePartNavigationLayout.Alignment.CENTER
        )
        // A selected tab only reports its position; the view model's resulting tabPosition state
        // comes back through observeStates into setSelectTab.
        titleBar.setOnTabChangedListener(object : HLPHTabBar.OnTabChangedListener {
            override fun onSelected(position: Int, preType: Int) {
                viewModel.submitAction(
                    HLPHHomeContainerAction.UpdateTabPosition(position)
                )
            }
        })
    }

    fun loadProtocols() {
        val protocols = getProtocolKeys()
        // Passing this fragment lets loaded protocols call back through the
        // HLPHHomeContainerProtocol methods below, such as selectContainer and addContainer.
        viewModel.submitAction(HLPHHomeContainerAction.LoadProtocols(protocols, this))
        registerMessageTabCallback()
    }

    /**
     * Hook called by updateConversationTab when the layout is not fullscreen and no right button
     * has the key conversation_list.
     */
    open fun onNoConversationTab() {

    }

    override fun getTabSource(): String {
        return "HLPHHomeContainerTabSource"
    }

    open fun onTabCornerClicked(containerKey: String, text: String) {

    }

    /**
     * Listeners and observers are attached before protocols load, so the state and events that
     * loading produces have receivers.
     */
    fun setupContainer() {
        initTabBar()
        observeStates()
        observeSingleEvents()
        loadProtocols()
    }

    override fun selectContainer(containerKey: String) {
        viewModel.submitAction(HLPHHomeContainerAction.UpdateCurrentContainerKey(containerKey))
    }

    override fun addContainer(containerKey: String) {
        viewModel.submitAction(HLPHHomeContainerAction.ReloadHomeContainer(containerKey, this))
    }

    override fun updateNavViewConfig(config: HomeContainerTabConfig, containerKey: String) {
        viewModel.submitAction(HLPHHomeContainerAction.UpdateNavViewConfig(config, containerKey))
    }

    /**
     * Returns false only when the current protocol's interceptExecuteBusinessSubContainer returns
     * true. With no state, no current protocol or a null result it returns true. For example, an
     * intercept result of false gives true.
     */
    fun canExecuteBusinessAction(actionName: String): Boolean {
        val currentProtocol = viewModel.uiState.value?.currentProtocol
        return currentProtocol?.interceptExecuteBusinessSubContainer(
            this,
            actionName,
            null
        )?.not() ?: true
    }

    open fun getCurrentContainerKey(): String? {
        return viewModel.uiState.value?.currentContainerKey
    }

    fun observeSingleEvents() {
        observeEvent(viewModel) { event ->
            when (event) {
                // Builds a fresh content fragment from the current protocol, and showFragment
                // replaces the cached entry under the current key with it.
                HLPHHomeContainerEvent.ReloadFragment -> {
                    viewModel.uiState.value?.also {
                        showFragment(
                            it.currentContainerKey,
                            it.currentProtocol?.contentFragment(this)
                        )
                    }
                }
                is HLPHHomeContainerEvent.RemoveFragmentFromList -> {
                    // Dropping the cache entry makes the next showFragment for this key build a
                    // new fragment from the protocol.
                    fragmentCache.remove(event.key)
                }
                is HLPHHomeContainerEvent.TabCornerClicked -> {
                    onTabCornerClicked(event.containerKey, event.text)
                }
            }
        }
    }

    fun setFullscreen(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        // Fullscreen pins the frame to the parent's top and bottom at full height. Otherwise it
        // starts below statusBarNew and stretches to the bottom with a constrained height. A value
        // of -1 clears the constraint that does not apply.
        val layoutParams = frameContainer.layoutParams as ConstraintLayout.LayoutParams
        if (isFullscreen) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToBottom = -1
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.topToTop = -1
            layoutParams.topToBottom = R.id.statusBarNew
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        }
        // Reassigning the params applies the edits to the view; updateConversationTab then reacts
        // to the new mode.
        frameContainer.layoutParams = layoutParams
        updateConversationTab()
    }

    /**
     * Maps container key to its child fragment; entries are added by showFragment and removed by
     * the RemoveFragmentFromList event.
     */
    val fragmentCache = mutableMapOf<String, Fragment>()

    private fun showFragment(key: String, fragment: Fragment? = null) {
        val prevProtocol = viewModel.uiState.value?.prevProtocol
        val currentProtocol = viewModel.uiState.value?.currentProtocol

        // A given fragment replaces the cached one; otherwise reuse the cache or create it from the protocol
        val needHideFragment = fragment?.also {
            fragmentCache[key] = it
        } ?: key.let { fragmentCache[it] }
        ?: currentProtocol?.contentFragment(this)?.also {
            fragmentCache[key] = it
        }
        // Every existing child other than the chosen one is hidden, so at most that one stays
        // visible after the commit.
        val existingFragments = childFragmentManager.fragments
        childFragmentManager.beginTransaction().apply {
            existingFragments.forEach {
                if (it != needHideFragment) hide(it)
            }
            needHideFragment?.also {
                if (it.isAdded) {
                    show(it)
                } else {
                    // A fragment not yet added is attached to homeFrameContainer with the key as
                    // its tag.
                    add(R.id.homeFrameContainer, it, key)
                }
            }
        }.commitNowAllowingStateLoss()

        // The previous protocol hears onFragmentHide only when the protocol changed, but the
        // current one hears onFragmentShow on every call, including reloads of the same key.
        if (prevProtocol != currentProtocol) {
            prevProtocol?.onFragmentHide(this)
        }
        currentProtocol?.onFragmentShow(this)
    }


    fun observeStates() {
        observeState(viewModel, HLPHHomeContainerState::barDataList) {
            titleBar.setTabBarData(it)
        }
        observeState(viewModel, HLPHHomeContainerState::tabPosition) {
            titleBar.setSelectTab(it)
        }

        // Only the key is passed, so showFragment reuses the cached fragment or creates one from
        // the current protocol.
        observeState(viewModel, HLPHHomeContainerState::currentContainerKey) {
            showFragment(it)
        }

        observeState(viewModel, HLPHHomeContainerState::navViewConfig) {
            BackgroundHelper.updateBg(
                context,
                getStatusBar(),
                titleBar,
                it,
                lifecycleScope
            )
        }

        observeState(viewModel, HLPHHomeContainerState::isFullscreen) {
            setFullscreen(it)
        }

        observeState(viewModel, HLPHHomeContainerState::leftButtonList) {
            titleBar.setLeftIcons(it)
        }
        observeState(viewModel, HLPHHomeContainerState::rightButtonList) {
            titleBar.setRightIcons(it)
            // Right-button changes rerun the conversation-tab check. Its own state update lands
            // here again, and then finds the tab already removed.
            updateConversationTab()
        }
    }


    open fun getStatusBar(): View {
        return statusBar
    }

    override fun getContentViewId(): Int {
        return R.layout.hlph_home_container
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lifecycle.addObserver(viewModel)
        return inflater.inflate(R.layout.hlph_home_container, container, false)
    }

    /**
     * Hides the current protocol, then tells every loaded protocol that the parent is hidden.
     */
    override fun onFragmentHide() {
        viewModel.uiState.value?.currentProtocol?.onFragmentHide(this)
        viewModel.uiState.value?.loadedProtocols?.values?.also {
            it.forEach {
                it.onParentFragmentHide(this)
            }
        }
    }

    override fun onFragmentShow() {
        // Immersion settings are reapplied each time the fragment becomes visible.
        initImmersionBar()
        if (wasStopped) {
            viewModel.uiState.value?.currentProtocol?.onFragmentShow(this)
        }
        viewModel.uiState.value?.loadedProtocols?.values?.also {
            it.forEach {
                it.onParentFragmentShow(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        wasStopped = false
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    /**
     * Registered with IMessageTabStateService in loadProtocols; it overrides no members.
     */
    val messageTabStateCallback = object : MessageTabStateCallback {

    }

    fun registerMessageTabCallback() {
        HelloRouter.getService(IMessageTabStateService::class.java)
            ?.registerCallback(messageTabStateCallback)
    }

    /**
     * In fullscreen, a conversation_list right button is filtered out and the shorter list is
     * written back to state. Out of fullscreen, the hook fires when that button is absent. An
     * empty or missing list does nothing.
     */
    fun updateConversationTab() {
        if (fullscreen == null) {
            return
        }
        fullscreen?.also {
            val rightButtons = viewModel.uiState.value?.rightButtonList
            if (rightButtons.isNullOrEmpty()) {
                return@also
            }
            val hasConversationTab = rightButtons.any { it.key == "conversation_list" }
            if (it && hasConversationTab) {
                rightButtons.filterNot { it.key == "conversation_list" }.also {
                    viewModel.updateUiState(
                        rightButtonList = it
                    )
                }
            } else if (!it && !hasConversationTab) {
                onNoConversationTab()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        containerLayout = view.findViewById(R.id.hlph_home_container)
        frameContainer = view.findViewById(R.id.homeFrameContainer)
        statusBar = view.findViewById(R.id.statusBarNew)
        // The title bar id comes from another library's R class, so the layout must contain a view
        // with that id.
        titleBar = view.findViewById(com.mpaas.mriver.jsapi.R.id.titleBar)
        // Setup runs only after all four views are bound, since the tab listener and observers use
        // them.
        setupContainer()
    }


    override fun setContentLayout(layoutId: Int) {
        // Inflates and attaches the given layout inside containerLayout, so it can be called only
        // after onViewCreated has bound containerLayout.
        layoutInflater.inflate(layoutId, containerLayout, true)
    }


    fun initImmersionBar() {
        // Makes the status bar transparent with light icons and lets content draw beneath it, with
        // no keyboard adjustment.
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()
    }
}
