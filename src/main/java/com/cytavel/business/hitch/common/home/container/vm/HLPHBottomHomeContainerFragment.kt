package com.cytavel.business.hitch.common.home.container.vm

import android.view.View
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.hitch.common.databinding.HlphActivtyHomeBinding
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerAction
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerEvent
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerState
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.bottomtabbar.OnTabSelectedListener
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol

/**
 * The bottom tab home container as a fragment, for a host page such as the app's main screen:
 * the same tab bar and content frame as HLPHBottomHomeContainerActivity, with the tab content
 * kept in the child fragment manager.
 */
abstract class HLPHBottomHomeContainerFragment : BaseFragment(), HLPHBottomHomeContainerProtocol {

    private lateinit var binding: HlphActivtyHomeBinding

    private val bottomViewModel by lazy {
        ViewModelProviders.of(this)[HitchHomeBottomContainerViewModel::class.java].also {
            lifecycle.addObserver(it)
        }
    }

    private val fragments = mutableMapOf<String, Fragment>()

    private var wasStopped = false

    abstract fun getTabKeys(): List<String>

    abstract fun buildTabIndexMap(): Map<String, Int>

    abstract fun resolveDefaultContainerKey(): String

    abstract fun getSourceKey(): String

    abstract fun saveLastTabPosition(key: String)

    fun getContainerViewModel(): HitchHomeBottomContainerViewModel = bottomViewModel

    override val pageKey: String get() = getSourceKey()

    override val containerKey: String get() = resolveDefaultContainerKey()

    override val containerIndexMap: Map<String, Int> get() = buildTabIndexMap()

    override val tabIndex: Int get() = bottomViewModel.uiState.value?.tabPosition ?: 0

    override fun getContentViewId(): Int = R.layout.hlph_activty_home

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = HlphActivtyHomeBinding.bind(view)
        binding.tabBar.setOnTabSelectedListener(object : OnTabSelectedListener {
            override fun shouldSelectTab(prePosition: Int, preItem: BottomTabItem, position: Int, item: BottomTabItem) =
                bottomViewModel.canSelectTab(position)

            override fun onTabSelected(position: Int, item: BottomTabItem) {
                bottomViewModel.submitAction(HitchHomeBottomContainerAction.UpdateTabPosition(position))
            }
        })
        observeState(viewLifecycleOwner, bottomViewModel, HitchHomeBottomContainerState::tabItems) {
            binding.tabBar.setTabItems(it)
        }
        observeState(viewLifecycleOwner, bottomViewModel, HitchHomeBottomContainerState::tabPosition) {
            binding.tabBar.setSelectedIndex(it)
        }
        observeState(viewLifecycleOwner, bottomViewModel, HitchHomeBottomContainerState::currentContainerKey) {
            showFragment(it)
        }
        observeState(viewLifecycleOwner, bottomViewModel, HitchHomeBottomContainerState::tabConfig) {
            it?.into(binding.tabBar)
        }
        observeEvent(viewLifecycleOwner, bottomViewModel) { event ->
            when (event) {
                HitchHomeBottomContainerEvent.ReloadFragment -> bottomViewModel.uiState.value?.let {
                    showFragment(it.currentContainerKey, it.currentProtocol?.contentFragment(this))
                }
                is HitchHomeBottomContainerEvent.RemoveFragmentFromList -> fragments.remove(event.containerKey)
            }
        }
        bottomViewModel.submitAction(HitchHomeBottomContainerAction.LoadProtocols(getTabKeys(), this))
        // The home page shows: the messages queued for it (order cancel notices ...) run on it now.
        HelloRouter.getService(HomepageMessageQueue::class.java)?.start(requireActivity())
    }

    private fun showFragment(key: String, fragment: Fragment? = null) {
        if (key.isEmpty()) {
            return
        }
        val state = bottomViewModel.uiState.value
        val currentProtocol = state?.currentProtocol
        val newFragment = fragment?.also { fragments[key] = it }
            ?: fragments[key]
            ?: currentProtocol?.contentFragment(this)?.also { fragments[key] = it }
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach { if (it != newFragment) transaction.hide(it) }
        newFragment?.let {
            if (it.isAdded) transaction.show(it) else transaction.add(R.id.flContainer, it, key)
        }
        transaction.commitNowAllowingStateLoss()
        if (state?.prevProtocol != currentProtocol) {
            state?.prevProtocol?.onFragmentHide(this)
        }
        currentProtocol?.onFragmentShow(this)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        val state = bottomViewModel.uiState.value ?: return
        // The current tab is told again only when the page comes back from being stopped.
        if (wasStopped) {
            state.currentProtocol?.onFragmentShow(this)
        }
        state.loadedProtocols.values.forEach { it.onParentFragmentShow(this) }
        wasStopped = false
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        val state = bottomViewModel.uiState.value ?: return
        state.loadedProtocols.values.forEach { it.onParentFragmentHide(this) }
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
        bottomViewModel.uiState.value?.currentProtocol?.onFragmentHide(this)
    }

    override fun selectContainer(containerKey: String) {
        bottomViewModel.submitAction(HitchHomeBottomContainerAction.UpdateCurrentContainerKey(containerKey))
    }

    override fun addContainer(containerKey: String) {
        bottomViewModel.submitAction(HitchHomeBottomContainerAction.ReloadContainer(containerKey))
    }

    override fun removeContainer(key: String) {
    }

    override fun applyTabConfig(config: HomeContainerTabConfig, containerKey: String) {
        bottomViewModel.submitAction(HitchHomeBottomContainerAction.UpdateTabConfig(config, containerKey))
    }

    override fun bindTabItem(containerKey: String, tabItem: BottomTabItem) {
        bottomViewModel.submitAction(HitchHomeBottomContainerAction.UpdateTabModel(containerKey, tabItem))
    }
}
