/*
 * Runs a publish-page sub-module that shows a tappable tips clause for a special-price intercity
 * order and drives it through an MVI view model. onCreate inflates the layout, looks up the views,
 * then registers the click listener and the state and event observers. Taps go to the view model
 * as an action. A click event coming back from the view model opens a highway fee dialog. Page
 * refreshes arrive through a lifecycle chain, are forwarded as actions, and are then passed on to
 * the next module.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.productcenter.publish.intercity.common.data.model.HighWayDesc
import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityValuatePriceResult
import com.cytavel.business.productcenter.publish.intercity.specialprice.IPublishPageLifeCycle
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ui.action.TipsClauseUIAction
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ui.event.TipsClauseUISingleEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ui.state.TipsClauseUIState
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.viewmodel.SpecialPriceTipsClauseVM
import com.cytavel.business.productcenter.publish.intercity.specialprice.view.HighwayFeeDescriptionDialog
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.eco.aac.Chain
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.support.kotlin.extensions.debounceClick
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The view fields stay null until onCreate inflates the layout, so every use goes through safe
 * calls.
 */
@ExperimentalCoroutinesApi
class SpecialPriceTipsClauseModule(
    activity: AppCompatActivity,
    val fragment: Fragment,
    parentView: ViewGroup,
    private val mPageRepo: IPublishPageRepo
) : EcoSubActModule(activity, parentView), IPublishPageLifeCycle {

    private var titleView: RichTextView? = null

    private var tipsClauseView: ConstraintLayout? = null

    /**
     * The view model is built lazily on first access, scoped to the fragment, and receives the
     * application and the page repository.
     */
    private val vm: SpecialPriceTipsClauseVM by lazy {
        fragment.viewModel<SpecialPriceTipsClauseVM>(activity.application, mPageRepo)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setContentView(context, R.layout.intercity_special_price_module_tips_clause)

        // If parentView is null, both views stay null, and every later update and click
        // registration does nothing.
        titleView = parentView?.findViewById(R.id.tvTitle)
        tipsClauseView = parentView?.findViewById(R.id.tipsClause)

        // Both calls need the views found above; calling them earlier would attach the listener to
        // null and leave state updates with no target.
        initClickListener()
        initObserver()
    }

    private fun initObserver() {
        // Shows or hides the tips clause together with its rich text
        observeState(
            vm,
            TipsClauseUIState::tipsEntity,
            TipsClauseUIState::isShowTipsClause
        ) { (tipsEntity: RichTextEntity, isShowTipsClause: Boolean) ->
            if (isShowTipsClause) {
                tipsClauseView?.visibility = View.VISIBLE
                titleView?.setRichText(tipsEntity)
            } else {
                // When hidden, the title keeps its last rich text until the clause is shown again.
                tipsClauseView?.visibility = View.GONE
            }
        }

        // Only the tips clause click event is handled; any other event type is ignored.
        observeEvent(vm) { it: TipsClauseUISingleEvent ->
            if (it is TipsClauseUISingleEvent.OnClickTipsClauseEvent) {
                clickTipsClause(it.highWayDesc)
            }
        }
    }

    private fun initClickListener() {
        tipsClauseView?.setOnClickListener {
            debounceClick {
                // The tap carries no data, so the highway description for the dialog comes back
                // later in the view model's event.
                vm.submitAction(TipsClauseUIAction.OnClickTipsClauseAction)
            }
        }
    }

    private fun clickTipsClause(highWayDesc: HighWayDesc) {
        // launchWhenResumed suspends until the fragment is resumed, and showing the dialog on
        // childFragmentManager ties it to that fragment.
        fragment.lifecycleScope.launchWhenResumed {
            val dialog =
                HighwayFeeDescriptionDialog(highWayDesc)
            dialog.show(fragment.childFragmentManager)
        }
    }

    override fun onPageRefresh(
        isError: Boolean,
        msg: String?,
        errorCode: Int?,
        priceResult: IntercityValuatePriceResult?,
        chain: Chain<IPublishPageLifeCycle>
    ) {
        vm.submitAction(
            TipsClauseUIAction.OnPageRefreshAction(
                isError = isError,
                msg = msg,
                errorCode = errorCode,
                priceResult = priceResult
            )
        )
        // Proceeding passes the refresh to the next module in the chain; without this call, later
        // modules would never receive it.
        chain.proceed()
    }
}
