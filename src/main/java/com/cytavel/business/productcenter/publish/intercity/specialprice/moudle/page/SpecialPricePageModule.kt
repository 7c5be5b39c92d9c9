/*
 * Hosts the special-price page as a sub-activity module. On create it inflates its layout,
 * registers four child modules with the shared module manager, wires observers and close/refresh
 * clicks, then asks the view model to initialise. The view model's UI state decides which of the
 * content, loading or error panes is visible and which top background is loaded. A price-update
 * single event is passed along the module manager's chain to each registered module that
 * implements IPublishPageLifeCycle. Dialog events from the fragment's dispatcher become refresh
 * actions, close clicks post a dismiss event, and the child modules are removed on destroy.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.page

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityValuatePriceResult
import com.cytavel.business.productcenter.publish.intercity.specialprice.IPublishPageLifeCycle
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.bottom.SpecialPriceBottomModule
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.config.SpecialPriceConfigModule
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.page.ui.action.PageUIAction
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.page.ui.event.PageUISingleEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.page.ui.uistate.PageUIState
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.page.viewmodel.SpecialPricePageVM
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.SpecialPriceTipsClauseModule
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.top.SpecialPriceTopModule
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPriceDialogEvent
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.eco.aac.Chain
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco_middle_business.widget.ShimmerLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeUISingleEvent
import com.cytavel.mvi.ktx.observeUIState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.viewkit.util.gone
import com.cytavel.viewkit.util.show

import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class SpecialPricePageModule(activity: AppCompatActivity, fragment: Fragment, parentView: ViewGroup, private val mPageRepo: IPublishPageRepo) : EcoSubActModule(activity, parentView), IPublishPageLifeCycle {

    /**
     * Created on first access, which happens in onCreate. It gets the same mPageRepo as the child
     * modules, so the price result they read later is the one this view model works on.
     */
    private val vm by lazy {
        fragment.viewModel<SpecialPricePageVM>(activity.application, mPageRepo)
    }
    /**
     * The same dispatcher both sends the dismiss event and delivers the refresh events observed in
     * initObservers.
     */
    private val eventDispatcher
            by lazy { fragment.createEventDispatcher() }

    /**
     * All four child modules find their container with a non-null assertion, so they must not be
     * touched before setContentView has run. A layout without the container throws a
     * NullPointerException on first access.
     */
    private val topModule by lazy { SpecialPriceTopModule(activity, fragment, viewDelegate.getView(R.id.containerTop)!! as ViewGroup, mPageRepo) }
    private val configModule by lazy { SpecialPriceConfigModule(activity, fragment, viewDelegate.getView(R.id.containerConfig)!! as ViewGroup, mPageRepo) }
    private val tipsClauseModule by lazy { SpecialPriceTipsClauseModule(activity, fragment, viewDelegate.getView(R.id.containerTipsClause)!! as ViewGroup, mPageRepo) }
    private val bottomModule by lazy { SpecialPriceBottomModule(activity, fragment, viewDelegate.getView(R.id.containerBottom)!! as ViewGroup, mPageRepo) }

    /**
     * Looked up in parentView rather than through viewDelegate. It stays null if the id is absent,
     * and then loadBackground does nothing.
     */
    private var topBgView: ImageView? = null

    /**
     * This module does not act on the price result itself and hands it straight to the next link.
     */
    override fun interceptPriceResult(isError: Boolean,
                                      msg: String?,
                                      errorCode: Int?,
                                      priceResult: IntercityValuatePriceResult?,
                                      chain: Chain<IPublishPageLifeCycle>) {
        chain.proceed()
    }

    /**
     * Order matters: the layout must exist before the child modules and click targets are looked
     * up, and observers are registered before InitAction is submitted so the resulting state
     * changes get rendered.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setContentView(context, R.layout.intercity_publish_special_price_module_page)
        attachSubModules()
        findTopBgView()
        initObservers()
        bindCloseClicks()
        vm.submitAction(PageUIAction.InitAction)
    }

    /**
     * Removes the same four instances that onCreate added.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        detachSubModules()
    }

    private fun onLoadingCloseClick(v: View) {
        eventDispatcher.postEvent(InterCitySpecialPriceDialogEvent.DismissDialogPageEvent)
    }

    private fun onErrorCloseClick(v: View) {
        eventDispatcher.postEvent(InterCitySpecialPriceDialogEvent.DismissDialogPageEvent)
    }

    /**
     * Retrying from the error pane reuses InitAction, so it repeats the full initial load rather
     * than a partial refresh.
     */
    private fun onRefreshClick(v: View) {
        vm.submitAction(PageUIAction.InitAction)
    }

    /**
     * The shimmer only runs while the loading pane is shown and is stopped in the other two
     * states. A pageState outside 0 to 2 leaves every pane as it was, but the background is still
     * loaded.
     */
    private fun renderState(uiState: PageUIState) {
        val contentView = viewDelegate.getView(R.id.llContent)
        val loadingView = viewDelegate.getView(R.id.includeLoading)
        val errorView = viewDelegate.getView(R.id.includeError)

        val slLoading: ShimmerLayout? = loadingView?.findViewById<ShimmerLayout>(R.id.slLoading)
        // page states: 0 = loading, 1 = content, 2 = error
        when (uiState.pageState) {
            1 -> {
                contentView?.show()
                loadingView?.gone()
                slLoading?.stopShimmerAnimation()
                errorView?.gone()
            }
            0 -> {
                contentView?.gone()
                loadingView?.show()
                slLoading?.startShimmerAnimation()
                errorView?.gone()
            }
            2 -> {
                contentView?.gone()
                loadingView?.gone()
                slLoading?.stopShimmerAnimation()
                errorView?.show()
                // The error text is only updated when the error pane is shown.
                errorView?.findViewById<TextView>(R.id.tvErrMsg)?.text = uiState.errorMessage
            }
        }
        loadBackground(uiState)
    }

    /**
     * Both included panes hold a view with the id ivClose, so each one is found inside its own
     * include to get the right listener.
     */
    private fun bindCloseClicks() {
        val loadingView = viewDelegate.getView(R.id.includeLoading)
        loadingView?.findViewById<View>(R.id.ivClose)?.setOnClickListener { onLoadingCloseClick(it) }
        val errorView = viewDelegate.getView(R.id.includeError)
        errorView?.findViewById<View>(R.id.ivClose)?.setOnClickListener { onErrorCloseClick(it) }
        viewDelegate.getView(R.id.includeError)?.findViewById<View>(R.id.tvRefresh)?.setOnClickListener { onRefreshClick(it) }
    }

    private fun initObservers() {
        observeUIState(vm) { renderState(it) }
        observeUISingleEvent(vm) {
            when (it) {
                // Each module in the chain gets isError = false and the repo's price result, which
                // is read again for every module. If no module implements the interface, runChain
                // is not called.
                PageUISingleEvent.OnPriceUpdateEvent -> {
                    // let every price-aware submodule handle the latest price result in turn
                    moduleManager?.let { manager ->
                        manager.modules.filterIsInstance<IPublishPageLifeCycle>().takeIf { list -> list.isNotEmpty() }?.let { list ->
                            manager.runChain(list) { submodule, next ->
                                submodule.interceptPriceResult(false, priceResult = mPageRepo.getPriceResult(), chain = next)
                            }
                        }
                    }
                }
            }
        }
        // A schedules refresh carries the event's schedules into the action, while a price refresh
        // carries no data.
        observeEvent(eventDispatcher) {
            when (it) {
                is InterCitySpecialPriceDialogEvent.RefreshPriceEvent -> vm.submitAction(PageUIAction.RefreshPriceAction)
                is InterCitySpecialPriceDialogEvent.RefreshSchedulesEvent -> vm.submitAction(PageUIAction.RefreshSchedulesAction(it.schedules))
            }
        }
    }

    private fun findTopBgView() {
        topBgView = parentView?.findViewById(R.id.ivTopBG)
    }

    private fun loadBackground(uiState: PageUIState) {
        // Runs on every state render, so the same URL is loaded again with each new state. An
        // empty bgUrl skips loading and leaves whatever image was shown before.
        if (topBgView != null && uiState.bgUrl.isNotEmpty()) {
            ImageLoaderManager.loadImage(uiState.bgUrl, topBgView!!)
        }
    }

    /**
     * Adding the modules to the manager is what puts them in manager.modules, so only modules
     * attached here can receive the price chain.
     */
    private fun attachSubModules() {
        moduleManager?.addModule(topModule)
        moduleManager?.addModule(configModule)
        moduleManager?.addModule(tipsClauseModule)
        moduleManager?.addModule(bottomModule)
    }

    private fun detachSubModules() {
        moduleManager?.removeModule(topModule)
        moduleManager?.removeModule(configModule)
        moduleManager?.removeModule(tipsClauseModule)
        moduleManager?.removeModule(bottomModule)
    }
}
