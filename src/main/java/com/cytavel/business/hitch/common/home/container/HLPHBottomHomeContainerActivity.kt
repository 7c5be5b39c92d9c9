/*
 * Hosts a bottom-tab home screen in which each tab maps to a container key and to a protocol that
 * supplies a content fragment. Protocol calls and tab-bar taps are turned into view-model actions.
 * The activity then observes separate slices of the view-model state to redraw the tab bar, swap
 * fragments and resize the fragment area. onCreate wires the tab listener and the observers, then
 * submits LoadProtocols with the subclass's containerKeys. Fragments are cached per container key
 * and swapped in one transaction, with protocol show and hide callbacks fired after that
 * transaction commits.
 */
package com.cytavel.business.hitch.common.home.container

import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.business.hitch.common.databinding.HlphActivtyHomeBinding
import com.cytavel.business.hitch.common.home.container.vm.HitchHomeBottomContainerViewModel
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerAction
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerEvent
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerState
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.bottomtabbar.OnTabSelectedListener
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol

abstract class HLPHBottomHomeContainerActivity : BaseActivity(),
    HLPHBottomHomeContainerProtocol {

    /**
     * Binds to the first child of android.R.id.content instead of inflating, so it depends on the
     * content view already being set. The first access happens in initContainer, after
     * super.onCreate.
     */
    private val binding: HlphActivtyHomeBinding by lazy {
        val container = (window.decorView.findViewById(android.R.id.content) as ViewGroup)
            .getChildAt(0)
        HlphActivtyHomeBinding.bind(container)
    }
    /**
     * Because this block runs once, the view model is registered as a lifecycle observer only
     * once, and loadingUIState is mirrored into showLoading or hideLoading only once. A null or
     * false value hides the loading indicator.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this)[HitchHomeBottomContainerViewModel::class.java].apply {
            this@HLPHBottomHomeContainerActivity.lifecycle.addObserver(this)
            loadingUIState.observe(this@HLPHBottomHomeContainerActivity) { loading ->
                if (loading == true) {
                    this@HLPHBottomHomeContainerActivity.showLoading()
                } else {
                    this@HLPHBottomHomeContainerActivity.hideLoading()
                }
            }
        }
    }
    /**
     * Holds content fragments by container key. showFragment fills it, and a
     * RemoveFragmentFromList event drops entries from it.
     */
    val fragments = mutableMapOf<String, Fragment>()


    /**
     * Falls back to 0 until the view model has published a state.
     */
    override val tabIndex: Int get() = viewModel.uiState.value?.tabPosition ?: 0
    /**
     * Subclasses supply these keys, which are sent with LoadProtocols to build the protocols.
     */
    abstract val containerKeys: List<String>

    override fun getContentView() = R.layout.hlph_activty_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContainer()
    }

    // Set in onStop so the current protocol is shown again on the next onResume.
    private var pendingFragmentShow = false

    override fun onResume() {
        super.onResume()
        // The flag is only true after an onStop, so on the first resume the current protocol's
        // onFragmentShow comes from showFragment instead. Every loaded protocol still gets
        // onParentFragmentShow on each resume.
        if (pendingFragmentShow) {
            viewModel.uiState.value?.currentProtocol?.onFragmentShow(this)
        }
        viewModel.uiState.value?.loadedProtocols?.values?.forEach {
            it.onParentFragmentShow(this)
        }
        pendingFragmentShow = false
    }

    override fun onStop() {
        // Set before the hide callbacks so the next onResume re-shows the protocol that is being
        // hidden here.
        pendingFragmentShow = true
        viewModel.uiState.value?.currentProtocol?.onFragmentHide(this)
        viewModel.uiState.value?.loadedProtocols?.values?.forEach {
            it.onParentFragmentHide(this)
        }
        super.onStop()
    }

    override fun selectContainer(containerKey: String) {
        viewModel.submitAction(HitchHomeBottomContainerAction.UpdateCurrentContainerKey(containerKey))
    }

    override fun addContainer(containerKey: String) {
        viewModel.submitAction(HitchHomeBottomContainerAction.ReloadContainer(containerKey))
    }

    override fun applyTabConfig(config: HomeContainerTabConfig, containerKey: String) {
        viewModel.submitAction(HitchHomeBottomContainerAction.UpdateTabConfig(config, containerKey))
    }

    override fun bindTabItem(containerKey: String, tabItem: BottomTabItem) {
        viewModel.submitAction(
            HitchHomeBottomContainerAction.UpdateTabModel(
                containerKey,
                tabItem
            )
        )
    }

    private fun bindTabSelectionListener() {
        binding.tabBar.setOnTabSelectedListener(object : OnTabSelectedListener {
            override fun shouldSelectTab(
                prePosition: Int,
                preItem: BottomTabItem,
                position: Int,
                item: BottomTabItem
            ): Boolean {
                // The view model can veto a tap. Only a selection it accepts reaches onTabSelected
                // and becomes an UpdateTabPosition action.
                return viewModel.canSelectTab(position)
            }

            override fun onTabSelected(position: Int, item: BottomTabItem) {
                viewModel.submitAction(HitchHomeBottomContainerAction.UpdateTabPosition(position))
            }
        })
    }

    private fun initContainer() {
        bindTabSelectionListener()
        observeStates()
        observeSingleEvents()
        loadProtocols()
    }

    private fun observeSingleEvents() {
        observeEvent(this@HLPHBottomHomeContainerActivity, viewModel) { event ->
            when (event) {
                // Builds a fresh fragment from the current protocol and passes it explicitly, so
                // it replaces the cached fragment for that key instead of reusing it.
                HitchHomeBottomContainerEvent.ReloadFragment -> {
                    viewModel.uiState.value?.let { state ->
                        showFragment(
                            containerKey = state.currentContainerKey,
                            fragment = state.currentProtocol?.contentFragment(this@HLPHBottomHomeContainerActivity)
                        )
                    }
                }
                is HitchHomeBottomContainerEvent.RemoveFragmentFromList -> {
                    // Only the cache entry is dropped. A fragment already added stays in the
                    // fragment manager until another transaction removes it.
                    fragments.remove(event.containerKey)
                }
                else -> {}
            }
        }
    }

    private fun observeStates() {
        observeState(
            lifecycleOwner = this@HLPHBottomHomeContainerActivity,
            viewModel = viewModel,
            selector = HitchHomeBottomContainerState::tabItems
        ) {
            binding.tabBar.setTabItems(it)
        }
        observeState(
            lifecycleOwner = this@HLPHBottomHomeContainerActivity,
            viewModel = viewModel,
            selector = HitchHomeBottomContainerState::tabPosition
        ) {
            binding.tabBar.setSelectedIndex(it)
        }
        // Called with the key alone, so the fragment parameter defaults to null and showFragment
        // resolves it from the cache or the protocol.
        observeState(
            lifecycleOwner = this@HLPHBottomHomeContainerActivity,
            viewModel = viewModel,
            selector = HitchHomeBottomContainerState::currentContainerKey,
            onChanged = ::showFragment
        )
        observeState(
            lifecycleOwner = this@HLPHBottomHomeContainerActivity,
            viewModel = viewModel,
            selector = HitchHomeBottomContainerState::tabConfig
        ) {
            // A null tabConfig leaves the tab bar as it is.
            it?.into(binding.tabBar)
        }
        observeState(
            lifecycleOwner = this@HLPHBottomHomeContainerActivity,
            viewModel = viewModel,
            selector = HitchHomeBottomContainerState::isFullscreen,
            onChanged = ::setFullscreenLayout
        )
    }


    private fun loadProtocols() {
        viewModel.submitAction(
            HitchHomeBottomContainerAction.LoadProtocols(
                containerKeys,
                this@HLPHBottomHomeContainerActivity
            )
        )
    }

    private fun showFragment(containerKey: String, fragment: Fragment? = null) {
        val prevProtocol = viewModel.uiState.value?.prevProtocol
        val currentProtocol = viewModel.uiState.value?.currentProtocol
        // Resolution order is: the explicit fragment, then the cached one, then a new one from
        // currentProtocol, with the first and last stored under the key. For example, returning to
        // a tab visited earlier reuses its cached instance, and its state survives.
        val newFragment = fragment?.also { fragments[containerKey] = it }
            ?: fragments[containerKey]
            ?: currentProtocol?.contentFragment(this)?.also {
                fragments[containerKey] = it
            }

        // This local name shadows the cache field and holds every fragment the manager currently
        // knows.
        val fragments = supportFragmentManager.fragments
        val fragmentTransition = supportFragmentManager.beginTransaction()
        fragments.forEach {
            // Only fragments that have a view and are not destroyed are hidden, so hide is never
            // queued for torn-down fragments.
            if (it != newFragment && it.view != null
                && Lifecycle.State.DESTROYED != it.lifecycle.currentState
            ) {
                fragmentTransition.hide(it)
            }
        }

        if (newFragment != null) {
            // An already added fragment is just shown. Otherwise it is added into flContainer with
            // the container key as its tag.
            if (newFragment.isAdded) {
                fragmentTransition.show(newFragment)
            } else {
                fragmentTransition.add(R.id.flContainer, newFragment, containerKey)
            }
        }
        // Committing synchronously means the protocol callbacks below run with the fragment
        // already in place. Allowing state loss keeps this from throwing when state was already
        // saved.
        fragmentTransition.commitNowAllowingStateLoss()
        // When the same protocol is re-shown, it does not get a hide immediately before its show.
        if (prevProtocol != currentProtocol) {
            prevProtocol?.onFragmentHide(this)
        }
        currentProtocol?.onFragmentShow(this)
    }

    /**
     * When fullscreen, the fragment area spans the whole parent, so the tab bar can be covered.
     * Otherwise it ends at the tab bar's top, with height 0 letting the constraints size it.
     */
    private fun setFullscreenLayout(isFullscreen: Boolean) {
        val flContainerView = binding.flContainer
        flContainerView.layoutParams = (flContainerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            if (isFullscreen) {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
                height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                bottomToTop = binding.tabBar.id
                height = 0
            }
        }
    }


}
